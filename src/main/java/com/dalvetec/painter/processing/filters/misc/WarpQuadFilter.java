/*
 * Warps the layer through a 4×4 grid of handles that the user drags, and feeds the grid into
 * generated fragment shader source. onDown picks the handle nearest the touch and keeps it in
 * adjust. onDown and onMove then write the touch into that slot, first converting it for handles
 * that act as quadratic Bézier control points, and draw shows each handle where its curve passes.
 * populateProgram bakes the 16 positions, scaled to 0–1, into a shader that evaluates curves down
 * each column and then across the results with the quad helper from populateProgramMethods. The
 * shader then samples the adjustment texture at an offset taken from that warped position.
 */
package com.dalvetec.painter.processing.filters.misc;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.geometry.QuadraticBezier;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class WarpQuadFilter extends GLFilter
{

    /**
     * The grid is stored row by row at index y * 4 + x. Slots 0, 3, 12 and 15 are the corners, 4
     * and 8 are the left column's inner pair, and 7 and 11 are the right column's. Coordinates are
     * in the Camera.w by Camera.h space, not normalized.
     */
    private Point[] points = new Point[16];

    /**
     * The handle being dragged, held by reference so the == checks in onDown and onMove can tell
     * which slot it is; it is null until the first onDown.
     */
    private Point adjust = null;

    public WarpQuadFilter()
    {
        for (int y = 0; y < 4; y++)
        {
            for (int x = 0; x < 4; x++)
            {
                // Spreads the grid evenly at thirds of the camera size read at construction time;
                // with Camera.w = 900 the columns sit at x = 0, 300, 600 and 900.
                points[(y * 4) + x] = new Point(
                        (float) Camera.w * (float) x / (float) 3,
                        (float) Camera.h * (float) y / (float) 3);
            }
        }
    }

    @Override
    public void onDown(float x, float y)
    {
        adjust = null;
        Point min = null;
        float d = 0;
        // A linear scan for the nearest handle. The strict < keeps the earlier index on a tie, and
        // because min starts null the first point is always taken, so adjust is never null after
        // this loop.
        for (Point p : points)
        {
            float distance = UsefulMethods.dist(x, y, p.x, p.y);
            if(min == null || distance < d)
            {
                min = p;
                d = distance;
            }
        }
        adjust = min;

        // Midpoints use positions from before this touch moves anything. Each row of four, and the
        // left and right columns, are handled as two quadratic halves joined at the midpoint of
        // their two inner points.
        Point p1m = new Point(points[1].x + (points[2].x - points[1].x) * .5f, points[1].y + (points[2].y - points[1].y) * .5f);
        Point p2m = new Point(points[5].x + (points[6].x - points[5].x) * .5f, points[5].y + (points[6].y - points[5].y) * .5f);
        Point p3m = new Point(points[9].x + (points[10].x - points[9].x) * .5f, points[9].y + (points[10].y - points[9].y) * .5f);
        Point p4m = new Point(points[13].x + (points[14].x - points[13].x) * .5f, points[13].y + (points[14].y - points[13].y) * .5f);
        Point p1vm = new Point(points[4].x + (points[8].x - points[4].x) * .5f, points[4].y + (points[8].y - points[4].y) * .5f);
        Point p4vm = new Point(points[7].x + (points[11].x - points[7].x) * .5f, points[7].y + (points[11].y - points[7].y) * .5f);

        Point p = new Point(x, y);
        // The eight inner points of the rows, and 4, 8, 7 and 11 of the side columns, are stored as
        // control points: the touch is taken as the point the curve should pass through and
        // converted back. The corners 0, 3, 12 and 15 take the touch as is.
        if (adjust == points[1])
        {
            // Row 0's left half runs from corner 0 to p1m, and the next branch's right half runs
            // from p1m to corner 3, so the two halves share p1m as their joint; rows 1 to 3 repeat
            // this pattern.
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[0], p, p1m);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[2])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p1m, p, points[3]);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[5])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[4], p, p2m);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[6])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p2m, p, points[7]);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[9])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[8], p, p3m);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[10])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p3m, p, points[11]);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[13])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[12], p, p4m);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[14])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p4m, p, points[15]);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[4])
        {
            // Left column: points[4] shapes the curve from corner 0 to p1vm, and points[8] the
            // curve from p1vm to corner 12; the right column mirrors this with 7 and 11 around
            // p4vm. Slots 4, 8, 7 and 11 also end rows 1 and 2, but they get only this column
            // conversion.
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[0], p, p1vm);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[8])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p1vm, p, points[12]);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[7])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[3], p, p4vm);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[11])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p4vm, p, points[15]);
            x = np.x;
            y = np.y;
        }

        // Only the corners reach this line with the raw touch; every other slot has its converted
        // point here. The write changes the shared Point object, so the midpoints computed on the
        // next event already include it.
        adjust.x = x;
        adjust.y = y;

        forceRefresh = true;
    }

    @Override
    public void onMove(float x, float y)
    {
        // Midpoints are recomputed on every move from the positions left by the previous event.
        // When the dragged handle is one of an averaged pair, its own last position feeds the
        // joint it is converted against.
        Point p1m = new Point(points[1].x + (points[2].x - points[1].x) * .5f, points[1].y + (points[2].y - points[1].y) * .5f);
        Point p2m = new Point(points[5].x + (points[6].x - points[5].x) * .5f, points[5].y + (points[6].y - points[5].y) * .5f);
        Point p3m = new Point(points[9].x + (points[10].x - points[9].x) * .5f, points[9].y + (points[10].y - points[9].y) * .5f);
        Point p4m = new Point(points[13].x + (points[14].x - points[13].x) * .5f, points[13].y + (points[14].y - points[13].y) * .5f);
        Point p1vm = new Point(points[4].x + (points[8].x - points[4].x) * .5f, points[4].y + (points[8].y - points[4].y) * .5f);
        Point p4vm = new Point(points[7].x + (points[11].x - points[7].x) * .5f, points[7].y + (points[11].y - points[7].y) * .5f);

        Point p = new Point(x, y);
        // adjust is set only in onDown, so this chain relies on onDown having run for the current
        // gesture. The branches match onDown's one for one and have to be kept in step with it and
        // with draw.
        if (adjust == points[1])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[0], p, p1m);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[2])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p1m, p, points[3]);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[5])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[4], p, p2m);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[6])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p2m, p, points[7]);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[9])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[8], p, p3m);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[10])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p3m, p, points[11]);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[13])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[12], p, p4m);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[14])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p4m, p, points[15]);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[4])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[0], p, p1vm);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[8])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p1vm, p, points[12]);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[7])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(points[3], p, p4vm);
            x = np.x;
            y = np.y;
        }
        else if (adjust == points[11])
        {
            Point np = QuadraticBezier.getControlPointFromMaxPoint(p4vm, p, points[15]);
            x = np.x;
            y = np.y;
        }

        adjust.x = x;
        adjust.y = y;

        // Moves request a refresh, as does the jump made in onDown.
        forceRefresh = true;
    }

    /**
     * Nothing is reset here: adjust keeps the last handle until the next onDown replaces it, and
     * the points keep their new positions.
     */
    @Override
    public void onUp()
    {

    }

    /**
     * Handles are drawn where the curves pass, not at the stored control points: the inner pair of
     * each row, and of the left and right columns, is converted with getMaxPointFromControlPoint,
     * the inverse step of onDown and onMove.
     */
    @Override
    public void draw(Canvas canvas)
    {
        Matrix matrix = Camera.getMatrix();
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Column midpoints are needed only for rows 1 and 2, whose outer points are converted
        // against the side columns rather than their own row.
        Point p1vm = new Point(points[4].x + (points[8].x - points[4].x) * .5f, points[4].y + (points[8].y - points[4].y) * .5f);
        Point p4vm = new Point(points[7].x + (points[11].x - points[7].x) * .5f, points[7].y + (points[11].y - points[7].y) * .5f);

        for (int i = 0; i < 4; i++)
        {
            Point a = points[i * 4];
            Point b = points[(i * 4) + 1];
            Point c = points[(i * 4) + 2];
            Point d = points[(i * 4) + 3];

            // The row joint is the same midpoint onDown and onMove use for b and c; nb and nc turn
            // those stored control points back into the points each half passes through.
            Point m = new Point(b.x + (c.x - b.x) * .5f, b.y + (c.y - b.y) * .5f);

            Point nb = QuadraticBezier.getMaxPointFromControlPoint(a, b, m);
            Point nc = QuadraticBezier.getMaxPointFromControlPoint(m, c, d);

            // Rows 1 and 2 start at points[4] and points[8], which are column control points, so
            // they are converted against the left column; rows 0 and 3 start at corners, which are
            // stored as given and only copied.
            Point p = i == 1 ? QuadraticBezier.getMaxPointFromControlPoint(points[0], a, p1vm) : i == 2 ? QuadraticBezier.getMaxPointFromControlPoint(p1vm, a, points[12]) : a.copy();
            // transform changes p in place, so only converted results or copies are transformed,
            // leaving the stored grid untouched; the radius is 10 times the camera zoom.
            p.transform(matrix);
            canvas.drawCircle(p.x, p.y, 10 * Camera.getZoom(), fill);

            p = nb.copy();
            p.transform(matrix);
            canvas.drawCircle(p.x, p.y, 10 * Camera.getZoom(), fill);

            p = nc.copy();
            p.transform(matrix);
            canvas.drawCircle(p.x, p.y, 10 * Camera.getZoom(), fill);

            // The same choice is made for the row's last point using the right column through
            // p4vm: for i = 1, d is points[7], and for i = 2 it is points[11].
            p = i == 1 ? QuadraticBezier.getMaxPointFromControlPoint(points[3], d, p4vm) : i == 2 ? QuadraticBezier.getMaxPointFromControlPoint(p4vm, d, points[15]) : d.copy();
            p.transform(matrix);
            canvas.drawCircle(p.x, p.y, 10 * Camera.getZoom(), fill);
        }
    }

    @Override
    public boolean useMiddlePivot()
    {
        return true;
    }

    @Override
    public void populateProgramMethods(List<ProgramConstructor.ProgramMethod> methods)
    {
        // Registers a shader helper named quad, which the section built in populateProgram calls
        // for every curve evaluation.
        methods.add(new ProgramConstructor.ProgramMethod()
        {
            @Override
            public String getName()
            {
                return "quad";
            }

            @Override
            public int getReturnType()
            {
                return 2;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getParameters()
            {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
                // The body reads a, b and c through .x and .y, so they are points; t is the curve
                // parameter, giving a at 0 and c at 1.
                variables.add(new ProgramConstructor.ProgramVariable("a", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("b", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("c", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("t", 1, 0));
                return variables;
            }

            @Override
            public boolean meetsCondition()
            {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables()
            {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
                // x and y are locals of quad, filled by the two component lines and packed into
                // the returned vector.
                variables.add(new ProgramConstructor.ProgramVariable("x", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("y", 1, 0));
                return variables;
            }

            @Override
            public String getMain()
            {
                StringBuilder builder = new StringBuilder();

                // This is the expanded form of (1 - t)² a + 2t(1 - t) b + t² c. At t = 1 it gives
                // (a - 2b + c) - 2(a - b) + a = c. At t = .5 it gives .25a + .5b + .25c, so for a
                // = 0, b = 1, c = 0 the curve reaches .5, half way to its control point.
                ProgramConstructor.addLine(builder, "x = pow(t, 2.) * (a.x - 2. * b.x + c.x) - 2. * t * (a.x - b.x) + a.x;");
                ProgramConstructor.addLine(builder, "y = pow(t, 2.) * (a.y - 2. * b.y + c.y) - 2. * t * (a.y - b.y) + a.y;");
                ProgramConstructor.addLine(builder, "return vec2(x, y);");
                return builder.toString();
            }
        });
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections)
    {
        sections.add(new ProgramConstructor.ProgramSection()
        {
            @Override
            public boolean meetsCondition()
            {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables()
            {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
                variables.add(new ProgramConstructor.ProgramVariable("u_AdjustmentTexture", 6, 1));
                variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));

                // The names are p, then column, then row, because getMain writes p(x + 1)(y + 1).
                // So p12 is points[4], not points[1], and p11 to p14 form the left column.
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
                variables.add(new ProgramConstructor.ProgramVariable("ev1", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("ev2", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("ev3", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("ev4", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("ev5", 2, 0));
                return variables;
            }

            @Override
            public String getMain()
            {
                StringBuilder builder = new StringBuilder();

                for (int y = 0; y < 4; y++)
                {
                    for (int x = 0; x < 4; x++)
                    {
                        // Bakes the current positions into the source as literals, divided by
                        // Camera.w and Camera.h so the initial grid spans 0 to 1 like
                        // v_TexCoordinate. A handle at (450, 300) on a 900 by 600 camera becomes
                        // vec2(0.5, 0.5). New positions reach the shader only when this text is
                        // generated again.
                        ProgramConstructor.addLine(builder, "p" + (x + 1) + (y + 1) + " = vec2(" + (points[y * 4 + x].x / (float) Camera.w) + ", " + (points[y * 4 + x].y / (float) Camera.h) + ");");
                    }
                }

                // These are column midpoints: for the outer columns they match p1vm and p4vm in
                // the Java code, and for the inner columns they are the joints of those curves.
                ProgramConstructor.addLine(builder, "p1m = p12 + (p13 - p12) * .5;");
                ProgramConstructor.addLine(builder, "p2m = p22 + (p23 - p22) * .5;");
                ProgramConstructor.addLine(builder, "p3m = p32 + (p33 - p32) * .5;");
                ProgramConstructor.addLine(builder, "p4m = p42 + (p43 - p42) * .5;");

                // First pass: each column is two quadratic halves in y, with t running from 0 to 1
                // by doubling. At y = .5 the first half would end at t = 1 and the second starts
                // at t = 0, both on the column midpoint, so the halves meet without a jump. ev1
                // and ev4 are points on the outer columns; ev2 and ev3 serve as controls for the
                // next pass.
                ProgramConstructor.addLine(builder, "if (v_TexCoordinate.y < .5) {");
                ProgramConstructor.addLine(builder, "ev1 = quad(p11, p12, p1m, v_TexCoordinate.y * 2.);");
                ProgramConstructor.addLine(builder, "ev2 = quad(p21, p22, p2m, v_TexCoordinate.y * 2.);");
                ProgramConstructor.addLine(builder, "ev3 = quad(p31, p32, p3m, v_TexCoordinate.y * 2.);");
                ProgramConstructor.addLine(builder, "ev4 = quad(p41, p42, p4m, v_TexCoordinate.y * 2.);");
                ProgramConstructor.addLine(builder, "} else {");
                ProgramConstructor.addLine(builder, "ev1 = quad(p1m, p13, p14, (v_TexCoordinate.y - .5) * 2.);");
                ProgramConstructor.addLine(builder, "ev2 = quad(p2m, p23, p24, (v_TexCoordinate.y - .5) * 2.);");
                ProgramConstructor.addLine(builder, "ev3 = quad(p3m, p33, p34, (v_TexCoordinate.y - .5) * 2.);");
                ProgramConstructor.addLine(builder, "ev4 = quad(p4m, p43, p44, (v_TexCoordinate.y - .5) * 2.);");
                ProgramConstructor.addLine(builder, "}");

                // This is the joint of the horizontal curve through the four column results. At y
                // = 0 the ev values are the scaled points[0] to points[3], so p5m equals the
                // scaled midpoint of points[1] and points[2], the Java p1m.
                ProgramConstructor.addLine(builder, "p5m = ev2 + (ev3 - ev2) * .5;");

                // Second pass: the same two-half scheme along x across ev1 to ev4 gives ev5, the
                // warped position for this fragment.
                ProgramConstructor.addLine(builder, "if (v_TexCoordinate.x < .5) {");
                ProgramConstructor.addLine(builder, "ev5 = quad(ev1, ev2, p5m, v_TexCoordinate.x * 2.0);");
                ProgramConstructor.addLine(builder, "} else {");
                ProgramConstructor.addLine(builder, "ev5 = quad(p5m, ev3, ev4, (v_TexCoordinate.x - .5) * 2.);");
                ProgramConstructor.addLine(builder, "}");

                // Samples at 2 * uv - ev5, which is uv moved by the opposite of the warp offset.
                // For example, uv = (.5, .5) with ev5 = (.6, .5) samples at (.4, .5).
                ProgramConstructor.addLine(builder, "color = texture2D(u_AdjustmentTexture,  v_TexCoordinate + v_TexCoordinate - ev5);");
                return builder.toString();
            }
        });
    }
}
