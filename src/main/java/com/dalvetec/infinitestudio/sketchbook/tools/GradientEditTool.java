/*
 * Edits a linear gradient: a line from startPoint to endPoint carrying colour stops, each placed
 * at fraction f along it. Touches arrive as onDown, onMove and onUp. A tap on a stop reports it to
 * the listener, and a drag moves an end stop's endpoint or slides a middle stop. Dragging a middle
 * stop off the line marks it for removal, a drag elsewhere moves the whole line, and a tap near
 * the line inserts an interpolated stop. The stops are a private copy of the caller's list, sorted
 * by f through sortColors, and getColorPoints hands out the result.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;

import java.util.ArrayList;
import java.util.List;

public class GradientEditTool {
    private List<ColorPoint> colors = new ArrayList<>();
    private Point startPoint = new Point();
    private Point endPoint = new Point();
    private OnColorPointPressedListener listener;
    protected Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static final int START = 0;
    public static final int MID = 1;
    public static final int END = 2;
    /**
     * adjustCase decides what dragging adjust does: START and END move that endpoint, and MID
     * slides the stop along the line.
     */
    private int adjustCase = START, adjustIndex;
    private ColorPoint adjust;

    public boolean move = false, removing = false;

    public float downX, downY;

    /**
     * While set is true, a gesture draws a new line from the touch point instead of editing, and
     * halfCase keeps startPoint fixed during it.
     */
    private boolean halfCase = false, set = false;

    public GradientEditTool(Point start, Point end, List<ColorPoint> colors, OnColorPointPressedListener listener) {
        this.colors.clear();
        for(int i = 0; i < colors.size(); i++) this.colors.add(colors.get(i));
        startPoint.set(start);
        endPoint.set(end);
        this.listener = listener;
    }

    /**
     * Perpendicular distance from (x3, y3) to the infinite line through the first two points, by
     * Pythagoras on the projection. For A(0,0), B(10,0), P(3,4): num is 30, den is 100, and 25 -
     * 900/100 gives 16, so the result is 4. Math.abs keeps rounding just below zero out of sqrt.
     */
    float distanceToLine(float x1, float y1, float x2, float y2, float x3, float y3) {
        float ABx = x2 - x1;
        float ABy = y2 - y1;
        float num = (ABx * (x3 - x1)) + (ABy * (y3 - y1));
        float den = (float) (Math.pow(ABx, 2) + Math.pow(ABy, 2));
        float dist = (float) (Math.pow((x3 - x1), 2) + Math.pow((y3 - y1), 2) - (Math.pow(num, 2) / den));
        return (float) Math.sqrt(Math.abs(dist));
    }

    public void draw(Canvas c) {
        // Copies, so mapping to screen space leaves the stored endpoints in canvas coordinates.
        Point start = startPoint.copy();
        Point end = endPoint.copy();

        Matrix matrix = new Matrix();
        matrix.postConcat(Camera.getGlobalMatrix());
        matrix.postConcat(Camera.getMatrix());

        start.transform(matrix);
        end.transform(matrix);

        Line line = new Line(start, end);
        c.drawLine(start.x, start.y, end.x, end.y, GuideLines.paint);

        for(ColorPoint point : colors) {
            if(point == adjust && removing) continue;
            Point colorPoint = line.getPointAtT(point.f);
            fillPaint.setColor(ColorUtils.getARGBInt(point.color));

            c.drawCircle(colorPoint.x, colorPoint.y, 20, GuideLines.shadowPaint);
            c.drawCircle(colorPoint.x, colorPoint.y, 20, fillPaint);
        }
    }

    public ColorPoint getAdjustPoint() {
        return adjust;
    }

    public List<ColorPoint> getColorPoints() {
        // Sorts the stored list in place, then returns a new list without the stop pending
        // removal.
        sortColors();
        List<ColorPoint> colorsUnremoved = new ArrayList<>();
        for(ColorPoint point : colors) {
            if(removing && adjust == point) continue;
            colorsUnremoved.add(point);
        }
        return colorsUnremoved;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public void onDown(float x, float y) {
        adjust = null;
        // In set mode both endpoints collapse onto the touch, so onMove can stretch them from
        // there.
        if(set) {
            startPoint.set(x, y);
            endPoint.set(x, y);
            this.downX = x;
            this.downY = y;
            return;
        }

        ColorPoint closest = null;
        // The hit radius in canvas units shrinks as global zoom grows, keeping it constant on
        // screen; each stop's position is interpolated from its f.
        float closestDist = 0, size = GuideLines.TOUCH_SIZE / Camera.getGlobalZoom();
        for(int i = 0; i < colors.size(); i++) {
            ColorPoint c = colors.get(i);
            float px = startPoint.x + (endPoint.x - startPoint.x) * c.f;
            float py = startPoint.y + (endPoint.y - startPoint.y) * c.f;
            float pointDist = Line.dist(px,py,x,y);
            if(closest == null || pointDist < closestDist) {
                closest = c;
                closestDist = pointDist;
                adjustIndex = i;
            }
        }

        if(closest != null && closestDist < size) {
            adjust = closest;
            // START and END follow list position, not f: the first and last stop in the list own
            // the endpoints.
            if(adjustIndex == 0) adjustCase = START;
            else if(adjustIndex == colors.size()-1) adjustCase = END;
            else adjustCase = MID;
        }

        move = false;
        removing = false;
        this.downX = x;
        this.downY = y;
    }

    public void onMove(float x, float y) {
        float size = GuideLines.TOUCH_SIZE / Camera.getGlobalZoom();

        if(set) {
            // Line length and angle come from the drag, and the angle gets the snap correction
            // from Line.snapAngle. startPoint mirrors endPoint through the down point unless
            // halfCase is set.
            float r = Line.dist(downX, downY, x, y);
            float ang = (float) Math.atan2(y - downY, x - downX);
            float modification = Line.snapAngle((float) Math.toDegrees(ang), 0.2F, 8, 0F);
            ang += (float) Math.toRadians(modification);
            if(!halfCase) startPoint.set(downX - r * (float)Math.cos(ang), downY - r * (float)Math.sin(ang));
            endPoint.set(downX + r * (float)Math.cos(ang), downY + r * (float)Math.sin(ang));
            return;
        }

        // A drag only starts past the touch radius, so small jitter still counts as a tap in onUp.
        if(!move && Line.dist(downX, downY, x, y) > size) {
            move = true;
        }

        if(move) {
            if(adjust == null) {
                float dx = x - downX;
                float dy = y - downY;
                startPoint.x += dx;
                startPoint.y += dy;
                endPoint.x += dx;
                endPoint.y += dy;
                // Resetting the down point makes each move apply only the change since the last
                // event.
                this.downX = x;
                this.downY = y;
                return;
            }

            switch(adjustCase) {
                case START:
                    startPoint.x = x;
                    startPoint.y = y;
                    break;
                case MID:
                    // Builds a perpendicular through the finger, 2e6 units long, and intersects it
                    // with the gradient line to find the finger's foot on the line.
                    float a = (float) (Math.atan2(endPoint.y - startPoint.y, endPoint.x - startPoint.x) + Math.PI/2);
                    float x1 = (float) (x + Math.cos(a) * 1E6);
                    float y1 = (float) (y + Math.sin(a) * 1E6);
                    float x2 = (float) (x - Math.cos(a) * 1E6);
                    float y2 = (float) (y - Math.sin(a) * 1E6);
                    Line l1 = new Line(startPoint.x,startPoint.y,endPoint.x,endPoint.y);
                    Line l2 = new Line(x1, y1, x2, y2);
                    Point interesect = l1.intersectsAt(l2);
                    float dist = distanceToLine(startPoint.x,startPoint.y,endPoint.x,endPoint.y,x,y);
                    removing = dist > GuideLines.TOUCH_SIZE/Camera.getZoom();
                    float distStart = Line.dist(startPoint.x,startPoint.y,interesect.x,interesect.y);
                    float distEnd = Line.dist(startPoint.x,startPoint.y,endPoint.x,endPoint.y);
                    // f is the foot's distance from start over the line length, capped at 1. A
                    // foot 30 units from start on a 120-unit line gives 0.25.
                    float f = distStart / distEnd;
                    adjust.f = f > 1 ? 1 : f;
                    // The sort is skipped while removing, as onUp drops this stop.
                    if(removing) return;
                    // Re-sorting keeps the list in f order as the stop passes others; adjust is
                    // held by reference, so it stays selected.
                    sortColors();
                    break;
                case END:
                    endPoint.x = x;
                    endPoint.y = y;
                    break;
            }

            if(adjustCase == START || adjustCase == END) {
                Point p1 = null;
                Point p2 = null;
                if(adjustCase == START) {
                    p1 = startPoint;
                    p2 = endPoint;
                } else {
                    p1 = endPoint;
                    p2 = startPoint;
                }
                // Takes the angle of the dragged endpoint around the fixed one; a non-zero snap
                // rotates it by that amount while keeping its distance.
                double ang = Math.atan2(p1.y - p2.y, p1.x - p2.x);
                double snap = Line.snapAngle((float) Math.toDegrees(ang), 0.2F, 8, 0F);
                snap = Math.toRadians(snap);
                if(snap != 0) {
                    double dist = Line.dist(p2.x,p2.y,p1.x,p1.y);
                    p1.x = (float) (p2.x + dist * Math.cos(ang + snap));
                    p1.y = (float) (p2.y + dist * Math.sin(ang + snap));
                }
            }
        }
    }

    public void onUp() {
        if(set) {
            set = false;
            return;
        }

        // Removes the stop dragged off the line; a sort during the drag may have moved it.
        if(removing) colors.remove(adjust);

        // A tap that hit a stop is reported to the listener. Any drag, any hit stop, or an empty
        // list ends here, so only a tap that missed every stop goes on to insert one.
        if(!move && adjust != null && listener != null) {
            listener.onColorPointPressed(adjust);
            return;
        } else if(move || adjust != null || colors.isEmpty()) {
            return;
        }

        float size = GuideLines.TOUCH_SIZE / Camera.getZoom();
        float a = (float) (Math.atan2(endPoint.y - startPoint.y, endPoint.x - startPoint.x) + Math.PI/2);
        float x1 = (float) (downX + Math.cos(a) * 1E6);
        float y1 = (float) (downY + Math.sin(a) * 1E6);
        float x2 = (float) (downX - Math.cos(a) * 1E6);
        float y2 = (float) (downY - Math.sin(a) * 1E6);
        Line l1 = new Line(startPoint.x,startPoint.y,endPoint.x,endPoint.y);
        Line l2 = new Line(x1, y1, x2, y2);
        Point intersect = l1.intersectsAt(l2);

        // Samples the line once per unit of length and keeps the sample nearest the foot, so on a
        // 200-unit line f moves in steps of 0.005. The first sample always wins, since closestF
        // starts at -1.
        float closestF = -1, closestDist = 20;
        float dist = (float) Math.sqrt((endPoint.x-startPoint.x)*(endPoint.x-startPoint.x)+(endPoint.y-startPoint.y)*(endPoint.y-startPoint.y));
        for(int i = 0; i <= dist; i++) {
            float f = i / dist;
            float x = startPoint.x + (endPoint.x-startPoint.x) * f;
            float y = startPoint.y + (endPoint.y-startPoint.y) * f;
            float d = Line.dist(intersect.x,intersect.y,x,y);
            if(closestF == -1 || d < closestDist) {
                closestF = f;
                closestDist = d;
            }
        }

        float distUR = Line.dist(downX,downY,intersect.x,intersect.y);
        // A stop is added only if the tap lay within the touch radius of the line.
        if(distUR < size) {

            int nextIndex = 0;
            while(nextIndex < colors.size() && colors.get(nextIndex).f <= closestF) nextIndex++;
            ColorPoint nextPoint = colors.get(Math.min(nextIndex, colors.size() - 1));
            ColorPoint prevPoint = colors.get(Math.max(nextIndex - 1, 0));

            // Fraction between the neighbours: prev 0.2, next 0.6, closestF 0.3 gives r = 0.25.
            // Before the first stop or past the last, the new stop takes that stop's colour.
            float r = nextPoint == prevPoint ? 0 : (closestF - prevPoint.f) / (nextPoint.f - prevPoint.f);
            float r1 = prevPoint.color[0] + (nextPoint.color[0] - prevPoint.color[0]) * r;
            float g1 = prevPoint.color[1] + (nextPoint.color[1] - prevPoint.color[1]) * r;
            float b1 = prevPoint.color[2] + (nextPoint.color[2] - prevPoint.color[2]) * r;
            float a1 = prevPoint.color[3] + (nextPoint.color[3] - prevPoint.color[3]) * r;
            ColorPoint newPoint = new ColorPoint();
            newPoint.f = closestF;
            newPoint.color[0] = r1;
            newPoint.color[1] = g1;
            newPoint.color[2] = b1;
            newPoint.color[3] = a1;

            // The new stop becomes adjust, so setColor recolours it. It is appended unsorted, and
            // getColorPoints sorts it into place.
            adjust = newPoint;
            colors.add(adjust);
        }
    }

    public void setColor(int color) {
        if(adjust != null) adjust.color = ColorUtils.getARGBArray(color);
    }

    public void sortColors() {
        // Selection sort: it repeatedly takes the lowest f, and strict < keeps the earlier of two
        // equal stops first. The same list object is refilled, so references to it stay valid.
        List<ColorPoint> sorted = new ArrayList();

        while(!colors.isEmpty()) {

            int selected = -1;
            float f = 0;
            for(int i = 0; i < colors.size(); i++) {
                ColorPoint c = colors.get(i);
                if(selected == -1 || c.f < f) {
                    selected = i;
                    f = c.f;
                }
            }

            sorted.add(colors.get(selected));
            colors.remove(selected);
        }

        for(int i = 0; i < sorted.size(); i++) colors.add(sorted.get(i));
    }

    public interface OnColorPointPressedListener {
        void onColorPointPressed(ColorPoint adjustPoint);
    }
}
