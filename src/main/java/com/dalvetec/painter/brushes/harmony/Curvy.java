/*
 * Harmony-style brush that keeps every plotted dab of the stroke in points. From the second dab
 * on, it draws a straight line from the previous dab plus a cubic Bézier curve built from older
 * dabs and ending at the current one. prevX, prevY and count track the last dab and how many dabs
 * have been plotted. destroy() clears the history and resets starting so the next stroke begins
 * afresh.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Rect;

import com.dalvetec.infinitestudio.geometry.CubicBezier;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Curvy extends Harmony2Brush {

    private float prevX, prevY;
    private boolean starting = true;
    private int count = 0;
    private List<Point> points = new ArrayList<Point>();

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

            points.add(new Point(x, y));

            if(count > 0) {
                // Steps of one unit or less are skipped, both here and for the curve segments
                // below.
                if(UsefulMethods.dist(prevX, prevY, x, y) > 1) {
                    drawLine(gl, prevX, prevY, x, y, width, color);
                }
                // With 25 stored points these resolve to indices 0, 15 and 5: the oldest point,
                // the one 10 back and the one 20 back.
                Point one = getPoint(30);
                Point two = getPoint(10);
                Point three = getPoint(20);
                CubicBezier bezier = new CubicBezier(one.x, one.y, two.x, two.y, three.x, three.y, x, y);
                float length1 = 10;
                // t runs from 0 to 1 in eleven samples, so each curve is drawn as ten short lines
                // between consecutive samples.
                for (float i = 0; i <= length1; i++) {
                    if(i > 0) {
                        Point previous = bezier.getPointAtT((i - 1)/length1);
                        Point current = bezier.getPointAtT(i / length1);
                        if(UsefulMethods.dist(previous.x, previous.y, current.x, current.y) > 1) {
                            drawLine(gl, previous.x, previous.y, current.x, current.y, width, color);
                        }
                    }
                }
            }

            prevX = x;
            prevY = y;
            count++;

        }
    }

    // first stored point within the last s points, or the oldest one if fewer exist
    private Point getPoint(float s) {
        float size = s;
        // start may be negative; the loop skips those indices, so the result is
        // points.get(max(start, 0)), and null only when points is empty.
        int start = (int) (points.size() - size);
        for (int i = start; i < points.size(); i++) {
            if(i >= 0) {
                return points.get(i);
            }
        }
        return null;
    }

    @Override
    public String getDefaultName() {
        return "Curvy";
    }

    @Override
    public int getBrushId() {
        return 1001;
    }

    @Override
    public void destroy() {
        super.destroy();
        starting = true;
        points.clear();
    }

    @Override
    public Rect getDirtyRect() {
        Rect rect = dirtyRect;
        rect.setEmpty();
        rect.set(0, 0, Camera.w, Camera.h);
        return rect;
    }

}
