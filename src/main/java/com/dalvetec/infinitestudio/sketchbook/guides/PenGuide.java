/*
 * Implements an editable pen guide: the user places knots, then drags, inserts, removes or retypes
 * them, and finally locks the shape, after which snap pulls a given point onto the drawn curve. A
 * touch runs onDown, which first calls onShowPressed to hit-test the accept button and the knots
 * and to set editCase and adjust. It then runs onMove, and finally onUp, which commits a removal,
 * a type toggle or the lock/clear action and resets the gesture state. getPath builds the curve by
 * splitting the knot list at LINE knots and fitting each run with a cubic spline from
 * computeControlSmartPoints, closing it when the ends meet. Every touch radius is divided by the
 * camera zoom, so it stays a fixed size on screen.
 */
package com.dalvetec.infinitestudio.sketchbook.guides;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PenGuide extends Guide {

    /**
     * Values of editCase: nothing grabbed, a knot being dragged, or the accept button pressed.
     */
    public final int NONE = 0;
    public final int MOVE = 1;
    public final int ACCEPT = 2;

    /**
     * Knots in drawing order; a LINE knot ends one smooth run and starts the next, and the first
     * knot's type is never consulted by getPath or getPaths.
     */
    public List<SmartPoint> points;
    /**
     * Whether the current gesture counts as a drag; onMove latches it past the touch radius, and
     * onDown sets it directly when the touch grabbed nothing.
     */
    private boolean move = false;
    /**
     * Cached path refreshed after edits; draw and snap call getPath themselves instead of reading
     * it.
     */
    private Path path = new Path();
    /**
     * Shared stroke paint; draw and drawControls set its colour and width before each use.
     */
    Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set by tapping the accept button: knots can no longer be edited, and touches away from the
     * button start snapping instead.
     */
    private boolean finish = false;
    /**
     * Knot created by the current gesture, removed again by onMultiDown when a second finger
     * lands.
     */
    private Point added = null;
    /**
     * Last snapped position along the path, used to limit how far each snap can jump.
     */
    private float snapT = -1;
    private Path snapPath = null;
    /**
     * True while the dragged knot lies within a touch radius of a list neighbour; getPath then
     * leaves it out and onUp deletes it.
     */
    private boolean removing = false;
    /**
     * Icons shared by all instances and drawn centred on the accept button: the lock while
     * editing, the accept icon once finished.
     */
    private static Drawable lockDrawable;
    private static Drawable acceptDrawable;
    private static Paint fillAccept = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Pointer-down position in world units, the origin of the drag threshold in onMove.
     */
    private float downX;
    private float downY;
    private int editCase;

    /**
     * Widths in screen pixels; draw divides the path stroke by the zoom because the path is drawn
     * under the camera matrix.
     */
    protected static final float STROKE_SIZE = 4f;
    protected static final float STROKE_SIZE_THIN = 2f;

    public PenGuide() {
        points = new ArrayList<>();
        fill.setColor(Color.WHITE);
        fill.setAlpha(100);
        stroke.setStyle(Style.STROKE);
        stroke.setStrokeWidth(STROKE_SIZE);
        stroke.setColor(Color.GRAY);
        stroke.setAlpha(100);

        // The drawables are static, so only the first instance loads and tints them; their bounds
        // are centred on the origin so draw only has to translate to the button centre.
        if(acceptDrawable == null) {
            int size = (int)(GuideLines.TOUCH_SIZE / 2);
            acceptDrawable = Main.res.getDrawable(R.drawable.pen_accept);
            acceptDrawable.setBounds(-size, -size, size, size);
            lockDrawable = Main.res.getDrawable(R.drawable.pen_lock);
            lockDrawable.setBounds(-size, -size, size, size);
            acceptDrawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            lockDrawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * Solves the Bezier control points along one axis for a sequence of knots.
     * Returns the first control points followed by the second control points.
     */
    private List<float[]> computeControlSmartPoints(float pts[]) {
        // Builds a tridiagonal system with one row per segment: the first and last rows are end
        // conditions, and the inner rows tie neighbouring segments together at each knot.
        // knotSmooth only calls this with three or more values, because with two the last row
        // overwrites the first.
        int i, size = pts.length;
        float[] a = new float[size - 1];
        float[] b = new float[size - 1];
        float[] c = new float[size - 1];
        float[] r = new float[size - 1];
        a[0] = 0;
        b[0] = 2;
        c[0] = 1;
        r[0] = pts[0] + 2 * pts[1];
        for (i = 1; i < size - 2; i++) {
            a[i] = 1;
            b[i] = 4;
            c[i] = 1;
            r[i] = 4 * pts[i] + 2 * pts[i + 1];
        }
        a[size - 2] = 2;
        b[size - 2] = 7;
        c[size - 2] = 0;
        r[size - 2] = 8 * pts[size - 2] + pts[size - 1];
        // Forward elimination clears the sub-diagonal, so that back substitution can run from the
        // last row upward.
        for (i = 1; i < size - 1; i++) {
            float prev = a[i] / b[i - 1];
            b[i] -= prev * c[i - 1];
            r[i] -= prev * r[i - 1];
        }
        float[] firstCP = new float[size - 1];
        float[] secondCP = new float[size - 1];
        // Back substitution gives each segment's first control point; the second comes from
        // continuity at the next knot, or from the end condition for the last segment. Example:
        // pts 0, 3, 6 give firstCP 1, 4 and secondCP 2, 5, so both segments are evenly spaced.
        firstCP[size - 2] = r[size - 2] / b[size - 2];
        for (i = size - 3; i >= 0; i--) {
            firstCP[i] = (r[i] - c[i] * firstCP[i + 1]) / b[i];
        }
        for (i = 0; i < size - 2; i++)
            secondCP[i] = 2 * pts[i + 1] - firstCP[i + 1];
        secondCP[size - 2] = 0.5f * (pts[size - 1] + firstCP[size - 2]);

        List<float[]> result = new ArrayList<>();
        result.add(firstCP);
        result.add(secondCP);
        return result;
    }

    /**
     * Places the accept button three touch sizes before the first knot, on the side away from the
     * second knot, with the offset divided by zoom. Returns null with fewer than two knots, so the
     * button is then neither drawn nor hit.
     */
    private Point getAcceptPoint() {
        if (points.size() < 2) {
            return null;
        }

        Point current = points.get(0);
        Point next = points.get(1);

        Line line = new Line(current, next);
        return Line.project(current, 3 * GuideLines.TOUCH_SIZE / Camera.getZoom(), (float) (line.getAngle() + Math.PI));
    }

    /**
     * Appends from the path's current position, so the caller must already stand on the run's
     * first knot. Fewer than two knots add nothing, two give a straight line, and more give one
     * cubic per gap, with x and y solved separately.
     */
    private void knotSmooth(List<Point> pathPoints, Path path) {
        int size = pathPoints.size();
        if (size < 2) {
            return;
        }
        if(size == 2) {
            Point p = pathPoints.get(1);
            path.lineTo(p.x, p.y);
            return;
        }
        float[] x = new float[size];
        float[] y = new float[size];

        for(int i = 0; i < size; i ++) {
            Point p = pathPoints.get(i);
            x[i] = p.x;
            y[i] = p.y;
        }

        List<float[]> xControls = computeControlSmartPoints(x);
        List<float[]> yControls = computeControlSmartPoints(y);

        float[] mx1 = xControls.get(0);
        float[] my1 = yControls.get(0);

        float[] mx2 = xControls.get(1);
        float[] my2 = yControls.get(1);

        for (int i = 0; i < size - 1; i++) {
            path.cubicTo(mx1[i], my1[i], mx2[i], my2[i], x[i + 1], y[i + 1]);
        }
    }

    @Override
    public void drawHint(Canvas canvas, float x, float y) {
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is drawn in world coordinates under the camera matrix; the handles and the
        // button are drawn afterwards in screen coordinates.
        Path path = getPath();
        canvas.save();
        canvas.concat(Camera.getMatrix());
        // A finished shape uses the theme highlight at the thin width; while snapping, the stroke
        // fades to alpha 60 whatever the state.
        if(finish) {
            stroke.setColor(ThemeManager.getHighlightColor());
        } else {
            stroke.setColor(Colors.BLUE);
        }
        if (finish) {
            stroke.setStrokeWidth(STROKE_SIZE_THIN);
        } else {
            stroke.setStrokeWidth(STROKE_SIZE);
        }
        if(snapping) {
            stroke.setAlpha(60);
        } else {
            if(finish) {
                stroke.setAlpha(100);
            } else {
                stroke.setAlpha(200);
            }
        }

        // A copy carries the zoom-divided width, leaving the shared stroke in screen pixels; e.g.
        // width 4 at zoom 2 becomes 2 world units, still 4 pixels on screen.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.set(stroke);
        paint.setStrokeWidth(paint.getStrokeWidth() / Camera.getZoom());
        canvas.drawPath(path, paint);
        canvas.restore();

        // While snapping, only the faded path is shown, with no handles or button.
        if(snapping) {
            return;
        }

        if (!finish) {
            drawControls(canvas);
        }
        Point acceptPoint = getAcceptPoint();
        if (acceptPoint == null) {
            return;
        }
        // Converted to screen space because the camera matrix was popped with the restore above.
        acceptPoint.transform(Camera.getMatrix());
        float scale = 1;
        // The button grows 1.5x and takes the highlight colour while it is pressed without a drag.
        if (editCase == ACCEPT && !move) {
            scale = 1.5f;
            fillAccept.setColor(ThemeManager.getHighlightColor());
        } else {
            fillAccept.setColor(Color.DKGRAY);
        }

        float sizeAdj = 1 * GuideLines.TOUCH_SIZE;
        stroke.setStrokeWidth(STROKE_SIZE);
        stroke.setColor(Color.GRAY);
        canvas.drawCircle(acceptPoint.x, acceptPoint.y, .6f * sizeAdj * scale, stroke);
        canvas.drawCircle(acceptPoint.x, acceptPoint.y, .5f * sizeAdj * scale, fillAccept);

        canvas.save();
        canvas.translate(acceptPoint.x, acceptPoint.y);
        canvas.scale(1, 1);
        if(finish) {
            acceptDrawable.draw(canvas);
        } else {
            lockDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Each knot is copied before transforming, so the model coordinates stay in world space; the
     * knot held in adjust is drawn 1.5x, red when releasing would delete it, blue otherwise.
     */
    public void drawControls(Canvas canvas) {
        Matrix m = Camera.getMatrix();
        for (Point p : getControlPoints()) {
            Point point = new Point(p.x, p.y);
            point.transform(m);
            float scale = 1;
            if (p == adjust) {
                stroke.setColor(removing ? Colors.RED : Colors.BLUE);
                scale = 1.5f;
            } else {
                stroke.setColor(Color.DKGRAY);
            }
            float sizeAdj = 1 * GuideLines.TOUCH_SIZE;
            stroke.setStrokeWidth(STROKE_SIZE);
            canvas.drawCircle(point.x, point.y, .6f * sizeAdj * scale, stroke);
            canvas.drawCircle(point.x, point.y, .5f * sizeAdj * scale, fill);
        }
    }

    /**
     * Returns a new list of the same knot objects, which drawControls compares by reference with
     * adjust.
     */
    public List<Point> getControlPoints() {
        List<Point> controlPoints = new ArrayList<>();
        for (SmartPoint point : points) {
            controlPoints.add(point);
        }
        return controlPoints;
    }

    @Override
    public JSONObject getJSON() throws JSONException {
        return null;
    }

    @Override
    public void load(JSONObject json) throws JSONException {
    }

    /**
     * Builds the render Path from the current points, closing it when the
     * last point meets the first.
     */
    public Path getPath() {
        Path path = new Path();
        if(points.isEmpty()) {
            return path;
        }

        boolean closed = isClosed();

        Point last = points.get(points.size() - 1);
        boolean first = true;
        List<Point> pathPoints = new ArrayList<>();

        // Runs end at each LINE knot, which also starts the next run. Example: types C, C, L, C, L
        // give a spline through knots 0 to 2, then another through knots 2 to 4.
        for (SmartPoint p : points) {
            // A knot about to be removed is left out, so the preview shows the shape without it.
            if(move && removing && p == adjust) {
                continue;
            }
            // When closed, the last knot sits on the first, so it is skipped and the closing
            // segment below returns to the first knot instead.
            if (closed) {
                if(p == last) {
                    continue;
                }
            }
            if (first) {
                path.moveTo(p.x, p.y);
                pathPoints.add(p);
                first = false;
                continue;
            }
            pathPoints.add(p);
            if (p.type == SmartPoint.LINE) {
                knotSmooth(pathPoints, path);
                pathPoints.clear();
                pathPoints.add(p);
            }
        }

        if(!pathPoints.isEmpty()) {
            knotSmooth(pathPoints, path);
        }

        // next is the last knot actually drawn, since the closing knot was skipped; a CURVE there
        // closes with a cubic that follows the path's start and end directions, otherwise with a
        // straight line.
        if(closed) {
            Point current = points.get(0);
            SmartPoint next = points.get(points.size() - 2);
            if(next.type == SmartPoint.CURVE) {
                PathMeasure m = new PathMeasure(path, false);
                float[] closePoint = new float[2];
                // Passing null for pos fills only the tangent, so closePoint holds the start
                // direction, not a position.
                m.getPosTan(0f, null, closePoint);

                // tangent at the end of the path
                float[] midPoint = new float[2];
                m.getPosTan(m.getLength(), null, midPoint);

                // control point leading into the first point, against its starting tangent
                float distance = UsefulMethods.dist(current.x, current.y, next.x, next.y) / 2;
                // Both handles are half the gap from next to the first knot; e.g. knots 100 units
                // apart give 50-unit handles.
                double angle = Math.atan2(closePoint[1], closePoint[0]) + Math.PI;
                Point midPointPos = Line.project(current, distance, (float) angle);

                // control point leaving the second-to-last point along the end tangent
                distance = UsefulMethods.dist(current.x, current.y, next.x, next.y) / 2;
                angle = Math.atan2(midPoint[1], midPoint[0]);
                Point midPoint2 = Line.project(next, distance, (float) angle);
                path.cubicTo(midPoint2.x, midPoint2.y, midPointPos.x, midPointPos.y, current.x, current.y);
            } else {
                path.lineTo(current.x, current.y);
            }
            path.close();
        }

        return path;
    }

    /**
     * Like getPath, but returns one Path per run, each with its own moveTo, with no removal
     * preview and no closing. Empty knots give an empty list. Example: types L, C, L, C give two
     * paths, knots 0 to 2 and 2 to 3.
     */
    public List<Path> getPaths() {
        List<Path> paths = new ArrayList<>();
        Path path = new Path();
        boolean first = true;
        List<Point> pathPoints = new ArrayList<>();
        for(SmartPoint p : points) {
            if(first) {
                path.moveTo(p.x, p.y);
                pathPoints.add(p);
                first = false;
                continue;
            }
            pathPoints.add(p);
            if(p.type == SmartPoint.LINE) {
                knotSmooth(pathPoints, path);
                paths.add(path);
                path = new Path();
                path.moveTo(p.x, p.y);
                pathPoints.clear();
                pathPoints.add(p);
            }
        }
        if(!pathPoints.isEmpty()) {
            knotSmooth(pathPoints, path);
            paths.add(path);
        }

        return paths;
    }

    /**
     * Needs at least three knots, with the last one inside the on-screen touch radius of the
     * first, so whether the shape is closed depends on the current zoom.
     */
    public boolean isClosed() {
        if(points.size() < 3) {
            return false;
        }
        Point first = points.get(0);
        Point last = points.get(points.size() - 1);
        return UsefulMethods.dist(first.x, first.y, last.x, last.y) < GuideLines.TOUCH_SIZE / Camera.getZoom();
    }

    /**
     * Moves every knot in place, then refreshes the cached path.
     */
    @Override
    public void transform(Matrix m) {
        for (SmartPoint p : points) {
            p.transform(m);
        }
        path.set(getPath());
    }

    /**
     * Clears only per-gesture state; the knots and the finish flag are kept. onShowPressed calls
     * it at the start of each touch.
     */
    public void destroy() {
        path.rewind();
        adjust = null;
        added = null;
        snapPath = null;
        snapT = -1;
        removing = false;
    }

    /**
     * onShowPressed runs first, and the branches below rely on the editCase and adjust it leaves.
     */
    @Override
    public boolean onDown(float xIn, float yIn) {
        snapT = -1;
        snapping = false;
        onShowPressed(xIn, yIn);
        // On a finished shape, a touch off the accept button switches to snapping and is not
        // consumed.
        if(finish && !(editCase == ACCEPT)) {
            snapping = true;
            return false;
        }
        // The first touch creates an anchor plus a second LINE knot under the finger, so a drag
        // draws the first straight segment; a tap instead lets onUp toggle that second knot to
        // CURVE.
        if (points.isEmpty()) {
            points.add(new SmartPoint(xIn, yIn, SmartPoint.LINE));
            SmartPoint current = new SmartPoint(xIn, yIn, SmartPoint.LINE);
            points.add(current);
            adjust = current;
            added = current;
            downX = xIn;
            downY = yIn;
            editCase = MOVE;

        } else if (adjust == null && editCase == NONE) {
            // Nothing was grabbed: move is set at once so the new knot follows the finger without
            // the drag threshold. With a single knot, nothing is added.
            move = true;
            if (points.size() > 1) {
                SmartPoint added = null;
                int selectPoint = points.size();
                float[] pathInterval = new float[selectPoint];

                PathMeasure m = new PathMeasure(getPath(), false);

                float length = m.getLength();

                // A zero-length path skips the insert search and falls through to appending a knot
                // at the finger.
                if(length > 0) {
                    // Record each knot's approximate position along the path as a proportion
                    float interval = length / 100;

                    float distance = 0;
                    float lastDistance = 0;
                    float[] pos = new float[2];
                    float t = 0;
                    int i = 1;
                    boolean continueLoop = true;
                    pathInterval[0] = 0;
                    pathInterval[points.size() - 1] = 1;
                    // Samples advance by half the distance to knot i, but at least a hundredth of
                    // the length. The continue leaves distance unchanged, so the same sample
                    // becomes the first reading for the next knot.
                    while (distance <= length) {
                        if(i >= points.size() - 1) {
                            break;
                        }
                        float currentDistance;
                        Point p = points.get(i);
                        m.getPosTan(distance, pos, null);

                        currentDistance = UsefulMethods.dist(p.x, p.y, pos[0], pos[1]);
                        if(continueLoop) {
                            continueLoop = false;
                        } else {
                            // once the path starts moving away from the knot, store the last position
                            if(lastDistance < currentDistance) {
                                pathInterval[i] = t;
                                i ++;
                                continueLoop = true;
                                continue;
                            }
                        }

                        lastDistance = currentDistance;

                        // Store the position on the line as a proportion
                        t = distance / length;
                        
                        distance += Math.max(currentDistance / 2, interval);
                    }
                    //now query for the closest point
                    float storedDistance = 0.5f;
                    float selectedx = 0, selectedy = 0;
                    float selectedT = 0;
                    distance = 0;
                    while (distance <= length) {
                        m.getPosTan(distance, pos, null);
                        float currentDistance = UsefulMethods.dist(xIn, yIn, pos[0], pos[1]);
                        if (distance == 0 || currentDistance < storedDistance) {
                            selectPoint = i;
                            selectedT = distance / length;
                            selectedx = pos[0];
                            selectedy = pos[1];
                            storedDistance = currentDistance;
                        }
                        distance += Math.max(currentDistance / 2, interval);
                    }

                    // Inserting needs the nearest sample within the on-screen touch radius; the
                    // new knot goes before the first knot whose proportion exceeds the touch's.
                    // E.g. proportions 0, 0.4, 1 and a touch at 0.6 insert at index 2.
                    if (storedDistance < GuideLines.TOUCH_SIZE / Camera.getZoom()) {
                        int insertIndex = 0;
                        for(insertIndex = 0; insertIndex < pathInterval.length; insertIndex ++) {
                           if (pathInterval[insertIndex] > selectedT) {
                               break;
                            }
                        }
                        // When no proportion exceeds the touch's, insertIndex equals the list
                        // size; the type lookup is clamped to the last knot, and add appends.
                        int type = points.get(Math.min(insertIndex, points.size() - 1)).type;
                        added = new SmartPoint(selectedx, selectedy, type);
                        points.add(insertIndex, added);
                        this.added = added;
                    }
                }

                // A knot inserted on the path is grabbed for dragging; otherwise a new knot is
                // appended at the finger with the last knot's type, extending the open end.
                if (added != null && -1 < GuideLines.TOUCH_SIZE / Camera.getZoom()) {
                    adjust = added;
                    editCase = MOVE;
                } else {
                    int type;
                    if(!points.isEmpty()) {
                        type = points.get(points.size() - 1).type;
                    } else {
                        type = SmartPoint.CURVE;
                    }
                    SmartPoint current = new SmartPoint(xIn, yIn, type);
                    adjust = current;
                    this.added = current;
                    editCase = MOVE;
                    points.add(current);
                }
                path.set(getPath());
            }
        }

        return true;
    }

    /**
     * Hit-tests in world units, and the accept button takes priority. A finished shape ignores
     * knots and returns false; otherwise the nearest knot within the touch radius becomes adjust
     * with MOVE, and a miss leaves NONE for onDown.
     */
    public boolean onShowPressed(float xIn, float yIn) {
        destroy();

        move = false;
        editCase = NONE;
        if (points.isEmpty()) {
            return true;
        }
        Point acceptPoint = getAcceptPoint();
        if(acceptPoint != null) {
            float distance = UsefulMethods.dist(xIn, yIn, acceptPoint.x, acceptPoint.y);
            if (distance < GuideLines.TOUCH_SIZE / Camera.getZoom()) {
                editCase = ACCEPT;
                downX = xIn;
                downY = yIn;
                return true;
            }
        }
        if (finish) {
            return false;
        }
        // The null check makes the first knot the starting candidate, so the -1 is never compared.
        float storedDistance = -1;
        SmartPoint selectedPoint = null;
        for (SmartPoint p : points) {
            float distance = UsefulMethods.dist(xIn, yIn, p.x, p.y);
            if (selectedPoint == null || distance < storedDistance) {
                selectedPoint = p;
                storedDistance = distance;
            }
        }
        if (storedDistance < GuideLines.TOUCH_SIZE / Camera.getZoom()) {
            adjust = selectedPoint;
            editCase = MOVE;
            downX = xIn;
            downY = yIn;
        }
        return true;
    }

    /**
     * Mirrors onDown: on a finished shape, moves are ignored unless the accept button is held.
     */
    @Override
    public boolean onMove(float x, float y) {
        if(finish && !(editCase == ACCEPT)) {
            return false;
        }
        // move latches once the pointer strays past a touch radius from the down position, so
        // small jitter still counts as a tap in onUp.
        if(!move) {
            move = UsefulMethods.dist(downX, downY, x, y) > GuideLines.TOUCH_SIZE / Camera.getZoom();
        }
        if (editCase == MOVE && move) {
            adjust.x = x;
            adjust.y = y;
            int selected = 0;
            // With more than two knots, a dragged knot within a touch radius of its previous or
            // next list neighbour is marked for removal; with two or fewer, removing stays as set.
            if(points.size() > 2) {
                selected = points.indexOf(adjust);
                int point1 = selected - 1;
                int point2 = selected + 1;

                removing = false;
                if (point1 != -1) {
                    Point p1 = points.get(point1);
                    removing = UsefulMethods.dist(p1.x, p1.y, adjust.x, adjust.y) < GuideLines.TOUCH_SIZE / Camera.getZoom();
                }
                if (!removing) {
                    if (point2 != points.size()) {
                        Point p1 = points.get(point2);
                        removing = UsefulMethods.dist(p1.x, p1.y, adjust.x, adjust.y) < GuideLines.TOUCH_SIZE / Camera.getZoom();
                    }
                }
            }
        }
        path.set(getPath());

        return true;
    }

    /**
     * A second finger removes the knot this gesture created, so a two-finger gesture leaves no
     * extra knot behind.
     */
    @Override
    public void onMultiDown(float x1, float y1, float x2, float y2) {
        super.onMultiDown(x1, y1, x2, y2);
        if (added != null) {
            points.remove(added);
            path.set(getPath());
        }
    }

    /**
     * Commits the gesture, then resets adjust, editCase and snapping; the result is read before
     * the reset, so it is false only for a snapping gesture.
     */
    @Override
    public boolean onUp() {
        boolean result = !snapping;
        if (editCase == MOVE) {
            // A knot dropped on a neighbour is deleted; a tap without a drag toggles the held knot
            // between LINE, which ends a run, and CURVE.
            if (move && removing) {
                removing = false;
                points.remove(adjust);
                path.set(getPath());
            } else if(!move) {
                if(adjust != null) {
                    SmartPoint current = (SmartPoint) adjust;
                    if (current.type == SmartPoint.LINE) {
                        current.type = SmartPoint.CURVE;
                    } else {
                        current.type = SmartPoint.LINE;
                    }
                }
                path.set(getPath());
            }
        } else if (editCase == ACCEPT) {
            // A tap locks an unfinished shape, and a tap on a finished one clears every knot and
            // reopens editing; a drag off the button changes nothing.
            if(!move) {
                if(finish) {
                    points.clear();
                    finish = false;
                } else {
                    finish = true;
                }
            }
        }

        adjust = null;
        editCase = NONE;
        snapping = false;
        return result;
    }

    /**
     * Moves point onto the path, at most interval of arc length from the last snapped position.
     * Returns false and leaves point unchanged unless onDown switched to snapping.
     */
    @Override
    public boolean snap(Point point) {
        if(!snapping) {
            return false;
        }

        float storedDistance = -1, distance = 0;
        float selectedx = -1, selectedy = -1, selectedT = -1;
        float[] pos = new float[2];
        snapPath = getPath();
        PathMeasure m = new PathMeasure(snapPath, false);

        float length = m.getLength();
        // The step floor is 20 screen pixels in world units; selectedT here is an arc length, not
        // a proportion as in onDown.
        float interval = 20/Camera.getZoom();
        while (distance <= length) {
            m.getPosTan(distance, pos, null);
            float currentDistance = UsefulMethods.dist(point.x, point.y, pos[0], pos[1]);
            if (storedDistance == -1 || currentDistance < storedDistance) {
                storedDistance = currentDistance;
                selectedx = pos[0];
                selectedy = pos[1];
                selectedT = distance;
            }
            distance += Math.max(currentDistance / 2, interval);
        }

        // onDown resets snapT, so the first call of a gesture goes straight to the nearest sample.
        if(snapT == -1) {
            snapT = selectedT;
        }

        // On a closed path, a jump of more than half the length goes the short way across the
        // seam. Example: length 1000, snapT 990 and nearest 10 make selectedT 1010, a step of 20.
        if(isClosed() && Math.abs(selectedT - snapT) > length / 2) {
            if (snapT > selectedT) {
                selectedT = selectedT + length;
            } else {
                selectedT = selectedT - length;
            }
        }
        // The step is clamped to interval; e.g. at zoom 1, snapT 100 and nearest 300 give t = 120.
        float t = selectedT;
        if(selectedT < snapT) {
            if(snapT - selectedT > interval) {
                t = snapT - interval;
            }
        } else {
            if(selectedT - snapT > interval) {
                t = snapT + interval;
            }
        }
        // t is wrapped back into 0 to length, and the position is re-sampled when the clamp
        // changed it. In the 990-to-1010 example, t wraps to 10, matching the sample, so the
        // sample is kept.
        float wrappedT = t % length;
        if(wrappedT < 0) {
            wrappedT = wrappedT + length;
        }
        if((selectedT % length) != wrappedT) {
            m.getPosTan(wrappedT, pos, null);
            float currentDistance = UsefulMethods.dist(point.x, point.y, pos[0], pos[1]);
            selectedx = pos[0];
            selectedy = pos[1];
        }
        point.x = selectedx;
        point.y = selectedy;
        snapT = wrappedT;
        return true;
    }

    /**
     * A knot with a type: LINE ends a smooth run in getPath and getPaths, and CURVE continues it;
     * copy keeps the position and type but not id.
     */
    public class SmartPoint extends Point {
        public static final int LINE = 0;
        public static final int CURVE = 1;

        public int type = 0;

        public int id;

        public SmartPoint(float x, float y, int type) {
            super(x, y);
            this.type = type;
        }

        @Override
        public SmartPoint copy() {
            return new SmartPoint(x, y, type);
        }
    }
}
