/*
 * Turns a stream of points into one Android Path made of chained quadratic curves. add keeps a
 * short pending list and appends a curve each time that list holds four points. getPath(true)
 * returns a copy with the pending tail drawn in, and getPath(false) returns the live path. reset
 * clears everything for a new stroke.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class SplineConstructor {
	private Path path = new Path();

	private List<Point> points = new ArrayList<>();
	private List<Point> pointPool = new ArrayList<>();
	private Point head = null;

	public SplineConstructor() {

	}

	public void add(Point p) {
		if(head == null) {
			head = p;
		}

		points.add(p);
		pointPool.add(p);

		if(points.size() == 4) {
			Point head = points.get(0);
			Point c1 = points.get(1);
			Point end = points.get(2);
			Point c2 = points.get(3);
			// Moves the caller's third point onto the midpoint of the two control points, e.g. c1
			// (0,0) and c2 (10,4) give (5,2); the same object is in pointPool, so it changes there
			// too.
			end.x = c1.x + (c2.x - c1.x) * .5f;
			end.y = c1.y + (c2.y - c1.y) * .5f;

			if(path.isEmpty()) {
				path.moveTo(head.x, head.y);
			}
			path.quadTo(c1.x, c1.y, end.x, end.y);

			// Leaves [end, c2] pending, so after the first four points each two further points
			// close one more curve.
			points.remove(head);
			points.remove(c1);
		}
	}

	public Path getPath(boolean end) {
		Path temp;
		if(end) {
			temp = new Path();
			temp.set(path);

			int count = points.size();
			if(count == 4) {
				Point head = points.get(0);
				Point c1 = points.get(1);
				Point end1 = points.get(2);
				Point c2 = points.get(3);

				Line line = new Line(c1, c2);
				Point bisected = line.getCenter();
				Point midpoint = new Point(end1.x, end1.y);
				midpoint.x = bisected.x;
				midpoint.y = bisected.y;

				if(temp.isEmpty()) {
					temp.moveTo(head.x, head.y);
				}
				temp.quadTo(c1.x, c1.y, midpoint.x, midpoint.y);
				temp.lineTo(c2.x, c2.y);
			}
			else if(count == 3) {
				Point head = points.get(0);
				Point c = points.get(1);
				Point end1 = points.get(2);

				if(temp.isEmpty()) {
					temp.moveTo(head.x, head.y);
				}
				temp.quadTo(c.x, c.y, end1.x, end1.y);

			}
			else if(count == 2) {
				Point head = points.get(0);
				Point end1 = points.get(1);

				if(temp.isEmpty()) {
					temp.moveTo(head.x, head.y);
				}
				temp.lineTo(end1.x, end1.y);

			}
		}
		else {
			// Not a copy: later add and reset calls change this same object.
			temp = path;
		}
		return temp;
	}

	public Path getPath() {
		return getPath(false);
	}

	public List<Point> getPoints() {
		return pointPool;
	}

	public void reset() {
		path.rewind();
		points.clear();
		pointPool.clear();
		head = null;
	}

	public boolean isEmpty() {
		return points.isEmpty();
	}

	public Point getHead() {
		return head;
	}

	public Point getTail() {
		// Throws when nothing is pending, that is before the first add or after reset.
		return points.get(points.size() - 1);
	}
	
	

}
