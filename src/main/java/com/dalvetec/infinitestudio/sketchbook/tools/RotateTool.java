/*
 * Rotates the current layer by an angle in degrees about a pivot that the user can move. onDown
 * chooses whether the gesture drags the pivot or turns the layer, and onMove applies that choice
 * step by step. draw previews the result through the view matrix, and apply stores a rotated copy
 * as the current layer bitmap. init must run first because it sets the matrices and resets the
 * rotation and the pivot.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.BitmapManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

/**
 * 
 * Rotates the current layer around a movable pivot
 *
 */
public class RotateTool {

	/**
	 * Both are kept by reference from init. matrix draws layer pixels onto the screen canvas, and
	 * reverseMatrix maps the on-screen pivot into layer pixels.
	 */
	private static Matrix matrix, reverseMatrix;

	private static float downX, downY;
	private static int mode;
	/**
	 * Angle in degrees of the line from the pivot to the previous touch, used only in ROTATE mode.
	 */
	private static float downAngle;

	public static final int PIVOT = 0, ROTATE = 1;

	private static float rotate = 0;
	/**
	 * The pivot is in the same coordinates as the touch events, so it can be compared with them
	 * directly.
	 */
	private static float px,py;
	
	private static Paint filter = new Paint();

	public static void draw(Canvas canvas) {

		Bitmap bitmap = Bitmap.createBitmap(BitmapManager.getCurrentLayerBitmap().getWidth(), 
				BitmapManager.getCurrentLayerBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		Canvas offscreen = new Canvas(bitmap);
		Point scaledPoint = new Point(px, py);
		// Mapping the pivot into layer pixels makes the preview turn about the marker the user
		// sees.
		scaledPoint.transform(reverseMatrix);
		offscreen.save();
		offscreen.rotate(rotate, scaledPoint.x, scaledPoint.y);
		offscreen.drawBitmap(BitmapManager.getCurrentLayerBitmap(), 0, 0, filter);
		offscreen.restore();

		canvas.drawBitmap(bitmap, matrix, filter);

		// The marker has a radius of 10, but onDown grabs the pivot anywhere within 20.
		canvas.drawCircle(px, py, 10, stroke);

		// The outline is the unrotated layer rectangle, mapped to the screen.
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(BitmapManager.getCurrentLayerBitmap().getWidth(), 0);
		path.lineTo(BitmapManager.getCurrentLayerBitmap().getWidth(), BitmapManager.getCurrentLayerBitmap().getHeight());
		path.lineTo(0, BitmapManager.getCurrentLayerBitmap().getHeight());
		path.close();
		path.transform(matrix);
		canvas.drawPath(path, stroke);
	}

	/**
	 * The parameter hides the field, so the pivot is mapped with whatever matrix the caller
	 * passes. The copy keeps the layer size, so pixels rotated past its edges are cut off.
	 */
	public static void apply(Matrix matrix) {

		Bitmap finalBitmap = Bitmap.createBitmap(BitmapManager.getCurrentLayerBitmap().getWidth(), 
				BitmapManager.getCurrentLayerBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		Canvas offscreen = new Canvas(finalBitmap);

		//Scale point by zoom and rotation and then draw
		Point scaledPoint = new Point(px, py);
		scaledPoint.transform(matrix);
		offscreen.save();
		offscreen.rotate(rotate, scaledPoint.x, scaledPoint.y);
		offscreen.drawBitmap(BitmapManager.getCurrentLayerBitmap(), 0, 0, filter);
		offscreen.restore();
		BitmapManager.setCurrentLayerBitmap(finalBitmap);
	}

	// -------------------------------------------------------------------
	// Editing stuff
	// -------------------------------------------------------------------

	public static void onDown(float x, float y) {
		
		if (UsefulMethods.dist(x, y, px, py) < 20) {
			mode = PIVOT;
			downX = x;
			downY = y;
		} else {
			Line line = new Line(px, py, x, y);
			mode = ROTATE;
			// The start angle is recorded so that onMove adds only the changes after this point.
			downAngle = (float)Math.toDegrees(line.getAngle());
		}
		
	}

	public static void onMove(float x, float y) {
		if (mode == PIVOT) {
			px += x - downX;
			py += y - downY;
			downX = x;
			downY = y;
		} else {
			Line line = new Line(px, py, x, y);
			float angle = (float)Math.toDegrees(line.getAngle());
			// Only the change since the last event is added. For example, a line moving from 30 to
			// 45 degrees adds 15.
			rotate += angle - downAngle;
			downAngle = angle;
		}
	}

	public static void onUp() {
	}

	// -------------------------------------------------------------------
	// Drawing stuff
	// -------------------------------------------------------------------

	static boolean set = true;
	static Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	static Paint cursor = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static void init(Matrix matrix, Matrix reverseMatrix) {
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(Color.BLACK);
		stroke.setStrokeWidth(2);
		stroke.setAlpha(200);
		set = true;
		
		filter.setFilterBitmap(true);

		RotateTool.matrix = matrix;
		RotateTool.reverseMatrix = reverseMatrix;
		rotate = 0;
		// The pivot restarts at half of Camera.w and Camera.h.
		px = Camera.w / 2;
		py = Camera.h / 2;
	}

}
