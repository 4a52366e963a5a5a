package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Keeps what either the selection (unit 0) or the new mask (unit 1) holds, but not both. Draws with
 * selection_difference_shader over the shared _vertex_shader; PainterProgramManager.init builds it.
 */
public class SelectionDifferenceProgram extends GLProgram {

    public SelectionDifferenceProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_difference_shader);
    }

}
