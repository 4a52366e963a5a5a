package com.dalvetec.infinitestudio.geometry;

/**
 * The length and nearest-point search the Bezier curves share.
 */
class Bezier {

	interface Curve {
		Point at(float t);
	}

	/**
	 * The length along the curve, summed over 64 short chords.
	 */
	static float length(Curve curve) {
		float length = 0;
		Point prev = curve.at(0);
		for (int i = 1; i <= 64; i++) {
			Point p = curve.at(i / 64f);
			length += Line.dist(prev.x, prev.y, p.x, p.y);
			prev = p;
		}
		return length;
	}

	/**
	 * The t of the curve point nearest to p: the best of 64 samples, refined by halving steps.
	 */
	static float closestT(Point p, Curve curve) {
		int steps = 64;
		float bestT = 0, bestD = Float.MAX_VALUE;
		for (int i = 0; i <= steps; i++) {
			float t = i / (float) steps;
			Point c = curve.at(t);
			float d = Line.dist(p.x, p.y, c.x, c.y);
			if (d < bestD) {
				bestD = d;
				bestT = t;
			}
		}
		float step = 1f / steps;
		for (int i = 0; i < 20; i++) {
			step /= 2;
			for (float t : new float[] {bestT - step, bestT + step}) {
				if (t < 0 || t > 1) continue;
				Point c = curve.at(t);
				float d = Line.dist(p.x, p.y, c.x, c.y);
				if (d < bestD) {
					bestD = d;
					bestT = t;
				}
			}
		}
		return bestT;
	}

	static Point closestPoint(Point p, float t, float tolerance, Curve curve) {
		Point c = curve.at(t);
		if ((t <= 0 || t >= 1) && Line.dist(p.x, p.y, c.x, c.y) > tolerance) return null;
		return c;
	}
}
