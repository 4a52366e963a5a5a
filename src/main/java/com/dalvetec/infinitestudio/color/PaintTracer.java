package com.dalvetec.infinitestudio.color;

import android.graphics.Paint;

/**
 * The paint the drawing tools trace their outlines with.
 */
public class PaintTracer extends Paint {

	public PaintTracer(int flags) {
		super(flags);
	}
}
