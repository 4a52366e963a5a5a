package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Grows the selection mask of unit 0 by one pixel a pass: each pixel takes the largest mask value
 * around it. Draws with selection_expand_shader over the shared _vertex_shader;
 * PainterProgramManager.init builds it.
 */
public class SelectionExpandProgram extends GLProgram {

    public SelectionExpandProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_expand_shader);
    }

}
