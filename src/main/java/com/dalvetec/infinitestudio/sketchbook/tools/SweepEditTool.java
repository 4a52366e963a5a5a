/*
 * Edits a sweep gradient shown as a ring around a start point. The start-to-end line gives the
 * ring's radius and base angle, and each colour stop sits on the ring at base angle plus spread ×
 * f. onDown picks what a touch grabs: a stop, the ring's inside or its outside. onMove drags that
 * once the touch leaves the slop radius, and onUp deletes a stop dropped on a neighbour or inserts
 * an interpolated stop when the ring is tapped. The points, spread and the list passed to the
 * constructor are edited in place, and draw renders their current state through the camera
 * matrices.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SweepEditTool {

    /**
     * Grab cases chosen in onDown: a hit stop is START, MID or END by its list position, and
     * INSIDE or OUTSIDE is set when no stop is hit.
     */
    public static final int START = 0;
    public static final int MID = 1;
    public static final int END = 2;
    private static final int INSIDE = 4;
    private static final int OUTSIDE = 5;

    private Point startPoint, endPoint;
    /**
     * Angular span in radians that f from 0 to 1 covers; the constructor always overwrites this
     * default.
     */
    private float spread = (float) Math.PI * 2f;
    private List<ColorPoint> colors = new ArrayList<>();

    public float downX, downY;
    /**
     * Touch radius in screen pixels; every hit test divides it by Camera.getZoom() so it keeps the
     * same size on screen, e.g. 20 world units at zoom 2.
     */
    public final int TOUCH_SIZE = 40;
    protected Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SweepEditTool(Point startPoint, Point endPoint, List<ColorPoint> colors, float spread) {
        super();
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.colors = colors;
        this.spread = spread;
    }

    /**
     * Stop grabbed by the current touch, or the stop inserted by onUp, or null; setColor recolours
     * this stop.
     */
    private ColorPoint adjust;
    private int adjustCase = 0;
    /**
     * move turns true once the touch leaves the slop radius; removing is true while a dragged
     * middle stop lies on a neighbour, so onUp deletes it and draw hides it.
     */
    public boolean move = false;
    public boolean removing = false;

    public void onDown(float x, float y) {
        adjust = null;
        adjustCase = 0;
        Point start = startPoint.copy();
        Point end = endPoint.copy();
        Line line = new Line(start, end);
        float dist = line.getLength();
        float angle = line.getAngle();
        ColorPoint match = null;
        float mindist = 0f;
        // Finds the stop nearest the touch by projecting each stop onto the ring; on equal
        // distances the earlier stop is kept.
        for (int i = 0; i < colors.size(); i++) {
            ColorPoint current = colors.get(i);
            Point point = Line.project(start, dist, angle + (spread * current.f));
            float distance = UsefulMethods.dist(point.x, point.y, x, y);
            if (match == null || distance < mindist) {
                match = current;
                mindist = distance;
            }
        }
        // A miss inside the ring's radius grabs the whole gradient, and a miss outside it grabs
        // the end point.
        if (mindist < TOUCH_SIZE / Camera.getZoom()) {
            adjust = match;
            int index = colors.indexOf(adjust);
            if (index == 0)
                adjustCase = START;
            else if (index == colors.size() - 1)
                adjustCase = END;
            else
                adjustCase = MID;
        } else {
            if (UsefulMethods.dist(start.x, start.y, x, y) < dist) {
                adjustCase = INSIDE;
            } else {
                adjustCase = OUTSIDE;
            }
        }
        // Clears the drag flags and stores the down point, which onMove and onUp use as their
        // reference.
        removing = false;
        move = false;
        downX = x;
        downY = y;
    }

    public void onMove(float x, float y) {
        Point start = startPoint.copy();
        Point end = endPoint.copy();
        Line line = new Line(start, end);
        float dist = line.getLength();
        float angle = line.getAngle();
        if (!move) {
            // Dragging starts only after the touch moves more than the slop radius from the down
            // point; until then onUp treats the gesture as a tap.
            move = (UsefulMethods.dist(downX, downY, x, y) > (TOUCH_SIZE / Camera
                    .getZoom()));
        }
        if (move) {
            // START, OUTSIDE and INSIDE reset downX and downY after applying the offset, so each
            // call adds only the movement since the last call.
            float offsetX = x - downX;
            float offsetY = y - downY;
            switch (adjustCase) {
                // Grabbing the first stop or the outside moves only the end point, which changes
                // the ring's radius and base angle.
                case START:
                case OUTSIDE:
                    endPoint.x += offsetX;
                    endPoint.y += offsetY;
                    downX = x;
                    downY = y;
                    break;

                // Moving both points by the same offset shifts the ring without changing its
                // radius or angle.
                case INSIDE:
                    startPoint.x += offsetX;
                    startPoint.y += offsetY;
                    endPoint.x += offsetX;
                    endPoint.y += offsetY;
                    downX = x;
                    downY = y;
                    break;

                case MID:
                    if (adjust != null) {
                        Line test = new Line(start.x, start.y, x, y);
                        // The touch angle is measured from the line's angle and wrapped by a full
                        // turn into [0, 2π). With spread 2π, a touch at -π/2 becomes 3π/2, so f = 0.75.
                        float newAngle = test.getAngle() - angle;
                        if (newAngle < 0)
                            newAngle += (float) Math.PI * 2f;
                        adjust.f = newAngle / spread;

                        // Sorting restores f order after the edit. The neighbours wrap, so the
                        // first stop's left neighbour is the last stop, and dropping within the
                        // touch radius of either neighbour flags the stop for removal.
                        Collections.sort(colors);
                        int index = colors.indexOf(adjust);
                        ColorPoint left = colors.get(index == 0 ? colors.size() - 1 : index - 1);
                        ColorPoint right = colors.get(index == colors.size() - 1 ? 0 : index + 1);
                        Point leftPoint = Line.project(start, dist, angle + (spread * left.f));
                        Point rightPoint = Line.project(start, dist, angle + (spread * right.f));
                        removing = (UsefulMethods.dist(leftPoint.x, leftPoint.y, x, y) < TOUCH_SIZE
                                / Camera.getZoom()) || (UsefulMethods.dist(rightPoint.x, rightPoint.y, x, y)
                                < TOUCH_SIZE / Camera.getZoom());
                    }
                    break;

                case END:
                    // Spread becomes the angle between the base line and the start-to-touch line,
                    // taken in degrees for the modulo 360; a base at 30° and a touch at 120° give
                    // 90°, i.e. π/2.
                    float a1 = (float) Math.toDegrees(angle);
                    float a2 = (float) Math.toDegrees(new Line(start, new Point(x, y)).getAngle());
                    float min = Math.min(a1, a2);
                    float max = Math.max(a1, a2);
                    spread = (float) Math.toRadians(Math.abs((max - min)) % 360f);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A stop dropped on a neighbour is deleted first; the tap path below runs only when nothing
     * was dragged and no stop was hit.
     */
    public void onUp() {
        if (removing) {
            colors.remove(adjust);
        }
        if (!move && adjust == null) {
            Point start = startPoint.copy();
            Point end = endPoint.copy();
            Line line = new Line(start, end);
            float angle = line.getAngle();
            float dist = line.getLength();
            Line check = new Line(start, new Point(downX, downY));
            float dist2 = check.getLength();
            // A tap counts as on the ring when its distance from the start is within the touch
            // radius of the ring's radius; its angle past the base, divided by spread, gives the
            // new stop's f.
            if (Math.abs(dist2 - dist) < TOUCH_SIZE / Camera.getZoom()) {
                float tapAngle = check.getAngle() - angle;
                if (tapAngle < 0)
                    tapAngle += (float) Math.PI * 2f;
                float f = tapAngle / spread;
                // stays 0 (wrap around) when no stop lies past the tap
                int index = 0;
                // Takes the first stop with a larger f, which relies on the list being in f order.
                for (int i = 0; i < colors.size(); i++) {
                    ColorPoint color = colors.get(i);
                    if (color.f > f) {
                        index = i;
                        break;
                    }
                }
                // get current colors
                ColorPoint before, after;
                if (index == 0) {
                    before = colors.get(colors.size() - 1);
                    after = colors.get(0);
                } else {
                    before = colors.get(index - 1);
                    after = colors.get(index);
                }
                float span = after.f - before.f;
                float offset = f - before.f;
                // A tap past the last stop or before the first pairs those two across the wrap,
                // with turn being a full circle in f units. With spread 2π, turn is 1, so stops at
                // 0.8 and 0.1 span 0.3, and a tap at 0.9 gives offset 0.1 and ratio 1/3.
                if (index == 0) {
                    float turn = (float) Math.PI * 2f / spread;
                    span += turn;
                    if (offset < 0)
                        offset += turn;
                }
                // Each channel is interpolated linearly; stops at f 0.2 and 0.6 with a tap at 0.3
                // give a ratio of 0.25.
                float ratio = offset / span;
                float r = before.color[0] + (after.color[0] - before.color[0]) * ratio;
                float g = before.color[1] + (after.color[1] - before.color[1]) * ratio;
                float b = before.color[2] + (after.color[2] - before.color[2]) * ratio;
                float a = before.color[3] + (after.color[3] - before.color[3]) * ratio;
                ColorPoint newColor = new ColorPoint(f, new float[]{r, g, b, a});
                adjust = newColor;
                // The new stop is inserted in f order and becomes the selection, so a following
                // setColor recolours it.
                colors.add(newColor);
                Collections.sort(colors);
            }
        }
    }

    /**
     * Returns the tool's own list, so changes made by the caller affect the tool.
     */
    public List<ColorPoint> getColorPoints() {
        return colors;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public float getSpread() {
        return spread;
    }

    public ColorPoint getAdjustPoint() {
        return adjust;
    }

    /**
     * Stores the ARGB int as floats in 0..1 in a, r, g, b order. For example, 0x80FF0000 becomes
     * about 0.502, 1, 0, 0. Does nothing when no stop is selected.
     */
    public void setColor(int color) {
        if (adjust != null) {
            adjust.color[1] = (float) Color.red(color) / 255f;
            adjust.color[2] = (float) Color.green(color) / 255f;
            adjust.color[3] = (float) Color.blue(color) / 255f;
            adjust.color[0] = (float) Color.alpha(color) / 255f;
        }
    }

    /**
     * Stops are placed on the ring in world coordinates, then mapped by the global matrix followed
     * by the camera matrix; the ring radius is scaled by zoom to match.
     */
    public void draw(Canvas canvas) {
        Point start = startPoint.copy();
        Point end = endPoint.copy();
        Matrix matrix = new Matrix();
        matrix.postConcat(Camera.globalMatrix);
        matrix.postConcat(Camera.getMatrix());
        Line line = new Line(start, end);
        float dist = line.getLength();
        Point start2 = new Point(start.x, start.y);
        start2.transform(matrix);
        Point end2 = new Point(end.x, end.y);
        end2.transform(matrix);
        float angle = line.getAngle();
        canvas.drawCircle(start2.x, start2.y, dist * Camera.getZoom(), GuideLines.paint);
        for (ColorPoint colorPoint : colors) {
            // The stop flagged for removal is skipped, so it already looks deleted before the
            // finger lifts.
            if (colorPoint != adjust || !removing) {
                Point point = Line.project(start, dist, angle + (spread * colorPoint.f));
                point.transform(matrix);
                // Color.argb takes alpha first, as color[] stores it.
                fillPaint.setColor(Color
                        .argb((int) (255f * colorPoint.color[0]), (int) (255f * colorPoint.color[1]),
                                (int) (255f * colorPoint.color[2]), (int) (255f * colorPoint.color[3])));
                // Each stop is a 20 px disc over a shadow disc of the same size, in screen units
                // because the point is already transformed.
                canvas.drawCircle(point.x, point.y, 20, GuideLines.shadowPaint);
                canvas.drawCircle(point.x, point.y, 20, fillPaint);
            }
        }
    }

}
