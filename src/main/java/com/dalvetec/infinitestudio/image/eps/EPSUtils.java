package com.dalvetec.infinitestudio.image.eps;

import com.dalvetec.infinitestudio.sketchbook.Camera;

/**
 * EPS pages have y going up from the bottom; the canvas has it going down from the top.
 */
public class EPSUtils {

	public static float flip(float y) {
		return Camera.h - y;
	}
}
