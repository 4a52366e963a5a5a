package com.dalvetec.infinitestudio.geometry;

/**
 * A point given as its distance r from an origin and its angle (radians).
 */
public class Polar {

	public float r, angle;

	public Polar(float r, float angle) {
		this.r = r;
		this.angle = angle;
	}
}
