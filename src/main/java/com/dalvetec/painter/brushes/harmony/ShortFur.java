/*
 * Draws a short-fur stroke. Each tip position is stored in HarmonyMap and joined to the previous
 * tip. Some nearby stored points get a line crossing the tip, parallel to the offset toward them.
 * Only squared distances below 40·100 count, and nearer points are more likely to be chosen.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Rect;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ShortFur extends Harmony2Brush {

	private boolean starting = true;
	private float prevX, prevY;
	
	 public ShortFur() {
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
				float m = (float)-Math.random();
				Point p = points.get(i);
				float dx = p.x - prevP.x;
				float dy = p.y - prevP.y;
				float d = dx * dx + dy * dy;
				// Example: at squared distance 2000 the chance is 1 − 2000/4000 = 0.5; at 4000 or
				// more (about 63 units) no line is drawn.
				if (d < 40L * 100L && Math.random() > d / (40f * 100f)) {
					// The line is centred on the tip and reaches half the offset to p each way, so
					// its length equals the distance to p.
					Line line = new Line(dx * 0.5f + x, dy * 0.5f + y, x - dx * 0.5f,
							y - dy * 0.5f);
					// Skip lines no longer than a pixel
					if (UsefulMethods.dist(line.x1, line.y1, line.x2, line.y2) > 1) {
						drawLine(gl, line.x1, line.y1, line.x2, line.y2, strokeWidth, color);
					}
				}

			}
			
			prevX = x;
			prevY = y;
		}
	}
	
	public String getDefaultName() {
		return "Short Fur";
	}
	
	@Override
	public int getBrushId() {
		return 1006;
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
