package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Selects the pixels of the layer on unit 0 whose colour lies within u_Tolerance of the colour.
 * Draws with selection_color_range_shader over the shared _vertex_shader;
 * PainterProgramManager.init builds it.
 */
public class SelectionColorRangeProgram extends GLProgram {

    public SelectionColorRangeProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_color_range_shader);
    }

}
