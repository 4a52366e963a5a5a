/*
 * Draws a shaded stroke. Each tip position is stored in HarmonyMap and joined to the previous tip.
 * The tip is then linked by a straight line to every stored point within 100 units. No random
 * choice is made in this drawing step, unlike in the fur and sketchy brushes.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Rect;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Shaded extends Harmony2Brush {

	private boolean starting = true;
	private float prevX, prevY;
	
	 public Shaded() {
		 super();
	 }

	public void drawHead(GL10 gl, float x, float y, float scale,
			float angle, float stretch, float[] color, float tLength,
			float length, boolean tip, boolean forcestamp) {
		super.drawHead(gl, x, y, scale, angle, stretch, color, tLength, 0, tip, forcestamp);
		if (tip) {
			if (starting) {
				starting = false;
				prevX = x;
				prevY = y;
			}
			
			Point prevP = new Point(x, y);
			
			float strokeWidth = 1f;
			
			HarmonyMap.add(prevP);
			
			List<Point> points = HarmonyMap.getClosestPoints(new Point(x, y));
			
			if (UsefulMethods.dist(prevX, prevY, x, y) > 1) {
				drawLine(gl, prevX, prevY, x, y, strokeWidth, color);
			}
			
			for(int i = 0; i < points.size(); i++) {
				Point p = points.get(i);
				float dx = p.x - prevP.x;
				float dy = p.y - prevP.y;
				float d = dx * dx + dy * dy;
				// Compares squared distance with 100·100, so no square root is needed; the tip
				// itself, if stored, has d = 0 and is dropped by the length check.
				if (d < 100L * 100L) {
					// Skip lines no longer than a pixel
					if (UsefulMethods.dist(prevP.x, prevP.y, p.x, p.y) > 1) {
						drawLine(gl, prevP.x, prevP.y, p.x, p.y, strokeWidth, color);
					}
				}
			}
			
			// Kept for the connecting line drawn at the next tip.
			prevX = x;
			prevY = y;
		}
	}
	
	public String getDefaultName() {
		return "Shaded";
	}
	
	@Override
	public int getBrushId() {
		return 1005;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		starting = true;
	}
	
	public Rect getDirtyRect() {
		dirtyRect.setEmpty();
		dirtyRect.set(0, 0, Camera.w, Camera.h);
		return dirtyRect;
	}

}
