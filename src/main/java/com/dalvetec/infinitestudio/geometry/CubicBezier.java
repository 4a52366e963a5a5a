package com.dalvetec.infinitestudio.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * A cubic Bezier curve from (x1, y1) to (x4, y4) with the control points (x2, y2) and (x3, y3).
 */
public class CubicBezier {

	public float x1, y1, x2, y2, x3, y3, x4, y4;

	public CubicBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
		this.x4 = x4;
		this.y4 = y4;
	}

	public Point getPointAtT(float t) {
		float u = 1 - t;
		float a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
		return new Point(a * x1 + b * x2 + c * x3 + d * x4, a * y1 + b * y2 + c * y3 + d * y4);
	}

	/**
	 * The length along the curve, summed over short chords.
	 */
	public float getLength() {
		return Bezier.length(this::getPointAtT);
	}

	/**
	 * The point of the curve nearest to p, or null when that is an end of the curve and p lies
	 * more than tolerance beyond it.
	 */
	public Point getClosestPoint(Point p, float tolerance) {
		return Bezier.closestPoint(p, Bezier.closestT(p, this::getPointAtT), tolerance, this::getPointAtT);
	}

	/**
	 * Splits the curve at the point of it nearest to p: the two halves, or the curve itself when
	 * that point is an end.
	 */
	public List<CubicBezier> cut(Point p) {
		List<CubicBezier> curves = new ArrayList<>();
		float t = Bezier.closestT(p, this::getPointAtT);
		if (t <= 0 || t >= 1) {
			curves.add(new CubicBezier(x1, y1, x2, y2, x3, y3, x4, y4));
			return curves;
		}
		// de Casteljau
		float ax = lerp(x1, x2, t), ay = lerp(y1, y2, t);
		float bx = lerp(x2, x3, t), by = lerp(y2, y3, t);
		float cx = lerp(x3, x4, t), cy = lerp(y3, y4, t);
		float dx = lerp(ax, bx, t), dy = lerp(ay, by, t);
		float ex = lerp(bx, cx, t), ey = lerp(by, cy, t);
		float mx = lerp(dx, ex, t), my = lerp(dy, ey, t);
		curves.add(new CubicBezier(x1, y1, ax, ay, dx, dy, mx, my));
		curves.add(new CubicBezier(mx, my, ex, ey, cx, cy, x4, y4));
		return curves;
	}

	private static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}
}
