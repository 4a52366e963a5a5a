/*
 * Shifts the drawing point away from the touch so the finger does not cover it, then passes the
 * result down the cursor chain to LazyFinger, which passes it on to TangentGuide. All state is
 * static and shared. onDown fixes the offset angle, and later onMove calls reuse it, so every
 * stroke must start with onDown. While active, the float overloads send the offset point on only
 * in SINGLE mode; the Point overloads write it back into their argument instead and skip the zoom
 * scaling. drawCursor marks the offset point with a small cross.
 */
package com.dalvetec.infinitestudio.sketchbook.cursors;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

public class FatFinger {

    public static boolean active = false;
    public static boolean prevActive = false;
    /**
     * px and py hold the last raw touch before any offset is applied.
     */
    public static float px, py;
    /**
     * fatMag is the offset length. angleOffset is in degrees and is added to ang, which is used as
     * radians.
     */
    public static int fatMag;
    public static int prevFatMag;
    public static float ang = 0f;
    public static int prevAngleOffset = 0;
    public static int angleOffset = 0;

    /**
     * prevX and prevY hold the offset point, or the raw touch when inactive, and this is what
     * drawCursor marks.
     */
    private static float prevX;
    private static float prevY;
    public static boolean draw = false;
    public static int mode = 0;
    public static int prevMode = 0;
    private static float angle;

    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Line line = new Line(0, 0, 0, 0);

    public static final int SINGLE = 0;
    public static final int MULTI = 1;

    public static void init() {
        paint.setColor(Color.RED);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2f);
        paint.setShadowLayer(1, 1, 1, Color.DKGRAY);
    }

    public static void draw(Canvas canvas) {
        LazyFinger.draw(canvas);

    }


    public static void drawCursor(Canvas canvas) {

        if (!draw) {
            return;
        }


        if (active) {
            // The cross reaches 5 pixels to each side of the offset point.
            canvas.drawLine(prevX - 5, prevY, prevX + 5, prevY, paint);
            canvas.drawLine(prevX, prevY - 5, prevX, prevY + 5, paint);
        }

        LazyFinger.drawCursor(canvas);
    }

    public static void onDown(float x, float y) {
        px = x; py = y;
        if (active) {
            line.init(x, y, Camera.screen_w / 2, Camera.screen_h / 2);
            // The angle is set here once per stroke; onMove reuses it without recomputing.
            angle = (float) (ang + Math.toRadians(angleOffset));
            // The offset is divided by the zoom, so fatMag 100 at zoom 2 with angle 0 puts the
            // point 50 units to the right of the touch.
            prevX = x + (float) (fatMag * (1f / Camera.getZoom()) * Math.cos(angle));
            prevY = y + (float) (fatMag * (1f / Camera.getZoom()) * Math.sin(angle));
            // In MULTI mode LazyFinger gets no onDown while active, so the lazy cursor is not
            // started.
            if (mode == SINGLE) {
                LazyFinger.onDown(prevX, prevY);
            }
        } else {
            LazyFinger.onDown(x, y);
            prevX = x;
            prevY = y;
        }
        draw = true;
    }

    public static void onDown(Point point) {
        px = point.x; py = point.y;
        if (active) {
            line.init(point.x, point.y, Camera.screen_w / 2, Camera.screen_h / 2);
            angle = (float) (ang + Math.toRadians(angleOffset));
            // Unlike the float overload, this offset is not divided by the zoom.
            prevX = point.x + (float) (fatMag * Math.cos(angle));
            prevY = point.y + (float) (fatMag * Math.sin(angle));
            if (mode == SINGLE) {
                // The caller's point is overwritten, so it carries the offset position from here
                // on.
                point.x = prevX;
                point.y = prevY;
            }
        } else {
            prevX = point.x;
            prevY = point.y;
        }
        draw = true;
    }

    public static void onMove(float x, float y) {
        draw = true;
        px = x; py = y;
        if (active) {
            prevX = x + (float) (fatMag * (1f / Camera.getZoom()) * Math.cos(angle));
            prevY = y + (float) (fatMag * (1f / Camera.getZoom()) * Math.sin(angle));
            if (mode == SINGLE && active) {
                LazyFinger.onMove(prevX, prevY);
            }
        } else {
            LazyFinger.onMove(x, y);
            prevX = x;
            prevY = y;
        }
    }

    public static void onMove(Point point) {
        draw = true;
        px = point.x; py = point.y;
        if (active) {

            prevX = point.x + (float) (fatMag * Math.cos(angle));
            prevY = point.y + (float) (fatMag * Math.sin(angle));
            if (mode == SINGLE && active) {
                point.x = prevX;
                point.y = prevY;
            }
        } else {
            prevX = point.x;
            prevY = point.y;
        }
    }

    public static void onUp(Canvas canvas) {
        draw = false;
        // An active MULTI stroke never started LazyFinger, so it is not ended here either.
        if (mode == SINGLE || !active) {
            LazyFinger.onUp(canvas);
        }
    }

    /**
     * Drops the cursor and the lazy string without drawing them, as when the view starts moving
     * under the finger.
     */
    public static void destroy() {
        draw = false;
        LazyFinger.draw = false;
    }

    public static void onUp(Point point) {
        // This only hides the cursor; LazyFinger is not told about the lift.
        draw = false;
    }

}
