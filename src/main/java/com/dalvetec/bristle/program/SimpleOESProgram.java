/*
 * Supplies a GL program that pairs the shared _vertex_shader raw resource with the
 * _fragment_oes_shader fragment shader, reading both as text from raw resources.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

import com.dalvetec.bristle.R;

public class SimpleOESProgram extends GLProgram{

	public SimpleOESProgram(Context context) {
		super(context);
	}
	
	@Override
	protected String getVertexShader(Context context) {
		return readTextFileFromRawResource(context, R.raw._vertex_shader);
	}

	@Override
	protected String getFragmentShader(Context context) {
		return readTextFileFromRawResource(context, R.raw._fragment_oes_shader);
	}

}
