package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Draws the edge of the selection (mask on unit 0) in the colour. Draws with
 * selection_stroke_shader over the shared _vertex_shader; PainterProgramManager.init builds it.
 */
public class SelectionStrokeProgram extends GLProgram {

    public SelectionStrokeProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_stroke_shader);
    }

}
