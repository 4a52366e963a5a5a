package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Keeps only the edge of the selection mask of unit 0: the grown mask less the shrunk one. Draws
 * with selection_border_shader over the shared _vertex_shader; PainterProgramManager.init builds
 * it.
 */
public class SelectionBorderProgram extends GLProgram {

    public SelectionBorderProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_border_shader);
    }

}
