package com.dalvetec.infinitestudio.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * A line segment from (x1, y1) to (x2, y2). b is the y intercept of the infinite line through it
 * (y = m * x + b); a vertical line has an infinite slope.
 */
public class Line {

	public float x1, y1, x2, y2;
	public float b;

	public Line(Point p1, Point p2) {
		init(p1.x, p1.y, p2.x, p2.y);
	}

	public Line(float x1, float y1, float x2, float y2) {
		init(x1, y1, x2, y2);
	}

	public void init(Point p1, Point p2) {
		init(p1.x, p1.y, p2.x, p2.y);
	}

	public void init(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		b = y1 - getSlope() * x1;
	}

	public Line copy() {
		return new Line(x1, y1, x2, y2);
	}

	private float getSlope() {
		return (y2 - y1) / (x2 - x1);
	}

	/**
	 * The direction from the first point to the second, in radians (-PI..PI).
	 */
	public float getAngle() {
		return (float) Math.atan2(y2 - y1, x2 - x1);
	}

	public float getLength() {
		return dist(x1, y1, x2, y2);
	}

	public Point getCenter() {
		return new Point((x1 + x2) / 2f, (y1 + y2) / 2f);
	}

	/**
	 * t = 0 gives the first point, t = 1 the second.
	 */
	public Point getPointAtT(float t) {
		return new Point(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t);
	}

	/**
	 * x on the infinite line at height y; for a vertical line that is x1.
	 */
	public float getXfromY(float y) {
		if (x1 == x2) return x1;
		return (y - b) / getSlope();
	}

	/**
	 * y on the infinite line at x; a vertical line gives y1.
	 */
	public float getYfromX(float x) {
		if (x1 == x2) return y1;
		return getSlope() * x + b;
	}

	/**
	 * Where p falls along the segment: 0 at the first point, 1 at the second.
	 */
	private float getT(Point p) {
		float dx = x2 - x1, dy = y2 - y1;
		float len2 = dx * dx + dy * dy;
		if (len2 == 0) return 0;
		return ((p.x - x1) * dx + (p.y - y1) * dy) / len2;
	}

	/**
	 * The point of the segment nearest to p.
	 */
	public Point getClosestPoint(Point p) {
		float t = Math.max(0, Math.min(1, getT(p)));
		return getPointAtT(t);
	}

	/**
	 * The foot of the perpendicular from p, or null when it falls more than tolerance beyond
	 * either end of the segment.
	 */
	public Point getClosestPoint(Point p, float tolerance) {
		float length = getLength();
		float t = getT(p);
		float over = t < 0 ? -t * length : t > 1 ? (t - 1) * length : 0;
		if (over > tolerance) return null;
		return getPointAtT(t);
	}

	/**
	 * The point of the segment nearest to p, or null when that is farther from p than threshold.
	 */
	public Point getClosestPointWithinThreshold(Point p, float threshold) {
		Point closest = getClosestPoint(p);
		return dist(p.x, p.y, closest.x, closest.y) <= threshold ? closest : null;
	}

	/**
	 * Where the infinite lines through both segments cross, or null when they are parallel.
	 */
	public Point intersectsAt(Line other) {
		float d = (x1 - x2) * (other.y1 - other.y2) - (y1 - y2) * (other.x1 - other.x2);
		if (d == 0) return null;
		float a = x1 * y2 - y1 * x2;
		float c = other.x1 * other.y2 - other.y1 * other.x2;
		return new Point((a * (other.x1 - other.x2) - (x1 - x2) * c) / d,
				(a * (other.y1 - other.y2) - (y1 - y2) * c) / d);
	}

	/**
	 * True when the two segments themselves cross (touching ends count).
	 */
	public boolean intersectSegments(Line other) {
		float d = (x2 - x1) * (other.y2 - other.y1) - (y2 - y1) * (other.x2 - other.x1);
		if (d == 0) return false;
		float t = ((other.x1 - x1) * (other.y2 - other.y1) - (other.y1 - y1) * (other.x2 - other.x1)) / d;
		float u = ((other.x1 - x1) * (y2 - y1) - (other.y1 - y1) * (x2 - x1)) / d;
		return t >= 0 && t <= 1 && u >= 0 && u <= 1;
	}

	/**
	 * Splits the segment at the point of it nearest to p: two lines, or one when that point is an
	 * end.
	 */
	public List<Line> cut(Point p) {
		List<Line> lines = new ArrayList<>();
		float t = Math.max(0, Math.min(1, getT(p)));
		if (t <= 0 || t >= 1) {
			lines.add(copy());
			return lines;
		}
		Point c = getPointAtT(t);
		lines.add(new Line(x1, y1, c.x, c.y));
		lines.add(new Line(c.x, c.y, x2, y2));
		return lines;
	}

	public static float dist(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	/**
	 * The direction from (x1, y1) to (x2, y2), in radians.
	 */
	public static float angle(float x1, float y1, float x2, float y2) {
		return (float) Math.atan2(y2 - y1, x2 - x1);
	}

	/**
	 * The point dist away from p in the direction angle (radians).
	 */
	public static Point project(Point p, float dist, float angle) {
		return new Point((float) (p.x + dist * Math.cos(angle)), (float) (p.y + dist * Math.sin(angle)));
	}

	/**
	 * The signed turn from one angle to another in degrees, wrapped into -180..180, e.g. 350 to
	 * 10 gives 20.
	 */
	public static float getDifferenceAngle(double from, double to) {
		double difference = to - from;
		while (difference < -180) difference += 360;
		while (difference > 180) difference -= 360;
		return (float) difference;
	}

	/**
	 * The correction in degrees that turns angle onto the nearest of divisions evenly spread
	 * directions, or 0 when angle is farther from it than tolerance (a fraction of half the gap
	 * between two directions). offset shifts the directions by a fraction of that gap.
	 */
	public static float snapAngle(float angle, float tolerance, int divisions, float offset) {
		float step = 360f / divisions;
		float base = offset * step;
		float nearest = base + Math.round((angle - base) / step) * step;
		float diff = nearest - angle;
		return Math.abs(diff) <= tolerance * step / 2f ? diff : 0;
	}
}
