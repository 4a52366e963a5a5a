package com.dalvetec.infinitestudio.sketchbook;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.geometry.Line;

/**
 * The view of the canvas: w x h canvas pixels shown on a screen_w x screen_h view. matrix maps
 * canvas coordinates to screen coordinates after globalMatrix; the reverse matrices map back.
 * tx, ty, zoom and deg mirror the last matrix set through setMatrix, for the older callers that
 * read them: a screen point is (canvas point + t) * zoom when the view is not rotated.
 */
public class Camera {

	public static int w, h;
	public static int screen_w, screen_h;
	public static float hardwareScale = 1f;
	public static boolean rotate = true;

	public static final Matrix matrix = new Matrix();
	public static final Matrix globalMatrix = new Matrix();

	public static float zoom = 1f, tx, ty, deg, px, py;

	private static ValueAnimator animator;

	public static Matrix getMatrix() {
		return new Matrix(matrix);
	}

	public static Matrix getReverseMatrix() {
		Matrix reverse = new Matrix();
		matrix.invert(reverse);
		return reverse;
	}

	public static void setMatrix(Matrix m) {
		matrix.set(m);
		zoom = getZoom();
		deg = getRotationInDegrees();
		float[] v = new float[9];
		matrix.getValues(v);
		tx = v[Matrix.MTRANS_X] / zoom;
		ty = v[Matrix.MTRANS_Y] / zoom;
	}

	public static Matrix getGlobalMatrix() {
		return new Matrix(globalMatrix);
	}

	public static Matrix getReverseGlobalMatrix() {
		Matrix reverse = new Matrix();
		globalMatrix.invert(reverse);
		return reverse;
	}

	public static float getZoom() {
		return matrix.mapRadius(1f);
	}

	public static float getGlobalZoom() {
		return globalMatrix.mapRadius(1f);
	}

	/**
	 * True when the view is mirrored.
	 */
	public static boolean isFlipped() {
		float[] v = new float[9];
		matrix.getValues(v);
		return v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y] < 0;
	}

	private static float getRotationInDegrees(Matrix m) {
		float[] v = new float[9];
		m.getValues(v);
		return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
	}

	/**
	 * The rotation of the view in degrees, -180..180.
	 */
	public static float getRotation() {
		return getRotationInDegrees(matrix);
	}

	public static float getRotationInDegrees() {
		return getRotation();
	}

	public static float getRotationInRadians() {
		return (float) Math.toRadians(getRotation());
	}

	public static float getGlobalRotate() {
		return getRotationInDegrees(globalMatrix);
	}

	public static boolean isAnimating() {
		return animator != null && animator.isRunning();
	}

	/**
	 * Moves the canvas from where it stands on screen to the same canvas seen with target, over
	 * an animation.
	 */
	private static void animateTo(Matrix target, ValueAnimator.AnimatorUpdateListener listener, Animator.AnimatorListener endListener) {
		float[] corners = {0, 0, w, 0, w, h, 0, h};
		float[] from = corners.clone();
		float[] to = corners.clone();
		matrix.mapPoints(from);
		target.mapPoints(to);
		animate(from, to, listener, endListener);
	}

	/**
	 * Animates the screen points from (four x, y pairs, such as the canvas corners as shown now)
	 * to the points to, carrying the view with them.
	 */
	public static void animate(float[] from, float[] to, ValueAnimator.AnimatorUpdateListener listener) {
		animate(from, to, listener, null);
	}

	private static void animate(final float[] from, final float[] to, final ValueAnimator.AnimatorUpdateListener listener, Animator.AnimatorListener endListener) {
		if (animator != null) animator.cancel();
		final Matrix start = new Matrix(matrix);
		final float[] now = new float[from.length];
		final Matrix step = new Matrix();
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(300);
		animator.addUpdateListener(animation -> {
			float f = (float) animation.getAnimatedValue();
			for (int i = 0; i < now.length; i++) {
				now[i] = from[i] + (to[i] - from[i]) * f;
			}
			// Halfway through a flip the points fall on a line and no matrix maps to them.
			if (step.setPolyToPoly(from, 0, now, 0, from.length / 2)) {
				Matrix m = new Matrix(start);
				m.postConcat(step);
				float[] v = new float[9];
				m.getValues(v);
				if (v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y] != 0) {
					setMatrix(m);
				}
			}
			if (listener != null) listener.onAnimationUpdate(animation);
		});
		if (endListener != null) animator.addListener(endListener);
		animator.start();
	}

	/**
	 * Mirrors the view left to right about the screen x of the given point, or about the middle of
	 * the canvas when around is false.
	 */
	public static void flip(float x, float y, boolean around, ValueAnimator.AnimatorUpdateListener listener) {
		if (!around) {
			float[] c = {w / 2f, h / 2f};
			matrix.mapPoints(c);
			x = c[0];
			y = c[1];
		}
		Matrix target = new Matrix(matrix);
		target.postScale(-1, 1, x, y);
		animateTo(target, listener, null);
	}

	/**
	 * Fits the canvas rectangle (l, t, r, b) to the screen, centred, and turns the view upright,
	 * or to its nearest right angle when keepRotation is set. A mirrored view stays mirrored.
	 */
	public static void reset(float l, float t, float r, float b, boolean keepRotation, ValueAnimator.AnimatorUpdateListener listener) {
		animateTo(getFitMatrix(l, t, r, b, keepRotation), listener, null);
	}

	static Matrix getFitMatrix(float l, float t, float r, float b, boolean keepRotation) {
		boolean flipped = isFlipped();
		float angle = 0;
		if (keepRotation) {
			angle = getRotation();
			angle += Line.snapAngle(angle, 1, 4, 0);
			// A mirrored view reads half a turn more than the turn applied after the mirror.
			if (flipped) angle -= 180;
		}
		boolean quarter = Math.round(angle / 90f) % 2 != 0;
		float rw = quarter ? b - t : r - l;
		float rh = quarter ? r - l : b - t;
		float s = Math.min(screen_w / rw, screen_h / rh);
		Matrix m = new Matrix();
		m.setTranslate(-(l + r) / 2f, -(t + b) / 2f);
		m.postScale(flipped ? -s : s, s);
		m.postRotate(angle);
		m.postTranslate(screen_w / 2f, screen_h / 2f);
		return m;
	}

	/**
	 * Fits the whole canvas to the screen at once.
	 */
	public static void center() {
		setMatrix(getFitMatrix(0, 0, w, h, false));
	}

	/**
	 * Fits the whole canvas to the screen over an animation.
	 */
	public static void animateCenter(ValueAnimator.AnimatorUpdateListener listener) {
		reset(0, 0, w, h, false, listener);
	}

	/**
	 * Turns the view about the screen point (x, y) onto the nearest right angle.
	 */
	public static void snapToOrthagonalDirection(float x, float y) {
		float angle = getRotation();
		Matrix m = new Matrix(matrix);
		m.postRotate(Line.snapAngle(angle, 1, 4, 0), x, y);
		setMatrix(m);
	}

	/**
	 * After a pinch: a view turned less than 10 degrees from a right angle is turned onto it
	 * about the canvas point (x, y), over an animation.
	 */
	public static void settleOrientation(float x, float y, ValueAnimator.AnimatorUpdateListener updateListener, Animator.AnimatorListener animatorListener) {
		float snap = Line.snapAngle(getRotation(), 10f / 45f, 4, 0);
		if (snap == 0) {
			if (animatorListener != null) animatorListener.onAnimationEnd(null);
			return;
		}
		float[] p = {x, y};
		matrix.mapPoints(p);
		Matrix target = new Matrix(matrix);
		target.postRotate(snap, p[0], p[1]);
		animateTo(target, updateListener, animatorListener);
	}
}
