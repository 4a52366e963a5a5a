/*
 * Keeps a four-corner frame in document coordinates and holds in `matrix` the perspective map from
 * the corners the frame was created with to its current corners. Touches arrive in screen
 * coordinates and are mapped through the Camera reverse matrix. A one-finger drag tilts the frame
 * in 3D around its original center. A two-finger gesture that starts inside the frame's circle
 * rotates, scales and moves it, and any other two-finger gesture goes to Hand. Flips, fixed
 * rotations and nudges run through `transform`, which animates the corners. All state is static
 * and shared, and `createFrame` must run before anything reads the corners.
 */
package com.dalvetec.painter.tools;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Message;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.tools.Hand;

public class Orbiter {

	/**
	 * Current corners in document coordinates; gestures and animation change them in place.
	 */
	private static Point topLeft, topRight, bottomLeft, bottomRight;
	/**
	 * Corners as they were when the frame was created; they are the source side of every
	 * poly-to-poly map, so they must stay fixed until the next createFrame.
	 */
	private static Point origTopLeft, origTopRight, origBottomLeft, origBottomRight;
	/**
	 * Maps the original corners to the current ones; it is public and mutable, so callers that
	 * only read it should use getMatrix.
	 */
	public static Matrix matrix = new Matrix();
	private static Point[] points;
	/**
	 * Non-null only while a transform animation runs; transform ignores new requests until
	 * onAnimationEnd clears it.
	 */
	private static ValueAnimator animator;
	private static float deltaAngle;
	private static Line transform = new Line(0, 0, 0, 0);
	/**
	 * The previous pinch center, finger distance and angle, used as baselines so each two-finger
	 * move applies only the change since the last event.
	 */
	private static float prevCenterX, prevCenterY;
	private static float prevAngle;
	private static float prevZoom = 1.0f;
	private static float transX, transY;
	private static float zoom = 1.0f;

	public static final int NOTHING = 0;
	public static final int MOVE = 1;
	public static final int ROTATE = 2;
	/**
	 * Set to ROTATE by every onDown and to NOTHING by onMultiDown and onUp; onMove changes the
	 * corners only for MOVE or ROTATE.
	 */
	private static int touchCase = NOTHING;

	private static float downX, downY;
	private static boolean move;

	/**
	 * Accumulated tilt in degrees, built from drag distance in onMove and zeroed by createFrame.
	 */
	private static float rotateX, rotateY, rotateZ;

	private static boolean longpress = false;
	/**
	 * Chosen once in onMultiDown and kept for the whole two-finger gesture, so later moves and the
	 * lift go to the same handler.
	 */
	private static boolean useHand;

	public static void applyMatrix() {
		Matrix mx = new Matrix();
		topLeft.transform(mx);
		topRight.transform(mx);
		bottomRight.transform(mx);
		bottomLeft.transform(mx);

		Matrix nm = new Matrix();
		nm.setPolyToPoly(new float[] { origTopLeft.x, origTopLeft.y, origTopRight.x, origTopRight.y,
				origBottomRight.x, origBottomRight.y, origBottomLeft.x, origBottomLeft.y }, 0, new float[] {
				topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRight.x, bottomRight.y, bottomLeft.x,
				bottomLeft.y }, 0, 4);

		Matrix newMatrix = new Matrix();
		newMatrix.set(nm);

		Matrix rm = new Matrix();
		rm.setPolyToPoly(new float[] { topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRight.x,
				bottomRight.y, bottomLeft.x, bottomLeft.y }, 0, new float[] { origTopLeft.x, origTopLeft.y,
				origTopRight.x, origTopRight.y, origBottomRight.x, origBottomRight.y, origBottomLeft.x,
				origBottomLeft.y }, 0, 4);

		Matrix reverseMatrix = new Matrix();
		reverseMatrix.set(rm);
		createFrame(new RectF());
	}

	/**
	 * The hit area is a circle around the corner average whose radius is half the mean diagonal,
	 * so for a 300 by 400 rectangle both diagonals are 500 and a point hits within 250 units of
	 * the center.
	 */
	public static boolean contains(float x, float y) {
		Point center = getCenter();
		Line line = new Line(center, new Point(x, y));
		return line.getLength() <= getRadius();
	}

	private static void createFrame(RectF bounds) {
		createFrame(new Point(bounds.left, bounds.top), new Point(bounds.right, bounds.top), new Point(
				bounds.right, bounds.bottom), new Point(bounds.left, bounds.bottom));
	}

	/**
	 * Copies the coordinates so later edits never alias the caller's Points. Current and original
	 * corners are equal, so the tilt is zeroed and the matrix reset to identity.
	 */
	public static void createFrame(Point tl, Point tr, Point br, Point bl) {
		topLeft = new Point(tl.x, tl.y);
		topRight = new Point(tr.x, tr.y);
		bottomRight = new Point(br.x, br.y);
		bottomLeft = new Point(bl.x, bl.y);

		origTopLeft = new Point(tl.x, tl.y);
		origTopRight = new Point(tr.x, tr.y);
		origBottomRight = new Point(br.x, br.y);
		origBottomLeft = new Point(bl.x, bl.y);

		rotateX = 0;
		rotateY = 0;
		rotateZ = 0;
		matrix.reset();
	}

	/**
	 * The corners are copied before the camera transform so the document coordinates stay intact.
	 * The shadow pass is drawn first so the main lines lie on top.
	 */
	public static void draw(Canvas canvas) {
		Matrix mx = Camera.getMatrix();
		Point ttl = new Point(topLeft.x, topLeft.y);
		Point ttr = new Point(topRight.x, topRight.y);
		Point tbr = new Point(bottomRight.x, bottomRight.y);
		Point tbl = new Point(bottomLeft.x, bottomLeft.y);
		ttl.transform(mx);
		ttr.transform(mx);
		tbr.transform(mx);
		tbl.transform(mx);
		canvas.drawLine(ttl.x, ttl.y, ttr.x, ttr.y, GuideLines.shadowPaint);
		canvas.drawLine(ttr.x, ttr.y, tbr.x, tbr.y, GuideLines.shadowPaint);
		canvas.drawLine(tbl.x, tbl.y, tbr.x, tbr.y, GuideLines.shadowPaint);
		canvas.drawLine(ttl.x, ttl.y, tbl.x, tbl.y, GuideLines.shadowPaint);
		canvas.drawLine(ttl.x, ttl.y, ttr.x, ttr.y, GuideLines.paint);
		canvas.drawLine(ttr.x, ttr.y, tbr.x, tbr.y, GuideLines.paint);
		canvas.drawLine(tbl.x, tbl.y, tbr.x, tbr.y, GuideLines.paint);
		canvas.drawLine(ttl.x, ttl.y, tbl.x, tbl.y, GuideLines.paint);
	}

	/**
	 * A scale of -1 on x about the corner average mirrors the frame in place over 400 ms;
	 * flipVertical does the same on y.
	 */
	public static void flipHorizontal() {
		Point center = getCenter();
		Matrix m = new Matrix();
		m.setScale(-1, 1, center.x, center.y);
		transform(m, 400);
	}

	public static void flipVertical() {
		Point center = getCenter();
		Matrix m = new Matrix();
		m.setScale(1, -1, center.x, center.y);
		transform(m, 400);
	}

	/**
	 * This is the mean of the four corners, which for a non-parallelogram need not be where the
	 * diagonals cross.
	 */
	public static Point getCenter() {
		return new Point((topLeft.x + topRight.x + bottomLeft.x + bottomRight.x) / 4f, (topLeft.y
				+ topRight.y + bottomLeft.y + bottomRight.y) / 4f);
	}

	/**
	 * Returns a copy so callers can't change the shared matrix.
	 */
	public static Matrix getMatrix() {
		Matrix m = new Matrix();
		m.set(matrix);
		return m;
	}

	public static Point getOriginalCenter() {
		return new Point((origTopLeft.x + origTopRight.x + origBottomLeft.x + origBottomRight.x) / 4f,
				(origTopLeft.y + origTopRight.y + origBottomLeft.y + origBottomRight.y) / 4f);
	}

	private static float getRadius() {
		Line ab = new Line(topLeft, bottomRight);
		Line cd = new Line(topRight, bottomLeft);
		return (ab.getLength() + cd.getLength()) / 4f;
	}

	public static Matrix getReverseMatrix() {
		Matrix m = new Matrix();
		matrix.invert(m);
		return m;
	}

	public static void longpress() {
		longpress = true;
	}

	/**
	 * A duration of zero moves the corners by (x, y) with no visible animation, but while another
	 * animation runs the nudge is dropped.
	 */
	public static void nudge(float x, float y) {
		Matrix m = new Matrix();
		m.setTranslate(x, y);
		transform(m, 0);
	}

	/**
	 * The press point is kept in document coordinates as the reference for the next onMove delta.
	 */
	public static void onDown(float x, float y) {
		longpress = false;
		move = false;
		Matrix matrix = Camera.getReverseMatrix();
		Point xy = new Point(x, y);
		xy.transform(matrix);
		x = xy.x;
		y = xy.y;
		downX = xy.x;
		downY = xy.y;

		Point center = getCenter();
		Line line = new Line(center.x, center.y, x, y);
		touchCase = ROTATE;
		downX = x;
		downY = y;
	}

	/**
	 * Each event measures its delta from the previous event, not from the press, because downX and
	 * downY are moved forward at the end.
	 */
	public static void onMove(float x, float y) {
		Matrix mx = Camera.getReverseMatrix();
		Point xy = new Point(x, y);
		xy.transform(mx);
		x = xy.x;
		y = xy.y;
		float newX = xy.x;
		float newY = xy.y;

		Point center = getOriginalCenter();
		float dx = newX - downX;
		float dy = newY - downY;
		Line newLine = new Line(downX, downY, newX, newY);
		newLine.getAngle();
		newLine.getLength();

		Point start = new Point(-1, -1);
		Point end = new Point(1, 1);
		start.transform(matrix);
		end.transform(matrix);

		Message msg = Main.handler.obtainMessage(8);
		if (touchCase == MOVE) {
			topLeft.x += dx;
			topLeft.y += dy;
			topRight.x += dx;
			topRight.y += dy;
			bottomRight.x += dx;
			bottomRight.y += dy;
			bottomLeft.x += dx;
			bottomLeft.y += dy;
			msg.obj = "Move";
		} else if (touchCase == ROTATE) {

			// Tilt grows by 0.2 degrees per document unit: a drag of 50 right and 50 down adds 10
			// to rotateY and takes 10 from rotateX.
			rotateX -= dy * .2f;
			rotateY += dx * .2f;
			android.graphics.Camera camera = new android.graphics.Camera();
			camera.save();
			camera.rotateX(rotateX);
			camera.rotateY(rotateY);

			Matrix m = new Matrix();
			camera.getMatrix(m);
			// The graphics Camera rotates about the origin, so translating by the original center
			// before and after makes that center the pivot.
			m.preTranslate(-center.x, -center.y);
			m.postTranslate(center.x, center.y);
			matrix.set(m);
			camera.restore();
			// The corners are rebuilt from the originals with the total tilt each time rather than
			// changed step by step, so the small tilt steps do not pile up rounding error.
			topLeft = origTopLeft.copy();
			topRight = origTopRight.copy();
			bottomRight = origBottomRight.copy();
			bottomLeft = origBottomLeft.copy();
			topLeft.transform(matrix);
			topRight.transform(matrix);
			bottomRight.transform(matrix);
			bottomLeft.transform(matrix);
			msg.obj = "Rotate";
		}
		if (msg.obj != null)
			Main.handler.sendMessage(msg);

		updateMatrix();

		downX = newX;
		downY = newY;
	}

	/**
	 * Both touches are mapped to document coordinates only to test them against the frame; Hand
	 * still gets the raw screen points.
	 */
	public static void onMultiDown(float x1, float y1, float x2, float y2) {
		useHand = false;

		Point xy1 = new Point(x1, y1);
		Point xy2 = new Point(x2, y2);
		Matrix m = Camera.getReverseMatrix();
		xy1.transform(m);
		xy2.transform(m);

		useHand = !contains(xy1.x, xy1.y) && !contains(xy2.x, xy2.y);
		if (useHand) {
			// the hand tool works in screen coordinates
			Hand.onMultiDown(x1, y1, x2, y2);
		} else {
			touchCase = NOTHING;
			transform.init(xy1.x, xy1.y, xy2.x, xy2.y);
			// The finger distance, midpoint and angle at the press become the first baselines for
			// onMultiMove.
			prevZoom = transform.getLength();
			Point center = transform.getCenter();
			prevCenterX = center.x;
			prevCenterY = center.y;

			prevAngle = transform.getAngle();
		}
	}

	public static void onMultiMove(float x1, float y1, float x2, float y2) {
		if (useHand) {
			Hand.onMultiMove(x1, y1, x2, y2);
		} else {
			Point xy1 = new Point(x1, y1);
			Point xy2 = new Point(x2, y2);
			Matrix m = Camera.getReverseMatrix();
			xy1.transform(m);
			xy2.transform(m);
			x1 = xy1.x;
			y1 = xy1.y;
			x2 = xy2.x;
			y2 = xy2.y;
			transform.init(x1, y1, x2, y2);

			Point center = transform.getCenter();

			// Translation is how far the pinch midpoint moved since the last event.
			transX = center.x - prevCenterX;
			transY = center.y - prevCenterY;
			prevCenterX = center.x;
			prevCenterY = center.y;

			float length = transform.getLength();
			// With previous length 100 and new length 110, zoom is 110/100, or 1.1. Two touches
			// at one point make the previous length zero and zoom non-finite.
			zoom = length / prevZoom;
			prevZoom = length;

			// The angle is passed through Math.toDegrees below, so a change of 0.1 here turns the
			// frame by about 5.7 degrees.
			float ang = transform.getAngle();
			deltaAngle = ang - prevAngle;
			prevAngle = ang;

			Matrix mtx = new Matrix();

			// rotate
			mtx.reset();
			// Rotation and scale pivot on the previous midpoint, before the translation moves the
			// corners along with the fingers.
			mtx.setRotate((float) Math.toDegrees(deltaAngle), prevCenterX, prevCenterY);
			topLeft.transform(mtx);
			topRight.transform(mtx);
			bottomRight.transform(mtx);
			bottomLeft.transform(mtx);

			// scale
			mtx.setScale(zoom, zoom, prevCenterX, prevCenterY);
			topLeft.transform(mtx);
			topRight.transform(mtx);
			bottomRight.transform(mtx);
			bottomLeft.transform(mtx);

			// translate
			mtx.setTranslate(transX, transY);
			topLeft.transform(mtx);
			topRight.transform(mtx);
			bottomRight.transform(mtx);
			bottomLeft.transform(mtx);

			// The matrix is rebuilt from the moved corners so it stays a map from the original
			// frame to the current one.
			matrix.setPolyToPoly(new float[] { origTopLeft.x, origTopLeft.y, origTopRight.x, origTopRight.y,
					origBottomRight.x, origBottomRight.y, origBottomLeft.x, origBottomLeft.y }, 0, new float[] {
					topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRight.x, bottomRight.y, bottomLeft.x,
					bottomLeft.y }, 0, 4);

			prevZoom = transform.getLength();
			prevCenterX = center.x;
			prevCenterY = center.y;
			prevAngle = transform.getAngle();
		}
	}

	public static void onMultiUp() {
		if (useHand) {
			Hand.onMultiUp();
		}
	}

	/**
	 * Sends message 9 and ends the touch mode, so a later onMove without a new onDown changes no
	 * corners.
	 */
	public static void onUp() {
		Main.handler.sendEmptyMessage(9);
		touchCase = NOTHING;

		longpress = false;

	}

	public static void reset(RectF rect) {
		createFrame(rect);
	}

	public static void rotate180() {
		Point center = getCenter();
		Matrix m = new Matrix();
		m.setRotate(180, center.x, center.y);
		transform(m, 400);
	}

	public static void rotate90CCW() {
		Point center = getCenter();
		Matrix m = new Matrix();
		m.setRotate(-90, center.x, center.y);
		transform(m, 200);
	}

	public static void rotate90CW() {
		Point center = getCenter();
		Matrix m = new Matrix();
		m.setRotate(90, center.x, center.y);
		transform(m, 200);
	}

	public static void rotateArbitrary(float angle) {
		Point center = getCenter();
		Matrix m = new Matrix();
		m.setRotate(angle, center.x, center.y);
		transform(m, 200);
	}

	/**
	 * Replaces the shared matrix with m and also applies m to the current corners on top of their
	 * present positions.
	 */
	public static void setMatrix(Matrix m) {
		matrix.set(m);
		topLeft.transform(m);
		topRight.transform(m);
		bottomRight.transform(m);
		bottomLeft.transform(m);
	}

	/**
	 * Taps are mapped to document coordinates and reach tap only when they fall inside the frame's
	 * circle.
	 */
	public static void singleTap(MotionEvent e) {
		Point xy = new Point(e.getX(), e.getY());
		Matrix m = Camera.getReverseMatrix();
		xy.transform(m);
		float x = xy.x;
		float y = xy.y;

		if (contains(x, y)) {
			tap(x, y);
		}
	}

	private static void tap(float x, float y) {

	}

	/**
	 * Start and end corners are captured when the call is made, and each frame blends them
	 * linearly: at an animated value of 0.5 every corner is midway.
	 */
	public static void transform(final Matrix m, int duration) {
		if (animator == null) {
			final Point otl = topLeft.copy();
			final Point otr = topRight.copy();
			final Point obr = bottomRight.copy();
			final Point obl = bottomLeft.copy();
			final Point ntl = topLeft.copy();
			final Point ntr = topRight.copy();
			final Point nbr = bottomRight.copy();
			final Point nbl = bottomLeft.copy();
			ntl.transform(m);
			ntr.transform(m);
			nbr.transform(m);
			nbl.transform(m);

			animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
			animator.setDuration(duration);
			animator.setInterpolator(new DecelerateInterpolator(1.0f));

			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float f = (Float) animator.getAnimatedValue();
					Point tl = new Point(otl.x + (ntl.x - otl.x) * f, otl.y + (ntl.y - otl.y) * f);
					Point tr = new Point(otr.x + (ntr.x - otr.x) * f, otr.y + (ntr.y - otr.y) * f);
					Point br = new Point(obr.x + (nbr.x - obr.x) * f, obr.y + (nbr.y - obr.y) * f);
					Point bl = new Point(obl.x + (nbl.x - obl.x) * f, obl.y + (nbl.y - obl.y) * f);
					topLeft.x = tl.x;
					topLeft.y = tl.y;
					topRight.x = tr.x;
					topRight.y = tr.y;
					bottomRight.x = br.x;
					bottomRight.y = br.y;
					bottomLeft.x = bl.x;
					bottomLeft.y = bl.y;
					updateMatrix();
					// Message 2 is sent on each animation frame after the matrix is rebuilt.
					Main.handler.sendEmptyMessage(2);
				}
			});
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Clearing the field here lets the next transform call start a new animation.
					animator = null;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}

			});
			animator.start();
		}
	}

	/**
	 * With four point pairs setPolyToPoly yields a perspective map, so non-rectangular corner
	 * layouts keep their shape.
	 */
	private static void updateMatrix() {
		matrix.setPolyToPoly(new float[] { origTopLeft.x, origTopLeft.y, origTopRight.x, origTopRight.y,
				origBottomRight.x, origBottomRight.y, origBottomLeft.x, origBottomLeft.y }, 0, new float[] {
				topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRight.x, bottomRight.y, bottomLeft.x,
				bottomLeft.y }, 0, 4);
	}

}
