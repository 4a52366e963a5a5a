package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Clears the selected part (mask on unit 1) out of the layer (unit 0). Draws with
 * selection_delete_shader over the shared _vertex_shader; PainterProgramManager.init builds it.
 */
public class SelectionDeleteProgram extends GLProgram {

    public SelectionDeleteProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_delete_shader);
    }

}
