package com.dalvetec.infinitestudio.color;

/**
 * A colour stop: the colour (alpha, red, green, blue, each 0..1) at position f (0..1) along a
 * gradient, or at the canvas point (x, y) of a field fill.
 */
public class ColorPoint implements Comparable<ColorPoint> {

	public float f;
	public float x, y;
	public float[] color = new float[4];

	public ColorPoint() {
	}

	public ColorPoint(float f, float[] color) {
		this.f = f;
		this.color = color;
	}

	/**
	 * The colour as a GLSL vec4 in red, green, blue, alpha order.
	 */
	public String getVec4() {
		return "vec4(" + color[1] + ", " + color[2] + ", " + color[3] + ", " + color[0] + ")";
	}

	/**
	 * Stops sort by their position along the gradient.
	 */
	@Override
	public int compareTo(ColorPoint other) {
		return Float.compare(f, other.f);
	}
}
