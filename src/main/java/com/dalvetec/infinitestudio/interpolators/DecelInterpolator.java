package com.dalvetec.infinitestudio.interpolators;

/**
 * Starts quickly and slows down: the mirror of AccelInterpolator.
 */
public class DecelInterpolator extends CurveInterpolator {

	private final float factor;

	public DecelInterpolator(float factor) {
		this.factor = factor;
	}

	@Override
	protected float curve(float t) {
		return 1 - (float) Math.pow(1 - t, 2 * factor);
	}

	public int getType() {
		return 2;
	}
}
