/*
 * Keeps a two-vanishing-point perspective guide. The two points are stored in canvas coordinates,
 * drawn as a red horizon with fans of rays, and used to constrain strokes. A gesture runs onDown,
 * onMove, onUp. onDown either grabs a vanishing point or starts snapping and records the down
 * point and its angles toward each point. onMove drags the grabbed point, or picks one of three
 * directions (toward A, toward B, or perpendicular to the horizon), which snap then projects each
 * input point onto until onUp clears snapping. Drawing maps the stored points to screen space with
 * the camera matrix on every call, while touch handling works in canvas units, with the touch
 * radius divided by the zoom.
 */
package com.dalvetec.infinitestudio.sketchbook.guides;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoPointPerspectiveGuide extends Guide {

    /**
     * The vanishing points are only mutated in place (by dragging, load and transform), so
     * identity checks against adjust and snapCase keep working.
     */
    private Point vanishPointA = new Point(0,0);
    private Point vanishPointB = new Point(0,0);
    /**
     * Receives the down point when the perpendicular direction is chosen, and its identity marks
     * that case in snapCase.
     */
    private Point vertical = new Point(0,0);
    /**
     * Angles from the down point toward each vanishing point, recorded in onDown and reused as
     * snap directions.
     */
    private float angleA, angleB;
    Paint horizon = new Paint(Paint.ANTI_ALIAS_FLAG);
    Interpolator interp = new AccelInterpolator(0.75f);

    public TwoPointPerspectiveGuide(){
        // Places the points a quarter screen width beyond the left and right edges at mid height,
        // then maps them from screen to canvas space. For a 1000 by 600 screen this gives (-250,
        // 300) and (1250, 300) before mapping.
        vanishPointA = new Point(-Camera.screen_w*0.25f, Camera.screen_h/2);
        vanishPointB = new Point(Camera.screen_w*1.25f, Camera.screen_h/2);
        vanishPointA.transform(Camera.getReverseMatrix());
        vanishPointB.transform(Camera.getReverseMatrix());
        horizon.set(cursorStroke);
        horizon.setColor(Color.RED);
    }

    /**
     * Perpendicular distance from inputPoint to the infinite line through both endpoints, by
     * Pythagoras: the squared distance to the first endpoint minus the squared projection onto the
     * line direction.
     */
    public static float distanceToLine(Line line, Point inputPoint){
        float x1v = line.x1;
        float y1v = line.y1;
        float x2v = line.x2;
        float y2v = line.y2;
        float x = inputPoint.x;
        float y = inputPoint.y;
        float px = x2v-x1v;
        float py = y2v-y1v;
        float dAB = (float) (Math.pow(x-x1v, 2) + Math.pow(y-y1v, 2));
        float dCD = (float) (Math.pow(px, 2) + Math.pow(py, 2));
        float u = (x-x1v)*px + (y-y1v)*py;
        // Example: line (0,0)-(2,0) and point (1,3) give dAB = 10, dCD = 4, u = 2, dd = 10 - 4/4 =
        // 9, so the result is 3.
        double dd = dAB - Math.pow(u, 2)/dCD;
        return (float) Math.sqrt(dd);
    }

    /**
     * While snapping, returns the canvas distance from (x, y) to vanishing point A; otherwise
     * returns 1, whatever factor is passed.
     */
    public float applyPerspectiveFactor(float factor, float x, float y) {
        if(snapping){
            return UsefulMethods.dist(x, y, vanishPointA.x, vanishPointA.y);
        }else return 1f;
    }

    @Override
    public void draw(Canvas canvas){
        // Works on copies, so the stored canvas-space points are never moved into screen space.
        Point A = new Point(vanishPointA.x, vanishPointA.y);
        A.transform(Camera.getMatrix());
        Point B = new Point(vanishPointB.x, vanishPointB.y);
        B.transform(Camera.getMatrix());
        if(showGrid) {
            // This is the same as not (snap and snapping): the grid is hidden only during a
            // snapped stroke.
            if((snap && !snapping) || !snap) {
                Line horizonLine = new Line(A, B);
                float ha = horizonLine.getAngle();
                float max = 1000;
                // Extends the horizon 1000 pixels past each vanishing point along its own angle.
                canvas.drawLine((float) (A.x - Math.cos(ha) * max), (float) (A.y - Math.sin(ha) * max), (float) (B.x + Math.cos(ha) * max), (float) (B.y + Math.sin(ha) * max), horizon);
                float hlen = horizonLine.getLength();

                // The fans span pi/4 on each side of the horizon in steps of pi/36, scaled by the
                // interpolator. Each ray is as long as the distance between the two points.
                float range = (float) Math.PI / 4f;
                float ticks = 9;
                float incr = range / ticks;
                for(int i = 0; i <= ticks; i++){
                    // Rays from A point toward B; this loop covers the negative side, including
                    // step 0.
                    float ai = ha + interp.interpolate(ticks, i, ticks) * -incr;
                    canvas.drawLine(A.x, A.y, A.x + hlen*(float)Math.cos(ai), A.y + hlen*(float)Math.sin(ai), guideStroke);
                }
                // The same offsets mirrored to the positive side, starting at step 1.
                for(int i = 1; i <= ticks; i++){
                    float ai = ha + interp.interpolate(ticks, i, ticks) * incr;
                    canvas.drawLine(A.x, A.y, A.x + hlen*(float)Math.cos(ai), A.y + hlen*(float)Math.sin(ai), guideStroke);
                }
                for(int i = 0; i <= ticks; i++){
                    float ai = ha + interp.interpolate(ticks, i, ticks) * -incr;
                    // Rays from B subtract the direction, so they point back toward A.
                    canvas.drawLine(B.x, B.y, B.x - hlen*(float)Math.cos(ai), B.y - hlen*(float)Math.sin(ai), guideStroke);
                }
                for(int i = 1; i <= ticks; i++){
                    float ai = ha + interp.interpolate(ticks, i, ticks) * incr;
                    canvas.drawLine(B.x, B.y, B.x - hlen*(float)Math.cos(ai), B.y - hlen*(float)Math.sin(ai), guideStroke);
                }
            }
        }
        // While snapping, the hint follows the constrained snap point, mapped from canvas to
        // screen space.
        if(snap) {
            if(snapping) {
                Point snapPoint = new Point(snapX, snapY);
                snapPoint.transform(Camera.getMatrix());
                drawHint(canvas, snapPoint.x, snapPoint.y);
            }
        }
        // The point currently being dragged is highlighted by comparing its identity with adjust.
        if(!snapping && !lock) {
            drawControl(canvas, null, A.x, A.y, 0, adjust == this.vanishPointA);
            drawControl(canvas, null, B.x, B.y, 0, adjust == this.vanishPointB);
        }
    }

    @Override
    public void drawHint(Canvas canvas, float x, float y){
        // Draws in screen space like draw, so x and y must already be screen coordinates.
        if(!showCursor) return;
        Point A = new Point(vanishPointA.x, vanishPointA.y);
        A.transform(Camera.getMatrix());
        Point B = new Point(vanishPointB.x, vanishPointB.y);
        B.transform(Camera.getMatrix());

        Point p = new Point(x, y);
        Line horizon = new Line(A, B);
        float hang = (float) (horizon.getAngle() + Math.PI / 2.0);
        Line lineA = new Line(A, p);
        float ang1 = lineA.getAngle();
        Line lineB = new Line(B, p);
        float ang2 = lineB.getAngle();

        float dist = 10000;
        canvas.drawLine((float) (p.x - Math.cos(hang) * dist), (float) (p.y - Math.sin(hang) * dist), (float) (p.x + Math.cos(hang) * dist), (float) (p.y + Math.sin(hang) * dist), cursorStroke);

        dist = 1000;
        // Each line passes through p along its angle from a vanishing point and extends both ways.
        canvas.drawLine(p.x + (float) Math.cos(ang1) * -dist, p.y + (float) Math.sin(ang1) * -dist, p.x + (float) Math.cos(ang1) * dist, p.y + (float) Math.sin(ang1) * dist, cursorStroke);
        canvas.drawLine(p.x + (float) Math.cos(ang2) * -dist, p.y + (float) Math.sin(ang2) * -dist, p.x + (float) Math.cos(ang2) * dist, p.y + (float) Math.sin(ang2) * dist, cursorStroke);
    }

    @Override
    public JSONObject getJSON() throws JSONException{
        JSONObject json = new JSONObject();
        json.put("x1", vanishPointA.x);
        json.put("y1", vanishPointA.y);
        json.put("x2", vanishPointB.x);
        json.put("y2", vanishPointB.y);
        return json;
    }

    @Override
    public void load(JSONObject obj) throws JSONException {
        // Writes into the existing Point objects. A missing key throws JSONException after any
        // earlier coordinates have already been updated.
        vanishPointA.x = (float) obj.getDouble("x1");
        vanishPointA.y = (float) obj.getDouble("y1");
        vanishPointB.x = (float) obj.getDouble("x2");
        vanishPointB.y = (float) obj.getDouble("y2");
    }

    public void setStartDistance(Point p){
    }

    @Override
    public boolean onDown(float x, float y) {
        // Clears the dragged handle, the chosen direction, the perspective factor and the move
        // flag left from the previous gesture.
        adjust = null;
        snapCase = null;
        adjust = null;
        perspectiveFactor = 0;
        move = false;

        if (!lock) {
            // The radius is half of TOUCH_SIZE divided by the zoom; for example, 80 at zoom 2
            // gives 20 canvas units. A is tested first, so it wins when both points are in reach.
            if (UsefulMethods.dist(x, y, vanishPointA.x, vanishPointA.y) < GuideLines.TOUCH_SIZE / 2f / Camera.getZoom()) {
                adjust = vanishPointA;
            } else if (UsefulMethods.dist(x, y, vanishPointB.x, vanishPointB.y) < GuideLines.TOUCH_SIZE / 2f / Camera.getZoom()) {
                adjust = vanishPointB;
            }
        }

        // Any press that misses a handle, including every press while locked, starts snapping.
        if (adjust == null) snapping = true;
        downX = x;
        downY = y;
        snapX = downX;
        snapY = downY;
        Line lineA = new Line(new Point(downX, downY), vanishPointA);
        angleA = lineA.getAngle();
        Line lineB = new Line(new Point(downX, downY), vanishPointB);
        angleB = lineB.getAngle();
        setStartDistance(new Point(x, y));

        // Returns true only when a vanishing point was grabbed.
        if (adjust != null){
            return true;
        }
        return false;
    }

    @Override
    public boolean onMove(float x, float y) {
        if (adjust != null) {
            if (!move) {
                move = true;
            }
            if (move) {
                adjust.x = x;
                adjust.y = y;
            }
            return true;
        }
        // The direction is chosen once per gesture, after the touch leaves the grab radius, and it
        // stays until the next onDown.
        if(snapCase == null){
            if(UsefulMethods.dist(downX, downY, x, y) > GuideLines.TOUCH_SIZE/2f/Camera.getZoom()){
                // angleA points from the down point toward A, so subtracting it traces a line from
                // A back through the down point and 10000 units past it. The line for B is built
                // the same way.
                Line paralel1 = new Line(vanishPointA.x, vanishPointA.y, (float) (vanishPointA.x - Math.cos(angleA) * 10000), (float) (vanishPointA.y - Math.sin(angleA) * 10000));
                Point p1 = paralel1.getClosestPoint(new Point(x, y));
                Line paralel2 = new Line(vanishPointB.x, vanishPointB.y, (float) (vanishPointB.x - Math.cos(angleB) * 10000), (float) (vanishPointB.y - Math.sin(angleB) * 10000));
                Point p2 = paralel2.getClosestPoint(new Point(x, y));

                Point A = new Point(vanishPointA.x, vanishPointA.y);
                Point B = new Point(vanishPointB.x, vanishPointB.y);
                Line vert = new Line(A, B);
                float ang = vert.getAngle();
                ang += Math.PI/2;
                // Line through the down point perpendicular to the horizon, reaching 10000 units
                // each side.
                Line vert2 = new Line((float) (downX - Math.cos(ang) * 10000), (float) (downY - Math.sin(ang) * 10000), (float) (downX + Math.cos(ang) * 10000), (float) (downY + Math.sin(ang) * 10000));
                Point p3 = vert2.getClosestPoint(new Point(x, y));

                float dist1 = UsefulMethods.dist(x, y, p1.x, p1.y);
                float dist2 = UsefulMethods.dist(x, y, p2.x, p2.y);
                float dist3 = UsefulMethods.dist(x, y, p3.x, p3.y);
                // Vertical must be strictly closest; A then wins only if strictly closer than B,
                // so ties go to B.
                if(dist3 < dist2 && dist3 < dist1){
                    snapCase = vertical;
                    vertical.x = downX;
                    vertical.y = downY;
                    snapAngle = ang;
                    float fa = UsefulMethods.dist(x, y, vanishPointA.x, vanishPointA.y);
                    float fb = UsefulMethods.dist(x, y, vanishPointB.x, vanishPointB.y);
                    // Nearest vanishing point distance over half the camera width; for example,
                    // 300 with a width of 1200 gives 0.5.
                    perspectiveFactor = Math.min(fa, fb) / (Camera.w * 0.5f);
                }else if(dist1 < dist2){
                    snapCase = vanishPointA;
                    snapAngle = angleA;
                }else{
                    snapCase = vanishPointB;
                    snapAngle = angleB;
                }
            }
        }
        // Moves that do not drag a point return false, even after a direction is chosen.
        return false;
    }

    @Override
    public boolean onUp() {
        // Every release ends snapping; returns true only if a point was being dragged.
        snapping = false;
        if (adjust != null) {
            adjust = null;
            return true;
        }
        return false;
    }

    @Override
    public void transform(Matrix transform) {
        vanishPointA.transform(transform);
        vanishPointB.transform(transform);
    }

    @Override
    public boolean snap(Point p) {
        // Changes p only during a snapping gesture; otherwise returns false and p is untouched.
        if(snap && snapping) {
            if(snapCase == null){
                // Before a direction is chosen, the point stays pinned to the down point.
                p.x = downX;
                p.y = downY;
            }else if(snapCase == vertical && (snapAngle == (float)Math.PI/2 || snapAngle == (float)(3f*Math.PI/2))){
                // exactly vertical: only the x coordinate is locked
                p.x = vertical.x;
                updateSnapPoint(p);
            }else {
                // Line from the snap case point along snapAngle. p is moved to where a
                // perpendicular cast from p meets it.
                Point paralel1 = new Point((float) (snapCase.x + Math.cos(snapAngle) * 10000), (float) (snapCase.y + Math.sin(snapAngle) * 10000));
                Line paralel = new Line(snapCase, paralel1);
                distanceToLine(paralel, p);
                float ang = paralel.getAngle();
                ang += Math.PI / 2;
                // This perpendicular runs 10000 units in one direction only.
                float x2 = (float) (p.x + Math.cos(ang) * 10000);
                float y2 = (float) (p.y + Math.sin(ang) * 10000);
                Line vert2 = new Line(p.x, p.y, x2, y2);
                Point inter = paralel.intersectsAt(vert2);
                // With no intersection, p keeps its position but is still passed to
                // updateSnapPoint.
                if (inter != null) {
                    float dx = inter.x - p.x;
                    float dy = inter.y - p.y;
                    p.x += dx;
                    p.y += dy;
                }
                updateSnapPoint(p);
            }

            return true;
        }
        return false;
    }
}
