package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Canvas;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;

/**
 * The handle that places a pattern fill: a line from a start point to an end point (its length
 * the size of the pattern, its angle the pattern's turn). Either end can be dragged; dragging
 * elsewhere moves the whole line. Points are in canvas coordinates.
 */
public class PatternEditTool {

    private final Point start, end;
    private Point adjust;
    private boolean moving;
    private float downX, downY;

    public PatternEditTool(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    public Point getStartPoint() {
        return start;
    }

    public Point getEndPoint() {
        return end;
    }

    public void draw(Canvas canvas) {
        Point a = start.copy(), b = end.copy();
        a.transform(Camera.getMatrix());
        b.transform(Camera.getMatrix());
        canvas.drawLine(a.x, a.y, b.x, b.y, GuideLines.shadowPaint);
        canvas.drawLine(a.x, a.y, b.x, b.y, GuideLines.paint);
        float radius = GuideLines.TOUCH_SIZE / 2f;
        canvas.drawCircle(a.x, a.y, radius, adjust == start ? GuideLines.fill : GuideLines.paint);
        canvas.drawCircle(b.x, b.y, radius, adjust == end ? GuideLines.fill : GuideLines.paint);
    }

    public void onDown(float x, float y) {
        float reach = GuideLines.TOUCH_SIZE / Camera.getZoom();
        adjust = null;
        moving = false;
        if (Math.hypot(x - start.x, y - start.y) < reach) adjust = start;
        else if (Math.hypot(x - end.x, y - end.y) < reach) adjust = end;
        else moving = true;
        downX = x;
        downY = y;
    }

    public void onMove(float x, float y) {
        if (adjust != null) {
            adjust.set(x, y);
        } else if (moving) {
            float dx = x - downX, dy = y - downY;
            start.set(start.x + dx, start.y + dy);
            end.set(end.x + dx, end.y + dy);
            downX = x;
            downY = y;
        }
    }

    public void onUp() {
        adjust = null;
        moving = false;
    }
}
