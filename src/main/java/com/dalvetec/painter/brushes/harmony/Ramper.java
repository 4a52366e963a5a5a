/*
 * Harmony2Brush variant that forwards each head to the superclass with a zero length and reports
 * the whole camera area as dirty.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Rect;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import javax.microedition.khronos.opengles.GL10;

public class Ramper extends Harmony2Brush {

	private boolean starting = true;
	private float prevX, prevY;
	private Point pointA = new Point(0,0), pointB = new Point(0,0);
	
	 public Ramper() {
		 super();
	 }

	public void drawHead(GL10 gl, float x, float y, float scale,
			float angle, float stretch, float[] color, float tLength,
			float length, boolean tip, boolean forcestamp) {
		super.drawHead(gl, x, y, scale, angle, stretch, color, tLength, 0, tip, forcestamp);
	}

	@Override
	public void destroy() {
		super.destroy();
		starting = true;
	}
	
	/**
	 * Bounds come from the camera size at the origin, not from the crop rectangle used by the base
	 * class.
	 */
	public Rect getDirtyRect() {
		dirtyRect.setEmpty();
		dirtyRect.set(0, 0, Camera.w, Camera.h);
		return dirtyRect;
	}

}
