/*
 * Supplies a GL program that pairs the shared _vertex_shader raw resource with the
 * test_pack_shader fragment shader, reading both as text from raw resources.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

import com.dalvetec.bristle.R;

public class TestPackProgram extends GLProgram {
	
	public TestPackProgram(Context context) {
		super(context);
	}
	
	@Override
	protected String getVertexShader(Context context) {
		return readTextFileFromRawResource(context, R.raw._vertex_shader);
	}

	@Override
	protected String getFragmentShader(Context context) {
		return readTextFileFromRawResource(context, R.raw.test_pack_shader);
	}

}
