/*
 * A GL program that pairs the shared vertex shader with the prepare-read-pixels fragment shader.
 * Both getters reread their raw resources every time they are called.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

import com.dalvetec.bristle.R;

public class PrepareReadPixelsProgram extends GLProgram {

    public PrepareReadPixelsProgram(Context con) {
        super(con);
    }

    @Override
    protected String getVertexShader(Context con) {
        return readTextFileFromRawResource(con, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context con) {
        return readTextFileFromRawResource(con, R.raw.prepare_read_pixels_shader);
    }

}
