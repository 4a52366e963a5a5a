/*
 * Draws a fur-like stroke. Each tip position is recorded in HarmonyMap and joined to the previous
 * tip. The tip is also linked to stored points by lines pushed out beyond both ends at random
 * lengths. Nearer points are more likely to get a line, and only squared distances below 80·100
 * count. All lines go into the inherited path.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Rect;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class LongFur extends Harmony2Brush {

	private boolean starting = true;
	private float prevX, prevY;
	
	 public LongFur() {
		 super();
	 }

	public void drawHead(GL10 gl, float x, float y, float scale,
			float angle, float stretch, float[] color, float tLength,
			float length, boolean tip, boolean forcestamp) {
		super.drawHead(gl, x, y, scale, angle, stretch, color, tLength, 0, tip, forcestamp);
		if (tip) {
			// starting is reset only by destroy, so the first tip after that draws no connecting
			// line of any length.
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
				float m = -1f * (float)Math.random();
				Point p = points.get(i);
				float dx = p.x - prevP.x;
				float dy = p.y - prevP.y;
				float d = dx * dx + dy * dy;
				// Example: at squared distance 4000 (about 63 units) the chance is 1 − 4000/8000 =
				// 0.5; at 8000 or more no line is drawn.
				if (d < 80L * 100L && Math.random() > d / (80f * 100f)) {
					// m lies in (−1, 0], so the line starts beyond the tip, away from p, and ends
					// beyond p, with up to 2 units of jitter on the end.
					Line line = new Line(dx * m + prevP.x, dy * m + prevP.y, dx * -m + p.x + (float)Math.random() * 2f,
							dy * -m + p.y + (float)Math.random() * 2f);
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
		return "Long Fur";
	}
	
	@Override
	public int getBrushId() {
		return 1003;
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
