/*
 * A GL program that pairs the shared vertex shader with the blur_5_shader fragment shader. Each
 * getter reads its raw resource again on every call and caches nothing.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

import com.dalvetec.bristle.R;

public class BlurProgram extends GLProgram {

    public BlurProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.blur_5_shader);
    }

}
