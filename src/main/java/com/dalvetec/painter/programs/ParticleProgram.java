/*
 * Unlike its siblings, which share _vertex_shader, reads both stages from its own raw resources,
 * particle_shader_vs and particle_shader_fs, and returns them to GLProgram as text.
 */
package com.dalvetec.painter.programs;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

public class ParticleProgram extends GLProgram {

    public ParticleProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.particle_shader_vs);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.particle_shader_fs);
    }

}
