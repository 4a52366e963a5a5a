package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Shows the selection mask (the alpha of unit 0) in the colour. Draws with selection_shader over
 * the shared _vertex_shader; PainterProgramManager.init builds it.
 */
public class SelectionProgram extends GLProgram {

    public SelectionProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_shader);
    }

}
