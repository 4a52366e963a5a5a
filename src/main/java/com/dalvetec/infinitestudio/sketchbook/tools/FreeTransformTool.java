/*
 * Lets the user warp the current layer by dragging the four corners of a quadrilateral, which
 * starts as the rectangle given to init. onDown classifies the touch with getClosestCase as a
 * corner, an edge, the interior or the outside, and records the corners' angles around their
 * center. Each onMove then scales, stretches, translates or rotates the corners from those
 * recorded values and the touch delta. The corner Points live in the same space as the touch and
 * the canvas given to draw; draw maps them into layer pixels with reverseMatrix to preview a
 * perspective warp, and apply writes that warp into the layer. All state is static, so init must
 * run first and every caller shares one transform.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.BitmapManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

public class FreeTransformTool {
    /**
     * Shared by draw and apply for every bitmap draw; init turns on bitmap filtering so warped
     * pixels are smoothed.
     */
    static Paint filter = new Paint();
    /**
     * Holds the rectangle passed to init; draw outlines it with stroke as a fixed reference while
     * the corners move.
     */
    static RectF maxRect = new RectF();
    static Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    static Paint cursor = new Paint(Paint.ANTI_ALIAS_FLAG);
    static boolean set = true;

    /**
     * Current quad corners in touch/canvas space; onMove edits their fields in place, while init
     * replaces them with new objects.
     */
    static Point topLeft = new Point(0,0);
    static Point topRight = new Point(0,0);
    static Point bottomRight = new Point(0,0);
    static Point bottomLeft = new Point(0,0);

    /**
     * Press snapshot: the quad's center and the touch position, which onMove overwrites after each
     * event so dx and dy are per-event deltas.
     */
    private static Point downCenter;
    private static float downX, downY;
    private static float downR, downAngle;
    private static int editCase;
    /**
     * Each corner's direction from downCenter in degrees; onMove rebuilds corners from these, and
     * ROTATE advances all four by the same amount.
     */
    private static float downTLAngle, downTRAngle, downBRAngle, downBLAngle;

    /**
     * Values 0 to 3 double as indices into the corner list built in getClosestCase, so that list
     * must stay in top-left, top-right, bottom-right, bottom-left order.
     */
    private static final int TOP_LEFT=0;
    private static final int TOP_RIGHT=1;
    private static final int BOTTOM_RIGHT=2;
    private static final int BOTTOM_LEFT=3;
    private static final int LEFT=4;
    private static final int TOP=5;
    private static final int RIGHT=6;
    private static final int BOTTOM=7;
    private static final int MOVE=8;
    private static final int ROTATE=9;

    /**
     * Set by init; draw uses reverseMatrix to bring corners into layer pixels and matrix to draw
     * the warped preview back onto the canvas.
     */
    private static Matrix matrix;
    private static Matrix reverseMatrix;

    /**
     * Maps copies of the corners through the given matrix, leaving the live corners untouched, and
     * uses the results as layer-pixel targets for the layer's own corners.
     */
    public static void apply(Matrix matrix){
        Point tl = new Point(topLeft.x, topLeft.y);
        Point tr = new Point(topRight.x, topRight.y);
        Point br = new Point(bottomRight.x, bottomRight.y);
        Point bl = new Point(bottomLeft.x, bottomLeft.y);

        tl.transform(matrix);
        tr.transform(matrix);
        br.transform(matrix);
        bl.transform(matrix);

        int w = BitmapManager.getCurrentLayerBitmap().getWidth();
        int h = BitmapManager.getCurrentLayerBitmap().getHeight();

        Matrix m = new Matrix();
        // With four point pairs this builds a perspective mapping that sends each layer corner
        // (0,0), (w,0), (w,h), (0,h) to the matching quad corner.
        m.setPolyToPoly(
                new float[]{
                        0,0,
                        w,0,
                        w,h,
                        0,h
                }, 0,
                new float[]{
                        tl.x, tl.y,
                        tr.x, tr.y,
                        br.x, br.y,
                        bl.x, bl.y
                }, 0,
                4);

        // The result has the layer's size, so any part of the warped image outside 0..w by 0..h is
        // cut off.
        Bitmap newBitmap = Bitmap.createBitmap(BitmapManager.getCurrentLayerBitmap().getWidth(), BitmapManager.getCurrentLayerBitmap().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(newBitmap);
        c.drawBitmap(BitmapManager.getCurrentLayerBitmap(), m, filter);

        BitmapManager.setCurrentLayerBitmap(newBitmap);
    }

    /**
     * Repeats the apply warp into a scratch bitmap on every call without touching the layer, then
     * overlays the quad outline and the original rectangle.
     */
    public static void draw(Canvas c){
        Point tl = new Point(topLeft.x, topLeft.y);
        Point tr = new Point(topRight.x, topRight.y);
        Point br = new Point(bottomRight.x, bottomRight.y);
        Point bl = new Point(bottomLeft.x, bottomLeft.y);

        tl.transform(reverseMatrix);
        tr.transform(reverseMatrix);
        br.transform(reverseMatrix);
        bl.transform(reverseMatrix);

        int w = BitmapManager.getCurrentLayerBitmap().getWidth();
        int h = BitmapManager.getCurrentLayerBitmap().getHeight();

        Matrix m = new Matrix();
        m.setPolyToPoly(
                new float[]{
                        0,0,
                        w,0,
                        w,h,
                        0,h
                }, 0,
                new float[]{
                        tl.x, tl.y,
                        tr.x, tr.y,
                        br.x, br.y,
                        bl.x, bl.y
                }, 0,
                4);

        Bitmap newBitmap = Bitmap.createBitmap(BitmapManager.getCurrentLayerBitmap().getWidth(), BitmapManager.getCurrentLayerBitmap().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(newBitmap);
        can.drawBitmap(BitmapManager.getCurrentLayerBitmap(), m, filter);

        // The preview bitmap is in layer pixels, so matrix carries it back into canvas space,
        // where the corners and maxRect are drawn untransformed.
        c.drawBitmap(newBitmap, matrix, filter);

        Path path = new Path();
        path.moveTo(topLeft.x, topLeft.y);
        path.lineTo(topRight.x, topRight.y);
        path.lineTo(bottomRight.x, bottomRight.y);
        path.lineTo(bottomLeft.x, bottomLeft.y);
        path.close();
        c.drawPath(path, cursor);

        c.drawRect(maxRect, stroke);
    }



    /**
     * Tests in priority order: a corner within 40 units wins, then an edge within 20, then the
     * interior gives MOVE and anything else ROTATE.
     */
    private static int getClosestCase(float x, float y){
        List<Point> points = new ArrayList<>();
        points.add(topLeft);
        points.add(topRight);
        points.add(bottomRight);
        points.add(bottomLeft);

        int index = -1;
        float value = 0;
        for(int i=0;i<points.size();i++){
            Point p = points.get(i);
            float dist = (float) Math.sqrt(Math.pow(x - p.x, 2) + Math.pow(y - p.y, 2));
            // The index == -1 test accepts the first corner whatever its distance; the strict <
            // keeps the earlier corner on a tie.
            if(index == -1 || dist < value){
                value = dist;
                index = i;
            }
        }

        if(value<=40){
            return index;
        }

            Line top = new Line(topLeft, topRight);
            Line right = new Line(topRight, bottomRight);
            Line bottom = new Line(bottomRight, bottomLeft);
            Line left = new Line(bottomLeft, topLeft);
            Point p = new Point(x,y);

            Point point = null;

            // A null result drops that edge from the candidates below.
            Point topClosest = top.getClosestPoint(p, 5);
            Point rightClosest = right.getClosestPoint(p, 5);
            Point bottomClosest = bottom.getClosestPoint(p, 5);
            Point leftClosest = left.getClosestPoint(p, 5);

            points.clear();
            if(leftClosest != null)
                points.add(leftClosest);
            if(topClosest != null)
                points.add(topClosest);
            if(rightClosest != null)
                points.add(rightClosest);
            if(bottomClosest != null)
                points.add(bottomClosest);

            for(int i=0;i<points.size();i++){
                p = points.get(i);
                float dist = (float) Math.sqrt(Math.pow(x - p.x, 2) + Math.pow(y - p.y, 2));
                // value still holds the corner distance here, so the point == null test is what
                // forces the first edge candidate to be taken.
                if(point == null || dist < value){
                    value = dist;
                    point = p;
                }
            }
            if(point != null && value < 20){
                // Identity checks map the winning Point back to the edge that produced it.
                if(point == leftClosest)
                    return LEFT;
                if(point == topClosest)
                    return TOP;
                if(point == rightClosest)
                    return RIGHT;
                if(point == bottomClosest)
                    return BOTTOM;

            }

            Path p1 = new Path();
            p1.moveTo(topLeft.x, topLeft.y);
            p1.lineTo(topRight.x, topRight.y);
            p1.lineTo(bottomRight.x, bottomRight.y);
            p1.lineTo(bottomLeft.x, bottomLeft.y);
            Region r = new Region();
            // The clip region spans 0..Camera.w by 0..Camera.h, so a touch outside it is never
            // contained and falls through to ROTATE.
            r.setPath(p1, new Region(new Rect(0,0,Camera.w,Camera.h)));
            if(r.contains((int)x, (int)y)){
                return MOVE;
            } else{
                return ROTATE;
            }
    }

    /**
     * Resets the quad to the given rectangle and stores both matrices; it must run before draw,
     * onDown or apply, since those read the corners and draw reads the matrices.
     */
    public static void init(RectF rect, Matrix matrix, Matrix reverseMatrix){
        filter.setFilterBitmap(true);
        maxRect.set(rect);
        topLeft = new Point(maxRect.left, maxRect.top);
        bottomRight = new Point(maxRect.right, maxRect.bottom);
        topRight = new Point(maxRect.right, maxRect.top);
        bottomLeft = new Point(maxRect.left, maxRect.bottom);
        cursor.setColor(0xffcccccc);
        cursor.setStyle(Paint.Style.STROKE);
        cursor.setDither(true);
        cursor.setStrokeJoin(Paint.Join.ROUND);
        cursor.setStrokeCap(Paint.Cap.ROUND);
        cursor.setStrokeWidth(2f);
        cursor.setShadowLayer(2, 1, 1, Color.DKGRAY);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(Color.BLACK);
        stroke.setStrokeWidth(2);
        stroke.setAlpha(200);
        set = true;

        FreeTransformTool.matrix = matrix;
        FreeTransformTool.reverseMatrix = reverseMatrix;
    }

    /**
     * Records what onMove needs: the edit case, the center, and each corner's angle from it, so
     * the corner cases rebuild the quad from press-time angles.
     */
    public static void onDown(float x, float y){
        editCase = getClosestCase(x, y);

        // The center comes from the top-left to bottom-right diagonal alone, as Line.getCenter
        // returns it.
        Line top = new Line(topLeft, bottomRight);
        Point center = top.getCenter();
        Line topLeftL = new Line(center, topLeft);
        Line topRightL = new Line(center, topRight);
        Line bottomRightL = new Line(center, bottomRight);
        Line bottomLeftL = new Line(center, bottomLeft);

        // Only the ROTATE branch of onMove reads downR and downAngle, and the block below
        // overrides both for that case.
        downR = UsefulMethods.dist(center.x, center.y, x, y);
        downAngle = (float) Math.toDegrees(top.getAngle());
        downCenter = center;
        downTLAngle = (float) Math.toDegrees(topLeftL.getAngle());
        downTRAngle = (float) Math.toDegrees(topRightL.getAngle());
        downBRAngle = (float) Math.toDegrees(bottomRightL.getAngle());
        downBLAngle = (float) Math.toDegrees(bottomLeftL.getAngle());

        if(editCase == ROTATE) {
            // For rotation the radius is the center-to-top-left distance, and every corner is
            // later placed at that one radius.
            downR = topLeftL.getLength();
            Line l1 = new Line(downCenter, new Point(x,y));
            downAngle = (float) Math.toDegrees(l1.getAngle());
        }

        downX = x;
        downY = y;

    }

    /**
     * Applies one drag event according to editCase; dx and dy are measured from the previous
     * event, not from the press.
     */
    public static void onMove(float x, float y){

        float dx = x - downX;
        float dy = y - downY;

        float r, angle;
        float r1;
        float diffAngle;
        switch (editCase){
            case TOP_LEFT:
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
            case BOTTOM_LEFT:
                // Every corner is put at distance r from the center along its press-time angle.
                // For example, a 200 by 100 rectangle has corners about 111.8 from its center, so
                // dragging a corner to 150 out places all four at 150, about 1.34 times larger.
                // Corners that started at unequal distances end up at equal ones.
                r = UsefulMethods.dist(downCenter.x, downCenter.y, x, y);


                topLeft.x = (float) (downCenter.x + (r * Math.cos(Math.toRadians(downTLAngle))));
                topLeft.y = (float) (downCenter.y + (r * Math.sin(Math.toRadians(downTLAngle))));

                topRight.x = (float) (downCenter.x + (r * Math.cos(Math.toRadians(downTRAngle))));
                topRight.y = (float) (downCenter.y + (r * Math.sin(Math.toRadians(downTRAngle))));

                bottomRight.x = (float) (downCenter.x + (r * Math.cos(Math.toRadians(downBRAngle))));
                bottomRight.y = (float) (downCenter.y + (r * Math.sin(Math.toRadians(downBRAngle))));

                bottomLeft.x = (float) (downCenter.x + (r * Math.cos(Math.toRadians(downBLAngle))));
                bottomLeft.y = (float) (downCenter.y + (r * Math.sin(Math.toRadians(downBLAngle))));

                break;
            // Edge drags move the opposite edge the same amount the other way, keeping the center
            // fixed: with dx = 10 the left edge moves 10 right, the right edge 10 left, and the
            // width shrinks by 20. Only x changes (only y for TOP and BOTTOM), whatever the quad's
            // rotation.
            case LEFT:
                topLeft.x += dx;
                bottomLeft.x += dx;
                topRight.x -= dx;
                bottomRight.x -= dx;
                break;
            case TOP:
                topLeft.y += dy;
                topRight.y += dy;
                bottomLeft.y -= dy;
                bottomRight.y -= dy;
                break;
            case RIGHT:
                topRight.x += dx;
                bottomRight.x += dx;
                topLeft.x -= dx;
                bottomLeft.x -= dx;
                break;
            case BOTTOM:
                bottomRight.y += dy;
                bottomLeft.y += dy;
                topRight.y -= dy;
                topLeft.y -= dy;
                break;
            case MOVE:
                topLeft.x += dx;
                topLeft.y += dy;
                topRight.x += dx;
                topRight.y += dy;
                bottomRight.x += dx;
                bottomRight.y += dy;
                bottomLeft.x += dx;
                bottomLeft.y += dy;
                break;
            case ROTATE:
                Line l1 = new Line(downCenter, new Point(x,y));
                angle = (float) Math.toDegrees(l1.getAngle());

                // The change since the last event is added to all four angles and downAngle
                // advances, so rotation is incremental; a full-turn jump in getAngle's result
                // yields the same cos and sin.
                diffAngle = angle - downAngle;
                downTLAngle += diffAngle;
                downTRAngle += diffAngle;
                downBRAngle += diffAngle;
                downBLAngle += diffAngle;

                downAngle = angle;


                // All corners use the press-time top-left radius, so the quad keeps its shape
                // while turning only if its corners were equidistant from the center.
                r1 = downR;

                topLeft.x = (float) (downCenter.x + (r1 * Math.cos(Math.toRadians(downTLAngle))));
                topLeft.y = (float) (downCenter.y + (r1 * Math.sin(Math.toRadians(downTLAngle))));

                topRight.x = (float) (downCenter.x + (r1 * Math.cos(Math.toRadians(downTRAngle))));
                topRight.y = (float) (downCenter.y + (r1 * Math.sin(Math.toRadians(downTRAngle))));

                bottomRight.x = (float) (downCenter.x + (r1 * Math.cos(Math.toRadians(downBRAngle))));
                bottomRight.y = (float) (downCenter.y + (r1 * Math.sin(Math.toRadians(downBRAngle))));

                bottomLeft.x = (float) (downCenter.x + (r1 * Math.cos(Math.toRadians(downBLAngle))));
                bottomLeft.y = (float) (downCenter.y + (r1 * Math.sin(Math.toRadians(downBLAngle))));
                break;
        }

        // Storing this event's position makes the next dx and dy relative to it.
        downX = x;
        downY = y;
    }

    /**
     * Leaves the corners as they are; only apply commits them to the layer.
     */
    public static void onUp(){

    }
}
