package com.dalvetec.painter.programs.selection;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Keeps only what both the selection (unit 0) and the new mask (unit 1) hold. Draws with
 * selection_intersect_shader over the shared _vertex_shader; PainterProgramManager.init builds it.
 */
public class SelectionIntersectProgram extends GLProgram {

    public SelectionIntersectProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.selection_intersect_shader);
    }

}
