/*
 * Keeps a straight ruler given by two endpoints in canvas coordinates. While a stroke is in
 * progress, it pulls each stroke point onto a line parallel to the ruler through the touch-down
 * point. When the set flag is on, a touch lays a new ruler: onDown places startPoint, onMove drags
 * endPoint and onUp clears the flag. Otherwise onDown either grabs an endpoint to drag, or starts
 * snapping and records the finger's offset from the ruler via setStartDistance. snap then reuses
 * that offset for every point until onUp.
 */
package com.dalvetec.infinitestudio.sketchbook.guides;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class LinearGuide extends Guide {

	private float startDistanceX;
	private float startDistanceY;

	/**
	 * Static, so every LinearGuide instance shares one pair of endpoints. Each constructor call
	 * moves them to a horizontal line across the middle of the screen, from one quarter to three
	 * quarters of its width.
	 */
	static Point startPoint;
	static Point endPoint;

	public LinearGuide(){
		super();

		startPoint = new Point(Camera.screen_w / 4, Camera.screen_h / 2);
		endPoint = new Point(Camera.screen_w * 3 / 4, Camera.screen_h / 2);
	}

	// Distance from the point to the infinite line through l
	public static float distanceToLine(Line l, Point p){
		float x1 = l.x1;
		float y1 = l.y1;
		float x2 = l.x2;
		float y2 = l.y2;
		float x3 = p.x;
		float y3 = p.y;
		float px = x2-x1;
		float py = y2-y1;
		float distSqToStart = (float) (Math.pow(x3 - x1, 2) + Math.pow(y3 - y1, 2));

		// Pythagoras: takes the squared length of the start-to-point vector and subtracts its
		// squared projection onto the direction. For line (0,0)-(2,0) and point (1,3) this is 10 -
		// 2*2/4 = 9, giving 3.
		return (float) Math.sqrt(distSqToStart - Math.pow(x3 * px + y3 * py - x1 * px - y1 * py, 2) / (px * px + py * py));
	}

	private Point getA(){
		return new Point(startPoint.x, startPoint.y);
	}
	private Point getB(){
		return new Point(endPoint.x, endPoint.y);
	}

	@Override
	public void draw(Canvas canvas) {
		// Hidden while a new ruler is armed but not yet being dragged, and during a snapped
		// stroke.
		if (set && !setting) return;

		if (snapping) return;

		Point pointA = getA();
		Point pointB = getB();
		// Endpoints are stored in canvas coordinates, and the camera matrix maps them to screen
		// pixels before drawing.
		pointA.transform(Camera.getMatrix());
		pointB.transform(Camera.getMatrix());

		canvas.drawLine(pointA.x, pointA.y, pointB.x, pointB.y, GuideLines.shadowPaint);
		canvas.drawLine(pointA.x, pointA.y, pointB.x, pointB.y, GuideLines.paint);

		drawControl(canvas, null, pointA.x, pointA.y, 0f, adjust==startPoint);
		drawControl(canvas, null, pointB.x, pointB.y, 0f, adjust==endPoint);
	}

	@Override
	public void drawHint(Canvas canvas, float x, float y) {
		if (set) return;
		float angle = new Line(startPoint, endPoint).getAngle();

		Point a = new Point(-10000, 0);
		Point b = new Point(10000, 0);
		a.transform(Camera.getMatrix());
		b.transform(Camera.getMatrix());
		// a2 is the screen angle of the world x axis. Adding it to the guide angle (negated when
		// the view is flipped) gives the guide's on-screen direction, and the hint is a
		// 20000-pixel line through the cursor along it.
		float a2 = new Line(a, b).getAngle();
		angle = (Camera.isFlipped() ? -angle : angle) + a2;
		Point c = new Point((float) (x - 10000 * Math.cos(angle)), (float) (y - 10000 * Math.sin(angle)));
		Point d = new Point((float) (x + 10000 * Math.cos(angle)), (float) (y + 10000 * Math.sin(angle)));

		canvas.drawLine(c.x, c.y, d.x, d.y, cursorStroke);
	}

	@Override
	public JSONObject getJSON() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("x1", startPoint.x);
		object.put("y1", startPoint.y);
		object.put("x2", endPoint.x);
		object.put("y2", endPoint.y);
		return object;
	}

	@Override
	public void load(JSONObject object) throws JSONException {
		startPoint.x = (float) object.getDouble("x1");
		startPoint.y = (float) object.getDouble("y1");
		endPoint.x = (float) object.getDouble("x2");
		endPoint.y = (float) object.getDouble("y2");
	}

	@Override
	public boolean onDown(float x, float y) {
		adjust = null;
		if (this.set) {
			startPoint.x = x;
			startPoint.y = y;
			setting = true;
			return true;
		}
		// The hit radius is divided by zoom so it keeps a fixed screen size in canvas units.
		// startPoint is tested first, so it wins when both endpoints are in range.
		if (UsefulMethods.dist(x, y, startPoint.x, startPoint.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()) {
			adjust = startPoint;
		} else if (UsefulMethods.dist(x, y, endPoint.x, endPoint.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()) {
			adjust = endPoint;
		}
		if (adjust == null)
			snapping = true;
		setStartDistance(new Point(x, y));
		// Returns true only when an endpoint was grabbed, or earlier when a new ruler is being
		// laid; a snapping touch returns false.
		return adjust != null;
	}

	@Override
	public boolean onMove(float x, float y) {
		// While a new ruler is being laid, the finger drags endPoint freely.
		if (this.set) {
			endPoint.x = x;
			endPoint.y = y;
			return true;
		}
		if (adjust != null) {
			adjust.x = x;
			adjust.y = y;
			return true;
		}
		return false;
	}

	@Override
	public boolean onUp() {
		boolean result = false;
		snapping = false;
		// Clearing set here means a new ruler is laid by a single gesture.
		this.set = false;
		setting = false;
		if (adjust != null) {
			result = true;
			adjust = null;
		}
		return result;
	}

	public void setStartDistance(Point touch){
		// Records the touch's offset from the ruler. Vertical and horizontal rulers use just the x
		// or y difference: for a vertical ruler at x=100 touched at x=130, startDistanceX is 30.
		// Otherwise the offset is the vector from the foot of the perpendicular dropped onto the
		// ruler back to the touch.
		if(startPoint.x == endPoint.x){
			float cX = (startPoint.x - touch.x);
			startDistanceX = -cX;
		} else if(startPoint.y == endPoint.y){
			startDistanceY = -(startPoint.y - touch.y);
		} else {
			Line line = new Line(startPoint, endPoint);
			distanceToLine(line, touch);
			Line l = line;
			float newAngle = (float) (l.getAngle() + Math.PI / 2);
			float newX1 = (float) (touch.x + 10 * Math.cos(newAngle));
			float newY1 = (float) (touch.y + 10 * Math.sin(newAngle));
			Line newLine = new Line(touch.x, touch.y, newX1, newY1);
			Point p = line.intersectsAt(newLine);
			float cX = (p.x - touch.x);
			float cY = (p.y - touch.y);
			startDistanceX = -cX;
			startDistanceY = -cY;
		}
	}

	@Override
	public boolean snap(Point point) {
		if (snapping) {
			if (startPoint.x == endPoint.x) {
				float cX = (startPoint.x - point.x);
				// This works out to startPoint.x + startDistanceX, so in the example above every
				// point lands on x=130 whatever its own x.
				point.x = point.x + cX + startDistanceX;
			} else if (startPoint.y == endPoint.y) {
				float cY = (startPoint.y - point.y);
				point.y = point.y + cY + startDistanceY;
			} else {
				// Drops a perpendicular from the point to the ruler and moves the point to its
				// foot, then adds the stored offset. This keeps the stroke parallel to the ruler
				// at the touch-down distance.
				Line line = new Line(startPoint, endPoint);
				distanceToLine(line, point);
				Line l = line;
				float newAngle = (float) (l.getAngle() + Math.PI / 2);
				float newX1 = (float) (point.x + 1000000 * Math.cos(newAngle));
				float newY1 = (float) (point.y + 1000000L * Math.sin(newAngle));
				Line newLine = new Line(point.x, point.y, newX1, newY1);
				Point p = line.intersectsAt(newLine);
				float cX = (p.x - point.x) + startDistanceX;
				float cY = (p.y - point.y) + startDistanceY;
				if (p != null) {
					point.x += cX;
					point.y += cY;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void transform(Matrix matrix) {
		startPoint.transform(matrix);
		endPoint.transform(matrix);
	}
}
