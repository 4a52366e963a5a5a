/*
 * A GL program that pairs the shared vertex shader with the crop_frame_shader fragment shader.
 * Both getters call readTextFileFromRawResource on every call, with no caching.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

import com.dalvetec.bristle.R;

public class BackgroundColorProgram extends GLProgram {

    public BackgroundColorProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        // ProgramManager stores this instance in its cropFrameProgram field.
        return readTextFileFromRawResource(context, R.raw.crop_frame_shader);
    }

}
