/*
 * Keeps the four inner control points of a 4x4 grid derived from the twelve border points, so only
 * the border is exposed. Inner points are recomputed at construction and again in prepare before
 * the parent's prepare runs. getPath draws the border as cubic curves plus corner handles.
 */
package com.dalvetec.infinitestudio.geometry;

import android.graphics.Path;

public class CubicHullPatch extends CubicPatch {

	public CubicHullPatch(Point[] ps) {
		super(ps);
		adjustInnerPoints();
	}

	public void prepare() {
		adjustInnerPoints();
		super.prepare();
	}

	@Override
	public Point[] getPoints() {
		//These are the only points the user can see...
		return new Point[] { points[0], points[1], points[2], points[3], points[4], points[7], points[8], points[11],
				points[12], points[13], points[14], points[15] };
	}

	/**
	 * Each inner x is interpolated along its row and each y along its column at 0.33 or 0.66; with
	 * points[4].x 0 and points[7].x 90, points[5].x becomes 29.7.
	 */
	private void adjustInnerPoints() {
		//Shift inner points
		//Bottom-left
		points[5].x = points[4].x + (points[7].x - points[4].x) * 0.33f;
		points[5].y = points[1].y + (points[13].y - points[1].y) * 0.33f;

		//Bottom-right
		points[6].x = points[4].x + (points[7].x - points[4].x) * 0.66f;
		points[6].y = points[2].y + (points[14].y - points[2].y) * 0.33f;

		//Top-left
		points[9].x = points[8].x + (points[11].x - points[8].x) * 0.33f;
		points[9].y = points[1].y + (points[13].y - points[1].y) * 0.66f;

		//Top-right
		points[10].x = points[8].x + (points[11].x - points[8].x) * 0.66f;
		points[10].y = points[2].y + (points[14].y - points[2].y) * 0.66f;
	}

	public Path getPath() {
		Path path = new Path();
		path.moveTo(points[0].x, points[0].y);

		// Traces the border 0, 3, 15, 12 and back to 0, each edge using its two middle border
		// points as Bézier controls.
		path.cubicTo(points[1].x, points[1].y, points[2].x, points[2].y, points[3].x, points[3].y);
		path.cubicTo(points[7].x, points[7].y, points[11].x, points[11].y, points[15].x, points[15].y);
		path.cubicTo(points[14].x, points[14].y, points[13].x, points[13].y, points[12].x, points[12].y);
		path.cubicTo(points[8].x, points[8].y, points[4].x, points[4].y, points[0].x, points[0].y);
		path.close();

		//handles
		path.moveTo(points[0].x, points[0].y);
		// Each corner gets a line to the neighbouring control point on both of its edges, eight
		// lines in all.
		path.lineTo(points[1].x, points[1].y);
		path.moveTo(points[3].x, points[3].y);
		path.lineTo(points[2].x, points[2].y);
		path.moveTo(points[0].x, points[0].y);
		path.lineTo(points[4].x, points[4].y);
		path.moveTo(points[3].x, points[3].y);
		path.lineTo(points[7].x, points[7].y);
		path.moveTo(points[12].x, points[12].y);
		path.lineTo(points[13].x, points[13].y);
		path.moveTo(points[15].x, points[15].y);
		path.lineTo(points[14].x, points[14].y);
		path.moveTo(points[12].x, points[12].y);
		path.lineTo(points[8].x, points[8].y);
		path.moveTo(points[15].x, points[15].y);
		path.lineTo(points[11].x, points[11].y);

		return path;
	}
}
