/*
 * Draws each stroke as a chain of quads, one per head call after the first, built on the segment
 * from the previous position to the current one and pushed out sideways by that segment's length;
 * destroy clears the stored position.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Rect;

import com.dalvetec.infinitestudio.sketchbook.Camera;

import javax.microedition.khronos.opengles.GL10;

public class Squares extends Harmony2Brush {
	
	private float prevX, prevY;
	private boolean starting = true;
	
	float[] black = new float[]{0,0,0,1};
	
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		headSettings.spacing = 1;
	}
	
	public void drawHead(GL10 gl, float x, float y, float brushSize, float angle,
						 float strength, float[] color, float tLength, float zHeight, boolean apply,
						 boolean isStart) {
		super.drawHead(gl, x, y, brushSize, angle, strength, color, tLength, 0, apply, isStart);
		// The first call has no previous point, so it only records the position.
		if(!starting) {
			float dx = x - prevX;
			float dy = y - prevY;
			// rotate the segment by 90 degrees to get the square's side offset
			float theta = 1.5707964f;
			
			// At a right angle (dx, dy) turns into about (-dy, dx); from (0,0) to (3,0) the
			// corners come out as (0,-3), (0,3), (3,3), (3,-3).
			float rotx = (float) (dx * Math.cos(theta) - dy * Math.sin(theta));
			float roty = (float) (dx * Math.sin(theta) + dy * Math.cos(theta));

			float sX1 = prevX - rotx, sY1 = prevY - roty;
			float sX2 = prevX + rotx, sY2 = prevY + roty;
			float sX3 = x + rotx, sY3 = y + roty;
			float sX4 = x - rotx, sY4 = y - roty;

			drawRect(gl, sX1, sY1, sX2, sY2, sX3, sY3, sX4, sY4, color);
		}else {
			starting = false;
		}
		prevX = x;
		prevY = y;
	}
	
	public void destroy() {
		super.destroy();
		starting = true;
	}

	@Override
	public Rect getDirtyRect() {
		Rect rect = dirtyRect;
		rect.setEmpty();
		// Marks the whole camera view as dirty.
		rect.set(0,0, Camera.w, Camera.h);
		return rect;
	}

	@Override
	public String getDefaultName() {
		return "Squares";
	}

	@Override
	public int getBrushId() {
		return 1008;
	}
	
}
