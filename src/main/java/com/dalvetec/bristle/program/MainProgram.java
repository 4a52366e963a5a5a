/*
 * A ConstructableProgram subclass that adds nothing, so its shaders come only from the inherited
 * setters and defaults.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

public class MainProgram extends ConstructableProgram {

	public MainProgram(Context context) {
		super(context);
	}
	
}
