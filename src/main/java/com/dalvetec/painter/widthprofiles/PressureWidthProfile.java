/*
 * Gives width by sampling a polyline of added points, with x scaled by the largest x seen and y
 * read as pressure for dynamicValue; clear resets it.
 */
package com.dalvetec.painter.widthprofiles;

import android.graphics.Path;
import android.graphics.PathMeasure;

import com.dalvetec.infinitestudio.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class PressureWidthProfile extends WidthProfile {

	List<Point> points = new ArrayList<>();

	PathMeasure pressureMeasure = null;
	float length = 0f;

	private Path getCurvePath() {
		Path path = new Path();
		for(int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			if(i==0) {
				path.moveTo(p.x/length, p.y);
			}
			else {
				path.lineTo(p.x/length, p.y);
			}
		}
		return path;
	}

	public void add(Point point) {
		points.add(point);
		if(point.x > length) {
			length = point.x;
		}
		// Rebuilt on each add because a larger x changes the scaling of every earlier point.
		pressureMeasure = new PathMeasure(getCurvePath(), false);
	}

	public void clear() {
		points.clear();
		length = 0f;
		pressureMeasure = null;
	}

	@Override
	public WidthProfile copy() {
		PressureWidthProfile copy = new PressureWidthProfile();

		for(Point p : points) {
			copy.add(p);
		}
		copyDynamicValueTo(copy);

		return copy;
	}

	@Override
	public float getWidth(float t) {
		if(points.isEmpty() || pressureMeasure == null) {
			return 0f;
		}
		float[] pos = new float[2];
		// Position is by arc length, not x: t=0.5 samples halfway along the polyline, and its y
		// feeds dynamicValue.
		pressureMeasure.getPosTan(pressureMeasure.getLength() * t, pos, null);
		return dynamicValue.getValue(pos[1]);
	}
	
}
