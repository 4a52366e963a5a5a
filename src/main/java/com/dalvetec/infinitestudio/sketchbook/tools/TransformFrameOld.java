/*
 * Keeps one on-canvas quadrilateral transform frame as static state: four corner points in canvas
 * space are edited by single-finger drags, two-finger gestures and animated preset operations.
 * After each change, a Matrix is rebuilt that maps the frame's original rectangle onto the current
 * corners. createFrame must run before most other methods, because they read the corner fields it
 * allocates. onDown sorts a touch into a touchCase, onMove applies the matching edit step by step,
 * and onUp clears the case. The locked flag, toggled by a tap, chooses between proportional edits
 * and free distort, stretch and skew edits. Screen input goes through the Camera's reverse matrix
 * first, and draw maps corners back through the Camera matrix.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Message;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

/**
 * Every member is static, so the process holds a single frame and callers never make an instance.
 */
public class TransformFrameOld {

    /**
     * The slide cases are only assigned in onMove, when an unlocked drag that began on a side runs
     * roughly along that side. In locked mode move is set before the slide test, so that test
     * never runs.
     */
    public static final int RIGHT_SLIDE = 12;
    public static final int LEFT_SLIDE = 14;
    public static final int TOP_SLIDE = 11;
    public static final int BOTTOM_SLIDE = 13;

    /**
     * NOTHING is the resting case after onUp and after onMultiDown takes a two-finger edit. In
     * both branches of onMove, any case not matched earlier, NOTHING included, falls through to
     * rotation.
     */
    public static final int NOTHING = 0;
    public static final int MOVE = 1;
    public static final int ROTATE = 2;

    /**
     * Corner and side cases run clockwise from top-left. onDown tests corners before sides, so a
     * touch within reach of both a corner and an adjoining side picks the corner.
     */
    public static final int TOP_LEFT = 3;
    public static final int TOP = 4;
    public static final int TOP_RIGHT = 5;
    public static final int RIGHT = 6;
    public static final int BOTTOM_RIGHT = 7;
    public static final int BOTTOM = 8;
    public static final int BOTTOM_LEFT = 9;
    public static final int LEFT = 10;

    /**
     * Handle reach in screen pixels. createFrame overwrites it with twice GuideLines.TOUCH_SIZE,
     * onDown divides it by the camera zoom for canvas hit tests, and onMove compares it directly
     * to canvas-space drag distance to decide when an unlocked drag starts.
     */
    public static float TOUCH_SIZE = 80;
    private static Point[] points;
    /**
     * Set by onDown, refined to a slide case by onMove, and reset to NOTHING by onUp and by the
     * frame branch of onMultiDown.
     */
    private static int touchCase = 0;

    /**
     * Canvas position of the last processed pointer. onMove subtracts it to get a per-step delta
     * and then overwrites it, so each edit is incremental rather than measured from the first
     * touch.
     */
    private static float downX;
    private static float downY;
    /**
     * Distance and angle from the frame center to the last pointer position. The angle is in
     * radians, as its use with Math.toDegrees shows, and the change in these two drives long-press
     * scaling and rotation.
     */
    private static float downRadius;
    private static float downAngle;

    /**
     * Maps the original rectangle onto the current corners. getMatrix hands out a copy and
     * getReverseMatrix its inverse.
     */
    public static Matrix matrix = new Matrix();

    /**
     * Stays false in unlocked mode until the drag passes TOUCH_SIZE. Until then onMove makes no
     * edit.
     */
    private static boolean move;
    /**
     * Set by longpress(), cleared by onDown and onUp. It changes the label of a MOVE drag, and in
     * unlocked mode it turns that drag into uniform scaling about the center.
     */
    private static boolean longpress = false;
    /**
     * Starts locked; each tap flips it.
     */
    public static boolean locked = true;

    /**
     * Non-null while an animation runs. transform ignores every request made in that time, so a
     * rotate, flip or nudge issued mid-animation is dropped rather than queued.
     */
    private static ValueAnimator animator;

    //Point extents
    private static Point topLeft;
    /**
     * The current corners are changed in place by each edit. Only createFrame replaces them with
     * fresh points.
     */
    private static Point topRight;
    private static Point bottomRight;
    private static Point bottomLeft;

    //Original points
    private static Point origTopLeft;
    /**
     * The source quad for every setPolyToPoly call. Only createFrame writes these, so the matrix
     * always describes the change from the rectangle the frame was created on. getBounds reads
     * only the top-left and bottom-right originals.
     */
    private static Point origTopRight;
    private static Point origBottomRight;
    private static Point origBottomLeft;

    //Multi touch vars
    private static Line transform = new Line(0, 0, 0, 0);
    /**
     * Holds the finger distance from the previous two-finger step, which is the divisor for the
     * next scale ratio.
     */
    private static float prevZoom = 1;
    private static float zoom = 1;
    /**
     * Per-step change in the two-finger line angle, in radians.
     */
    private static float angleDelta;
    /**
     * Per-step movement of the two-finger midpoint, in canvas units.
     */
    private static float translateX;
    private static float translateY;
    /**
     * Angle and midpoint of the finger line at the previous step. The midpoint is also the pivot
     * for that step's rotation and scaling.
     */
    private static float prevAngle;
    private static float prevCenterX;
    private static float prevCenterY;
    /**
     * True when the current two-finger gesture goes to Hand instead of the frame. It is set in
     * onMultiDown and read by onMultiMove and onMultiUp.
     */
    private static boolean useHand;

    /**
     * Rebuilds the frame on its original rectangle while keeping the current look. The forward
     * matrix must be computed while the corners still hold the edited shape, because createFrame
     * resets them to the original rectangle and clears the matrix. setMatrix then pushes the
     * corners back through forward2 and stores it. The end state matches the state before the call
     * when the originals form the rectangle that getBounds returns.
     */
    public static void applyMatrix() {
        Matrix invert = new Matrix();
        topLeft.transform(invert);
        topRight.transform(invert);
        bottomRight.transform(invert);
        bottomLeft.transform(invert);
        Matrix forward = new Matrix();
        // With four point pairs, setPolyToPoly solves a full perspective mapping, so a distorted
        // frame is kept exactly and not just approximated by an affine map.
        forward.setPolyToPoly(new float[]{
                origTopLeft.x, origTopLeft.y,
                origTopRight.x, origTopRight.y,
                origBottomRight.x, origBottomRight.y,
                origBottomLeft.x, origBottomLeft.y,
        }, 0, new float[]{
                topLeft.x, topLeft.y,
                topRight.x, topRight.y,
                bottomRight.x, bottomRight.y,
                bottomLeft.x, bottomLeft.y
        }, 0, 4);
        Matrix forward2 = new Matrix();
        forward2.set(forward);
        Matrix inverse = new Matrix();
        inverse.setPolyToPoly(new float[]{
                topLeft.x, topLeft.y,
                topRight.x, topRight.y,
                bottomRight.x, bottomRight.y,
                bottomLeft.x, bottomLeft.y,
        }, 0, new float[]{
                origTopLeft.x, origTopLeft.y,
                origTopRight.x, origTopRight.y,
                origBottomRight.x, origBottomRight.y,
                origBottomLeft.x, origBottomLeft.y,
        }, 0, 4);
        Matrix inverse2 = new Matrix();
        inverse2.set(inverse);
        // The frame is rebuilt on its original rectangle, and forward2 is then reapplied, so the
        // corners and matrix keep the current transform.
        RectF bounds = getBounds();
        createFrame(bounds);
        setMatrix(forward2);
    }

    /**
     * The hit test uses a circle, not the quadrilateral. A point is inside when its distance to
     * the averaged corner is at most half the mean diagonal. Example: for the square (0,0) to
     * (100,100) the radius is 141.4 / 2 = 70.7. So (120,50), 70 from the center (50,50), counts as
     * inside although it lies outside the square.
     */
    public static boolean contains(float x, float y) {
        Point center = getCenter();
        Line diameter = new Line(center, new Point(x, y));
        return diameter.getLength() <= getRadius();
    }

    /**
     * Orders the rectangle's corners clockwise from left/top, matching the four-point overload.
     */
    private static void createFrame(RectF bounds) {
        createFrame(new Point(bounds.left, bounds.top), new Point(bounds.right, bounds.top), new Point(bounds.right, bounds.bottom), new Point(bounds.left, bounds.bottom));
    }

    /**
     * Each argument is copied into a new Point, so later in-place edits never touch the caller's
     * objects. The current and original corners start equal, and the matrix is reset to identity,
     * which is what setPolyToPoly of two identical quads would give.
     */
    public static void createFrame(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        TOUCH_SIZE = GuideLines.TOUCH_SIZE * 2;
        TransformFrameOld.topLeft = new Point(topLeft.x, topLeft.y);
        TransformFrameOld.topRight = new Point(topRight.x, topRight.y);
        TransformFrameOld.bottomRight = new Point(bottomRight.x, bottomRight.y);
        TransformFrameOld.bottomLeft = new Point(bottomLeft.x, bottomLeft.y);
        origTopLeft = new Point(topLeft.x, topLeft.y);
        origTopRight = new Point(topRight.x, topRight.y);
        origBottomRight = new Point(bottomRight.x, bottomRight.y);
        origBottomLeft = new Point(bottomLeft.x, bottomLeft.y);
        TransformFrameOld.matrix.reset();
    }

    public static void draw(Canvas canvas) {
        // Draws nothing until createFrame has run.
        if (topLeft == null || topRight == null || bottomRight == null || bottomLeft == null)
            return;
        Matrix cameraMatrix = Camera.getMatrix();
        // Copies are mapped through the camera, so the stored corners stay in canvas space.
        Point tl = new Point(topLeft.x, topLeft.y);
        Point tr = new Point(topRight.x, topRight.y);
        Point br = new Point(bottomRight.x, bottomRight.y);
        Point bl = new Point(bottomLeft.x, bottomLeft.y);
        tl.transform(cameraMatrix);
        tr.transform(cameraMatrix);
        br.transform(cameraMatrix);
        bl.transform(cameraMatrix);
        // In locked mode the shadow lines go down first, so the regular paint lands on top of
        // them.
        if (locked) {
            canvas.drawLine(tl.x, tl.y, tr.x, tr.y, GuideLines.shadowPaint);
            canvas.drawLine(tr.x, tr.y, br.x, br.y, GuideLines.shadowPaint);
            canvas.drawLine(bl.x, bl.y, br.x, br.y, GuideLines.shadowPaint);
            canvas.drawLine(tl.x, tl.y, bl.x, bl.y, GuideLines.shadowPaint);
        }
        canvas.drawLine(tl.x, tl.y, tr.x, tr.y, GuideLines.paint);
        canvas.drawLine(tr.x, tr.y, br.x, br.y, GuideLines.paint);
        canvas.drawLine(bl.x, bl.y, br.x, br.y, GuideLines.paint);
        canvas.drawLine(tl.x, tl.y, bl.x, bl.y, GuideLines.paint);
    }

    /**
     * A scale of -1 about the center mirrors the corner positions, animated over 400 ms. Example:
     * with center (50,50), topLeft at (0,0) ends at (100,0), so the matrix then mirrors the
     * content.
     */
    public static void flipHorizontal() {
        Point center = getCenter();
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1, center.x, center.y);
        transform(matrix, 400);
    }

    public static void flipVertical() {
        Point center = getCenter();
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1, center.x, center.y);
        transform(matrix, 400);
    }

    /**
     * Returns the original rectangle, not the current shape. The result is only a true bounding
     * box when the originals are axis-aligned.
     */
    public static RectF getBounds() {
        return new RectF(origTopLeft.x, origTopLeft.y, origBottomRight.x, origBottomRight.y);
    }

    /**
     * Averages the four corners. Example: (0,0), (100,0), (100,100), (0,100) give (50,50). For a
     * shape that is not a parallelogram, this average differs from where the diagonals cross.
     */
    public static Point getCenter() {
        return new Point((topLeft.x + topRight.x + bottomLeft.x + bottomRight.x) / 4, (topLeft.y + topRight.y + bottomLeft.y + bottomRight.y) / 4);
    }

    /**
     * Returns a copy, so callers cannot change the frame's matrix through the result.
     */
    public static Matrix getMatrix() {
        Matrix matrix = new Matrix();
        matrix.set(TransformFrameOld.matrix);
        return matrix;
    }

    /**
     * Half of the mean diagonal: (a + b) / 2, halved again. Example: two diagonals of 141.4 give
     * 70.7.
     */
    private static float getRadius() {
        Line a = new Line(topLeft, bottomRight);
        Line b = new Line(topRight, bottomLeft);
        return (a.getLength() + b.getLength()) / 4;
    }

    /**
     * Matrix.invert leaves its output alone when the matrix is singular, so a collapsed frame
     * yields the identity here.
     */
    public static Matrix getReverseMatrix() {
        Matrix matrix = new Matrix();
        TransformFrameOld.matrix.invert(matrix);
        return matrix;
    }

    /**
     * Builds the status label sent as the message object. MOVE is labelled from longpress alone,
     * whatever the lock. In locked mode, sides and corners all read as scale. In unlocked mode,
     * sides read as stretch, corners as distort and slides as skew. A case not listed in the
     * active switch yields null.
     */
    private static Object getTouchCaseString() {
        String string = null;
        if (touchCase == MOVE) {
            string = longpress ? Strings.get(R.string.scale) : Strings.get(R.string.move);
        } else {
            if (locked) {
                switch (touchCase) {
                    case NOTHING:
                    case ROTATE:
                        string = Strings.get(R.string.rotate);
                        break;
                    case TOP:
                    case BOTTOM:
                    case TOP_LEFT:
                    case TOP_RIGHT:
                    case BOTTOM_LEFT:
                    case BOTTOM_RIGHT:
                    case LEFT:
                    case RIGHT:
                        string = Strings.get(R.string.scale);
                        break;
                }
            } else {
                switch (touchCase) {
                    case NOTHING:
                    case ROTATE:
                        string = Strings.get(R.string.rotate);
                        break;
                    case TOP:
                    case BOTTOM:
                    case LEFT:
                    case RIGHT:
                        string = Strings.get(R.string.stretch);
                        break;
                    case TOP_LEFT:
                    case TOP_RIGHT:
                    case BOTTOM_LEFT:
                    case BOTTOM_RIGHT:
                        string = Strings.get(R.string.distort);
                        break;
                    case TOP_SLIDE:
                    case BOTTOM_SLIDE:
                    case LEFT_SLIDE:
                    case RIGHT_SLIDE:
                        string = Strings.get(R.string.skew);
                        break;
                }
            }
        }
        return string;
    }

    /**
     * Only sets a flag. onMove decides what it changes.
     */
    public static void longpress() {
        longpress = true;
    }

    /**
     * Moves by (x, y) in canvas units through transform with zero duration. It still needs the
     * animator to be free, so a nudge during another animation is ignored.
     */
    public static void nudge(float x, float y) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(x, y);
        transform(matrix, 0);
    }

    /**
     * Converts the touch to canvas space, records the baseline for onMove, and then picks a case
     * in a fixed order. The order is: small-frame move, the four corners, the top, right, bottom
     * and left sides, and finally MOVE when locked or inside the circle. If no test matches,
     * touchCase keeps its value, which after onUp is NOTHING, and onMove then rotates.
     */
    public static void onDown(float x, float y) {
        longpress = false;
        move = false;
        Matrix cameraMatrix = Camera.getReverseMatrix();
        Point downPoint = new Point(x, y);
        downPoint.transform(cameraMatrix);
        float pastX = downPoint.x;
        float pastY = downPoint.y;
        downX = downPoint.x;
        downY = downPoint.y;
        Point center = getCenter();
        Line radius = new Line(center.x, center.y, pastX, pastY);
        downRadius = radius.getLength();
        downAngle = radius.getAngle();
        // The reach is divided by the camera zoom, so in canvas units it shrinks as zoom grows.
        // Example: 80 at zoom 2 gives 40.
        float handleRadius = TOUCH_SIZE / Camera.getZoom();
        // Measures only the center-to-topLeft offset, taking the larger axis as the frame's
        // half-size.
        float centerX = Math.abs(center.x - topLeft.x);
        float centerY = Math.abs(center.y - topLeft.y);
        float max = Math.max(centerY, centerX);
        Message message = Main.handler.obtainMessage(8);
        // When the frame is smaller than about two handle reaches, a touch inside the circle moves
        // it whole, so the handles cannot cover the whole frame. No label is sent in this branch.
        if (max < handleRadius * 2 && contains(pastX, pastY)) {
            touchCase = MOVE;
            downX = pastX;
            downY = pastY;
        } else if (UsefulMethods.dist(pastX, pastY, topLeft.x, topLeft.y) < handleRadius) {
            touchCase = TOP_LEFT;
            message.obj = getTouchCaseString();
            Main.handler.sendMessage(message);
        } else if (UsefulMethods.dist(pastX, pastY, topRight.x, topRight.y) < handleRadius) {
            touchCase = TOP_RIGHT;
            message.obj = getTouchCaseString();
            Main.handler.sendMessage(message);
        } else if (UsefulMethods.dist(pastX, pastY, bottomRight.x, bottomRight.y) < handleRadius) {
            touchCase = BOTTOM_RIGHT;
            message.obj = getTouchCaseString();
            Main.handler.sendMessage(message);
        } else if (UsefulMethods.dist(pastX, pastY, bottomLeft.x, bottomLeft.y) < handleRadius) {
            touchCase = BOTTOM_LEFT;
            message.obj = getTouchCaseString();
            Main.handler.sendMessage(message);
        } else {
            Line side = new Line(topLeft, topRight);
            // A null closest point counts as no hit on this side.
            Point closestPoint = side.getClosestPoint(new Point(pastX, pastY), 5);
            if (closestPoint != null && UsefulMethods.dist(pastX, pastY, closestPoint.x, closestPoint.y) < handleRadius) {
                // Side hits only send a label in unlocked mode. Locked side drags are labelled
                // from onMove once the edit begins.
                touchCase = TOP;
                if (!locked) {
                    message.obj = getTouchCaseString();
                    Main.handler.sendMessage(message);
                }
            } else {
                side = new Line(topRight, bottomRight);
                closestPoint = side.getClosestPoint(new Point(pastX, pastY), 5);
                if (closestPoint != null && UsefulMethods.dist(pastX, pastY, closestPoint.x, closestPoint.y) < handleRadius) {
                    touchCase = RIGHT;
                    if (!locked) {
                        message.obj = getTouchCaseString();
                        Main.handler.sendMessage(message);
                    }
                } else {
                    side = new Line(bottomLeft, bottomRight);
                    closestPoint = side.getClosestPoint(new Point(pastX, pastY), 5);
                    if (closestPoint != null && UsefulMethods.dist(pastX, pastY, closestPoint.x, closestPoint.y) < handleRadius) {
                        touchCase = BOTTOM;
                        if (!locked) {
                            message.obj = getTouchCaseString();
                            Main.handler.sendMessage(message);
                        }
                    } else {
                        side = new Line(topLeft, bottomLeft);
                        closestPoint = side.getClosestPoint(new Point(pastX, pastY), 5);
                        if (closestPoint != null && UsefulMethods.dist(pastX, pastY, closestPoint.x, closestPoint.y) < handleRadius) {
                            touchCase = LEFT;
                            if (!locked) {
                                message.obj = getTouchCaseString();
                                Main.handler.sendMessage(message);
                            }
                        } else if (locked || contains(pastX, pastY)) {
                            touchCase = MOVE;
                            downX = pastX;
                            downY = pastY;
                            message.obj = getTouchCaseString();
                            Main.handler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns one pointer step into a canvas-space edit. It compares the position with the previous
     * one, updates the corners for the current case, rebuilds the matrix, posts the label and
     * makes this position the new baseline.
     */
    public static void onMove(float x, float y) {
        Matrix cameraMatrix = Camera.getReverseMatrix();

        Point movePoint = new Point(x, y);
        movePoint.transform(cameraMatrix);
        float currentX = movePoint.x;
        float currentY = movePoint.y;
        x = movePoint.x;
        y = movePoint.y;

        // In locked mode edits start on the first move event, so the drag threshold and slide
        // detection are skipped.
        if (locked) {
            move = true;
        }

        //Once the drag passes the touch size, a drag along a side turns into a slide
        if (!move && UsefulMethods.dist(downX, downY, currentX, currentY) > TOUCH_SIZE) {
            move = true;
            Line a = new Line(downX, downY, currentX, currentY);
            float degrees = a.getAngle();
            if (touchCase == TOP) {
                Line b = new Line(topLeft, topRight);
                // off is the absolute gap in whole degrees between the side's direction and the
                // drag, taken modulo 360. The conditions turn the drag into a slide when off is at
                // most 20, between 160 and 200 inclusive, or at least 340, meaning roughly along
                // the side in either direction. Example: a side at 0 with a drag at 10 gives off
                // 10, a slide. A drag at 90 gives off 90, so the case stays TOP.
                int off = (int) (Math.abs(Math.toDegrees(b.getAngle()) - Math.toDegrees(degrees)) % 360);
                if ((!(off > 20 && off < 160)) && (!(off > 200 && off < 340))) {
                    touchCase = TOP_SLIDE;
                }
            } else if (touchCase == BOTTOM) {
                Line b = new Line(bottomLeft, bottomRight);
                int off = (int) (Math.abs(Math.toDegrees(b.getAngle()) - Math.toDegrees(degrees)) % 360f);
                if (!(off > 20 && off < 160) && !(off > 200 && off < 340)) {
                    touchCase = BOTTOM_SLIDE;
                }
            } else if (touchCase == LEFT) {
                Line b = new Line(topLeft, bottomLeft);
                int off = (int) (Math.abs(Math.toDegrees(b.getAngle()) - Math.toDegrees(degrees)) % 360f);
                if (!(off > 20 && off < 160) && !(off > 200 && off < 340)) {
                    touchCase = LEFT_SLIDE;
                }
            } else if (touchCase == RIGHT) {
                Line b = new Line(topRight, bottomRight);
                int off = (int) (Math.abs(Math.toDegrees(b.getAngle()) - Math.toDegrees(degrees)) % 360f);
                if (!(off > 20 && off < 160) && !(off > 200 && off < 340)) {
                    touchCase = RIGHT_SLIDE;
                }
            }
            // Moves the baseline to the point that passed the threshold, so the first edit does
            // not jump by the whole threshold distance.
            downX = currentX;
            downY = currentY;
        }
        if (move) {

            Point center = getCenter();
            Line radius = new Line(center.x, center.y, currentX, currentY);
            float deltaRadius = radius.getLength() - downRadius;
            float deltaAngle = radius.getAngle() - downAngle;
            float deltaX = currentX - downX;
            float deltaY = currentY - downY;
            Line direct = new Line(downX, downY, currentX, currentY);
            float directAngle = direct.getAngle();
            float directRadius = direct.getLength();
            // (-1,-1) and (1,1) are pushed through the current matrix to find whether it has
            // flipped the frame. For side cases, deltaX changes sign when the mapped y order
            // reverses, and deltaY changes sign when the mapped x order reverses.
            Point o = new Point(-1, -1);
            Point p = new Point(1, 1);
            o.transform(matrix);
            p.transform(matrix);
            if (touchCase == LEFT || touchCase == RIGHT || touchCase == TOP || touchCase == BOTTOM) {
                if (o.y > p.y) deltaX *= -1;
                if (o.x > p.x) deltaY *= -1;
            }

            Message message = Main.handler.obtainMessage(8);
            if (!locked) {
                if (touchCase == TOP_LEFT) {
                    topLeft.x = x;
                    topLeft.y = y;
                } else if (touchCase == TOP_RIGHT) {
                    topRight.x = x;
                    topRight.y = y;
                } else if (touchCase == BOTTOM_RIGHT) {
                    bottomRight.x = x;
                    bottomRight.y = y;
                } else if (touchCase == BOTTOM_LEFT) {
                    bottomLeft.x = x;
                    bottomLeft.y = y;
                } else if (touchCase == TOP_SLIDE) {
                    Line top = new Line(topLeft, topRight);
                    float topAngle = top.getAngle();
                    int off = (int) (Math.abs(Math.toDegrees(topAngle) - Math.toDegrees(directAngle)) % 360f);
                    if (off > 90 && off < 270) {
                        directRadius *= -1;
                    }
                    topLeft.x += directRadius * Math.cos(topAngle);
                    topLeft.y += directRadius * Math.sin(topAngle);
                    topRight.x += directRadius * Math.cos(topAngle);
                    topRight.y += directRadius * Math.sin(topAngle);
                } else if (touchCase == BOTTOM_SLIDE) {
                    Line top = new Line(bottomLeft, bottomRight);
                    float topAngle = top.getAngle();
                    int off = (int) (Math.abs(Math.toDegrees(topAngle) - Math.toDegrees(directAngle)) % 360f);
                    if (off > 90 && off < 270) {
                        directRadius *= -1;
                    }
                    bottomLeft.x += directRadius * Math.cos(topAngle);
                    bottomLeft.y += directRadius * Math.sin(topAngle);
                    bottomRight.x += directRadius * Math.cos(topAngle);
                    bottomRight.y += directRadius * Math.sin(topAngle);
                } else if (touchCase == LEFT_SLIDE) {
                    Line top = new Line(bottomLeft, topLeft);
                    float topAngle = top.getAngle();
                    int off = (int) (Math.abs(Math.toDegrees(topAngle) - Math.toDegrees(directAngle)) % 360f);
                    if (off > 90 && off < 270) {
                        directRadius *= -1;
                    }
                    topLeft.x += directRadius * Math.cos(topAngle);
                    topLeft.y += directRadius * Math.sin(topAngle);
                    bottomLeft.x += directRadius * Math.cos(topAngle);
                    bottomLeft.y += directRadius * Math.sin(topAngle);
                } else if (touchCase == RIGHT_SLIDE) {
                    Line top = new Line(bottomRight, topRight);
                    float topAngle = top.getAngle();
                    int off = (int) (Math.abs(Math.toDegrees(topAngle) - Math.toDegrees(directAngle)) % 360f);
                    if (off > 90 && off < 270) {
                        directRadius *= -1;
                    }
                    topRight.x += directRadius * Math.cos(topAngle);
                    topRight.y += directRadius * Math.sin(topAngle);
                    bottomRight.x += directRadius * Math.cos(topAngle);
                    bottomRight.y += directRadius * Math.sin(topAngle);
                } else if (touchCase == TOP) {
                    Line a = new Line(topLeft, topRight);
                    Line b = new Line(bottomLeft, bottomRight);
                    float midAngle = (float) ((a.getAngle() + b.getAngle()) / 2 + Math.PI / 2);
                    topLeft.x += deltaY * Math.cos(midAngle);
                    topLeft.y += deltaY * Math.sin(midAngle);
                    topRight.x += deltaY * Math.cos(midAngle);
                    topRight.y += deltaY * Math.sin(midAngle);
                } else if (touchCase == BOTTOM) {
                    deltaY *= -1;
                    Line a = new Line(topLeft, topRight);
                    Line b = new Line(bottomLeft, bottomRight);
                    float midAngle = (float) ((a.getAngle() + b.getAngle()) / 2 + Math.PI / 2);
                    bottomLeft.x -= deltaY * Math.cos(midAngle);
                    bottomLeft.y -= deltaY * Math.sin(midAngle);
                    bottomRight.x -= deltaY * Math.cos(midAngle);
                    bottomRight.y -= deltaY * Math.sin(midAngle);
                } else if (touchCase == LEFT) {
                    Line a = new Line(bottomLeft, topLeft);
                    Line b = new Line(bottomRight, topRight);
                    float midAngle = (float) ((a.getAngle() + b.getAngle()) / 2 + Math.PI / 2);
                    topLeft.x += deltaX * Math.cos(midAngle);
                    topLeft.y += deltaX * Math.sin(midAngle);
                    bottomLeft.x += deltaX * Math.cos(midAngle);
                    bottomLeft.y += deltaX * Math.sin(midAngle);
                } else if (touchCase == RIGHT) {
                    deltaX *= -1;
                    Line a = new Line(bottomLeft, topLeft);
                    Line b = new Line(bottomRight, topRight);
                    float midAngle = (float) ((a.getAngle() + b.getAngle()) / 2 + Math.PI / 2);
                    topRight.x -= deltaX * Math.cos(midAngle);
                    topRight.y -= deltaX * Math.sin(midAngle);
                    bottomRight.x -= deltaX * Math.cos(midAngle);
                    bottomRight.y -= deltaX * Math.sin(midAngle);
                } else if (touchCase == MOVE) {
                    // Long-press scaling moves each corner along its own line from the center by
                    // deltaRadius, and moves its opposite corner the other way along the same
                    // angle. In a parallelogram the opposite corner lies in the opposite
                    // direction, so both move outward. Example: deltaRadius 5 moves every corner 5
                    // units further from the center.
                    if (longpress) {

                        float degrees = new Line(center, topLeft).getAngle();
                        topLeft.x += deltaRadius * Math.cos(degrees);
                        topLeft.y += deltaRadius * Math.sin(degrees);
                        bottomRight.x -= deltaRadius * Math.cos(degrees);
                        bottomRight.y -= deltaRadius * Math.sin(degrees);

                        degrees = new Line(center, topRight).getAngle();
                        topRight.x += deltaRadius * Math.cos(degrees);
                        topRight.y += deltaRadius * Math.sin(degrees);
                        bottomLeft.x -= deltaRadius * Math.cos(degrees);
                        bottomLeft.y -= deltaRadius * Math.sin(degrees);

                    } else {
                        topLeft.x += deltaX;
                        topLeft.y += deltaY;
                        topRight.x += deltaX;
                        topRight.y += deltaY;
                        bottomRight.x += deltaX;
                        bottomRight.y += deltaY;
                        bottomLeft.x += deltaX;
                        bottomLeft.y += deltaY;
                    }
                } else {
                    //rotate
                    Line a = new Line(center, topLeft);
                    float stepScale = (a.getLength() + deltaRadius) / a.getLength();
                    Matrix rotate = new Matrix();
                    // Rotates all four corners about the center by the change in the pointer's
                    // angle around that center since the last step.
                    rotate.setRotate((float) Math.toDegrees(deltaAngle), center.x, center.y);
                    topLeft.transform(rotate);
                    topRight.transform(rotate);
                    bottomRight.transform(rotate);
                    bottomLeft.transform(rotate);
                }
            } else {
                // Locked corner drags scale uniformly about the opposite corner. The factor is the
                // anchor-to-pointer distance over the anchor-to-dragged-corner distance. Example:
                // anchor (100,100), corner (0,0) at 141.4 and pointer (-10,-10) at 155.6 give 1.1.
                // The anchor maps to itself, so it is left untransformed.
                if (touchCase == TOP_LEFT) {
                    Line a = new Line(bottomRight, topLeft);
                    Line b = new Line(bottomRight, new Point(x, y));
                    float stepScale = b.getLength() / a.getLength();
                    Matrix scale = new Matrix();
                    scale.setScale(stepScale, stepScale, bottomRight.x, bottomRight.y);
                    topLeft.transform(scale);
                    topRight.transform(scale);
                    bottomLeft.transform(scale);
                } else if (touchCase == TOP_RIGHT) {
                    Line a = new Line(bottomLeft, topRight);
                    Line b = new Line(bottomLeft, new Point(x, y));
                    float stepScale = b.getLength() / a.getLength();
                    Matrix scale = new Matrix();
                    scale.setScale(stepScale, stepScale, bottomLeft.x, bottomLeft.y);
                    topLeft.transform(scale);
                    bottomRight.transform(scale);
                    topRight.transform(scale);
                } else if (touchCase == BOTTOM_LEFT) {
                    Line a = new Line(topRight, bottomLeft);
                    Line b = new Line(topRight, new Point(x, y));
                    float stepScale = b.getLength() / a.getLength();
                    Matrix scale = new Matrix();
                    scale.setScale(stepScale, stepScale, topRight.x, topRight.y);
                    topLeft.transform(scale);
                    bottomLeft.transform(scale);
                    bottomRight.transform(scale);
                } else if (touchCase == BOTTOM_RIGHT) {
                    Line a = new Line(topLeft, bottomRight);
                    Line b = new Line(topLeft, new Point(x, y));
                    float stepScale = b.getLength() / a.getLength();
                    Matrix scale = new Matrix();
                    scale.setScale(stepScale, stepScale, topLeft.x, topLeft.y);
                    bottomRight.transform(scale);
                    topRight.transform(scale);
                    bottomLeft.transform(scale);
                } else if (touchCase == TOP) {
                    Line top = new Line(topLeft, topRight);
                    Point topMid = top.getCenter();
                    center = getCenter();
                    Line a = new Line(center, topMid);
                    Line b = new Line(center, new Point(x, y));
                    float stepScale = b.getLength() / a.getLength();
                    Matrix scale = new Matrix();
                    scale.setScale(stepScale, stepScale, center.x, center.y);
                    bottomRight.transform(scale);
                    topRight.transform(scale);
                    bottomLeft.transform(scale);
                    topLeft.transform(scale);
                } else if (touchCase == BOTTOM) {
                    Line bottom = new Line(bottomLeft, bottomRight);
                    Point bottomMid = bottom.getCenter();
                    center = getCenter();
                    Line a = new Line(center, bottomMid);
                    Line b = new Line(center, new Point(x, y));
                    float stepScale = b.getLength() / a.getLength();
                    Matrix scale = new Matrix();
                    scale.setScale(stepScale, stepScale, center.x, center.y);
                    bottomRight.transform(scale);
                    topRight.transform(scale);
                    bottomLeft.transform(scale);
                    topLeft.transform(scale);
                } else if (touchCase == LEFT) {
                    Line left = new Line(topLeft, bottomLeft);
                    Point leftMid = left.getCenter();
                    center = getCenter();
                    Line a = new Line(center, leftMid);
                    Line b = new Line(center, new Point(x, y));
                    float stepScale = b.getLength() / a.getLength();
                    Matrix scale = new Matrix();
                    scale.setScale(stepScale, stepScale, center.x, center.y);
                    bottomRight.transform(scale);
                    topRight.transform(scale);
                    bottomLeft.transform(scale);
                    topLeft.transform(scale);
                } else if (touchCase == RIGHT) {
                    Line right = new Line(topRight, bottomRight);
                    Point rightMid = right.getCenter();
                    center = getCenter();
                    Line a = new Line(center, rightMid);
                    Line b = new Line(center, new Point(x, y));
                    float stepScale = b.getLength() / a.getLength();
                    Matrix scale = new Matrix();
                    scale.setScale(stepScale, stepScale, center.x, center.y);
                    bottomRight.transform(scale);
                    topRight.transform(scale);
                    bottomLeft.transform(scale);
                    topLeft.transform(scale);
                } else if (touchCase == MOVE) {
                    topLeft.x += deltaX;
                    topLeft.y += deltaY;
                    topRight.x += deltaX;
                    topRight.y += deltaY;
                    bottomRight.x += deltaX;
                    bottomRight.y += deltaY;
                    bottomLeft.x += deltaX;
                    bottomLeft.y += deltaY;
                } else {
                    Matrix rotate = new Matrix();
                    rotate.setRotate((float) Math.toDegrees(deltaAngle), center.x, center.y);
                    topLeft.transform(rotate);
                    topRight.transform(rotate);
                    bottomRight.transform(rotate);
                    bottomLeft.transform(rotate);
                }
            }

            // The label is sent on every step, so it follows a case that changed mid-drag, such as
            // a side that became a slide.
            message.obj = getTouchCaseString();
            Main.handler.sendMessage(message);

            // Rebuilds the matrix only after all corner edits for this step.
            updateMatrix();

            // The next step's deltas are measured from here. The radius line still uses the center
            // from before this step's edit.
            downX = currentX;
            downY = currentY;
            downRadius = radius.getLength();
            downAngle = radius.getAngle();

        }
    }

    /**
     * In locked mode, and whenever neither finger lands inside the frame's circle, the gesture
     * goes to Hand with the raw screen coordinates. Otherwise the frame records a canvas-space
     * baseline of finger distance, midpoint and angle, and clears touchCase.
     */
    public static void onMultiDown(float x1, float y1, float x2, float y2) {
        useHand = false;
        Point p1 = new Point(x1, y1);
        Point p2 = new Point(x2, y2);
        Matrix reverseMatrix = Camera.getReverseMatrix();
        p1.transform(reverseMatrix);
        p2.transform(reverseMatrix);
        if (contains(p1.x, p1.y) || contains(p2.x, p2.y)) {
            useHand = false;
        } else {
            useHand = true;
        }
        if (locked) {
            useHand = true;
        }
        if (useHand) {
            Hand.onMultiDown(x1, y1, x2, y2);
        } else {
            touchCase = NOTHING;
            transform.init(p1.x, p1.y, p2.x, p2.y);
            prevZoom = transform.getLength();
            Point center = transform.getCenter();
            prevCenterX = center.x;
            prevCenterY = center.y;
            prevAngle = transform.getAngle();
        }
    }

    /**
     * Each step applies the change since the previous step. The corners rotate by angleDelta, then
     * scale by the spread ratio, both about the new midpoint, and then shift by the midpoint's
     * movement. Example: spread 100 to 110, angle +0.1 rad and a midpoint move of (5,0) rotate the
     * frame about 5.7 degrees, scale it by 1.1 and shift it 5 units right.
     */
    public static void onMultiMove(float x1, float y1, float x2, float y2) {
        if (useHand) {
            Hand.onMultiMove(x1, y1, x2, y2);
        } else {
            Point p1 = new Point(x1, y1);
            Point p2 = new Point(x2, y2);
            Matrix matrix = Camera.getReverseMatrix();
            p1.transform(matrix);
            p2.transform(matrix);
            x1 = p1.x;
            y1 = p1.y;
            x2 = p2.x;
            y2 = p2.y;
            transform.init(x1, y1, x2, y2);
            Point center = transform.getCenter();
            translateX = center.x - prevCenterX;
            translateY = center.y - prevCenterY;
            prevCenterX = center.x;
            prevCenterY = center.y;
            float length = transform.getLength();
            // The scale is the ratio of the current finger spread to the previous one. Example: a
            // spread going from 100 to 110 gives 1.1. Fingers at a single point make the divisor
            // zero.
            zoom = length / prevZoom;
            prevZoom = length;
            float angle = transform.getAngle();
            angleDelta = angle - prevAngle;
            prevAngle = angle;

            // This local matrix hides the static field. setRotate, setScale and setTranslate each
            // replace its contents, so the three stages stay separate and do not pile up.
            matrix = new Matrix();
            matrix.reset();
            matrix.setRotate((float) Math.toDegrees(angleDelta), prevCenterX, prevCenterY);
            topLeft.transform(matrix);
            topRight.transform(matrix);
            bottomRight.transform(matrix);
            bottomLeft.transform(matrix);

            matrix.setScale(zoom, zoom, prevCenterX, prevCenterY);
            topLeft.transform(matrix);
            topRight.transform(matrix);
            bottomRight.transform(matrix);
            bottomLeft.transform(matrix);

            matrix.setTranslate(translateX, translateY);
            topLeft.transform(matrix);
            topRight.transform(matrix);
            bottomRight.transform(matrix);
            bottomLeft.transform(matrix);

            // The matrix is rebuilt the same way as in updateMatrix, from the originals to the new
            // corners. No label message is sent for two-finger edits.
            TransformFrameOld.matrix.setPolyToPoly(new float[]{
                    origTopLeft.x, origTopLeft.y,
                    origTopRight.x, origTopRight.y,
                    origBottomRight.x, origBottomRight.y,
                    origBottomLeft.x, origBottomLeft.y,
            }, 0, new float[]{
                    topLeft.x, topLeft.y,
                    topRight.x, topRight.y,
                    bottomRight.x, bottomRight.y,
                    bottomLeft.x, bottomLeft.y
            }, 0, 4);

            prevZoom = transform.getLength();
            prevCenterX = center.x;
            prevCenterY = center.y;
            prevAngle = transform.getAngle();
        }
    }

    /**
     * Only a gesture handed to Hand needs ending. The frame path keeps no state that needs
     * clearing here.
     */
    public static void onMultiUp() {
        if (useHand) {
            Hand.onMultiUp();
        }
    }

    /**
     * Clears the case and the long-press flag. The move flag and baselines stay until the next
     * onDown resets them.
     */
    public static void onUp() {
        Main.handler.sendEmptyMessage(9);
        touchCase = NOTHING;
        longpress = false;
    }

    /**
     * Drops all edits: the corners go back to the given rectangle and the matrix to identity.
     */
    public static void reset(RectF bounds) {
        createFrame(bounds);
    }

    /**
     * A half turn about the center over 400 ms. Because transform moves corners in straight lines,
     * all four pass through the center halfway through. Example: topLeft (0,0) heads for (100,100)
     * about (50,50).
     */
    public static void rotate180() {
        Point center = getCenter();
        Matrix matrix = new Matrix();
        matrix.setRotate(180, center.x, center.y);
        transform(matrix, 400);
    }

    public static void rotate90CCW() {
        Point center = getCenter();
        Matrix matrix = new Matrix();
        // Turns a quarter turn counterclockwise on the y-down canvas per call, over 200 ms.
        matrix.setRotate(-90, center.x, center.y);
        transform(matrix, 200);
    }

    public static void rotate90CW() {
        Point center = getCenter();
        Matrix matrix = new Matrix();
        // Turns a quarter turn clockwise on the y-down canvas per call, over 200 ms.
        matrix.setRotate(90, center.x, center.y);
        transform(matrix, 200);
    }

    /**
     * degrees are handed to Matrix.setRotate about the current center and animated over 200 ms.
     */
    public static void rotateArbitrary(float degrees) {
        Point center = getCenter();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, center.x, center.y);
        transform(matrix, 200);
    }

    /**
     * Stores a copy of the given matrix and also pushes the current corners through it. The stored
     * matrix matches the corners only when the corners equal the originals beforehand, as they do
     * right after createFrame in applyMatrix. Before createFrame has run, only the matrix is
     * stored.
     */
    public static void setMatrix(Matrix matrix) {
        TransformFrameOld.matrix.set(matrix);
        if (topLeft != null) {
            topLeft.transform(matrix);
            topRight.transform(matrix);
            bottomRight.transform(matrix);
            bottomLeft.transform(matrix);
        }
    }

    /**
     * The tap position is passed on but not used: any single tap toggles the lock.
     */
    public static void singleTap(MotionEvent motionEvent) {
        tap(motionEvent.getX(), motionEvent.getY());
    }

    /**
     * Flips the lock, then posts the matching lock label followed by an empty message 10, in that
     * order.
     */
    private static void tap(float x, float y) {
        locked = !locked;
        Message message = Main.handler.obtainMessage(8);
        if (locked) {
            message.obj = Strings.get(R.string.lock_proportions);
        } else {
            message.obj = Strings.get(R.string.unlock_proportions);
        }
        Main.handler.sendMessage(message);
        Main.handler.sendEmptyMessage(10);
    }

    /**
     * Snapshots the current corners and their targets under the matrix, then moves each corner in
     * a straight line between the two. The update listener writes the corners, rebuilds the matrix
     * and posts message 2 on every frame. A request made while an animation is running is dropped.
     */
    public static void transform(Matrix matrix, int duration) {
        if (animator == null) {
            Point otl = topLeft.copy();
            Point otr = topRight.copy();
            Point obr = bottomRight.copy();
            Point obl = bottomLeft.copy();
            Point ntl = topLeft.copy();
            Point ntr = topRight.copy();
            Point nbr = bottomRight.copy();
            Point nbl = bottomLeft.copy();
            ntl.transform(matrix);
            ntr.transform(matrix);
            nbr.transform(matrix);
            nbl.transform(matrix);

            // FloatEvaluator turns the boxed 0 and 1 into Float values, which is why
            // getAnimatedValue can be cast to Float. The decelerate interpolator slows each corner
            // toward its target.
            animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator(1));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    float dtlx = ntl.x - otl.x;
                    float dtly = ntl.y - otl.y;
                    float dtrx = ntr.x - otr.x;
                    float dtry = ntr.y - otr.y;
                    float dbrx = nbr.x - obr.x;
                    float dbry = nbr.y - obr.y;
                    float dblx = nbl.x - obl.x;
                    float dbly = nbl.y - obl.y;
                    Point tl = new Point(otl.x + value * dtlx, otl.y + value * dtly);
                    Point tr = new Point(otr.x + value * dtrx, otr.y + value * dtry);
                    Point br = new Point(obr.x + value * dbrx, obr.y + value * dbry);
                    Point bl = new Point(obl.x + value * dblx, obl.y + value * dbly);
                    topLeft.x = tl.x;
                    topLeft.y = tl.y;
                    topRight.x = tr.x;
                    topRight.y = tr.y;
                    bottomRight.x = br.x;
                    bottomRight.y = br.y;
                    bottomLeft.x = bl.x;
                    bottomLeft.y = bl.y;
                    updateMatrix();
                    Main.handler.sendEmptyMessage(2);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    animator = null;
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                }
            });
            animator.start();
        }
    }

    /**
     * Maps the four original corners onto the current ones. With four pairs this is a perspective
     * matrix, so distorted and skewed frames are kept exactly.
     */
    private static void updateMatrix() {
        matrix.setPolyToPoly(new float[]{
                origTopLeft.x, origTopLeft.y,
                origTopRight.x, origTopRight.y,
                origBottomRight.x, origBottomRight.y,
                origBottomLeft.x, origBottomLeft.y,
        }, 0, new float[]{
                topLeft.x, topLeft.y,
                topRight.x, topRight.y,
                bottomRight.x, bottomRight.y,
                bottomLeft.x, bottomLeft.y
        }, 0, 4);
    }

}
