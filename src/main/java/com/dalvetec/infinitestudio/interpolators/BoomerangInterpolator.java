package com.dalvetec.infinitestudio.interpolators;

/**
 * Goes out and comes back: 0 at the start and the end, the full value halfway.
 */
public class BoomerangInterpolator extends CurveInterpolator {

	@Override
	protected float curve(float t) {
		return (float) Math.sin(Math.PI * t);
	}

	public int getType() {
		return 5;
	}
}
