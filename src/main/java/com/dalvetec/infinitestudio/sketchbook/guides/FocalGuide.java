/*
 * Keeps one focal point in canvas coordinates. A touch near the focus drags it; any other touch
 * starts a stroke whose ray is fixed at touch-down, and snap projects each later point onto that
 * ray.
 */
package com.dalvetec.infinitestudio.sketchbook.guides;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rays from a focal point: each stroke is pulled onto the ray through its first point.
 */
public class FocalGuide extends Guide {

	private final Point focus;

	public FocalGuide() {
		super();
		// Starts at the screen centre, mapped back into canvas coordinates.
		focus = new Point(Camera.screen_w / 2f, Camera.screen_h / 2f);
		focus.transform(Camera.getReverseMatrix());
	}

	@Override
	public void draw(Canvas canvas) {
		Point f = focus.copy();
		f.transform(Camera.getMatrix());
		if (showGrid && !snapping) {
			// drawScreenLine draws each line in both directions, so 24 angles spaced PI/24 apart
			// over half a turn give 48 rays, one every 7.5 degrees.
			for (int i = 0; i < 24; i++) {
				drawScreenLine(canvas, guideStroke, f.x, f.y, (float) (i * Math.PI / 24));
			}
		}
		if (snap && snapping && showCursor) {
			drawScreenLine(canvas, cursorStroke, f.x, f.y, snapAngle);
		}
		if (!snapping && !lock) drawControl(canvas, moveDrawable, f.x, f.y, 0, adjust == focus);
	}

	@Override
	public boolean onDown(float x, float y) {
		adjust = lock ? null : getHandle(x, y, focus);
		snapping = adjust == null;
		downX = x;
		downY = y;
		// Set on every touch, even one that takes the handle; for a stroke it fixes the ray until
		// the next touch-down.
		snapAngle = (float) Math.atan2(y - focus.y, x - focus.x);
		return adjust != null;
	}

	@Override
	public boolean onMove(float x, float y) {
		if (adjust == null) return false;
		// The focus is the only handle, so this moves the focus itself.
		adjust.set(x, y);
		return true;
	}

	@Override
	public boolean snap(Point point) {
		if (!snap || !snapping) return false;
		projectOnto(point, focus.x, focus.y, snapAngle);
		updateSnapPoint(point);
		return true;
	}

	@Override
	public void transform(Matrix matrix) {
		focus.transform(matrix);
	}

	@Override
	public JSONObject getJSON() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("x1", focus.x);
		object.put("y1", focus.y);
		return object;
	}

	@Override
	public void load(JSONObject object) throws JSONException {
		focus.x = (float) object.getDouble("x1");
		focus.y = (float) object.getDouble("y1");
	}
}
