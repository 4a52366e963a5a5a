/*
 * Turns a stroke direction in radians into a head angle in degrees. The result is the base angle
 * plus rotation times the direction, then an optional start angle and random jitter of up to
 * ±jitter·180. Stylus rotation is added when tilt exceeds 0.2. copy gives the copy the same
 * Randomizer instance.
 */
package com.dalvetec.bristle.brushes;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.sketchbook.Pressure;

public class Rotator {

	public float rotation = 0;
	public float jitter = 0;
	public float startAngle = 0;
	public boolean useStartAngle = false;
	public float angle = 0;
	public boolean stylusRotation = false;

	public Randomizer randomizer = new Randomizer();

	public float getAngle(Line l) {
		return getAngle(l.getAngle());
	}

	public float getAngle(float a) {
		float angle1 = (float) Math.toDegrees(a);
		if(rotation != -1 && rotation != 0 && rotation != 1) {
			double diff = angle1 - angle;
			while(diff < -180) diff += 360;
			while(diff > 180) diff -= 360;
			if(angle1 > 180) angle1 = 360 - angle1;
		}

		float a1 = angle + rotation * angle1;

		if(useStartAngle)
			a1 += Math.toDegrees(startAngle);
		if(jitter > 0) {
			float n = randomizer.random(-jitter * 180, jitter * 180);
			a1 += n;
		}
		if(stylusRotation && Pressure.prevPointer.tilt > 0.2f) {
			a1 += Math.toDegrees(Pressure.prevPointer.rotation);
		}
		// An exact 0 becomes 1 degree, so callers never receive zero.
		if(a1 == 0) a1 = 1;
		return a1;
	}

	public void setRandomizer(Randomizer r) {
		randomizer = r;
	}

	public Rotator copy() {
		Rotator r = new Rotator();
		r.rotation = rotation;
		r.jitter = jitter;
		r.startAngle = startAngle;
		r.useStartAngle = useStartAngle;
		r.angle = angle;
		r.stylusRotation = stylusRotation;
		r.randomizer = randomizer;
		return r;
	}
}
