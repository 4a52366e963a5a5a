/*
 * Warps the image through a bicubic Bézier patch defined by a 4 by 4 grid of draggable handles.
 * The constructor lays the handles out evenly over the middle half of the camera area. onDown
 * snaps the nearest handle to the touch, onMove keeps dragging it, and draw paints every handle.
 * populateProgramMethods contributes the GLSL cubic helper that the populateProgram section calls.
 * Handle positions are reflected by getPoints and written into the shader text as literals.
 */
package com.dalvetec.painter.processing.filters.misc;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class WarpCubicFilter extends GLFilter {

    /**
     * Handles in canvas coordinates, stored row by row: column x of row y is at index y * 4 + x.
     */
    private Point[] points = new Point[16];
    /**
     * The handle chosen by the last onDown and moved by onMove. It is null until the first press,
     * so onMove depends on onDown having run.
     */
    private Point adjust = null;

    /**
     * Grid origin and size cover the central half of Camera.w by Camera.h, read at construction.
     * For a 1000 by 800 camera the grid spans 250..750 by 200..600.
     */
    private float startX = Camera.w / 4f, startY = Camera.h / 4f;
    private float width = Camera.w / 2f, height = Camera.h / 2f;

    public WarpCubicFilter() {
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                // Spacing width / 3 puts the four columns at offsets 0, 1/3, 2/3 and the full
                // width.
                points[y * 4 + x] = new Point(startX + x * width / 3f, startY + y * height / 3f);
            }
        }
    }

    @Override
    public void onDown(float xx, float yy) {
        adjust = null;
        Point minPoint = null;
        float minD = 0;
        // Linear scan for the nearest handle; because the comparison is a strict <, the earliest
        // handle in row order wins a tie.
        for (Point p : points) {
            float d = UsefulMethods.dist(xx, yy, p.x, p.y);
            if (minPoint == null || d < minD) {
                minD = d;
                minPoint = p;
            }
        }
        adjust = minPoint;

        // The chosen handle jumps straight to the touch point rather than keeping its offset from
        // it.
        adjust.x = xx;
        adjust.y = yy;
        forceRefresh = true;
    }

    @Override
    public void onMove(float xx, float yy) {
        adjust.x = xx;
        adjust.y = yy;
        forceRefresh = true;
    }

    @Override
    public void onUp() {

    }

    @Override
    public void draw(Canvas canvas) {
        Matrix matrix = Camera.getMatrix();
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Point point : points) {
            Point p = point.copy();
            p.transform(matrix);
            // Handles are mapped through the camera matrix for display, and the radius scales with
            // zoom.
            canvas.drawCircle(p.x, p.y, 10 * Camera.getZoom(), fill);
        }
    }

    @Override
    public void populateProgramMethods(List<ProgramConstructor.ProgramMethod> methods) {
        methods.add(new ProgramConstructor.ProgramMethod() {

            @Override
            public String getName() {
                return "cubic";
            }

            @Override
            public int getReturnType() {
                return 2;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getParameters() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
                variables.add(new ProgramConstructor.ProgramVariable("a", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("b", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("c", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("d", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("t", 1, 0));
                return variables;
            }

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
                variables.add(new ProgramConstructor.ProgramVariable("x", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("y", 1, 0));
                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                // Cubic Bernstein form: t = 0 returns a, t = 1 returns d, and b and c pull the
                // curve between them.
                ProgramConstructor.addLine(sb, "x = a.x * pow(1. - t, 3.) + 3. * t * b.x * pow(1. - t, 2.) + 3. * (1. - t) * c.x * pow(t, 2.) +  pow(t, 3.) * d.x;");
                ProgramConstructor.addLine(sb, "y = a.y * pow(1. - t, 3.) + 3. * t * b.y * pow(1. - t, 2.) + 3. * (1. - t) * c.y * pow(t, 2.) +  pow(t, 3.) * d.y;");
                ProgramConstructor.addLine(sb, "return vec2(x, y);");
                return sb.toString();
            }
        });
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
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
                float sx = startX / Camera.w;
                float sy = startY / Camera.h;
                // ws and hs stretch the grid region to the full 0..1 range. With the default grid,
                // sx = sy = 0.25 and ws = hs = 2, so texCoordinate 0.25 becomes 0 and 0.75 becomes
                // 1.
                float ws = Camera.w / width;
                float hs = Camera.h / height;
                ProgramConstructor.addLine(sb, "texCoordinate = v_TexCoordinate;");
                ProgramConstructor.addLine(sb, "texCoordinate = (texCoordinate - vec2(" + sx + "," + sy + ")) * vec2(" + ws + "," + hs + ");");

                Point[] points = getPoints();
                for (int y = 0; y < 4; y++) {
                    for (int x = 0; x < 4; x++) {
                        // The variable names put the column first, p{x+1}{y+1}, so p12 is column
                        // 1, row 2. Dividing by Camera.w and Camera.h converts each handle into
                        // texture space.
                        ProgramConstructor.addLine(sb, "p" + (x + 1) + (y + 1) + " = vec2(" + (points[y * 4 + x].x / Camera.w) + ", " + (points[y * 4 + x].y / Camera.h) + ");");
                    }
                }

                // ev1..ev4 each evaluate one column of handles along texCoordinate.y, and ev5
                // blends those four results along texCoordinate.x, giving one point on the patch.
                ProgramConstructor.addLine(sb, "ev1 = cubic(p11, p12, p13, p14, texCoordinate.y);");
                ProgramConstructor.addLine(sb, "ev2 = cubic(p21, p22, p23, p24, texCoordinate.y);");
                ProgramConstructor.addLine(sb, "ev3 = cubic(p31, p32, p33, p34, texCoordinate.y);");
                ProgramConstructor.addLine(sb, "ev4 = cubic(p41, p42, p43, p44, texCoordinate.y);");
                ProgramConstructor.addLine(sb, "ev5 = cubic(ev1, ev2, ev3, ev4, texCoordinate.x);");
                // Undoes the grid stretch applied earlier, so a patch point at 0.5 returns to 0.5.
                ProgramConstructor.addLine(sb, "ev5 = ev5 / vec2(" + ws + "," + hs + ") + vec2(" + sx + "," + sy + ");");
                // A second rescale follows. With the default grid, 0.5 becomes 0.5 / 1.5 + 0.1625
                // ≈ 0.496, and 0.25 becomes about 0.329.
                ProgramConstructor.addLine(sb, "ev5 = ev5 / vec2(" + ws * .75f + "," + hs * .75f + ") + vec2(" + sx * 0.65f + "," + sy * 0.65f + ");");
                ProgramConstructor.addLine(sb, "color = texture2D(u_AdjustmentTexture, ev5);");
                return sb.toString();
            }
        });
    }

    /**
     * Reflects each handle through its slot o on a grid spanning the whole camera area. The sign
     * split, the abs and the pow with exponent 1 leave dx and dy unchanged, so each result is o +
     * (o - p). For example, the top-left handle starting at (w/4, h/4) has o = (0, 0) and becomes
     * (-w/4, -h/4).
     */
    private Point[] getPoints() {
        Point[] inverted = new Point[points.length];

        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                Point p = points[y * 4 + x];
                Point o = new Point(Camera.w * x / 3f, Camera.h * y / 3f);
                float dx = o.x - p.x;
                float dy = o.y - p.y;
                float mx = dx < 0 ? -1f : 1f;
                float my = dy < 0 ? -1f : 1f;
                dx = Math.abs(dx);
                dy = Math.abs(dy);
                inverted[y * 4 + x] = new Point(o.x + (float) Math.pow(dx, 1) * mx, o.y + (float) Math.pow(dy, 1) * my);
            }
        }
        return inverted;
    }

    @Override
    public boolean useMiddlePivot() {
        return true;
    }
}
