/*
 * A ConstructableProgram subclass that adds nothing, so its shader sources come from the inherited
 * setters.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

public class BrushProgram extends ConstructableProgram {

	public BrushProgram(Context context) {
		super(context);
	}

}
