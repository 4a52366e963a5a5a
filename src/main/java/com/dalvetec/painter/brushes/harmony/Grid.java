/*
 * Harmony-style brush that, on each plotted dab, draws ten random loops anchored at the nearest
 * intersection of a 50-unit grid, each reaching out along the line from the dab toward that
 * intersection. Each loop is a quadratic Bézier whose first and last points are the intersection,
 * drawn as five line segments, with segments of one unit or less skipped. gridSize, lineLength and
 * lines fix the grid pitch, the reach scale and the segment count.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Rect;

import com.dalvetec.bristle.brushes.StrokePoint;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.geometry.QuadraticBezier;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import javax.microedition.khronos.opengles.GL10;

public class Grid extends Harmony2Brush {

    private float prevX, prevY;
    private boolean starting = true;

    private float gridSize = 50, lineLength = 10, lines = 5;

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        headSettings.flow = 0.2f;
        headSettings.spacing = 0.5f;
    }

    @Override
    public void drawHead(GL10 gl, float x, float y, float scale, float angle, float tilt, float[] color, float pressure, float tiltDirection, boolean plot, boolean length) {
        super.drawHead(gl, x, y, scale, angle, tilt, color, pressure, 0F, plot, length);
        if (plot) {

            if (starting) {
                starting = false;

                prevX = x;
                prevY = y;
            }

            float width = 1f;

            // nearest grid intersection
            float gx = (float) Math.round(x/gridSize)*gridSize;
            float gy = (float) Math.round(y/gridSize)*gridSize;

            // The reach vector is ten times the offset to the intersection: at x = 120, gx is 100
            // and nx is -200, so the middle point lands between x = 120 and x = -80.
            float nx = (gx - x)*lineLength;
            float ny = (gy - y)*lineLength;

            for (float i = 0; i < 10; i++) {
                StrokePoint one = new StrokePoint(gx, gy, 1, 1, 1);
                StrokePoint two = new StrokePoint(x + nx*(float)Math.random(), y + ny*(float)Math.random(), 1, 1, 1);
                QuadraticBezier bezier = new QuadraticBezier(one.x, one.y, two.x, two.y, one.x, one.y);
                // j from 1 to 5 samples t in steps of 0.2, joining each sample to the one before
                // it.
                for (float j = 0; j <= lines; j++) {
                    if(j > 0) {
                        Point previous = bezier.getPointAtT((j - 1)/lines);
                        Point current = bezier.getPointAtT(j / lines);
                        if(UsefulMethods.dist(previous.x, previous.y, current.x, current.y) > 1) {
                            drawLine(gl, previous.x, previous.y, current.x, current.y, width, color);
                        }
                    }
                }
            }

        }
    }

    @Override
    public String getDefaultName() {
        return "Grid";
    }

    @Override
    public int getBrushId() {
        return 1002;
    }

    @Override
    public void destroy() {
        super.destroy();
        starting = true;
    }

    @Override
    public Rect getDirtyRect() {
        Rect rect = dirtyRect;
        rect.setEmpty();
        rect.set(0, 0, Camera.w, Camera.h);
        return rect;
    }

}
