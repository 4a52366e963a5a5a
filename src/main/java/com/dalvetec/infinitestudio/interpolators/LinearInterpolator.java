/*
 * The curve is t itself, so the value grows evenly with time.
 */
package com.dalvetec.infinitestudio.interpolators;

public class LinearInterpolator extends CurveInterpolator {

	@Override
	protected float curve(float t) {
		return t;
	}

	public int getType() {
		return 0;
	}
}
