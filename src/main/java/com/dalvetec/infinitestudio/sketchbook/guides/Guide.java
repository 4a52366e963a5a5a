package com.dalvetec.infinitestudio.sketchbook.guides;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A drawing guide: it draws itself over the canvas, can be moved by its handles, and pulls the
 * points of a stroke onto its lines (snap). Points are in canvas coordinates; drawing is in screen
 * coordinates through Camera.getMatrix().
 */
public abstract class Guide {

	/**
	 * The handle being dragged, or null.
	 */
	protected Point adjust;

	/**
	 * set: the next touch places the guide anew; setting: it is being placed. snapping: a stroke
	 * is being pulled onto the guide. move: a handle has moved since touch-down.
	 */
	public boolean set, setting, snapping, move;

	/**
	 * lock: the handles stay put; snap: strokes are pulled onto the guide; showGrid and showCursor:
	 * the guide's grid and the hint lines at the cursor are drawn.
	 */
	public boolean lock = false, snap = true, showGrid = true, showCursor = true;

	protected float downX, downY;

	/**
	 * The last snapped point and the direction (radians) strokes are pulled along.
	 */
	protected float snapX, snapY, snapAngle;

	protected float perspectiveFactor = 1f;

	/**
	 * The line or point the current stroke is pulled onto, chosen once per stroke.
	 */
	protected Point snapCase;

	protected final Paint cursorStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint guideStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint controlFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint controlStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Drawn on the handle that moves the whole guide; without one the handle is a plain ring.
	 */
	protected Drawable moveDrawable;

	public Guide() {
		cursorStroke.setStyle(Paint.Style.STROKE);
		cursorStroke.setStrokeWidth(1.5f);
		cursorStroke.setColor(0x9933B5E5);
		cursorStroke.setPathEffect(new DashPathEffect(new float[] {12, 8}, 0));
		guideStroke.setStyle(Paint.Style.STROKE);
		guideStroke.setStrokeWidth(1f);
		guideStroke.setColor(0x55808080);
		controlFill.setStyle(Paint.Style.FILL);
		controlStroke.setStyle(Paint.Style.STROKE);
		controlStroke.setStrokeWidth(3f);
		controlStroke.setColor(Color.WHITE);
		controlStroke.setShadowLayer(2, 0, 0, Color.DKGRAY);
	}

	public abstract void draw(Canvas canvas);

	/**
	 * The guide's lines through the cursor at the screen point (x, y).
	 */
	public void drawHint(Canvas canvas, float x, float y) {
	}

	public void drawControl(Canvas canvas, Drawable drawable, float x, float y, float angle, boolean active) {
		drawControl(canvas, drawable, x, y, angle, active ? GuideLines.paint.getColor() | 0xFF000000 : 0x66FFFFFF);
	}

	/**
	 * A handle at the screen point (x, y): a disc in color with a ring, and the drawable turned by
	 * angle (degrees) over it.
	 */
	public void drawControl(Canvas canvas, Drawable drawable, float x, float y, float angle, int color) {
		float radius = GuideLines.TOUCH_SIZE / 2f;
		controlFill.setColor(color);
		canvas.drawCircle(x, y, radius, controlFill);
		canvas.drawCircle(x, y, radius, controlStroke);
		if (drawable != null) {
			canvas.save();
			canvas.rotate(angle, x, y);
			drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
			drawable.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * True when the touch took a handle of the guide.
	 */
	public abstract boolean onDown(float x, float y);

	public abstract boolean onMove(float x, float y);

	/**
	 * Ends the stroke's snapping and lets go of the handle; true when a handle was held.
	 */
	public boolean onUp() {
		snapping = false;
		boolean handled = adjust != null;
		adjust = null;
		return handled;
	}

	public void onMultiDown(float x1, float y1, float x2, float y2) {
		snapping = false;
	}

	public void onMultiMove(float x1, float y1, float x2, float y2) {
	}

	public void onMultiUp() {
	}

	/**
	 * Pulls the point onto the guide; true when it did.
	 */
	public abstract boolean snap(Point point);

	protected void updateSnapPoint(Point point) {
		snapX = point.x;
		snapY = point.y;
	}

	/**
	 * Moves the guide with the canvas.
	 */
	public abstract void transform(Matrix matrix);

	public abstract JSONObject getJSON() throws JSONException;

	public abstract void load(JSONObject object) throws JSONException;

	/**
	 * Moves the point onto the line through (px, py) at the angle (radians), straight across.
	 */
	protected static void projectOnto(Point point, float px, float py, float angle) {
		float dx = (float) Math.cos(angle), dy = (float) Math.sin(angle);
		float t = (point.x - px) * dx + (point.y - py) * dy;
		point.x = px + t * dx;
		point.y = py + t * dy;
	}

	/**
	 * The handle among the given points within reach of (x, y), or null.
	 */
	protected static Point getHandle(float x, float y, Point... handles) {
		for (Point handle : handles) {
			if (Math.hypot(x - handle.x, y - handle.y) < getTouchSize()) return handle;
		}
		return null;
	}

	/**
	 * Draws the line through the screen point (x, y) at the canvas angle (radians), across the
	 * screen.
	 */
	protected void drawScreenLine(Canvas canvas, Paint paint, float x, float y, float angle) {
		float[] d = {(float) Math.cos(angle), (float) Math.sin(angle)};
		Camera.getMatrix().mapVectors(d);
		float length = (float) Math.hypot(d[0], d[1]);
		if (length == 0) return;
		float far = 10000f / length;
		canvas.drawLine(x - d[0] * far, y - d[1] * far, x + d[0] * far, y + d[1] * far, paint);
	}

	/**
	 * Handles stay the same size on screen: a canvas distance that covers the touch size.
	 */
	protected static float getTouchSize() {
		return GuideLines.TOUCH_SIZE / Camera.getZoom();
	}
}
