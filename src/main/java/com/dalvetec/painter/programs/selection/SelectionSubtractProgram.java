package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Takes the new mask (unit 1) away from the selection (unit 0). Draws with
 * selection_subtract_shader over the shared _vertex_shader; PainterProgramManager.init builds it.
 */
public class SelectionSubtractProgram extends GLProgram {

    public SelectionSubtractProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_subtract_shader);
    }

}
