/*
 * A GL program that pairs the shared vertex shader with the correction-sampler fragment shader.
 * Each getter rereads its raw resource on every call and caches nothing.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

import com.dalvetec.bristle.R;

public class CorrectionSamplerProgram extends GLProgram {

    public CorrectionSamplerProgram(Context con) {
        super(con);
    }

    @Override
    protected String getVertexShader(Context con) {
        return readTextFileFromRawResource(con, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context con) {
        return readTextFileFromRawResource(con, R.raw.correction_sampler_shader);
    }
}
