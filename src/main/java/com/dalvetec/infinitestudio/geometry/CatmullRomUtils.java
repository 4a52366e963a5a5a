/*
 * Resamples a polyline as Catmull-Rom segments, building one spline per consecutive pair of points
 * and writing evenly spaced samples of each into one array.
 */
package com.dalvetec.infinitestudio.geometry;

public class CatmullRomUtils {

	public static Point[] subdividePoints(Point[] points, int subdivisions){
		assert points != null;
		assert points.length >= 3;
		
		// Neighbouring segments share an index: sample number subdivisions of one segment and
		// sample 0 of the next both land there, and the later write wins. For example, 3 points
		// with 4 subdivisions give 9 points.
		Point[] subPoints = new Point[subdivisions*(points.length-1) + 1];
		float step = 1f / (float)(subdivisions);
		for(int a = 0; a < points.length - 1; a++){
			Point preBegin, begin, end, postEnd;
			if(a == 0) preBegin = points[a];
			else preBegin = points[a - 1];
			begin = points[a];
			end = points[a + 1];
			if(a+2 == points.length) postEnd = points[a + 1];
			else postEnd = points[a + 2];
			CatmullRomSpline spline = new CatmullRomSpline(preBegin, begin, end, postEnd);
			
			for(int b = 0; b <= subdivisions; b++){
				float u = b * step;
				Point pt = spline.q(u);
				subPoints[(a * subdivisions) + b] = pt;
			}
		}
		
		return subPoints;
	}
}
