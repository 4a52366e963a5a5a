package com.dalvetec.infinitestudio.geometry;

import com.dalvetec.infinitestudio.utils.UsefulMethods;

public class CatmullRomPatch {

	/**
	 * Row-major 4x4 control grid: indices 0-3 are the first row, 12-15 the last.
	 */
	Point[] points = new Point[16];

	public CatmullRomPatch(Point[] ps) {
		for (int i = 0; i < ps.length; i++) {
			points[i] = ps[i];
		}
	}

	/**
	 * Rows are sampled at xt first, then the column through those four results is sampled at yt.
	 */
	public Point getPointAtT(float xt, float yt) {
		// quantify rows
		CatmullRomSpline rowSpline1 = new CatmullRomSpline(points[0], points[1], points[2], points[3]);
		CatmullRomSpline rowSpline2 = new CatmullRomSpline(points[4], points[5], points[6], points[7]);
		CatmullRomSpline rowSpline3 = new CatmullRomSpline(points[8], points[9], points[10], points[11]);
		CatmullRomSpline rowSpline4 = new CatmullRomSpline(points[12], points[13], points[14], points[15]);

		// based on x pos find point on each row
		Point rowA = rowSpline1.q(xt);
		Point rowB = rowSpline2.q(xt);
		Point rowC = rowSpline3.q(xt);
		Point rowD = rowSpline4.q(xt);

		// create a cubic spline between the points
		CatmullRomSpline columnSpline = new CatmullRomSpline(rowA, rowB, rowC, rowD);

		// based on y pos find point on column spline
		return columnSpline.q(yt);
	}

	public Point getClosestPoint(float x, float y) {
		Point min = null;
		float minD = 0;
		for(Point p : points) {
			float d = UsefulMethods.dist(x, y, p.x, p.y);
			// Strict < keeps the first point on ties; the live point is returned, not a copy.
			if(min == null || d < minD) {
				min = p;
				minD = d;
			}
		}
		return min;
	}

	public Point[] getPoints() {
		return points;
	}

}
