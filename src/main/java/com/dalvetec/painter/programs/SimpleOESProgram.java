/*
 * Supplies shader source to the GLProgram base by reading two raw text resources, a shared vertex
 * shader and an OES fragment shader, each looked up through the given context.
 */
package com.dalvetec.painter.programs;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

/**
 * Simplest shader on OES external surface texture
 */
public class SimpleOESProgram extends GLProgram {

    public SimpleOESProgram(Context context) {
        super(context);
    }

    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._fragment_oes_shader);
    }

}
