package com.dalvetec.infinitestudio.geometry;

/**
 * A bicubic Bezier patch over a 4 x 4 grid of control points, row by row (0-3 the first row,
 * 12-15 the last).
 */
public class CubicPatch {

	protected Point[] points = new Point[16];

	public CubicPatch(Point[] ps) {
		for (int i = 0; i < ps.length; i++) {
			points[i] = ps[i];
		}
	}

	/**
	 * Called after control points were moved; the patch reads them afresh on every evaluation.
	 */
	public void prepare() {
	}

	public Point[] getPoints() {
		return points;
	}

	private static Point bezier(Point a, Point b, Point c, Point d, float t) {
		return new CubicBezier(a.x, a.y, b.x, b.y, c.x, c.y, d.x, d.y).getPointAtT(t);
	}

	/**
	 * Each row is evaluated at xt, then the curve through the four results at yt.
	 */
	public Point getPointAtT(float xt, float yt) {
		Point[] column = new Point[4];
		for (int r = 0; r < 4; r++) {
			column[r] = bezier(points[r * 4], points[r * 4 + 1], points[r * 4 + 2], points[r * 4 + 3], xt);
		}
		return bezier(column[0], column[1], column[2], column[3], yt);
	}

	/**
	 * The control point (of those getPoints shows) nearest to (x, y); the live point itself.
	 */
	public Point getClosestPoint(float x, float y) {
		Point min = null;
		float minD = 0;
		for (Point p : getPoints()) {
			float d = Line.dist(x, y, p.x, p.y);
			if (min == null || d < minD) {
				min = p;
				minD = d;
			}
		}
		return min;
	}
}
