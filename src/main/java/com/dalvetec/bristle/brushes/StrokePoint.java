/*
 * Stroke sample that adds tilt, speed, per-point colors and random values to a Point; pressure is
 * a field it inherits.
 */
package com.dalvetec.bristle.brushes;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;

public class StrokePoint extends Point {
	public float tilt;
	public float speed;
	public float[] colors;
	public float normalRandom;
	public float sizeRandom;
	public float angleRandom;
	/**
	 * Each point gets its own tilt interpolator.
	 */
	public Interpolator tiltInterp = new AccelInterpolator(8f);
	
	public boolean recycle = false;	
	
	/**
	 * Leaves colors null and the three random values at zero.
	 */
	public StrokePoint(float x, float y, float pressure, float tilt, float speed) {
		super(x, y);
		this.pressure = pressure;
		this.tilt = tilt;
		this.speed = speed;
	}
	
	public StrokePoint(float x, float y, float pressure, float tilt, float speed, float[] colors, 
			float normalRandom, float sizeRandom, float angleRandom) {
		super(x, y);
		this.pressure = pressure;
		this.tilt = tilt;
		this.speed = speed;
		this.colors = colors;
		this.normalRandom = normalRandom;
		this.sizeRandom = sizeRandom;
		this.angleRandom = angleRandom;
	}
}
