/*
 * A GL program that pairs the shared vertex shader with the clamp-alpha fragment shader. Both
 * getters reread the raw resource each time they are called.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

import com.dalvetec.bristle.R;

public class ClampAlphaProgram extends GLProgram {

	public ClampAlphaProgram(Context con) {
		super(con);
	}

	@Override
	protected String getVertexShader(Context con) {
		return readTextFileFromRawResource(con, R.raw._vertex_shader);
	}

	@Override
	protected String getFragmentShader(Context con) {
		return readTextFileFromRawResource(con,
				R.raw._fragment_clamp_alpha_shader);
	}

}
