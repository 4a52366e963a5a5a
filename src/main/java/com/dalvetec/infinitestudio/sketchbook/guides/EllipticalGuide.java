package com.dalvetec.infinitestudio.sketchbook.guides;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ellipse with a centre handle (moves it), a handle at the end of its first axis (turns it and
 * sets that radius) and one at the end of its second axis (sets that radius). Each stroke is
 * pulled onto the ellipse of the same shape, around the same centre, through its first point.
 */
public class EllipticalGuide extends Guide {

	private final Point center;
	private final Point axisA = new Point();
	private final Point axisB = new Point();
	private float radiusA, radiusB, angle;

	/**
	 * The size of the stroke's ellipse, as a multiple of the guide's.
	 */
	private float scale = 1;

	public EllipticalGuide() {
		super();
		center = new Point(Camera.screen_w / 2f, Camera.screen_h / 2f);
		center.transform(Camera.getReverseMatrix());
		radiusA = Math.min(Camera.screen_w, Camera.screen_h) / 4f / Math.max(0.0001f, Camera.getZoom());
		radiusB = radiusA / 2f;
		placeHandles();
	}

	private void placeHandles() {
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		axisA.set(center.x + radiusA * cos, center.y + radiusA * sin);
		axisB.set(center.x - radiusB * sin, center.y + radiusB * cos);
	}

	/**
	 * The point at the parameter t (radians) on the ellipse scaled by s.
	 */
	private Point pointAt(float t, float s) {
		float ex = (float) (radiusA * s * Math.cos(t)), ey = (float) (radiusB * s * Math.sin(t));
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		return new Point(center.x + ex * cos - ey * sin, center.y + ex * sin + ey * cos);
	}

	/**
	 * (x, y) in the ellipse's own axes, each divided by its radius.
	 */
	private float[] toUnit(float x, float y) {
		float dx = x - center.x, dy = y - center.y;
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		return new float[] {(dx * cos + dy * sin) / radiusA, (-dx * sin + dy * cos) / radiusB};
	}

	private void drawEllipse(Canvas canvas, float s, android.graphics.Paint paint) {
		canvas.save();
		canvas.concat(Camera.getMatrix());
		canvas.rotate((float) Math.toDegrees(angle), center.x, center.y);
		canvas.drawOval(new RectF(center.x - radiusA * s, center.y - radiusB * s, center.x + radiusA * s, center.y + radiusB * s), paint);
		canvas.restore();
	}

	@Override
	public void draw(Canvas canvas) {
		if (showGrid && !snapping) drawEllipse(canvas, 1, guideStroke);
		if (snap && snapping && showCursor) drawEllipse(canvas, scale, cursorStroke);
		if (!snapping && !lock) {
			Point[] handles = {center.copy(), axisA.copy(), axisB.copy()};
			Point[] own = {center, axisA, axisB};
			for (int i = 0; i < 3; i++) {
				handles[i].transform(Camera.getMatrix());
				drawControl(canvas, i == 0 ? moveDrawable : null, handles[i].x, handles[i].y, 0, adjust == own[i]);
			}
		}
	}

	@Override
	public boolean onDown(float x, float y) {
		adjust = lock ? null : getHandle(x, y, center, axisA, axisB);
		snapping = adjust == null;
		downX = x;
		downY = y;
		float[] u = toUnit(x, y);
		scale = (float) Math.hypot(u[0], u[1]);
		return adjust != null;
	}

	@Override
	public boolean onMove(float x, float y) {
		if (adjust == center) {
			center.set(x, y);
		} else if (adjust == axisA) {
			angle = (float) Math.atan2(y - center.y, x - center.x);
			radiusA = Math.max(1, (float) Math.hypot(x - center.x, y - center.y));
		} else if (adjust == axisB) {
			radiusB = Math.max(1, (float) Math.hypot(x - center.x, y - center.y));
		} else {
			return false;
		}
		placeHandles();
		return true;
	}

	@Override
	public boolean snap(Point point) {
		if (!snap || !snapping) return false;
		float[] u = toUnit(point.x, point.y);
		Point p = pointAt((float) Math.atan2(u[1], u[0]), scale);
		point.set(p.x, p.y);
		updateSnapPoint(point);
		return true;
	}

	@Override
	public void transform(Matrix matrix) {
		center.transform(matrix);
		axisA.transform(matrix);
		axisB.transform(matrix);
		angle = (float) Math.atan2(axisA.y - center.y, axisA.x - center.x);
		radiusA = (float) Math.hypot(axisA.x - center.x, axisA.y - center.y);
		radiusB = (float) Math.hypot(axisB.x - center.x, axisB.y - center.y);
		placeHandles();
	}

	@Override
	public JSONObject getJSON() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("x", center.x);
		object.put("y", center.y);
		object.put("radius-a", radiusA);
		object.put("radius-b", radiusB);
		object.put("angle", angle);
		return object;
	}

	@Override
	public void load(JSONObject object) throws JSONException {
		center.x = (float) object.getDouble("x");
		center.y = (float) object.getDouble("y");
		radiusA = (float) object.getDouble("radius-a");
		radiusB = (float) object.getDouble("radius-b");
		angle = (float) object.getDouble("angle");
		placeHandles();
	}
}
