/*
 * Previews radial symmetry: one wedge of a source bitmap is repeated planes times around a centre,
 * and an overlay lets the user move that centre or turn the axis. For each wedge, draw rotates the
 * whole source by a multiple of the wedge angle, clips it to that wedge and draws the slice
 * through matrix. It then shades a sector about the axis and draws the axis, the wedge dividers
 * and a handle. onDown picks an edit case from where the touch lands, and onMove applies it. init
 * must run first to set the bounds, matrices, paints and defaults.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

public class SymmetryTool {

	static Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	static Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	static Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	static Paint normal = new Paint(Paint.ANTI_ALIAS_FLAG);
	static Paint srcIn = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static float px, py;
	/**
	 * The number of wedges; the loops run while i < planes.
	 */
	private static float planes;
	/**
	 * The half-width of the shaded sector, as a fraction of pi. The default of 1/6 gives ±30
	 * degrees, which is one 60 degree wedge at six planes.
	 */
	private static float mask;
	/**
	 * Axis angle in radians, in the same frame as the touch events.
	 */
	private static float angle;
	private static boolean reflect;

	private static RectF bounds;

	private static Matrix matrix;
	private static Matrix reverseMatrix;

	public static final int NONE = 0, MOVE = 1, ROTATE = 2, MASK = 3;

	private static int editCase;
	private static float downX, downY;
	private static float downAngle;
	private static float downPx, downPy;

	public static void draw(Canvas canvas, Bitmap source) {
		// One slice bitmap, sized from bounds, is erased and reused for every wedge and recycled
		// after the loop.
		Bitmap slice = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_8888);
		Canvas offscreen = new Canvas(slice);
		
		Path path = new Path();
		
		// For example, six planes give an interval of about 1.047 radians. Subtracting half an
		// interval centres wedge 0 on the axis angle.
		float interval = (float)((Math.PI * 2) / planes);
		float offset = angle - interval / 2f;

		// The radius is twice the larger side so the wedge edges reach past the bitmap.
		float r = Math.max(bounds.width(), bounds.height()) * 2;

		// Draw each wedge of the source, rotated into place
		for (int i = 0; i < planes; i++) {
			Point scaledPoint = new Point(px, py);
			scaledPoint.transform(reverseMatrix);
			float x = scaledPoint.x;
			float y = scaledPoint.y;
			float theta1 = offset + i * interval;
			float theta2 = offset + (i + 1) * interval;

			path.rewind();
			path.moveTo(x, y);
			path.lineTo((float) (x + r * Math.cos(theta1)), (float) (y + r * Math.sin(theta1)));
			path.lineTo((float) (x + r * Math.cos(theta2)), (float) (y + r * Math.sin(theta2)));
			path.close();

			slice.eraseColor(Color.TRANSPARENT);
			Matrix offscreenMatrix = new Matrix();
			// Rotating by i intervals carries the source content of wedge 0 into wedge i; for
			// example, i=2 at six planes rotates 120 degrees.
			offscreenMatrix.postRotate((float) Math.toDegrees(i * interval), x, y);
			offscreen.save();
			offscreen.clipPath(path);
			
			offscreen.drawBitmap(source, offscreenMatrix, null);
			offscreen.restore();
			canvas.drawBitmap(slice, SymmetryTool.matrix, null);
		}
		slice.recycle();

		// These lines are in the rotated canvas frame set up below, so the axis lies at angle 0
		// and the sector edges lie at ±mask·pi.
		Line l1 = new Line(px, py, (float) (px + Camera.w * 2 * Math.cos(0)), (float) (py + Camera.w * 2 * Math.sin(0)));
		Line l2 = new Line(px, py, (float) (px + Camera.w * 4 * Math.cos(mask * Math.PI)), (float) (py + Camera.w * 4 * Math.sin(mask * Math.PI)));
		Line l3 = new Line(px, py, (float) (px + Camera.w * 4 * Math.cos(-mask * Math.PI)), (float) (py + Camera.w * 4 * Math.sin(-mask * Math.PI)));

		canvas.save();
		canvas.rotate((float) Math.toDegrees(angle), px, py);
		path.rewind();
		// The shaded shape combines a rectangle three view sizes wide with a contour from the
		// centre that runs out along l2, around the far corners and back along l3.
		path.addRect(new RectF(-Camera.w, -Camera.h, Camera.w * 2, Camera.h * 2), Path.Direction.CW);
		path.moveTo(px, py);
		// At mask 0.5 or below the sector is at most a half-plane, so the contour only passes the
		// two right-hand corners. A wider sector has to go around all four corners.
		if (mask <= 0.5f) {
			path.lineTo(l2.x2, l2.y2);
			path.lineTo(Camera.w * 2, Camera.h * 2);
			path.lineTo(Camera.w * 2, -Camera.h);
			path.lineTo(l3.x2, l3.y2);
		} else {
			path.lineTo(l2.x2, l2.y2);
			path.lineTo(-Camera.w, Camera.h * 2);
			path.lineTo(Camera.w * 2, Camera.h * 2);
			path.lineTo(Camera.w * 2, -Camera.h);
			path.lineTo(-Camera.w, -Camera.h);
			path.lineTo(l3.x2, l3.y2);
		}
		path.lineTo(px, py);
		canvas.drawPath(path, maskPaint);
		
		canvas.drawLine(l1.x1, l1.y1, l1.x2, l1.y2, stroke);

		// The offset of minus half an interval puts these lines on the wedge boundaries rather
		// than the wedge centres.
		interval = (float) ((Math.PI * 2) / planes);
		offset = -interval / 2f;
		for (int i = 0; i < planes; i++) {
			float theta = offset + i * interval;
			canvas.drawLine(px, py, (float) (px + Camera.w * 2 * Math.cos(theta)), (float) (py + Camera.w * 2 * Math.sin(theta)), stroke);
		}

		canvas.drawCircle(px, py, 100, stroke);
		canvas.drawArc(new RectF(px - 150, py - 150, px + 150, py + 150), 120, 120, true, stroke);
		canvas.drawArc(new RectF(px - 150, py - 150, px + 150, py + 150), -40, 180 - 100, true, stroke);

		canvas.restore();
	}

	public static void init(RectF bounds, Matrix matrix, Matrix reverseMatrix) {
		px = Camera.w / 2;
		py = Camera.h / 2;
		planes = 6;
		angle = 0.2f;
		mask = 1f / planes;
		reflect = true;

		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(Color.BLACK);
		stroke.setStrokeWidth(2);
		stroke.setAlpha(200);

		normal.setStyle(Paint.Style.STROKE);
		normal.setColor(Color.GRAY);
		normal.setStrokeWidth(2);
		normal.setAlpha(200);

		fill.setStyle(Paint.Style.FILL);
		fill.setColor(Color.WHITE);

		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(Color.WHITE);
		maskPaint.setAlpha(100);

		srcIn.setStyle(Paint.Style.FILL);
		srcIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		SymmetryTool.bounds = bounds;

		SymmetryTool.matrix = matrix;
		SymmetryTool.reverseMatrix = reverseMatrix;
	}

	// -------------------------------------------------------------------
	// Editing stuff
	// -------------------------------------------------------------------

	public static void onDown(float x, float y) {
		editCase = NONE;

		if (UsefulMethods.dist(x, y, px, py) < 20) {
			editCase = MOVE;
			downX = x;
			downY = y;
			return;
		}

		// No canvas rotation applies here, so angle is added directly to the line angles that draw
		// uses.
		Line l1 = new Line(px, py, (float) (px + Camera.w * 2 * Math.cos(angle)), (float) (py + Camera.w * 2 * Math.sin(angle)));
		Line l2 = new Line(px, py, (float) (px + Camera.w * 4 * Math.cos(angle + mask * Math.PI)), (float) (py + Camera.w * 4 * Math.sin(angle + mask * Math.PI)));
		Line l3 = new Line(px, py, (float) (px + Camera.w * 4 * Math.cos(angle - mask * Math.PI)), (float) (py + Camera.w * 4 * Math.sin(angle - mask * Math.PI)));

		Point p1 = new Point(x, y);
		Point s1 = l1.getClosestPoint(p1, 5);
		Point s2 = l2.getClosestPoint(p1, 5);
		Point s3 = l3.getClosestPoint(p1, 5);

		float dist1 = UsefulMethods.dist(x, y, s1.x, s1.y);
		float dist2 = UsefulMethods.dist(x, y, s2.x, s2.y);
		float dist3 = UsefulMethods.dist(x, y, s3.x, s3.y);

		// The axis is grabbed only when it is the nearest of the three lines and is within 20
		// pixels. A tie leaves editCase at NONE.
		if (dist1 < dist2 && dist1 < dist3 && dist1 < 20) {
			editCase = ROTATE;
		}
	}

	public static void onMove(float x, float y) {
		Line line = new Line(px, py, x, y);
		float angle = line.getAngle();
		switch (editCase) {
		case MOVE:
			px += x - downX;
			py += y - downY;
			downX = x;
			downY = y;
			break;
		case ROTATE:
			// The axis is set to the absolute angle of the finger, not moved by a delta, so it
			// jumps to point at the touch.
			SymmetryTool.angle = angle;
			break;
		default:
			break;
		}
	}

	public static void onUp() {
	}

}
