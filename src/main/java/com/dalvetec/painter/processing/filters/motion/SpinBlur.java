/*
 * Builds up spin from circular drags around the touch-down point. Angle changes between moves add
 * to spin, and the shared MotionBlur drawing turns that into a rotational blur.
 */
package com.dalvetec.painter.processing.filters.motion;

import com.dalvetec.infinitestudio.geometry.Line;

public class SpinBlur extends MotionBlur {

	@Override
	public void onDown(float x, float y) {
		downX = x;
		downY = y;
		starting = true;
	}

	@Override
	public void onMove(float x, float y) {
		Line line = new Line(downX, downY, x,  y);
		float angle = (float) Math.toDegrees(line.getAngle());
		// The first move after touch-down only records the angle, so the first step adds no spin.
		if(starting) {
			starting = false;
			prevAngle = angle;
		}
		// Each move adds a tenth of the angle change in degrees, so a 90-degree sweep adds 9
		// degrees of spin. The total is clamped to plus or minus 360.
		spin += Line.getDifferenceAngle(angle, prevAngle) * 0.1f;
		prevAngle = angle;
		if (spin < -360)
			spin = -360;
		if (spin > 360)
			spin = 360;
		forceRefresh = true;
	}

	@Override
	public void onUp() {

	}

}
