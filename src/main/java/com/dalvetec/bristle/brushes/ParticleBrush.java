package com.dalvetec.bristle.brushes;

/**
 * Base of the particle brushes. Without an override of drawHead it stamps the textured head of
 * Standard. Subclasses scatter particles: how many per dab (particles), their size in px
 * (particleSize) and how far that size may vary either way (jitter). metallicity (0 to 1) makes
 * each particle's colour a little lighter or darker than the stroke colour.
 */
public class ParticleBrush extends Standard {

	public int particles = 1;
	public float particleSize = 10;
	public float jitter = 0;
	public float metallicity = 0;

	/**
	 * Returns a new colour whose red, green and blue are the given ones scaled by a random factor
	 * between 1 - metallicity and 1 + metallicity, kept within 0 to 1. Alpha is kept.
	 */
	public float[] getMetallicColor(float[] color) {
		float f = 1 + metallicity * (randomizer.random() * 2 - 1);
		float[] out = new float[color.length];
		for (int i = 0; i < color.length; i++) {
			out[i] = i < 3 ? Math.max(0, Math.min(1, color[i] * f)) : color[i];
		}
		return out;
	}
}
