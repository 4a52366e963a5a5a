/*
 * Lets the user deform an image by bending a frame of four edges, each a run of handle points
 * smoothed into cubic curves. createFrame must run first. It lays out the handles between four
 * corners, shares each corner Point between the two edges that meet there, and allocates the mesh.
 * Touch handlers map screen coordinates into image coordinates through the camera's inverse
 * matrix, then either drag the nearest handle or rotate, scale and move all handles with two
 * fingers. updateMesh turns the smoothed edges into a vertex grid that getGLMesh and apply wrap
 * for OpenGL, while draw(Canvas) paints the edges and handles as an overlay. All state is static,
 * so there is one frame at a time.
 */
package com.dalvetec.painter.tools;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.dalvetec.bristle.GLDrawableMesh;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.tools.Hand;
import com.dalvetec.infinitestudio.sketchbook.tools.Mesh;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class WarpFrame {

	/**
	 * Grab radius for handles; onDown divides it by the camera zoom, and createFrame overwrites it
	 * with twice GuideLines.TOUCH_SIZE.
	 */
	public static float TOUCH_SIZE = 80f;

	/**
	 * Codes for touchCase; in this class touchCase is only assigned NOTHING (0), on down,
	 * multi-down and up.
	 */
	public static final int MOVE = 1;
	public static final int ROTATE = 2;
	public static final int TOP_LEFT = 3;
	public static final int TOP = 4;
	public static final int TOP_RIGHT = 5;
	public static final int RIGHT = 6;
	public static final int BOTTOM_RIGHT = 7;
	public static final int BOTTOM = 8;
	public static final int BOTTOM_LEFT = 9;
	public static final int LEFT = 10;
	public static final int TOP_SLIDE = 11;
	public static final int RIGHT_SLIDE = 12;
	public static final int BOTTOM_SLIDE = 13;
	public static final int LEFT_SLIDE = 14;

	public static final int NOTHING = 0;

	private static int touchCase = 0;
	/**
	 * The handle being dragged, held by reference so writing its x and y moves the array entry
	 * itself; a corner belongs to two edges, so both follow. Null when the touch began too far
	 * from every handle.
	 */
	private static Point adjust = null;

	/**
	 * Handles per edge, corners included; the arrays below are sized from it once, at class load.
	 */
	private static int controls = 4;
	private static Point[] top = new Point[controls];
	private static Point[] left = new Point[controls];
	private static Point[] bottom = new Point[controls];
	private static Point[] right = new Point[controls];
	/**
	 * Starting handle positions, copied into separate Points in createFrame so later drags leave
	 * them unchanged.
	 */
	private static Point[] origTop = new Point[controls];
	private static Point[] origLeft = new Point[controls];
	private static Point[] origBottom = new Point[controls];
	private static Point[] origRight = new Point[controls];
	private static Point[] points;

	public static Matrix matrix = new Matrix();

	private static float downRadius, downAngle;
	private static float prevAngle, deltaAngle;

	private static float downX, downY;

	private static float prevCenterX, prevCenterY, prevDist = 1f;

	private static boolean move;

	private static boolean longpress = false;

	public static boolean locked = true;

	private static Line transform = new Line(0f, 0f, 0f, 0f);
	private static float translateX, translateY, zoom = 1f;

	private static ValueAnimator animator;

	/**
	 * Vertex grid filled by updateMesh; it and the handle arrays are empty until createFrame runs.
	 */
	private static Mesh mesh;

	/**
	 * Renders at a finer 100 by 100 vertex grid than the interactive QUALITY grid. It swaps in a
	 * temporary mesh, rebuilds it from the current handles and wraps it for OpenGL. It restores
	 * the previous mesh before drawing, so the interactive mesh keeps its resolution.
	 */
	public static void apply(GL10 gl, int texture) {
		int quality = 100;
		Mesh previous = mesh;
		// Mesh takes cell counts, so quality - 1 cells give quality vertices per side, matching
		// the resolution passed to updateMesh.
		mesh = new Mesh(Camera.w, Camera.h, quality - 1, quality - 1);
		updateMesh(quality);
		GLDrawableMesh glMesh = new GLDrawableMesh(mesh.getWidth(), mesh.getHeight(), quality, quality, mesh.getVertices());
		mesh = previous;
		glMesh.draw(gl, texture);
	}

	// SPLINE FUNCTIONS

	private static List<float[]> computeControlPoints(float[] K) {
		// Solves Bezier control points for a smooth cubic curve through the knots K along one
		// axis; p1[i] and p2[i] control the segment from K[i] to K[i+1]. Example: K = {0,1,2,3}
		// gives p1 = {1/3, 4/3, 7/3} and p2 = {2/3, 5/3, 8/3}. Evenly spaced knots therefore yield
		// an evenly paced straight curve.
		int n = K.length - 1;
		/*
		 * Control points p1, and p2
		 */
		float[] p1 = new float[n];
		float[] p2 = new float[n];
		/*
		 * Aiding variables a, b, and c
		 */
		float[] a = new float[n];
		float[] b = new float[n];
		float[] c = new float[n];
		float[] r = new float[n];

		// left segment
		a[0] = 0;
		// Rows of a tridiagonal system in p1 (sub-diagonal a, diagonal b, super-diagonal c, right
		// side r). The first and last rows hold end conditions, and inner rows use 1, 4, 1.
		b[0] = 2;
		c[0] = 1;
		r[0] = K[0] + 2 * K[1];

		// internal segments
		for (int i = 1; i < n - 1; i++) {
			a[i] = 1;
			b[i] = 4;
			c[i] = 1;
			r[i] = 4 * K[i] + 2 * K[i + 1];
		}

		// right segment
		a[n - 1] = 2;
		b[n - 1] = 7;
		c[n - 1] = 0;
		r[n - 1] = 8 * K[n - 1] + K[n];

		// solves Ax = b with the Thomas algorithm
		for (int i = 1; i < n; i++) {
			// Forward elimination of the Thomas algorithm. In the example, b becomes {2, 3.5,
			// 6.4286} and r becomes {2, 7, 15}.
			float m = a[i] / b[i - 1];
			b[i] = b[i] - m * c[i - 1];
			r[i] = r[i] - m * r[i - 1];
		}

		// Back substitution: p1[2] = 15 / 6.4286 = 2.3333, then p1[1] = (7 - 2.3333) / 3.5 =
		// 1.3333, then p1[0] = (2 - 1.3333) / 2 = 0.3333.
		p1[n - 1] = r[n - 1] / b[n - 1];
		for (int i = n - 2; i >= 0; --i) {
			p1[i] = (r[i] - c[i] * p1[i + 1]) / b[i];
		}

		// we have p1, now compute p2
		for (int i = 0; i < n - 1; i++) {
			// Each inner p2 mirrors the next segment's p1 about their shared knot, keeping the
			// slope continuous there. The last p2 is the midpoint of the final knot and its p1.
			p2[i] = 2 * K[i + 1] - p1[i + 1];
		}

		p2[n - 1] = (float) (0.5 * (K[n] + p1[n - 1]));

		List<float[]> result = new ArrayList<float[]>();
		result.add(p1);
		result.add(p2);

		return result;
	}

	private static void createFrame(RectF rect) {
		// Passes the corners clockwise from top-left, the order the other overload expects.
		createFrame(new Point(rect.left, rect.top), new Point(rect.right, rect.top), new Point(rect.right, rect.bottom), new Point(rect.left, rect.bottom));
	}

	public static void createFrame(Point p1, Point p2, Point p3, Point p4) {
		mesh = new Mesh(Camera.w, Camera.h, QUALITY - 1, QUALITY - 1);

		TOUCH_SIZE = GuideLines.TOUCH_SIZE * 2;

		// top handles
		for(int i=0; i<controls; i++) {
			// End handles reuse the corner objects themselves, so top[3] and right[0] are both p2,
			// and so on around the frame. Inner handles are spaced evenly: with p1 at x 0 and p2
			// at x 300, top[1] and top[2] land at x 100 and 200. Each inner handle takes one
			// coordinate from a single corner.
			if(i == 0) top[i] = p1;
			else if(i == controls - 1) top[i] = p2;
			else top[i] = new Point(p1.x + (p2.x - p1.x) * ((float) i / (controls-1)), p1.y);
		}
		// right handles
		for(int i=0; i<controls; i++) {
			if(i == 0) right[i] = p2;
			else if(i == controls - 1) right[i] = p3;
			else right[i] = new Point(p2.x, p2.y + (p3.y - p2.y) * ((float) i / (controls-1)));
		}
		// bottom handles
		for(int i=0; i<controls; i++) {
			if(i == 0) bottom[i] = p3;
			else if(i == controls - 1) bottom[i] = p4;
			else bottom[i] = new Point(p3.x + (p4.x - p3.x) * ((float) i / (controls-1)), p4.y);
		}
		// left handles
		for(int i=0; i<controls; i++) {
			if(i == 0) left[i] = p4;
			else if(i == controls - 1) left[i] = p1;
			else left[i] = new Point(p4.x, p4.y + (p1.y - p4.y) * ((float) i / (controls-1)));
		}

		for(int i=0; i< top.length; i++) {
			Point p = top[i];
			origTop[i] = new Point(p.x, p.y);
		}
		for(int i=0; i< right.length; i++) {
			Point p = right[i];
			origRight[i] = new Point(p.x, p.y);
		}
		for(int i=0; i< bottom.length; i++) {
			Point p = bottom[i];
			origBottom[i] = new Point(p.x, p.y);
		}
		for(int i=0; i< left.length; i++) {
			Point p = left[i];
			origLeft[i] = new Point(p.x, p.y);
		}

		matrix.reset();
	}

	/**
	 * Paints in image coordinates under the camera matrix: each edge as its smoothed curve plus a
	 * dot per handle. A shared corner gets two dots at the same spot.
	 */
	public static void draw(Canvas canvas) {
		canvas.save();
		canvas.setMatrix(Camera.getMatrix());

		Path path_top = new Path();
		Path path_right = new Path();
		Path path_bottom = new Path();
		Path path_left = new Path();

		knotSmooth(top, path_top);
		knotSmooth(right, path_right);
		knotSmooth(bottom, path_bottom);
		knotSmooth(left, path_left);

		canvas.drawPath(path_top, GuideLines.paint);
		canvas.drawPath(path_right, GuideLines.paint);
		canvas.drawPath(path_bottom, GuideLines.paint);
		canvas.drawPath(path_left, GuideLines.paint);

		for(int i=0; i<top.length; i++)
			canvas.drawCircle(top[i].x, top[i].y, 20f, GuideLines.fill);
		for(int i=0; i<right.length; i++)
			canvas.drawCircle(right[i].x, right[i].y, 20f, GuideLines.fill);
		for(int i=0; i<bottom.length; i++)
			canvas.drawCircle(bottom[i].x, bottom[i].y, 20f, GuideLines.fill);
		for(int i=0; i<left.length; i++)
			canvas.drawCircle(left[i].x, left[i].y, 20f, GuideLines.fill);

		canvas.restore();
	}

	public static void draw(GL10 gl, int texture) {
		getGLMesh().draw(gl, texture);
	}

	/**
	 * Wraps a new GLDrawableMesh around the current vertices on each call.
	 */
	public static GLDrawableMesh getGLMesh() {
		// The size passed here must match the mesh's vertex count per side, which is QUALITY.
		return new GLDrawableMesh(mesh.getWidth(), mesh.getHeight(), QUALITY, QUALITY, mesh.getVertices());
	}

	/**
	 * Returns a copy, so callers can change it without touching matrix, which createFrame resets
	 * to identity.
	 */
	public static Matrix getMatrix() {
		Matrix m = new Matrix();
		m.set(matrix);
		return m;
	}

	public static Matrix getReverseMatrix() {
		Matrix m = new Matrix();
		matrix.invert(m);
		return m;
	}

	/**
	 * Builds one path of cubic segments through every handle, with control points solved
	 * separately for x and y. It is assembled in a temporary path and then copied over whatever
	 * the caller's path held.
	 */
	private static void knotSmooth(List<Point> points, Path path) {
		Path temp = new Path();
		int size = points.size();
		//XAxis
		float[] cx = new float[size];
		//YAxis
		float[] cy = new float[size];
		for (int i = 0; i < size; i++) {
			Point point = points.get(i);
			cx[i] = point.x;
			cy[i] = point.y;
		}
		List<float[]> px = computeControlPoints(cx);
		List<float[]> py = computeControlPoints(cy);
		temp.moveTo(cx[0], cy[0]);
		float[] px0 = px.get(0);
		float[] py0 = py.get(0);
		float[] px1 = px.get(1);
		float[] py1 = py.get(1);
		// Segment i runs from knot i to knot i+1; four handles give three segments.
		for (int i = 0; i < size - 1; i++) {
			temp.cubicTo(px0[i], py0[i], px1[i], py1[i], cx[i + 1], cy[i + 1]);
		}
		path.set(temp);
	}

	private static void knotSmooth(Point[] points, Path path) {
		List<Point> pts = new ArrayList<Point>(points.length);
		for(Point point : points) {
			pts.add(point);
		}
		knotSmooth(pts, path);
	}

	/**
	 * Chooses the handle a one-finger drag will move. The finger is mapped into image coordinates
	 * and the nearest handle over all four edges is found. That handle is grabbed only if it lies
	 * within TOUCH_SIZE / zoom; for example, TOUCH_SIZE 80 at zoom 2 allows 40 image units.
	 */
	public static void onDown(float x, float y) {

		longpress = false;
		move = false;

		// convert to image coordinates
		Matrix matrix = Camera.getReverseMatrix();
		Point xy = new Point(x, y);
		xy.transform(matrix);
		x = xy.x;
		y = xy.y;
		// find the closest point to the finger
		Point point = null;
		float min = 0;
		// Strict < keeps the first of equally near handles; a corner found in two arrays is the
		// same object either way.
		for(Point p : top) {
			float dist = UsefulMethods.dist(x, y, p.x, p.y);
			if (point == null) {
				point = p;
				min = dist;
			}
			else {
				if (dist < min) {
					point = p;
					min = dist;
				}
			}
		}
		for(Point p : right) {
			float dist = UsefulMethods.dist(x, y, p.x, p.y);
			if (point == null) {
				point = p;
				min = dist;
			}
			else {
				if (dist < min) {
					point = p;
					min = dist;
				}
			}
		}
		for(Point p : bottom) {
			float dist = UsefulMethods.dist(x, y, p.x, p.y);
			if (point == null) {
				point = p;
				min = dist;
			}
			else {
				if (dist < min) {
					point = p;
					min = dist;
				}
			}
		}
		for(Point p : left) {
			float dist = UsefulMethods.dist(x, y, p.x, p.y);
			if (point == null) {
				point = p;
				min = dist;
			}
			else {
				if (dist < min) {
					point = p;
					min = dist;
				}
			}
		}
		if (min < TOUCH_SIZE/Camera.getZoom()) {
			// this point will be adjusted accordingly
			adjust = point;
		} else {
			adjust = null;
		}

		downX = xy.x;
		downY = xy.y;

		touchCase = 0;
	}

	public static void onMove(float x, float y) {

		// Moves the grabbed handle straight to the finger, so it jumps there rather than keeping
		// its offset from where the touch began.
		Matrix matrix = Camera.getReverseMatrix();
		Point xy = new Point(x, y);
		xy.transform(matrix);
		x = xy.x;
		y = xy.y;
		if (adjust != null) {
			// set point
			adjust.x = x;
			adjust.y = y;
		}
		// Rebuilt on every move, even when nothing is grabbed.
		updateMesh(QUALITY);
		x = xy.x;
		y = xy.y;
	}

	private static boolean useHand;

	/**
	 * Records the two fingers' centre, spread and angle in image coordinates as baselines for
	 * onMultiMove.
	 */
	public static void onMultiDown(float x1, float y1, float x2, float y2) {
		useHand = false;

		Point xy1 = new Point(x1, y1);
		Point xy2 = new Point(x2, y2);
		Matrix matrix = Camera.getReverseMatrix();
		xy1.transform(matrix);
		xy2.transform(matrix);

		useHand = false;
		// useHand was just set to false, so the else branch runs.
		if(useHand) {
			Hand.onMultiDown(x1, y1, x2, y2);
		} else {
			touchCase = 0;
			transform.init(xy1.x, xy1.y, xy2.x, xy2.y);
			prevDist = transform.getLength();
			Point center = transform.getCenter();
			prevCenterX = center.x;
			prevCenterY = center.y;
			prevAngle = transform.getAngle();
		}
	}

	/**
	 * Applies the change since the last event to every handle. It rotates by the change in finger
	 * angle and scales by the change in spread, both about the current centre, then translates by
	 * how far the centre moved. This method does not call updateMesh.
	 */
	public static void onMultiMove(float x1, float y1, float x2, float y2) {
		if(useHand) {
			Hand.onMultiMove(x1, y1, x2, y2);
		} else {
			Point xy1 = new Point(x1, y1);
			Point xy2 = new Point(x2, y2);
			Matrix matrix = Camera.getReverseMatrix();
			xy1.transform(matrix);
			xy2.transform(matrix);
			transform.init(xy1.x, xy1.y, xy2.x, xy2.y);
			// Translate
			Point center = transform.getCenter();
			translateX = center.x - prevCenterX;
			translateY = center.y - prevCenterY;
			prevCenterX = center.x;
			prevCenterY = center.y;
			// Zoom
			float dist = transform.getLength();
			// The scale is the ratio of the current spread to the previous one. For example,
			// going from 100 to 110 gives 110/100, or 1.1.
			zoom = dist / prevDist;
			prevDist = dist;
			// Rotate
			float angle = transform.getAngle();
			deltaAngle = angle - prevAngle;
			prevAngle = angle;

			Matrix mtx = new Matrix();
			mtx.reset();
			// Math.toDegrees converts because setRotate takes degrees.
			mtx.setRotate((float) Math.toDegrees(deltaAngle), prevCenterX, prevCenterY);
			// Index ranges skip corners already reached through another array (right[0] is top[3],
			// bottom[0] is right[3], left[0] is bottom[3], left[3] is top[0]), so each Point moves
			// once per step.
			for(int i=0; i<top.length; i++) top[i].transform(mtx);
			for(int i=1; i<right.length; i++) right[i].transform(mtx);
			for(int i=1; i<bottom.length; i++) bottom[i].transform(mtx);
			for(int i=1; i<left.length - 1; i++) left[i].transform(mtx);

			// With zoom 1.1 about a centre at (500,500), a handle at (600,500) moves to (610,500).
			// A previous spread of 0 makes zoom infinite or NaN.
			mtx.setScale(zoom, zoom, prevCenterX, prevCenterY);
			for(int i=0; i<top.length; i++) top[i].transform(mtx);
			for(int i=1; i<right.length; i++) right[i].transform(mtx);
			for(int i=1; i<bottom.length; i++) bottom[i].transform(mtx);
			for(int i=1; i<left.length - 1; i++) left[i].transform(mtx);

			mtx.setTranslate(translateX, translateY);
			for(int i=0; i<top.length; i++) top[i].transform(mtx);
			for(int i=1; i<right.length; i++) right[i].transform(mtx);
			for(int i=1; i<bottom.length; i++) bottom[i].transform(mtx);
			for(int i=1; i<left.length - 1; i++) left[i].transform(mtx);

			// These match the values just read, since transform has not changed since.
			prevDist = transform.getLength();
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


	public static void onUp() {

		Main.handler.sendEmptyMessage(9);

		touchCase = 0;
		longpress = false;
	}

	/**
	 * Vertices per side of the interactive mesh.
	 */
	public static final int QUALITY = 40;

	/**
	 * Samples each smoothed edge at resolution evenly spaced distances along its length, then
	 * interpolates interior points between opposite edge samples. resolution must be at least 2
	 * for the step 1 / (resolution - 1). createFrame's mesh has QUALITY vertices per side and
	 * apply's has 100, matching what each passes here.
	 */
	public static void updateMesh(int resolution) {

		Path path_top = new Path();
		Path path_right = new Path();
		Path path_bottom = new Path();
		Path path_left = new Path();

		knotSmooth(top, path_top);
		knotSmooth(right, path_right);
		knotSmooth(bottom, path_bottom);
		knotSmooth(left, path_left);

		PathMeasure top_pm = new PathMeasure(path_top, false);
		PathMeasure right_pm = new PathMeasure(path_right, false);
		PathMeasure bottom_pm = new PathMeasure(path_bottom, false);
		PathMeasure left_pm = new PathMeasure(path_left, false);

		float top_length = top_pm.getLength();
		float right_length = right_pm.getLength();
		float bottom_length = bottom_pm.getLength();
		float left_length = left_pm.getLength();

		Point[] final_top = new Point[resolution];
		Point[] final_bottom = new Point[resolution];
		Point[] final_left = new Point[resolution];
		Point[] final_right = new Point[resolution];

		float[] posFloats = new float[2];
		for(int i=0; i<resolution; i++) {
			// fraction runs from 0 to 1, so both ends of each edge are sampled.
			float fraction = (float) i / (resolution - 1);
			top_pm.getPosTan(fraction * top_length, posFloats, null);
			final_top[i] = new Point(posFloats[0], posFloats[1]);
			right_pm.getPosTan(fraction * right_length, posFloats, null);
			final_right[i] = new Point(posFloats[0], posFloats[1]);
			// Bottom runs right to left and left runs bottom to top, so both are read from the far
			// end. All four sample arrays then run left to right or top to bottom.
			bottom_pm.getPosTan((1f - fraction) * bottom_length, posFloats, null);
			final_bottom[i] = new Point(posFloats[0], posFloats[1]);
			left_pm.getPosTan((1f - fraction) * left_length, posFloats, null);
			final_left[i] = new Point(posFloats[0], posFloats[1]);
		}

		List<Point> points = new ArrayList<Point>(resolution * resolution);
		// Column-major: point index is c * resolution + r.
		for(int c = 0; c < resolution; c++) {
			float cf = (float) c / (resolution - 1);
			for (int r = 0; r < resolution; r++) {
				float rf = (float) r / (resolution - 1);
				// x blends the left and right samples of row r, and y blends the top and bottom
				// samples of column c. So a point's x depends only on its row and its y only on
				// its column. With resolution 40, c = 13 gives cf = 1/3, a third of the way from
				// left to right.
				float x = final_left[r].x + (final_right[r].x - final_left[r].x) * cf;
				float y = final_top[c].y + (final_bottom[c].y - final_top[c].y) * rf;
				points.add(new Point(x, y));
			}
		}

		mesh.setFromPoints(points);
	}

}
