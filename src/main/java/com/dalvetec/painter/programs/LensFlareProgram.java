/*
 * Feeds GLProgram the shared _vertex_shader source and the lens_flare_shader fragment source, both
 * loaded as text from raw resources through readTextFileFromRawResource with the given context.
 */
package com.dalvetec.painter.programs;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

public class LensFlareProgram extends GLProgram {

    public LensFlareProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.lens_flare_shader);
    }

}
