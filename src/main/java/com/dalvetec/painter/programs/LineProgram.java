/*
 * Provides GLProgram with _vertex_shader as its vertex stage and line_shader as its fragment
 * stage, reading each from raw resources as text when the hook runs.
 */
package com.dalvetec.painter.programs;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

public class LineProgram extends GLProgram {

    public LineProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.line_shader);
    }

}
