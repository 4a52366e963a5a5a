package com.dalvetec.painter.video;

/**
 * A width and height in pixels.
 */
public class Dimensions {

	public int width;
	public int height;

	public Dimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * How much of width x height these dimensions keep: 1 when they hold it whole, 0.5 when it
	 * had to be halved to fit.
	 */
	public float getFitScale(int width, int height) {
		return Math.min(this.width / (float) width, this.height / (float) height);
	}
}
