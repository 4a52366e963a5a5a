/*
 * Three vanishing points in canvas coordinates double as draggable handles. onDown either takes a
 * handle, which onMove then drags, or starts a stroke. For a stroke, onMove chooses once the
 * vanishing point whose line best matches the first movement, and snap projects each later point
 * onto the line from the touch-down point towards it. draw and drawHint map points to the screen
 * through Camera's matrix.
 */
package com.dalvetec.infinitestudio.sketchbook.guides;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three vanishing points: each stroke is pulled onto the line from its first point to the
 * vanishing point its first movement heads for (or away from).
 */
public class ThreePointPerspectiveGuide extends Guide {

	private final Point[] points = new Point[3];

	public ThreePointPerspectiveGuide() {
		super();
		// The points are placed on screen (left and right edges a third down, and one below the
		// screen at twice its height), then mapped back into canvas coordinates.
		points[0] = new Point(0, Camera.screen_h / 3f);
		points[1] = new Point(Camera.screen_w, Camera.screen_h / 3f);
		points[2] = new Point(Camera.screen_w / 2f, Camera.screen_h * 2f);
		for (Point p : points) p.transform(Camera.getReverseMatrix());
	}

	@Override
	public void draw(Canvas canvas) {
		Point[] screen = new Point[3];
		for (int i = 0; i < 3; i++) {
			screen[i] = points[i].copy();
			screen[i].transform(Camera.getMatrix());
		}
		if (showGrid && !snapping) {
			// The horizon between the first two points.
			canvas.drawLine(screen[0].x, screen[0].y, screen[1].x, screen[1].y, guideStroke);
			for (Point s : screen) {
				// Twelve lines π/12 apart cover a half turn, which is enough because each line
				// runs both ways: a 15-degree fan through every point.
				for (int i = 0; i < 12; i++) drawScreenLine(canvas, guideStroke, s.x, s.y, (float) (i * Math.PI / 12));
			}
		}
		if (snap && snapping && snapCase != null && showCursor) {
			Point s = snapCase.copy();
			s.transform(Camera.getMatrix());
			drawScreenLine(canvas, cursorStroke, s.x, s.y, snapAngle);
		}
		if (!snapping && !lock) {
			for (int i = 0; i < 3; i++) drawControl(canvas, null, screen[i].x, screen[i].y, 0, adjust == points[i]);
		}
	}

	@Override
	public void drawHint(Canvas canvas, float x, float y) {
		if (!showCursor) return;
		Point cursor = new Point(x, y);
		cursor.transform(Camera.getReverseMatrix());
		for (Point p : points) {
			// The angle is taken in canvas coordinates, because drawScreenLine maps it through the
			// camera matrix.
			drawScreenLine(canvas, cursorStroke, x, y, (float) Math.atan2(p.y - cursor.y, p.x - cursor.x));
		}
	}

	@Override
	public boolean onDown(float x, float y) {
		snapCase = null;
		// The first point within reach wins, in array order.
		adjust = lock ? null : getHandle(x, y, points);
		snapping = adjust == null;
		downX = x;
		downY = y;
		return adjust != null;
	}

	@Override
	public boolean onMove(float x, float y) {
		if (adjust != null) {
			adjust.set(x, y);
			return true;
		}
		// Waiting for half a touch size of movement keeps jitter at touch-down from choosing the
		// line.
		if (snapCase == null && Math.hypot(x - downX, y - downY) > getTouchSize() / 2f) {
			double direction = Math.atan2(y - downY, x - downX);
			double bestOff = Double.MAX_VALUE;
			for (Point p : points) {
				double toPoint = Math.atan2(p.y - downY, p.x - downX);
				// |sin| compares lines, not headings: moving at 0 rad towards a point at π gives
				// sin(−π) = 0, a perfect match.
				double off = Math.abs(Math.sin(direction - toPoint));
				if (off < bestOff) {
					bestOff = off;
					snapAngle = (float) toPoint;
					snapCase = p;
				}
			}
		}
		return false;
	}

	@Override
	public boolean snap(Point point) {
		if (!snap || !snapping) return false;
		// Until a line is chosen, points are held at the touch-down point.
		if (snapCase == null) point.set(downX, downY);
		else projectOnto(point, downX, downY, snapAngle);
		updateSnapPoint(point);
		return true;
	}

	@Override
	public void transform(Matrix matrix) {
		for (Point p : points) p.transform(matrix);
	}

	@Override
	public JSONObject getJSON() throws JSONException {
		JSONObject object = new JSONObject();
		for (int i = 0; i < 3; i++) {
			object.put("x" + (i + 1), points[i].x);
			object.put("y" + (i + 1), points[i].y);
		}
		return object;
	}

	@Override
	public void load(JSONObject object) throws JSONException {
		for (int i = 0; i < 3; i++) {
			points[i].x = (float) object.getDouble("x" + (i + 1));
			points[i].y = (float) object.getDouble("y" + (i + 1));
		}
	}
}
