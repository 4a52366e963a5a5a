/*
 * Lets the user warp an image by dragging a 4×4 grid of points, and generates fragment shader code
 * that samples the input texture through that warp. The outer ring of points defines four curved
 * frame edges. Touch handlers pick the nearest corner or edge handle, turn the touch into a
 * quadratic control point, and recompute the four inner points from the edges. draw renders the
 * edges and handles through the camera matrix. populateProgramMethods adds a GLSL quadratic Bézier
 * helper named quad, and the section from populateProgram calls it. Handlers, draw and the shader
 * generator all share the one points array, kept in canvas coordinates that draw maps through
 * Camera.getMatrix and the shader divides by Camera.w and Camera.h.
 */
package com.dalvetec.painter.processing.filters.misc;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.geometry.QuadraticBezier;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid positions are baked into the shader text as numeric constants, so a change to points
 * reaches the shader only when getMain is called again.
 */
public class WarpQuadFrameFilter extends GLFilter {

    /**
     * Sixteen points indexed y * 4 + x. Corners are 0, 3, 12 and 15. Points 1, 2, 4, 7, 8, 11, 13
     * and 14 are the edge controls the user drags. Points 5, 6, 9 and 10 are inner points that
     * only adjustInnerPoints writes.
     */
    private Point[] points = new Point[16]; //row order

    /**
     * The array element being dragged, or null when the last onDown hit nothing. Branches compare
     * it with == against array entries, so it must be the very object stored in points.
     */
    private Point adjust = null;

    /**
     * Frame rectangle the grid is laid out over; width and height read Camera.w and Camera.h once,
     * when the instance is built.
     */
    private float startX = .0f;
    private float startY = .0f;
    private float width = Camera.w;
    private float height = Camera.h;

    public WarpQuadFrameFilter(){
        // Lays the points at thirds of the frame: with a 900 by 600 frame the columns sit at x =
        // 0, 300, 600, 900 and the rows at y = 0, 200, 400, 600.
        for(int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                points[(y * 4) + x] = new Point(startX + (x * width / 3), startY + (y * height / 3));
            }
        }
    }

    /**
     * Grabs the closest corner or edge handle within GuideLines.TOUCH_SIZE and moves it to the
     * touch at once, then refreshes the inner points. If nothing is close enough, adjust stays
     * null and later onMove calls do nothing.
     */
    @Override
    public void onDown(float px, float py) {
        // Cleared first so that a missed touch does not keep dragging the previous point.
        adjust = null;
        Point minPoint = null;
        float minD = 0f;
        for(Point p : points) {
            // Inner points are derived from the edges, so they are never candidates for grabbing.
            if(p == points[5] || p == points[6] || p == points[9] || p == points[10]) continue;
            // Corners are measured directly. Each edge control is measured instead at the on-curve
            // handle that draw shows for it. That handle is found from the segment's end corner
            // and the midpoint m of the control and its neighbour, so the user hits what is drawn
            // rather than the off-curve control.
            float d = UsefulMethods.dist(px, py, p.x, p.y);
            if(p == points[1]){
                Point m = new Point(points[1].x + (points[2].x - points[1].x) * .5f,
                        points[1].y + (points[2].y - points[1].y) * .5f);
                Point nb = QuadraticBezier.getMaxPointFromControlPoint(points[0], p, m);

                d = UsefulMethods.dist(px, py, nb.x, nb.y);

            } else if(p == points[2]){
                Point m = new Point(points[1].x + (points[2].x - points[1].x) * .5f,
                        points[1].y + (points[2].y - points[1].y) * .5f);
                Point nb = QuadraticBezier.getMaxPointFromControlPoint(points[3], p, m);

                d = UsefulMethods.dist(px, py, nb.x, nb.y);

            } else if(p == points[4]){
                Point m = new Point(points[4].x + (points[8].x - points[4].x) * .5f,
                        points[4].y + (points[8].y - points[4].y) * .5f);
                Point nb = QuadraticBezier.getMaxPointFromControlPoint(points[0], p, m);

                d = UsefulMethods.dist(px, py, nb.x, nb.y);

            } else if(p == points[8]){
                Point m = new Point(points[4].x + (points[8].x - points[4].x) * .5f,
                        points[4].y + (points[8].y - points[4].y) * .5f);
                Point nb = QuadraticBezier.getMaxPointFromControlPoint(points[12], p, m);

                d = UsefulMethods.dist(px, py, nb.x, nb.y);

            } else if(p == points[7]){
                Point m = new Point(points[7].x + (points[11].x - points[7].x) * .5f,
                        points[7].y + (points[11].y - points[7].y) * .5f);
                Point nb = QuadraticBezier.getMaxPointFromControlPoint(points[3], p, m);

                d = UsefulMethods.dist(px, py, nb.x, nb.y);

            } else if(p == points[11]){
                Point m = new Point(points[7].x + (points[11].x - points[7].x) * .5f,
                        points[7].y + (points[11].y - points[7].y) * .5f);
                Point nb = QuadraticBezier.getMaxPointFromControlPoint(points[15], p, m);

                d = UsefulMethods.dist(px, py, nb.x, nb.y);

            } else if(p == points[13]){
                Point m = new Point(points[13].x + (points[14].x - points[13].x) * .5f,
                        points[13].y + (points[14].y - points[13].y) * .5f);
                Point nb = QuadraticBezier.getMaxPointFromControlPoint(points[12], p, m);

                d = UsefulMethods.dist(px, py, nb.x, nb.y);

            } else if(p == points[14]){
                Point m = new Point(points[13].x + (points[14].x - points[13].x) * .5f,
                        points[13].y + (points[14].y - points[13].y) * .5f);
                Point nb = QuadraticBezier.getMaxPointFromControlPoint(points[15], p, m);

                d = UsefulMethods.dist(px, py, nb.x, nb.y);

            }
            // The first candidate always seeds minD, and later ones replace it only when strictly
            // closer, so on a tie the lower index wins.
            if(minPoint == null || d < minD) {
                minD = d;
                minPoint = p;
            }
        }

        float MIN_TOUCH_DISTANCE = GuideLines.TOUCH_SIZE;
        // Only the best candidate's distance is tested; if even that is beyond the touch size, the
        // method returns with adjust still null.
        if(minD > MIN_TOUCH_DISTANCE) return;

        adjust = minPoint;

        // These joint midpoints are taken from positions before this move, so the midpoint next to
        // the dragged control still reflects that control's old place.
        Point p1m = new Point(points[1].x + (points[2].x - points[1].x) * .5f,
                points[1].y + (points[2].y - points[1].y) * .5f);
        Point p1vm = new Point(points[4].x + (points[8].x - points[4].x) * .5f,
                points[4].y + (points[8].y - points[4].y) * .5f);

        Point p4vm = new Point(points[7].x + (points[11].x - points[7].x) * .5f,
                points[7].y + (points[11].y - points[7].y) * .5f);
        Point p4m = new Point(points[13].x + (points[14].x - points[13].x) * .5f,
                points[13].y + (points[14].y - points[13].y) * .5f);

        Point p = new Point(px, py);
        // An edge control is converted from the touched on-curve position back to the control
        // point that produces it, using the same segment ends that draw uses. Corners match no
        // branch and take the touch as it is.
        if(adjust == points[1]){
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[0], p, p1m);
            px = np.x;
            py = np.y;
        } else if(adjust == points[2]){
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p1m, p, points[3]);
            px = np.x;
            py = np.y;
        } else if(adjust == points[4]){
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[0], p, p1vm);
            px = np.x;
            py = np.y;
        } else if(adjust == points[8]){
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p1vm, p, points[12]);
            px = np.x;
            py = np.y;
        } else if(adjust == points[7]){
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[3], p, p4vm);
            px = np.x;
            py = np.y;
        } else if(adjust == points[11]){
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p4vm, p, points[15]);
            px = np.x;
            py = np.y;
        } else if(adjust == points[13]){
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[12], p, p4m);
            px = np.x;
            py = np.y;
        } else if(adjust == points[14]){
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p4m, p, points[15]);
            px = np.x;
            py = np.y;
        }

        // Writes through the shared reference, so the array element itself moves.
        adjust.x = px;
        adjust.y = py;

        // Inner points depend on the edge controls, so they are refreshed after every edge change
        // and before the shader is rebuilt.
        adjustInnerPoints();

        forceRefresh = true;
    }

    /**
     * Repeats the onDown conversion for each move while a point is grabbed. The midpoints are
     * recomputed from the current points on every call, so they already include the previous
     * move's result.
     */
    @Override
    public void onMove(float px, float py) {
        if(adjust != null) {
            Point p1m = new Point(points[1].x + (points[2].x - points[1].x) * .5f,
                    points[1].y + (points[2].y - points[1].y) * .5f);
            Point p1vm = new Point(points[4].x + (points[8].x - points[4].x) * .5f,
                    points[4].y + (points[8].y - points[4].y) * .5f);

            Point p4vm = new Point(points[7].x + (points[11].x - points[7].x) * .5f,
                    points[7].y + (points[11].y - points[7].y) * .5f);
            Point p4m = new Point(points[13].x + (points[14].x - points[13].x) * .5f,
                    points[13].y + (points[14].y - points[13].y) * .5f);

            Point p = new Point(px, py);
            // This is the same branch table as in onDown; when a handle mapping changes, keep both
            // copies in step.
            if(adjust == points[1]){
                Point np = QuadraticBezier.getControlPointFromMaxPoint(points[0], p, p1m);
                px = np.x;
                py = np.y;
            } else if(adjust == points[2]){
                Point np = QuadraticBezier.getControlPointFromMaxPoint(p1m, p, points[3]);
                px = np.x;
                py = np.y;
            } else if(adjust == points[4]){
                Point np = QuadraticBezier.getControlPointFromMaxPoint(points[0], p, p1vm);
                px = np.x;
                py = np.y;
            } else if(adjust == points[8]){
                Point np = QuadraticBezier.getControlPointFromMaxPoint(p1vm, p, points[12]);
                px = np.x;
                py = np.y;
            } else if(adjust == points[7]){
                Point np = QuadraticBezier.getControlPointFromMaxPoint(points[3], p, p4vm);
                px = np.x;
                py = np.y;
            } else if(adjust == points[11]){
                Point np = QuadraticBezier.getControlPointFromMaxPoint(p4vm, p, points[15]);
                px = np.x;
                py = np.y;
            } else if(adjust == points[13]){
                Point np = QuadraticBezier.getControlPointFromMaxPoint(points[12], p, p4m);
                px = np.x;
                py = np.y;
            } else if(adjust == points[14]){
                Point np = QuadraticBezier.getControlPointFromMaxPoint(p4m, p, points[15]);
                px = np.x;
                py = np.y;
            }

            adjust.x = px;
            adjust.y = py;

            adjustInnerPoints();

            forceRefresh = true;
        }
    }

    /**
     * Inner x is taken between the left and right edge controls of the same row, and inner y
     * between the top and bottom controls of the same column. It uses 1/3 and 2/3, so with a width
     * of 900 point 5 lands at x = 300. It must run after every edge change because the shader
     * reads these points.
     */
    private void adjustInnerPoints(){
        points[5].x = points[4].x + (points[7].x - points[4].x) * (1f / 3f);
        // For y, with points 1 and 13 at y = 0 and 600, point 5 gets y = 200, and point 9, at 2/3,
        // gets y = 400.
        points[5].y = points[1].y + (points[13].y - points[1].y) * (1f / 3f);
        points[6].x = points[4].x + (points[7].x - points[4].x) * (2f / 3f);
        // Points 6 and 10 take their y from the column of points 2 and 14, the column they sit in.
        points[6].y = points[2].y + (points[14].y - points[2].y) * (1f / 3f);
        // Points 9 and 10 take their x from the lower row's edge controls, 8 and 11, at the same
        // 1/3 and 2/3 steps.
        points[9].x = points[8].x + (points[11].x - points[8].x) * (1f / 3f);
        points[9].y = points[1].y + (points[13].y - points[1].y) * (2f / 3f);
        points[10].x = points[8].x + (points[11].x - points[8].x) * (2f / 3f);
        points[10].y = points[2].y + (points[14].y - points[2].y) * (2f / 3f);
    }

    private float centroid(float ha, float hb, float va, float vb, float hf, float vf){
        float h = ha + ((hb - ha) * hf);
        float v = va + ((vb - va) * vf);
        return (h + v) / 2.0f;
    }

    /**
     * Leaves adjust set; onDown resets it before the next grab.
     */
    @Override
    public void onUp() {

    }

    /**
     * Draws the four frame edges, each as two quadratic segments joined at the midpoint of its two
     * edge controls, then the twelve handles as circles.
     */
    @Override
    public void draw(Canvas canvas) {
        // Paths stay in canvas coordinates and are drawn with this matrix concatenated. Handles
        // are mapped point by point instead, so their circle radius depends only on 10 *
        // Camera.getZoom() and is not scaled by the matrix.
        Matrix matrix = Camera.getMatrix();

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

        Point a, b, c, d;
        List<Point> pnts = new ArrayList<>();

        a = points[0];
        b = points[1];
        c = points[2];
        d = points[3];

        // m joins the two segments. Because m lies on the line from control b to control c, both
        // segments meet m along that line, so the edge has no kink there.
        Point m = new Point(b.x + (c.x - b.x) * .5f,
                b.y + (c.y - b.y) * .5f);
        // nb and nc are the on-curve handles for controls b and c, the same points onDown measures
        // touches against.
        Point nb = QuadraticBezier.getMaxPointFromControlPoint(a, b, m);
        Point nc = QuadraticBezier.getMaxPointFromControlPoint(m, c, d);

        Path path = new Path();
        path.moveTo(a.x, a.y);
        path.quadTo(b.x, b.y, m.x, m.y);
        path.quadTo(c.x, c.y, d.x, d.y);

        // save and restore bracket each concat so the matrix does not build up across the four
        // edges.
        canvas.save();
        canvas.concat(matrix);
        canvas.drawPath(path, GuideLines.paint);
        canvas.restore();


        // The top edge contributes both of its corners and both of its handles.
        pnts.add(a);
        pnts.add(nb);
        pnts.add(nc);
        pnts.add(d);

        a = points[12];
        b = points[13];
        c = points[14];
        d = points[15];

        m = new Point(b.x + (c.x - b.x) * .5f,
                b.y + (c.y - b.y) * .5f);
        nb = QuadraticBezier.getMaxPointFromControlPoint(a, b, m);
        nc = QuadraticBezier.getMaxPointFromControlPoint(m, c, d);

        path = new Path();
        path.moveTo(a.x, a.y);
        path.quadTo(b.x, b.y, m.x, m.y);
        path.quadTo(c.x, c.y, d.x, d.y);

        canvas.save();
        canvas.concat(matrix);
        canvas.drawPath(path, GuideLines.paint);
        canvas.restore();

        pnts.add(a);
        pnts.add(nb);
        pnts.add(nc);
        pnts.add(d);

        // The left and right edges share their corners with the top and bottom edges, so only
        // their two handles are added, giving 12 circles in all.
        a = points[0];
        b = points[4];
        c = points[8];
        d = points[12];

        m = new Point(b.x + (c.x - b.x) * .5f,
                b.y + (c.y - b.y) * .5f);
        nb = QuadraticBezier.getMaxPointFromControlPoint(a, b, m);
        nc = QuadraticBezier.getMaxPointFromControlPoint(m, c, d);

        path = new Path();
        path.moveTo(a.x, a.y);
        path.quadTo(b.x, b.y, m.x, m.y);
        path.quadTo(c.x, c.y, d.x, d.y);

        canvas.save();
        canvas.concat(matrix);
        canvas.drawPath(path, GuideLines.paint);
        canvas.restore();

        pnts.add(nb);
        pnts.add(nc);

        a = points[3];
        b = points[7];
        c = points[11];
        d = points[15];

        m = new Point(b.x + (c.x - b.x) * .5f,
                b.y + (c.y - b.y) * .5f);
        nb = QuadraticBezier.getMaxPointFromControlPoint(a, b, m);
        nc = QuadraticBezier.getMaxPointFromControlPoint(m, c, d);

        path = new Path();
        path.moveTo(a.x, a.y);
        path.quadTo(b.x, b.y, m.x, m.y);
        path.quadTo(c.x, c.y, d.x, d.y);

        canvas.save();
        canvas.concat(matrix);
        canvas.drawPath(path, GuideLines.paint);
        canvas.restore();

        pnts.add(nb);
        pnts.add(nc);

        for(Point pt : pnts){
            Point p = pt.copy();
            p.transform(matrix);
            // The radius is 10 times the camera zoom, applied after the handle has already been
            // mapped to screen space.
            canvas.drawCircle(p.x, p.y, 10 * Camera.getZoom(), fill);
        }
    }

    /**
     * Registers the GLSL helper quad, which the main section calls for every column and row
     * evaluation. Its body is the expanded form of (1 - t)² a + 2t(1 - t) b + t² c.
     */
    @Override
    public void populateProgramMethods(List<ProgramConstructor.ProgramMethod> methods) {
        // quadratic bezier through a, b, c evaluated at t
        methods.add(new ProgramConstructor.ProgramMethod() {
            @Override
            public String getName() {
                return "quad";
            }

            @Override
            public int getReturnType() {
                // Type code 2 is the code used for a, b and c and matches the vec2 the body
                // returns; code 1 is used for the scalars t, x and y.
                return 2;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getParameters() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramConstructor.ProgramVariable("a", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("b", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("c", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("t", 1, 0));

                return variables;
            }

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramConstructor.ProgramVariable("x", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("y", 1, 0));

                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                // At t = 0 this gives a. At t = 1 it gives a - 2b + c - 2(a - b) + a = c. At t =
                // .5 it gives .25a + .5b + .25c, which the main section relies on when it rebuilds
                // control points.
                ProgramConstructor.addLine(sb, "x = pow(t, 2.) * (a.x - 2. * b.x + c.x) - 2. * t * (a.x - b.x) + a.x;");
                ProgramConstructor.addLine(sb, "y = pow(t, 2.) * (a.y - 2. * b.y + c.y) - 2. * t * (a.y - b.y) + a.y;");
                ProgramConstructor.addLine(sb, "return vec2(x, y);");
                return sb.toString();
            }
        });
    }

    /**
     * Emits the fragment code that warps the texture lookup. It evaluates the four grid columns at
     * the fragment's y and fits a two-segment curve across those four samples. It then evaluates
     * that curve at the fragment's x and samples u_AdjustmentTexture at the result.
     */
    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                // Every name the main code assigns or reads is declared here. p11 to p44 are named
                // p<column><row>, so p12 is grid point 4, not point 1.
                variables.add(new ProgramConstructor.ProgramVariable("u_AdjustmentTexture", 6, 1));
                variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));

                variables.add(new ProgramConstructor.ProgramVariable("p11", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p12", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p13", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p14", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p21", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p22", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p23", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p24", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p31", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p32", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p33", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p34", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p41", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p42", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p43", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p44", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p1m", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p2m", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p3m", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p4m", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("p5m", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("n2m", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("n3m", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("ev1", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("ev2", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("ev3", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("ev4", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("ev5", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("texCoordinate", 2, 0));


                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();

                float startXRatio = startX / (float) Camera.w;
                float startYRatio = startY / (float) Camera.h;
                float widthRatio = Camera.w / width;
                float heightRatio = Camera.h / height;

                ProgramConstructor.addLine(sb, "texCoordinate = v_TexCoordinate;");

                //add all user defined points and control points
                Point[] points = getPoints();
                // Uses the reflected points from getPoints, so the lookup moves opposite to the
                // drag. Each value is divided by Camera.w or Camera.h to reach 0..1 texture space:
                // with Camera.w = 900, x = 300 is written as 0.33333334.
                for(int y = 0; y < 4; y++) {
                    for (int x = 0; x < 4; x++) {
                        ProgramConstructor.addLine(sb, "p" + (x + 1) + (y + 1) +
                                " = vec2(" + points[(y * 4) + x].x / Camera.w + ", " +
                                (points[(y * 4) + x].y) / Camera.h + ");");
                    }
                }

                // p1m to p4m are the joint midpoints of each column. For the outer columns they
                // match the m that draw builds for the left and right edges.
                ProgramConstructor.addLine(sb, "p1m = p12 + (p13 - p12) * .5;");
                ProgramConstructor.addLine(sb, "p2m = p22 + (p23 - p22) * .5;");
                ProgramConstructor.addLine(sb, "p3m = p32 + (p33 - p32) * .5;");
                ProgramConstructor.addLine(sb, "p4m = p42 + (p43 - p42) * .5;");

                // Each column is split into two quadratic segments like the drawn edges, and t
                // restarts in each half: y = .75 gives t = .5 on the lower segment.
                ProgramConstructor.addLine(sb, "if (texCoordinate.y < .5) {");
                ProgramConstructor.addLine(sb, "ev1 = quad(p11, p12, p1m, texCoordinate.y * 2.);");
                ProgramConstructor.addLine(sb, "ev2 = quad(p21, p22, p2m, texCoordinate.y * 2.);");
                ProgramConstructor.addLine(sb, "ev3 = quad(p31, p32, p3m, texCoordinate.y * 2.);");
                ProgramConstructor.addLine(sb, "ev4 = quad(p41, p42, p4m, texCoordinate.y * 2.);");
                ProgramConstructor.addLine(sb, "} else {");
                ProgramConstructor.addLine(sb, "ev1 = quad(p1m, p13, p14, (texCoordinate.y - .5) * 2.);");
                ProgramConstructor.addLine(sb, "ev2 = quad(p2m, p23, p24, (texCoordinate.y - .5) * 2.);");
                ProgramConstructor.addLine(sb, "ev3 = quad(p3m, p33, p34, (texCoordinate.y - .5) * 2.);");
                ProgramConstructor.addLine(sb, "ev4 = quad(p4m, p43, p44, (texCoordinate.y - .5) * 2.);");
                ProgramConstructor.addLine(sb, "}");

                // ev1 to ev4 lie on the columns, but ev2 and ev3 must become controls for the
                // horizontal curve. Solving .25a + .5b + .25c = ev2 for b gives n2m = 2ev2 - ev1/2
                // - p5m/2, so quad(ev1, n2m, p5m, .5) equals ev2 for this p5m. n3m does the same
                // for the right half with ev3 and ev4.
                ProgramConstructor.addLine(sb, "p5m = ev2 + (ev3 - ev2) * .5;");
                ProgramConstructor.addLine(sb, "n2m = -ev1 / 2. - p5m / 2. + 2. * ev2;");
                ProgramConstructor.addLine(sb, "n3m = -p5m / 2. - ev4 / 2. + 2. * ev3;");

                ProgramConstructor.addLine(sb, "ev2 = n2m;");
                ProgramConstructor.addLine(sb, "ev3 = n3m;");

                // The joint is recomputed from the new controls so that the two horizontal halves
                // meet along one line, as the drawn edges do. The first p5m only served as the
                // segment end for the solve.
                ProgramConstructor.addLine(sb, "p5m = ev2 + (ev3 - ev2) * .5;");

                // x is split at .5 the same way as y was, and ev5 is the warped 0..1 coordinate at
                // which the texture is sampled.
                ProgramConstructor.addLine(sb, "if (texCoordinate.x < .5) {");
                ProgramConstructor.addLine(sb, "ev5 = quad(ev1, ev2, p5m, texCoordinate.x * 2.0);");
                ProgramConstructor.addLine(sb, "} else {");
                ProgramConstructor.addLine(sb, "ev5 = quad(p5m, ev3, ev4, (texCoordinate.x - .5) * 2.);");
                ProgramConstructor.addLine(sb, "}");

                ProgramConstructor.addLine(sb, "color = texture2D(u_AdjustmentTexture,  ev5);");

                return sb.toString();
            }
        });
    }

    /**
     * Returns new points reflected through each grid point's rest position at thirds of Camera.w
     * and Camera.h: with rest x = 300, a point at 350 comes back at 250. Math.pow(d, 1) returns d
     * unchanged, so the sign split and abs cancel and the result is 2o - p. Rest positions use
     * Camera.w and Camera.h at call time, not the width and height fields.
     */
    private Point[] getPoints(){
        Point[] inverted = new Point[points.length];
        for(int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                Point p = points[(y * 4) + x];
                Point o = new Point(Camera.w * x / (float) 3, Camera.h * y / (float) 3);
                float dx = o.x - p.x;
                float dy = o.y - p.y;
                float signX = dx < 0 ? -1 : 1;
                float signY = dy < 0 ? -1 : 1;
                dx = Math.abs(dx);
                dy = Math.abs(dy);
                inverted[(y * 4) + x] = new Point(o.x + (float) Math.pow(dx, 1) * signX, o.y + (float) Math.pow(dy, 1) * signY);
            }
        }
        return inverted;
    }

    @Override
    public boolean useMiddlePivot() {
        return true;
    }
}
