/*
 * Supplies GLProgram with its two shader sources, read as text from raw resources: the common
 * _vertex_shader for the vertex stage and checker_shader for the fragment stage.
 */
package com.dalvetec.painter.programs;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

public class CheckerProgram extends GLProgram {

    public CheckerProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.checker_shader);
    }

}
