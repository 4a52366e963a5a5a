package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Replaces the selection (unit 0) with the new mask (unit 1). Draws with selection_replace_shader
 * over the shared _vertex_shader; PainterProgramManager.init builds it.
 */
public class SelectionReplaceProgram extends GLProgram {

    public SelectionReplaceProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_replace_shader);
    }

}
