package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Inverts the selection mask of unit 0: what was selected is not, and the rest is. Draws with
 * selection_invert_shader over the shared _vertex_shader; PainterProgramManager.init builds it.
 */
public class SelectionInvertProgram extends GLProgram {

    public SelectionInvertProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_invert_shader);
    }

}
