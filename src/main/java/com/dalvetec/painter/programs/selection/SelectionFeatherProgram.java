package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Softens the edge of the selection mask of unit 0 by one pixel a pass: each pixel takes the mean
 * of the mask around it. Draws with selection_feather_shader over the shared _vertex_shader;
 * PainterProgramManager.init builds it.
 */
public class SelectionFeatherProgram extends GLProgram {

    public SelectionFeatherProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_feather_shader);
    }

}
