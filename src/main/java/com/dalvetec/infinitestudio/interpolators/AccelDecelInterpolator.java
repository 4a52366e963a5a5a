package com.dalvetec.infinitestudio.interpolators;

/**
 * Speeds up over the first half and slows down over the second.
 */
public class AccelDecelInterpolator extends CurveInterpolator {

	private final float factor;

	public AccelDecelInterpolator(float factor) {
		this.factor = factor;
	}

	@Override
	protected float curve(float t) {
		if (t < 0.5f) return 0.5f * (float) Math.pow(2 * t, 2 * factor);
		return 1 - 0.5f * (float) Math.pow(2 * (1 - t), 2 * factor);
	}

	public int getType() {
		return 3;
	}
}
