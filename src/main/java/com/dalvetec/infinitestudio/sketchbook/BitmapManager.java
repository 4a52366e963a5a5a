package com.dalvetec.infinitestudio.sketchbook;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The bitmaps the canvas tools work on: the current layer and the stroke being drawn (both the
 * size of the canvas), and a one-pixel bitmap the eyedropper samples into.
 */
public class BitmapManager {

	private static Bitmap layerBitmap;
	private static Bitmap strokeBitmap;
	private static Canvas strokeCanvas;
	private static Bitmap sampleBitmap;
	private static Canvas sampleCanvas;

	private static boolean fitsCanvas(Bitmap bitmap) {
		return bitmap != null && bitmap.getWidth() == Math.max(1, Camera.w) && bitmap.getHeight() == Math.max(1, Camera.h);
	}

	private static Bitmap newCanvasBitmap() {
		return Bitmap.createBitmap(Math.max(1, Camera.w), Math.max(1, Camera.h), Bitmap.Config.ARGB_8888);
	}

	public static Bitmap getCurrentLayerBitmap() {
		if (layerBitmap == null) layerBitmap = newCanvasBitmap();
		return layerBitmap;
	}

	public static void setCurrentLayerBitmap(Bitmap bitmap) {
		layerBitmap = bitmap;
	}

	public static Bitmap getCurrentStrokeBitmap() {
		if (!fitsCanvas(strokeBitmap)) {
			strokeBitmap = newCanvasBitmap();
			strokeCanvas = new Canvas(strokeBitmap);
		}
		return strokeBitmap;
	}

	public static Canvas getCurrentStrokeCanvas() {
		getCurrentStrokeBitmap();
		return strokeCanvas;
	}

	public static Bitmap getSampleBitmap() {
		if (sampleBitmap == null) {
			sampleBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			sampleCanvas = new Canvas(sampleBitmap);
		}
		return sampleBitmap;
	}

	/**
	 * The canvas of the sample bitmap, cleared: what is drawn at (0, 0) is the sample.
	 */
	public static Canvas getSampleCanvas() {
		getSampleBitmap().eraseColor(0);
		return sampleCanvas;
	}
}
