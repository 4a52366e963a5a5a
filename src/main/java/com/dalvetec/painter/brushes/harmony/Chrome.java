/*
 * Harmony-style brush that draws a line from the previous dab to the current one and records each
 * dab in HarmonyMap. It then links the new dab to nearby recorded points with randomly coloured
 * lines. prevX and prevY carry the last dab between calls, and starting seeds them on the first
 * plotted call.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Color;
import android.graphics.Rect;

import com.dalvetec.infinitestudio.color.HSLColor;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Chrome extends HarmonyBrush {

	private float prevX, prevY;
	private boolean starting = true;

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		headSettings.spacing = 1f;
	}

	@Override
	public void drawHead(GL10 gl, float x, float y, float scale, float angle, float tilt, float[] color,
			float pressure, boolean plot, boolean length) {

		if (plot) {

			if (starting) {
				starting = false;

				prevX = x;
				prevY = y;
			}

			Point prev = new Point(x, y);

			float size = 100f;
			// Line width scales with the paint width: a paint width of 50 gives 2 × 50 / 100 = 1.
			float width = 2f * PaintManager.width / size;

			HarmonyMap.add(prev);

			// This line uses the incoming colour; the loop below overwrites the caller's color
			// array in place for each neighbour.
			drawLine(gl, prevX, prevY,
					x, y,
					width, color);

			List<Point> points = HarmonyMap.getClosestPoints(new Point(x, y));
			for (int i = 0; i < points.size(); i++) {
				// Each neighbour gets a new colour with the first two HSL components random and
				// the third fixed at 0.5.
				int rand = HSLColor.toRGB(new float[]{(float) Math.random(), (float) Math.random(), 0.5f});
				color[0] = Color.red(rand) / 255f;
				color[1] = Color.green(rand) / 255f;
				color[2] = Color.blue(rand) / 255f;
				color[3] = Color.alpha(rand) / 255f;
				Point point = points.get(i);
				float mx = point.x, my = point.y;
				float dx = mx - prev.x, dy = my - prev.y;
				// Only neighbours within squared distance 5000, about 70.7 units, get a connecting
				// line.
				if (dx*dx + dy*dy < 5000) {
					drawLine(gl, prev.x, prev.y,
							mx, my,
							width, color);
				}
			}

			prevX = x;
			prevY = y;

		}

	}

	@Override
	public String getDefaultName() {
		return "Chrome";
	}

	@Override
	public int getBrushId() {
		return 1010;
	}

    @Override
    public Rect getDirtyRect() {
        Rect rect = dirtyRect;
        rect.setEmpty();
        // The whole camera view is reported dirty rather than a box around the dab, since
        // connecting lines reach past the dab itself.
        rect.set(0, 0, Camera.w, Camera.h);
        return rect;
    }

}
