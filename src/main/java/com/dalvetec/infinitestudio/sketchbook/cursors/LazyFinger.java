/*
 * Implements a lazy brush. controls_0 follows the finger, and controls_1, the point that is
 * actually drawn, trails behind it on a fixed string or elastically. The float overloads wrap the
 * coordinates in a Point, run the lazy step and pass the trailing position to TangentGuide, so the
 * guides follow the drawn point rather than the finger. onDown snaps both controls to the touch
 * and must come before onMove. drawCursor draws the string and then always lets TangentGuide draw.
 */
package com.dalvetec.infinitestudio.sketchbook.cursors;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

public class LazyFinger {


    public static boolean active = false;
    public static boolean draw = false;

    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * controls_0 is the finger position and controls_1 is the trailing, drawn position.
     */
    private static Point controls_0 = new Point();
    private static Point controls_1 = new Point();

    /**
     * radius is the string length before zoom scaling; a value of zero or less hides the drawn
     * string.
     */
    public static int radius = 50;
    public static boolean elastic = true;

    public static void init() {
        paint.setColor(Color.LTGRAY);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2f);
        paint.setShadowLayer(2, 1, 1, Color.DKGRAY);

        dashPaint.setColor(Color.LTGRAY);
        dashPaint.setDither(true);
        // Dashes of 5 on and 5 off mark a slack string.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 0));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeWidth(2f);
    }

    public static void draw(Canvas canvas) {
        TangentGuide.draw(canvas);
    }

    public static void drawCursor(Canvas canvas) {
        if (draw && active) {
            float px = controls_0.x;
            float py = controls_0.y;
            float fx = controls_1.x;
            float fy = controls_1.y;

            if (radius > 0) {
                // line and lazy circle
                if (Line.dist(controls_0.x, controls_0.y, controls_1.x, controls_1.y) >= radius) {
                    float angle = Line.angle(controls_0.x, controls_0.y, controls_1.x, controls_1.y);
                    fx = (float) (px + radius * Math.cos(angle));
                    fy = (float) (py + radius * Math.sin(angle));
                    canvas.drawLine(px, py, fx, fy, paint);
                } else {
                    canvas.drawLine(px, py, fx, fy, dashPaint);
                }

                // circles
                if (!elastic) {
                    canvas.drawCircle(fx, fy, radius, paint);
                    canvas.drawCircle(px, py, 5, paint);
                }
            }
        }
        TangentGuide.drawCursor(canvas, controls_1.x, controls_1.y);
    }

    public static void onDown(float x, float y) {
        Point point = new Point(x, y);
        LazyFinger.onDown(point);
        TangentGuide.onDown(point.x, point.y);
    }

    public static void onDown(Point point) {
        controls_0.set(point);
        controls_1.set(point);
        draw = true;
    }

    public static void onMove(float x, float y) {
        Point point = new Point(x, y);
        LazyFinger.onMove(point);
        TangentGuide.onMove(point.x, point.y);
    }

    public static boolean onMove(Point point) {
        draw = true;
        if (active) {
            draw = true;
            // radius scaled by the camera zoom
            float radius2 = radius / Camera.getZoom();
            controls_0.set(point);
            float dist = Line.dist(point.x, point.y, controls_1.x, controls_1.y);
            // In non-elastic mode, while the finger stays inside the string length, the pen stays
            // put and the point is replaced by the pen position.
            if (dist < radius2) {
                if (!elastic) {
                    point.set(controls_1);
                    return true;
                }
            }
            if (elastic) {
                // In elastic mode the pen is placed at this fraction of the current gap, measured
                // from the finger. At radius 100 the fraction is 0.98, so the pen closes 2% of the
                // gap per move. At radius 50 it is about 0.94. At radius 0 it is 0, so the pen
                // jumps to the finger.
                float decay = (float) (Math.pow(radius / 100f, 0.04f) * 0.9f) +
                        (float) (Math.pow(radius / 100f, 0.25f) * 0.1);
                radius2 = decay * 0.98f * dist;
            }
            // The angle points from the finger toward the old pen, so the new pen stays on that
            // line at distance radius2 from the finger and is dragged along like a string.
            float angle = Line.angle(point.x, point.y, controls_1.x, controls_1.y);
            controls_1.set((float) (point.x + radius2 * Math.cos(angle)),
                    (float) (point.y + radius2 * Math.sin(angle)));
            point.set(controls_1);
            return true;
        }
        // When inactive, both controls snap to the touch, and false tells the caller the point was
        // not replaced.
        controls_0.set(point);
        controls_1.set(point);
        return false;
    }

    public static void onUp(Canvas canvas) {
        draw = false;
        TangentGuide.onUp(canvas);
    }

    public static void onUp(Point point) {
        draw = false;
        // Elastic mode snaps the pen to the lift point; non-elastic mode hands the caller the
        // lagged pen position.
        if (elastic) {
            controls_1.set(point);
        }
        point.set(controls_1);
    }

}
