/*
 * Supplies the loupe GL program's shader sources from raw resources, pairing the loupe fragment
 * shader with the same shared vertex shader used by BumpMapProgram.
 */
package com.dalvetec.painter.programs;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

public class LoupeProgram extends GLProgram {

	public LoupeProgram(Context context) {
		super(context);
	}
	
	@Override
	protected String getVertexShader(Context context) {
		return readTextFileFromRawResource(context, R.raw._vertex_shader);
	}

	@Override
	protected String getFragmentShader(Context context) {
		return readTextFileFromRawResource(context, R.raw.loupe_shader);
	}

}
