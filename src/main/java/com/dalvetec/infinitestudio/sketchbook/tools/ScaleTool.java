/*
 * Scales the current layer by one uniform factor about a pivot that the user can move. A touch
 * within 20 pixels of the pivot drags it. Any other touch changes the factor as the finger moves
 * away from or toward the pivot. draw previews the scaled layer through the view matrix, and apply
 * stores a scaled copy as the current layer bitmap. init must run first to set the matrices and
 * reset the factor and the pivot.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.BitmapManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

/**
 * 
 * Scales layer
 *
 */
public class ScaleTool {

	private static Matrix matrix, reverseMatrix;

	private static float downX, downY;
	private static int mode;
	/**
	 * Distance from the finger to the pivot at the previous event, used only in SCALE mode.
	 */
	private static float downDist;

	public static final int PIVOT = 0, SCALE = 1;

	private static float scale = 1;
	private static float px, py;
	
	private static Paint filter = new Paint();

	public static void draw(Canvas canvas) {
		Bitmap bitmap = Bitmap.createBitmap(BitmapManager.getCurrentLayerBitmap().getWidth(),
				BitmapManager.getCurrentLayerBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		Canvas offscreen = new Canvas(bitmap);
		Point scaledPoint = new Point(px, py);
		// The pivot is mapped into layer pixels so the preview scales about the marker drawn at
		// px, py.
		scaledPoint.transform(reverseMatrix);
		offscreen.save();
		offscreen.scale(scale, scale, scaledPoint.x, scaledPoint.y);
		offscreen.drawBitmap(BitmapManager.getCurrentLayerBitmap(), 0, 0, filter);
		offscreen.restore();
		canvas.drawBitmap(bitmap, matrix, filter);
		canvas.drawCircle(px, py, 10, stroke);

		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(BitmapManager.getCurrentLayerBitmap().getWidth(), 0);
		path.lineTo(BitmapManager.getCurrentLayerBitmap().getWidth(), BitmapManager.getCurrentLayerBitmap().getHeight());
		path.lineTo(0, BitmapManager.getCurrentLayerBitmap().getHeight());
		path.close();
		// The outline stays the unscaled layer rectangle, mapped to the screen.
		path.transform(matrix);
		canvas.drawPath(path, stroke);

	}

	/**
	 * The pivot is placed with the caller's matrix, not the field. Content scaled past the layer
	 * size is cut off.
	 */
	public static void apply(Matrix matrix) {

		Bitmap finalBitmap = Bitmap.createBitmap(BitmapManager.getCurrentLayerBitmap().getWidth(),
				BitmapManager.getCurrentLayerBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		Canvas offscreen = new Canvas(finalBitmap);

		//Scale point by zoom and rotation and then draw
		Point scaledPoint = new Point(px, py);
		scaledPoint.transform(matrix);
		offscreen.save();
		offscreen.scale(scale, scale, scaledPoint.x, scaledPoint.y);
		offscreen.drawBitmap(BitmapManager.getCurrentLayerBitmap(), 0, 0, filter);
		offscreen.restore();
		BitmapManager.setCurrentLayerBitmap(finalBitmap);
	}

	// -------------------------------------------------------------------
	// Editing stuff
	// -------------------------------------------------------------------

	public static void onDown(float x, float y) {

		float dist = UsefulMethods.dist(x, y, px, py);
		// The same distance decides the mode and, for scaling, becomes the starting distance.
		if (dist < 20) {
			mode = PIVOT;
			downX = x;
			downY = y;
		} else {
			mode = SCALE;
			downDist = dist;
		}
	}

	public static void onMove(float x, float y) {
		if (mode == PIVOT) {
			px += x - downX;
			py += y - downY;
			downX = x;
			downY = y;
		} else {
			float dist = UsefulMethods.dist(x, y, px, py);
			// Each step is the distance change times scale / 100, so scaling speeds up as the
			// layer grows. For example, moving 20 pixels further out adds 0.2 at scale 1 and 0.4
			// at scale 2. Moving inward lowers the factor in the same way.
			scale += (dist - downDist) / (50 * (2f / scale));
			downDist = dist;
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

		ScaleTool.matrix = matrix;
		ScaleTool.reverseMatrix = reverseMatrix;
		// Every init puts the pivot back at half of Camera.w and Camera.h and the factor back at
		// 1.
		px = Camera.w / 2;
		py = Camera.h / 2;
		scale = 1;
	}

}
