/*
 * Overrides the GLProgram shader hooks with raw-resource text: the shared _vertex_shader for the
 * vertex stage and yulu_van_shader for the fragment stage.
 */
package com.dalvetec.painter.programs;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

public class YuluVanProgram extends GLProgram {

    public YuluVanProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.yulu_van_shader);
    }

}
