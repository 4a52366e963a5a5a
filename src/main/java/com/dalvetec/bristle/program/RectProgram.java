/*
 * Supplies a GL program whose vertex shader comes from the shared _vertex_shader raw resource and
 * whose fragment shader comes from rect_shader, each read as text.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

import com.dalvetec.bristle.R;

public class RectProgram extends GLProgram {

	public RectProgram(Context context) {
		super(context);
	}

	@Override
	protected String getVertexShader(Context context) {
		return readTextFileFromRawResource(context, R.raw._vertex_shader);
	}

	@Override
	protected String getFragmentShader(Context context) {
		return readTextFileFromRawResource(context, R.raw.rect_shader);
	}

}
