package com.dalvetec.bristle;

import android.opengl.GLES30;

import javax.microedition.khronos.opengles.GL10;

/**
 * The one door to OpenGL ES for the brush engine: every gl* call and GL_* constant of GLES20 and
 * GLES30 is reached through this class's name.
 */
public class GL extends GLES30 {

	private static boolean maxBlend = false;

	/**
	 * Runs with a current context, when a surface is created. Reads whether the GL_MAX blend
	 * equation is there: it is part of GLES 3, and of GLES 2 with GL_EXT_blend_minmax.
	 */
	public static void init(GL10 gl) {
		String version = glGetString(GL_VERSION);
		String extensions = glGetString(GL_EXTENSIONS);
		maxBlend = (version != null && version.startsWith("OpenGL ES 3"))
				|| (extensions != null && extensions.contains("GL_EXT_blend_minmax"));
	}

	public static boolean supportsMaxBlend() {
		return maxBlend;
	}
}
