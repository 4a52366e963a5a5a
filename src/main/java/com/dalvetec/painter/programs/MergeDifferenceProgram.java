/*
 * Hands GLProgram the common _vertex_shader source and the merge_difference_shader fragment
 * source, each read from raw resources as text through the context passed to the hook.
 */
package com.dalvetec.painter.programs;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

public class MergeDifferenceProgram extends GLProgram {

    public MergeDifferenceProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.merge_difference_shader);
    }

}
