package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.BitmapManager;

/**
 * Handles the movement of a raster layer
 *
 */
public class MoveTool {

	/**
	 * Matrices are supplied by init and never copied, so later changes the caller makes to them
	 * show up here.
	 */
	private static Matrix matrix, reverseMatrix;

	private static float downX, downY;
	/**
	 * Drag offset applied to the layer before the view matrix. It only grows through onMove and is
	 * reset to zero only by init.
	 */
	private static float tx, ty;

	/*
	Draws the layer at its current offset, then the transformed layer outline
	 */
	public static void draw(Canvas canvas) {
		// A layer-sized bitmap is allocated on every draw, so pixels shifted past its edges are
		// clipped from the preview.
		Bitmap bitmap = Bitmap.createBitmap(BitmapManager.getCurrentLayerBitmap().getWidth(), BitmapManager.getCurrentLayerBitmap().getHeight(), Bitmap.Config.ARGB_8888);

		Canvas offscreen = new Canvas(bitmap);

		offscreen.drawBitmap(BitmapManager.getCurrentLayerBitmap(), tx, ty, null);

		canvas.drawBitmap(bitmap, matrix, null);

		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(BitmapManager.getCurrentLayerBitmap().getWidth(), 0);
		path.lineTo(BitmapManager.getCurrentLayerBitmap().getWidth(), BitmapManager.getCurrentLayerBitmap().getHeight());
		path.lineTo(0, BitmapManager.getCurrentLayerBitmap().getHeight());
		path.close();
		// The outline is built in layer coordinates and mapped by the same matrix as the bitmap,
		// so it frames the layer bounds rather than the shifted content.
		path.transform(matrix);
		canvas.drawPath(path, stroke);
	}

	/**
	 * Bakes tx, ty into a new bitmap the same size as the layer and swaps it in. Content pushed
	 * outside is lost, and the offset is left as it was.
	 */
	public static void apply(Matrix matrix) {
		Point scaledPoint = new Point(tx, ty);

		Bitmap finalBitmap = Bitmap.createBitmap(BitmapManager.getCurrentLayerBitmap().getWidth(),
				BitmapManager.getCurrentLayerBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		Canvas offscreen = new Canvas(finalBitmap);

		offscreen.drawBitmap(BitmapManager.getCurrentLayerBitmap(), scaledPoint.x, scaledPoint.y, null);
		BitmapManager.setCurrentLayerBitmap(finalBitmap);
	}

	// -------------------------------------------------------------------
	// Editing stuff
	// -------------------------------------------------------------------

	public static void onDown(float x, float y) {
		downX = x;
		downY = y;
	}

	/**
	 * Deltas are taken from the previous event, not the down point, so they accumulate, and are
	 * mapped into layer coordinates. For example, at unit zoom, down at x=10 and moves to 15 then
	 * 18 give tx=8.
	 */
	public static void onMove(float x, float y) {
		float[] delta = {x - downX, y - downY};
		reverseMatrix.mapVectors(delta);
		tx += delta[0];
		ty += delta[1];
		downX = x;
		downY = y;
	}

	public static void onUp() {
	}

	// -------------------------------------------------------------------
	// Drawing stuff
	// -------------------------------------------------------------------

	static boolean set = true;
	static Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	static Paint cursor = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Must run before draw, which reads matrix and stroke.
	 */
	public static void init(Matrix matrix, Matrix reverseMatrix) {
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(Color.BLACK);
		stroke.setStrokeWidth(2);
		stroke.setAlpha(200);
		set = true;

		MoveTool.matrix = matrix;
		MoveTool.reverseMatrix = reverseMatrix;
		tx = 0;
		ty = 0;
	}

}
