package com.dalvetec.infinitestudio.sketchbook;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * The reference images floating over the canvas, last on top. Touches go to the topmost image
 * that takes them; each method tells whether an image took the touch.
 */
public class Sketchbook {

	public static final List<ReferenceImage> images = new ArrayList<>();

	private static ReferenceImage touched;

	public static void drawReferenceImages(Canvas canvas) {
		for (ReferenceImage image : images) image.draw(canvas);
	}

	/**
	 * Draws the pixel of the topmost visible image under (x, y) at the origin of the canvas.
	 */
	public static boolean onSample(float x, float y, Canvas canvas) {
		ReferenceImage image = getImageAt(x, y);
		if (image == null || image.bitmap == null) return false;
		image.sample(canvas, x, y);
		return true;
	}

	private static ReferenceImage getImageAt(float x, float y) {
		for (int i = images.size() - 1; i >= 0; i--) {
			ReferenceImage image = images.get(i);
			if (image.visible && image.contains(x, y)) return image;
		}
		return null;
	}

	public static boolean onDown(float x, float y) {
		touched = null;
		for (int i = images.size() - 1; i >= 0; i--) {
			if (images.get(i).onDown(x, y)) {
				touched = images.get(i);
				return true;
			}
		}
		return false;
	}

	public static boolean onMove(float x, float y) {
		return touched != null && touched.onMove(x, y);
	}

	public static boolean onUp() {
		boolean handled = touched != null && touched.onUp();
		touched = null;
		return handled;
	}

	public static boolean onMultiDown(float x1, float y1, float x2, float y2) {
		touched = null;
		for (int i = images.size() - 1; i >= 0; i--) {
			if (images.get(i).onMultiDown(x1, y1, x2, y2)) {
				touched = images.get(i);
				return true;
			}
		}
		return false;
	}

	public static boolean onMultiMove(float x1, float y1, float x2, float y2) {
		return touched != null && touched.onMultiMove(x1, y1, x2, y2);
	}

	public static boolean onMultiUp() {
		return touched != null && touched.onMultiUp();
	}

	/**
	 * The topmost visible image under (x, y), or null.
	 */
	public static ReferenceImage onLongpress(float x, float y) {
		return getImageAt(x, y);
	}
}
