/*
 * Draws a line through successive head positions plus strands from a jittered copy of each
 * position to nearby points from HarmonyMap, which then receives that copy; only calls with apply
 * set draw anything, and destroy resets the stroke start.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Rect;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Stringy extends Harmony2Brush {
	
	private float prevX, prevY;
	private boolean starting = true;
	
	@Override
	public void drawHead(GL10 gl, float x, float y, float brushSize, float angle,
						 float strength, float[] color, float tLength, float zHeight, boolean apply,
						 boolean isStart) {
		super.drawHead(gl, x, y, brushSize, angle, strength, color, tLength, 0,apply, isStart);
		if(apply) {
			// Seeding with the current point makes the first distance test fail, so no connecting
			// line is drawn.
			if(starting) {
				starting = false;
				prevX = x; prevY = y;
			}
			float lineWidth = 1f;
			// Jitter offsets stay under 2.5 per axis, since Math.random() - .5 lies in [-0.5,
			// 0.5).
			int FACTOR = 5;
			int HISTORY = 5;
			// jittered point, connected to the most recent nearby points
			float nx = (float) (x + (Math.random() - .5) * FACTOR);
			float ny = (float) (y + (Math.random() - .5) * FACTOR);
			Point p2 = new Point(x, y);
			List<Point> points = HarmonyMap.getClosestPoints(p2);
			HarmonyMap.add(new Point(nx, ny));

			if(UsefulMethods.dist(prevX, prevY, x, y) > 1)
				drawLine(gl, prevX, prevY, x, y, lineWidth, color);
			// Joins only the last HISTORY points; a list of 8 gives indices 3 to 7.
			for(int i=Math.max(0,points.size() - HISTORY);i<points.size();i++) {
				Point p3 = points.get(i);
				if(UsefulMethods.dist(nx, ny, p3.x, p3.y) > 1)
					drawLine(gl, nx, ny, p3.x, p3.y, lineWidth, color);
			}
			prevX = nx; prevY = ny;
		}
	}

	@Override
	public String getDefaultName() {
		return "Stringy";
	}

	@Override
	public int getBrushId() {
		return 1009;
	}
	
	public void destroy() {
		super.destroy();
		starting = true;
	}

	@Override
	public Rect getDirtyRect() {
		Rect rect = dirtyRect;
		rect.setEmpty();
		rect.set(0,0, Camera.w, Camera.h);
		return rect;
	}
	
}
