package com.dalvetec.infinitestudio.sketchbook.guides;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import org.json.JSONObject;

/**
 * The three axes of an isometric drawing: strokes are pulled onto the vertical or one of the
 * lines 30 degrees from the horizontal, whichever their first movement follows.
 */
public class IsometricGuide extends Guide {

	private static final float[] AXES = {(float) (Math.PI / 6), (float) (Math.PI / 2), (float) (5 * Math.PI / 6)};

	@Override
	public void draw(Canvas canvas) {
		if (snap && snapping && snapCase != null && showCursor) {
			Point p = snapCase.copy();
			p.transform(Camera.getMatrix());
			drawScreenLine(canvas, cursorStroke, p.x, p.y, snapAngle);
		}
	}

	@Override
	public void drawHint(Canvas canvas, float x, float y) {
		if (!showCursor) return;
		for (float axis : AXES) drawScreenLine(canvas, cursorStroke, x, y, axis);
	}

	@Override
	public boolean onDown(float x, float y) {
		snapping = true;
		snapCase = null;
		downX = x;
		downY = y;
		return false;
	}

	@Override
	public boolean onMove(float x, float y) {
		if (snapCase == null && Math.hypot(x - downX, y - downY) > getTouchSize() / 2f) {
			double direction = Math.atan2(y - downY, x - downX);
			float best = AXES[0];
			double bestOff = Double.MAX_VALUE;
			for (float axis : AXES) {
				// A line runs both ways, so directions half a turn apart match it alike.
				double off = Math.abs(Math.sin(direction - axis));
				if (off < bestOff) {
					bestOff = off;
					best = axis;
				}
			}
			snapAngle = best;
			snapCase = new Point(downX, downY);
		}
		return false;
	}

	@Override
	public boolean onUp() {
		snapping = false;
		return false;
	}

	@Override
	public boolean snap(Point point) {
		if (!snap || !snapping) return false;
		if (snapCase == null) {
			point.set(downX, downY);
		} else {
			projectOnto(point, snapCase.x, snapCase.y, snapAngle);
		}
		updateSnapPoint(point);
		return true;
	}

	@Override
	public void transform(Matrix matrix) {
	}

	@Override
	public JSONObject getJSON() {
		return new JSONObject();
	}

	@Override
	public void load(JSONObject object) {
	}
}
