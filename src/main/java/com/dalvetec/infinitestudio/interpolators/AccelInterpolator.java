package com.dalvetec.infinitestudio.interpolators;

/**
 * Starts slowly and speeds up: t to the power 2 * factor.
 */
public class AccelInterpolator extends CurveInterpolator {

	private final float factor;

	public AccelInterpolator(float factor) {
		this.factor = factor;
	}

	@Override
	protected float curve(float t) {
		return (float) Math.pow(t, 2 * factor);
	}

	public int getType() {
		return 1;
	}
}
