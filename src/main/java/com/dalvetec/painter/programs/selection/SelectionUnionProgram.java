package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Adds the new mask (unit 1) to the selection (unit 0). Draws with selection_union_shader over the
 * shared _vertex_shader; PainterProgramManager.init builds it.
 */
public class SelectionUnionProgram extends GLProgram {

    public SelectionUnionProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_union_shader);
    }

}
