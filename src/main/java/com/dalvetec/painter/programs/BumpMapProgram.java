/*
 * Supplies this GL program's shader sources from raw resources, pairing the bump-map fragment
 * shader with the shared vertex shader that LoupeProgram also reads.
 */
package com.dalvetec.painter.programs;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

public class BumpMapProgram extends GLProgram {

	public BumpMapProgram(Context context) {
		super(context);
	}

	@Override
	protected String getFragmentShader(Context context) {
		return readTextFileFromRawResource(context, R.raw.bump_map_shader);
	}

	@Override
	protected String getVertexShader(Context context) {
		return readTextFileFromRawResource(context, R.raw._vertex_shader);
	}

}
