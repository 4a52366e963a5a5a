/*
 * Draws a sketchy stroke. Each tip position is stored in HarmonyMap and joined to the previous
 * tip. Stored points within 100 units are linked to the tip by lines trimmed at both ends, with
 * each point kept at random 80% of the time.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Rect;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Sketchy extends Harmony2Brush {

	private boolean starting = true;
	private float prevX, prevY;
	
	 public Sketchy() {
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
				// m in [0.2, 0.4) sets how much is trimmed from each end of the line between the
				// tip and p.
				float m = (float)(0.2f + Math.random() * 0.2f);
				// Example: with p 50 units right of the tip and m 0.3, the line runs from 15 to 35
				// units right of the tip; distance does not change the 80% chance.
				if (d < 100L * 100L && Math.random() > 0.2f) {
					Point p1 = new Point(dx * m + prevP.x, dy * m + prevP.y);
					Point p2 = new Point(dx * -m + p.x, dy * -m + p.y);
					// Skip lines no longer than a pixel
					if (UsefulMethods.dist(p1.x, p1.y, p2.x, p2.y) > 1) {
						drawLine(gl, p1.x, p1.y, p2.x, p2.y, strokeWidth, color);
					}
				}

			}
			
			prevX = x;
			prevY = y;
		}
	}
	
	public String getDefaultName() {
		return "Sketchy";
	}
	
	@Override
	public int getBrushId() {
		return 1007;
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
