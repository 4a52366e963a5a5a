/*
 * Provides a curvilinear perspective guide: a circle set by a center point and a size, drawn as
 * two families of nested ellipses. Touches on it either move or resize the guide, or make strokes
 * follow one of three curves through the touch point. onDown sorts the touch and works out the
 * vertical and horizontal circles through it. Once the finger has travelled far enough, onMove
 * picks the curve closest to the drag, and snap projects each later point onto that curve until
 * the next onDown clears it. Geometry is stored in canvas coordinates and passed through Camera's
 * matrix only for drawing, and the shared state adjust, snapCase and snapping assumes calls come
 * in the order onDown, onMove, snap, onUp.
 */
package com.dalvetec.infinitestudio.sketchbook.guides;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class CurvilinearPerspectiveGuide extends Guide {

    /**
     * Identity objects for the snapCase comparison in snap; vertical and horizontal also hold the
     * down point when the straight-line fallback is chosen.
     */
    Point vertical = new Point(0, 0);
    Point horizontal = new Point(0, 0);
    /**
     * Holds the guide center while snapping along the radial line; snapAngle gives that line's
     * direction.
     */
    Point relativeVertical = new Point(0, 0);
    /**
     * Radius of the chosen snap circle, copied from vRadius or hRadius when onMove picks a curve.
     */
    private float snapRadius;
    private Point center = new Point(0, 0);
    /**
     * Only its identity is used: adjust == resize marks a drag that changes the size, and its
     * coordinates are never read.
     */
    private Point resize = new Point(0, 0);
    /**
     * Holds the full width of the guide, not its radius: the top, bottom, left and right points
     * sit radius / 2 from center, and resizing stores twice the finger's distance.
     */
    float radius = 1000;
    /**
     * Center and radius of the circles through top, down point and bottom (v) and through left,
     * down point and right (h), set in onDown; the point is null when the down point lies on the
     * center's column or row.
     */
    Point vPoint;
    float vRadius;
    Point hPoint;
    float hRadius;

    public CurvilinearPerspectiveGuide() {
        // Places the guide at the middle of the screen, in device pixels divided by hardwareScale,
        // then maps that through the reverse camera matrix into canvas coordinates.
        center = new Point(Camera.screen_w / 2.0F / Camera.hardwareScale,
                Camera.screen_h / 2 / Camera.hardwareScale);
        radius = Math.max(Camera.w, Camera.h) * 2;
        center.transform(Camera.getReverseMatrix());
    }

    // Perpendicular distance from the point to the infinite line through the segment.
    public static float distanceToLine(Line ar, Point p) {
        float start_pointx = ar.x1;
        float start_pointy = ar.y1;
        float end_pointx = ar.x2;
        float end_pointy = ar.y2;
        float pointx = p.x;
        float pointy = p.y;

        float v1x = end_pointx - start_pointx;
        float v1y = end_pointy - start_pointy;
        float v2x = pointx - start_pointx;
        float v2y = pointy - start_pointy;

        float lenSq_v1 = (float) (Math.pow(v1x, 2) + Math.pow(v1y, 2));
        float dot_product = v2x * v1x + v2y * v1y;
        float distSq_v2 = (float) (Math.pow(v2x, 2) + Math.pow(v2y, 2));
        // Pythagoras: squared distance to the start minus the squared length of its projection on
        // the segment; a zero-length segment gives 0 / 0, so the result is NaN.
        double triCmp = distSq_v2 - (Math.pow(dot_product, 2) / lenSq_v1);
        float dist_to_intersection = (float) Math.sqrt(triCmp);
        return dist_to_intersection;
    }

    private Point getBottom() {
        return new Point(center.x, center.y + radius / 2);
    }

    /**
     * Returns the circumcenter of the three points by intersecting the perpendicular bisectors of
     * chords p1p2 and p2p3. For center (0,0) and radius 1000, top (0,-500), bottom (0,500) and
     * point (250,0) give (-375,0), at distance 625 from all three.
     */
    private Point getCenterOfCircle(Point p1, Point p2, Point p3) {
        Line l1 = new Line(p1,p2);
        Line l2 = new Line(p2, p3);
        Point mid1 = l1.getCenter();
        float angle = l1.getAngle();
        double perpAngle = angle + Math.PI / 2;
        // Each bisector is a line running 100000 units from the chord midpoint, in one direction
        // only, so that intersectsAt has two finite lines to test.
        l1 = new Line(mid1.x,mid1.y,mid1.x + (float)Math.cos(perpAngle) * 100000, mid1.y + (float)Math.sin(perpAngle) * 100000);
        Point mid2 = l2.getCenter();
        angle = l2.getAngle();
        perpAngle = angle + Math.PI / 2;
        l2 = new Line(mid2.x,mid2.y,mid2.x + (float)Math.cos(perpAngle) * 100000, mid2.y + (float)Math.sin(perpAngle) * 100000);
        // Three points on one line have parallel bisectors, which is why callers handle the
        // collinear case before calling this.
        return l1.intersectsAt(l2);
    }

    private Point getLeft() {
        return new Point(center.x - radius / 2, center.y);
    }

    private Point getRight() {
        return new Point(center.x + radius / 2, center.y);
    }

    private Point getTop() {
        return new Point(center.x, center.y - radius / 2);
    }

    @Override
    public void transform(Matrix m) {
        center.transform(m);
        // mapRadius scales the stored width by the matrix's scale, so zooming the guide keeps it
        // in proportion.
        radius = m.mapRadius(radius);
    }

    @Override
    public void draw(Canvas canvas) {
        Point c = new Point(center.x, center.y);
        c.transform(Camera.getMatrix());
        if (showGrid) {
            // Equivalent to !(snap && snapping): the grid is hidden only while a snapped stroke is
            // in progress.
            if ((snap && !snapping) || !snap) {
                // Both half-axes are the same screen-space half-width; the separate names only
                // tell the two ellipse families apart.
                float hRadius = Camera.getMatrix().mapRadius(radius / 2);
                float vRadius = Camera.getMatrix().mapRadius(radius / 2);
                float top = c.y - hRadius;
                float bottom = c.y + hRadius;
                float left = c.x - vRadius;
                float right = c.x + vRadius;
                Point p1 = new Point(-10000, 0);
                Point p2 = new Point(10000, 0);
                p1.transform(Camera.getMatrix());
                p2.transform(Camera.getMatrix());
                Line line = new Line(p1, p2);
                canvas.save();
                // The angle of the mapped x axis is the camera's rotation, so rotating the canvas
                // by it keeps the ellipses lined up with the guide.
                canvas.rotate((float)Math.toDegrees(line.getAngle()), c.x, c.y);
                int lines = 10;
                for (int a = 0; a <= lines; a ++) {
                    float fraction = (float) a / (float)lines;
                    // The 0.8 power spreads the ellipses unevenly: step 5 of 10 gives 0.5^0.8 ≈
                    // 0.574 of the full half-width instead of 0.5.
                    fraction = (float)Math.pow(fraction,0.8f);
                    float rad = fraction * vRadius;
                    RectF r = new RectF(c.x - rad, top, c.x + rad, bottom);
                    canvas.drawOval(r, guideStroke);
                }
                for (int a = 0; a <= lines; a ++) {
                    float fraction = (float) a / (float)lines;
                    fraction = (float)Math.pow(fraction,0.8f);
                    float rad = fraction * hRadius;
                    RectF r = new RectF(left, c.y - rad, right, c.y + rad);
                    canvas.drawOval(r, guideStroke);
                }
                canvas.restore();
            }
        }
        if (snap && snapping) {
            Point s = new Point(snapX, snapY);
            s.transform(Camera.getMatrix());
            drawHint(canvas, s.x, s.y);
        }
        if (!snapping && !lock) {
            // True when the center handle is the one being dragged.
            boolean color = adjust == center;
            drawControl(canvas, moveDrawable, c.x, c.y, 0, color);
        }
    }

    @Override
    public void drawHint(Canvas canvas, float cx, float cy) {
        // Works in screen coordinates, since the caller has already passed the snap point through
        // the camera matrix.
        if(!showCursor){return;}

        Point c = new Point(cx, cy);

        Point center = new Point(this.center.x,this.center.y);
        center.transform(Camera.getMatrix());
        Point tp = getTop();
        Point bp = getBottom();
        Point lp = getLeft();
        Point rp = getRight();
        tp.transform(Camera.getMatrix());
        bp.transform(Camera.getMatrix());
        lp.transform(Camera.getMatrix());
        rp.transform(Camera.getMatrix());

        // Exact equality means the cursor lies on the line through top and bottom, where no circle
        // fits, so a straight vertical line is drawn.
        if(cx == center.x){
            Point p1 = new Point(cx,cy - 10000);
            Point p2 = new Point(cx,cy + 10000);
            canvas.drawLine(p1.x,p1.y,p2.x,p2.y,cursorStroke);
        }else {
            Point cp1 = getCenterOfCircle(tp, c, bp);
            Line aLine = new Line(c, cp1);
            float aRadius = aLine.getLength();
            canvas.drawCircle(cp1.x,cp1.y,aRadius,cursorStroke);
        }

        if(cy == center.y){
            Point p1 = new Point(cx - 10000,cy);
            Point p2 = new Point(cx + 10000,cy);
            canvas.drawLine(p1.x,p1.y,p2.x,p2.y,cursorStroke);
        }else{
            Point cp2 = getCenterOfCircle(lp, c, rp);
            Line aLine = new Line(c, cp2);
            float aRadius = aLine.getLength();
            canvas.drawCircle(cp2.x,cp2.y,aRadius,cursorStroke);
        }

        // Draws the radial guide, a 2000-pixel segment centered on the cursor and pointing away
        // from the guide center.
        Point center2 = new Point(this.center.x,this.center.y);
        Point c2 = new Point(cx,cy);
        center2.transform(Camera.getMatrix());
        Line aCenterLine = new Line(center2, c2);
        float aAngle = aCenterLine.getAngle();
        double cos = Math.cos(aAngle);
        double sin = Math.sin(aAngle);
        Point cp3 = new Point(c2.x - (float)cos * 1000,c2.y - (float)sin * 1000);
        Point cp4 = new Point(c2.x + (float)cos * 1000,c2.y + (float)sin * 1000);
        canvas.drawLine(cp3.x,cp3.y,cp4.x,cp4.y,cursorStroke);
    }

    public void drawMarker(Canvas canvas, float v, float v1, float v2) {

    }

    @Override
    public boolean onDown(float x, float y) {
        perspectiveFactor = 0;
        snapCase = null;
        adjust = null;
        move = false;

        if (!lock) {
            // The size check comes first, so any touch outside the circle resizes it; a touch
            // inside grabs the center only within half a touch size, scaled by zoom.
            if (UsefulMethods.dist(x, y, center.x, center.y) > radius / 2) {
                adjust = resize;
            } else if (UsefulMethods.dist(x, y, center.x, center.y) < GuideLines.TOUCH_SIZE / 2.0F / Camera.getZoom()) {
                adjust = center;
            }
        }

        // A touch that grabs no handle starts a stroke, so points are snapped until onUp clears
        // the flag.
        if(adjust == null){
            snapping = true;
        }

        downX = x;
        downY = y;
        snapX = x;
        snapY = y;

        Point point = new Point(x, y);

        // Top, bottom and a point on the center column are collinear, so getCenterOfCircle has no
        // answer; vPoint null later selects a straight vertical snap.
        if(x == center.x){
            vPoint = null;
            vRadius = 0;
        }else {
            vPoint = getCenterOfCircle(getTop(), point, getBottom());
            Line line = new Line(point, vPoint);
            vRadius = line.getLength();
        }
        if(y == center.y){
            hPoint = null;
            hRadius = 0;
        }else {
            hPoint = getCenterOfCircle(getLeft(), point, getRight());
            Line line = new Line(point, hPoint);
            hRadius = line.getLength();
        }

        setStartDistance(new Point(x, y));
        return adjust != null;
    }

    @Override
    public boolean onMove(float x, float y) {
        if (adjust != null) {
            if (adjust == resize) {
                radius = UsefulMethods.dist(center.x, center.y, x, y) * 2;
            } else {
                if (!move) {
                    move = true;
                }
                if (move) {
                    adjust.x = x;
                    adjust.y = y;
                }
            }
            return true;
        } else {
            if (snapCase == null) {
                // The curve is chosen once per gesture, on the first move farther than one touch
                // size from the down point; until then snap pins points to the down point.
                if (UsefulMethods.dist(downX, downY, x, y) > GuideLines.TOUCH_SIZE / Camera.getZoom()) {
                    Point p1 = new Point(x, y);
                    float er1 = 0;
                    if(vPoint == null){
                        er1 = Math.abs(downX - x);
                    }else {
                        float angle = new Line(vPoint, p1).getAngle();
                        er1 = UsefulMethods.dist(x, y, (float)(vPoint.x + vRadius * Math.cos(angle)), (float)(vPoint.y + vRadius * Math.sin(angle)));
                    }
                    float er2 = 0;
                    if(hPoint == null){
                        er2 = Math.abs(downY - y);
                    }else {
                        float angle = new Line(hPoint, p1).getAngle();
                        er2 = UsefulMethods.dist(x, y, (float) (hPoint.x + hRadius * Math.cos(angle)), (float) (hPoint.y + hRadius * Math.sin(angle)));
                    }

                    // Direction from the guide center to the down point; r3 is the finger's offset
                    // from this radial line, taken as the larger of the x and y offsets to the
                    // foot of the perpendicular.
                    float angle = new Line(center.x,center.y,downX,downY).getAngle();

                    Point newPoint1 = new Point((float)(center.x + Math.cos(angle) * 10000),
                            (float)(center.y + Math.sin(angle) * 10000));
                    Line line = new Line(center, newPoint1);
                    distanceToLine(line, p1);
                    float line2Angle = (float)(line.getAngle() + Math.PI / 2);
                    Point newPoint2 = new Point((float)(p1.x + Math.cos(line2Angle) * 10000),
                            (float)(p1.y + Math.sin(line2Angle) * 10000));
                    Line line2 = new Line(p1.x, p1.y, newPoint2.x, newPoint2.y);
                    Point pointOnLine = line.intersectsAt(line2);
                    float o = pointOnLine != null ? pointOnLine.x - p1.x : Float.MAX_VALUE;
                    float a = pointOnLine != null ? pointOnLine.y - p1.y : Float.MAX_VALUE;
                    float r3 = Math.max(Math.abs(o), Math.abs(a));

                    // The radial line wins only when it is strictly closest; if not, the vertical
                    // curve needs er1 < er2, and ties go to the horizontal curve.
                    if (r3 < er1 && r3 < er2) {
                        snapCase = relativeVertical;
                        relativeVertical.x = center.x;
                        relativeVertical.y = center.y;
                        this.snapAngle = angle;
                    } else {
                        if (er1 < er2) {
                            if(vPoint == null) {
                                snapCase = vertical;
                                vertical.x = downX;
                                vertical.y = downY;
                            }else{
                                snapCase = vPoint;
                            }
                            // When vPoint is null, vRadius is 0 and snapRadius goes unused,
                            // because the vertical branch of snap keeps only x.
                            snapRadius = vRadius;
                        } else {
                            if(hPoint == null) {
                                snapCase = horizontal;
                                horizontal.x = downX;
                                horizontal.y = downY;
                            }else{
                                snapCase = hPoint;
                            }
                            snapRadius = hRadius;
                        }
                    }
                }
            }

            return false;
        }
    }

    @Override
    public void load(JSONObject jsonObject) throws JSONException {
        // Uses the same keys that getJSON writes; getDouble throws JSONException when a key is
        // missing.
        center.x = (float) jsonObject.getDouble("x1");
        center.y = (float) jsonObject.getDouble("y1");
        radius = (float) jsonObject.getDouble("radius");
    }

    @Override
    public JSONObject getJSON() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.put("x1", center.x);
        jobj.put("y1", center.y);
        jobj.put("radius", radius);
        return jobj;
    }

    public void setStartDistance(Point startXY) {

    }

    @Override
    public boolean onUp() {
        // Returns true only if the gesture moved or resized the guide.
        snapping = false;
        if (adjust != null) {
            adjust = null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean snap(Point point) {
        if (snap && snapping) {
            if (snapCase == null) {
                point.x = downX;
                point.y = downY;
                return true;
            } else {
                // snapCase is matched by identity: the three fields pick a straight or radial
                // line, and any other object is a circle center (vPoint or hPoint).
                if (snapCase == vertical) {
                    point.x = snapCase.x;
                    updateSnapPoint(point);
                } else if (snapCase == horizontal) {
                    point.y = snapCase.y;
                    updateSnapPoint(point);
                } else if (snapCase == relativeVertical) {
                    // Projects the point onto the radial line by intersecting it with a
                    // perpendicular through the point, then moves the point to that intersection.
                    Point newPoint1 = new Point((float)(snapCase.x + Math.cos(snapAngle) * 10000),
                            (float)(snapCase.y + Math.sin(snapAngle) * 10000));
                    Line line = new Line(snapCase, newPoint1);
                    distanceToLine(line, point);
                    float newAngle = (float)(line.getAngle() + Math.PI / 2);
                    newPoint1 = new Point((float)(point.x + Math.cos(newAngle) * 10000),
                            (float)(point.y + Math.sin(newAngle) * 10000));
                    Line line2 = new Line(point.x, point.y, newPoint1.x, newPoint1.y);
                    Point pointOnLine = line.intersectsAt(line2);

                    // If the lines do not meet, the point stays where it is.
                    if (pointOnLine != null) {
                        float o = pointOnLine.x - point.x;
                        float a = pointOnLine.y - point.y;
                        point.x += o;
                        point.y += a;
                    }
                    updateSnapPoint(point);
                } else {
                    // Moves the point along the ray from the circle's center to the circle itself:
                    // with center (-375,0) and radius 625, the point (300,0) becomes (250,0).
                    float angle = new Line(snapCase, point).getAngle();
                    point.x = (float)(snapCase.x + snapRadius * Math.cos(angle));
                    point.y = (float)(snapCase.y + snapRadius * Math.sin(angle));
                    updateSnapPoint(point);
                }
                return true;
            }
        }
        return false;
    }
}
