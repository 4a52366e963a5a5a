package com.dalvetec.infinitestudio.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * A quadratic Bezier curve from (x1, y1) to (x3, y3) with the control point (x2, y2).
 */
public class QuadraticBezier {

	public float x1, y1, x2, y2, x3, y3;

	public QuadraticBezier(float x1, float y1, float x2, float y2, float x3, float y3) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
	}

	public Point getPointAtT(float t) {
		float u = 1 - t;
		return new Point(u * u * x1 + 2 * u * t * x2 + t * t * x3, u * u * y1 + 2 * u * t * y2 + t * t * y3);
	}

	/**
	 * The length along the curve, summed over short chords.
	 */
	public float getLength() {
		return Bezier.length(this::getPointAtT);
	}

	private float getClosestT(Point p) {
		return Bezier.closestT(p, this::getPointAtT);
	}

	/**
	 * The point of the curve nearest to p, or null when that is an end of the curve and p lies
	 * more than tolerance beyond it.
	 */
	public Point getClosestPoint(Point p, float tolerance) {
		return Bezier.closestPoint(p, getClosestT(p), tolerance, this::getPointAtT);
	}

	/**
	 * Splits the curve at the point of it nearest to p: the two halves, or the curve itself when
	 * that point is an end.
	 */
	public List<QuadraticBezier> cut(Point p) {
		List<QuadraticBezier> curves = new ArrayList<>();
		float t = getClosestT(p);
		if (t <= 0 || t >= 1) {
			curves.add(new QuadraticBezier(x1, y1, x2, y2, x3, y3));
			return curves;
		}
		// de Casteljau: the control points of both halves lie on the control polygon.
		float ax = x1 + (x2 - x1) * t, ay = y1 + (y2 - y1) * t;
		float bx = x2 + (x3 - x2) * t, by = y2 + (y3 - y2) * t;
		float mx = ax + (bx - ax) * t, my = ay + (by - ay) * t;
		curves.add(new QuadraticBezier(x1, y1, ax, ay, mx, my));
		curves.add(new QuadraticBezier(mx, my, bx, by, x3, y3));
		return curves;
	}

	/**
	 * The control point that makes the curve from p1 to p3 pass through max halfway (t = 0.5).
	 */
	public static Point getControlPointFromMaxPoint(Point p1, Point max, Point p3) {
		return new Point(2 * max.x - (p1.x + p3.x) / 2f, 2 * max.y - (p1.y + p3.y) / 2f);
	}

	/**
	 * The point halfway (t = 0.5) along the curve from p1 to p3 with the given control point.
	 */
	public static Point getMaxPointFromControlPoint(Point p1, Point control, Point p3) {
		return new Point((p1.x + 2 * control.x + p3.x) / 4f, (p1.y + 2 * control.y + p3.y) / 4f);
	}
}
