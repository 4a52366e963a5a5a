package com.dalvetec.infinitestudio.geometry;

/**
 * The Catmull-Rom curve through p1 and p2, shaped by p0 before them and p3 after.
 */
public class CatmullRomSpline {

	private final Point p0, p1, p2, p3;

	public CatmullRomSpline(Point p0, Point p1, Point p2, Point p3) {
		this.p0 = p0;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
	}

	/**
	 * The point at t: p1 at 0, p2 at 1.
	 */
	public Point q(float t) {
		float t2 = t * t, t3 = t2 * t;
		return new Point(
				0.5f * (2 * p1.x + (p2.x - p0.x) * t + (2 * p0.x - 5 * p1.x + 4 * p2.x - p3.x) * t2 + (3 * p1.x - p0.x - 3 * p2.x + p3.x) * t3),
				0.5f * (2 * p1.y + (p2.y - p0.y) * t + (2 * p0.y - 5 * p1.y + 4 * p2.y - p3.y) * t2 + (3 * p1.y - p0.y - 3 * p2.y + p3.y) * t3));
	}
}
