/*
 * Draws a guide line through the drawn point along the stroke's current direction, plus optional
 * full-screen crosshairs, and passes every event on to GuideLines. onDown stores the start point
 * and the half-length r. Each active onMove takes the direction from the previous point to the new
 * one.
 */
package com.dalvetec.infinitestudio.sketchbook.cursors;

import android.graphics.Canvas;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;

public class TangentGuide {


    public static boolean active = false;
    public static boolean prevActive = false;
    public static boolean crosshairs = false;
    public static boolean draw = false;

    private static float prevX, prevY;

    private static Line line = new Line(0, 0, 0, 0);
    private static float r;

    public static void draw(Canvas canvas) {

    }

    public static void drawCursor(Canvas canvas, float px, float py) {
        if (crosshairs) {
            canvas.drawLine(px, 0, px, Camera.screen_h, GuideLines.paint);
            canvas.drawLine(0, py, Camera.screen_w, py, GuideLines.paint);
        }
        if (draw && active) {
            canvas.drawLine(line.x1, line.y1, line.x2, line.y2, GuideLines.paint);
        }
    }

    public static void onDown(float x, float y) {
        // The half-length is at least the longer screen side, so the line crosses the whole screen
        // from any visible point.
        r = Math.max(Camera.screen_w, Camera.screen_h);
        prevX = x;
        prevY = y;
        GuideLines.onDown(x, y);
    }

    public static void onMove(float x, float y) {
        if (active) {
            // This angle comes from the last extended line, so a zero-length move keeps the old
            // direction instead of taking an undefined angle.
            float angle = line.getAngle();
            line.init(prevX, prevY, x, y);
            if (line.getLength() > 0) {
                angle = line.getAngle();
                prevX = x;
                prevY = y;
                // The guide appears only after the first move of nonzero length.
                draw = true;
            }
            line.init((float) (x - r * Math.cos(angle)), (float) (y - r * Math.sin(angle)),
                    (float) (x + r * Math.cos(angle)), (float) (y + r * Math.sin(angle)));
            GuideLines.onMove(x, y);
        } else {
            GuideLines.onMove(x, y);
            prevX = x;
            prevY = y;
        }
    }

    public static void onUp(Canvas canvas) {
        draw = false;
        GuideLines.onUp(canvas);
    }
}
