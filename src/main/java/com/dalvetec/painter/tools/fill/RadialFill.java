/*
 * Renders a radial gradient centred on the first handle, with the distance to the second handle as
 * the radius. A GradientEditTool handles touches, and its colour stops and handle positions are
 * copied back into the inherited colors and x1, y1, x2, y2. At GL draw time the stops are sorted,
 * and getProgram writes the centre, radius, repeat and mirror modes and each stop into fragment
 * shader source for the shared adjustment program.
 */
package com.dalvetec.painter.tools.fill;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.tools.GradientEditTool;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RadialFill extends Fill {

    GradientEditTool edit;


    /**
     * The default gradient is centred in bounds, with its radius reaching the right edge.
     */
    public void reset(RectF bounds) {
        x1 = bounds.centerX();
        y1 = bounds.centerY();
        x2 = bounds.right;
        y2 = bounds.centerY();
        if(edit != null) updateEdit();
    }

    /**
     * The edit tool is rebuilt for each gesture, which onMove and onUp depend on. adjust keeps the
     * stop the tool reports, so a later setColor recolours that stop.
     */
    public void onDown(float x, float y) {
        updateEdit();
        edit.onDown(x, y);
        adjust = edit.getAdjustPoint();
    }

    public void onMove(float x, float y) {
        edit.onMove(x, y);
        refreshFromEdit();
    }

    public void onUp() {
        edit.onUp();
        refreshFromEdit();
    }

    /**
     * Replaces colors with the edit tool's own list, so later stop edits through the tool are what
     * getProgram reads.
     */
    private void refreshFromEdit() {
        List<ColorPoint> points = edit.getColorPoints();
        colors = points;
        Point start = edit.getStartPoint();
        Point end = edit.getEndPoint();
        x1 = start.x;
        y1 = start.y;
        x2 = end.x;
        y2 = end.y;
    }

    public void draw(Canvas canvas) {
        if(edit == null)
            updateEdit();
        edit.draw(canvas);
    }

    private void updateEdit() {
        edit = new GradientEditTool(new Point(x1, y1), new Point(x2, y2), colors, null);
    }

    /**
     * Before any onDown, adjust may be null, and the colour is then ignored.
     */
    public void setColor(int color) {
        if (adjust != null) {
            adjust.color = ColorUtils.getARGBArray(color);
        }
    }

    /**
     * The stops are sorted before the shader is built. The if/else chain in getMain compares
     * neighbouring stops in list order.
     */
    public void draw(GL10 unused, GLDrawable drawable, GLTexture surfaceTexture) {
        Collections.sort(colors);
        PainterProgramManager.save();

        PainterProgramManager.set(getProgram());

        drawable.draw(unused, surfaceTexture);

        PainterProgramManager.restore();
    }

    public GLProgram getProgram() {
        List<ProgramSection> sections = new ArrayList<ProgramSection>();

        sections.add(new ProgramSection() {
            public boolean meetsCondition() {
                return true;
            }

            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<ProgramVariable>();

                variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramVariable("coord", 2, 0, "v_TexCoordinate"));
                variables.add(new ProgramVariable("center", 2, 0, "vec2(.5)"));
                variables.add(new ProgramVariable("color", 4, 0));
                variables.add(new ProgramVariable("d", 1, 0));

                return variables;
            }

            // d is the pixel's distance from the centre divided by the radius, both in view-width
            // units. Example: with Camera.w 1000 and a radius of 250, a pixel 500 px to the right
            // gives d = 0.5 / 0.25 = 2. Repeat turns that into 0, while clamping gives 1.
            public String getMain() {
                List<ColorPoint> colors = getAdjustedColors();
                float radius = UsefulMethods.dist(x1, y1, x2, y2);

                StringBuilder s = new StringBuilder();
                ProgramConstructor.addLine(s, "coord -= vec2(" + (x1 / Camera.w) + "," + (y1 / Camera.h) + ");" );
                ProgramConstructor.addLine(s, "coord.y *= "+((float)Camera.h/Camera.w)+";");
                ProgramConstructor.addLine(s, "d = length(coord) / " + (radius /Camera.w) + ";");

                if(repeat)
                    ProgramConstructor.addLine(s, "d = mod(d, 1.0);");
                else
                    ProgramConstructor.addLine(s, "d = clamp(d, 0.0, 1.0);");

                // Mirroring folds d around 0.5: 0 and 1 map to 1, 0.5 maps to 0, and 0.25 maps to
                // 0.5, so the gradient runs out and back within each unit.
                if(mirror)
                    ProgramConstructor.addLine(s, "d = abs(2.0 * (d - .5));");

                // For stops at 0, 0.5 and 1, the loop emits: d <= 0 takes the first colour; 0..0.5
                // and 0.5..1 each mix their two end colours by the fraction of the way across; d
                // >= 1 takes the last colour. With fewer than two stops the loop emits no lines.
                for(int i = 0; i < colors.size() - 1; i++) {
                    boolean first = (i == 0);
                    ColorPoint point = colors.get(i);

                    if(first)
                        ProgramConstructor.addLine(s, "if (d <= " + point.f + ") color = " + point.getVec4() + ";");

                    point = colors.get(i + 1);
                    ProgramConstructor.addLine(s, "else if (d >= " + colors.get(i).f + " && d < " + point.f + ") color = "
                            + "mix(" + colors.get(i).getVec4() + ", " + point.getVec4() + ", "
                            + "(d - " + colors.get(i).f + ") / " + (point.f - colors.get(i).f) + ");");


                    if(i == colors.size() - 2)
                        ProgramConstructor.addLine(s, "else if (d >= " + point.f + ") color = " + point.getVec4() + ";");
                }

                return s.toString();
            }
        });

        // Takes the gradient colour from the first section, clamps it to 0..1 and masks it by the
        // alpha of u_Texture0.
        sections.add(new ProgramSection() {
            public boolean meetsCondition() {
                return true;
            }

            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<ProgramVariable>();

                variables.add(new ProgramVariable("u_Texture0", 6, 1));
                variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramVariable("color", 4, 0));

                return variables;
            }

            public String getMain() {
                StringBuilder s = new StringBuilder();

                ProgramConstructor.addLine(s, "color = clamp(color, vec4(0.0), vec4(1.0));");
                ProgramConstructor.addLine(s, "color = mix(vec4(0.0), color, texture2D(u_Texture0, v_TexCoordinate).a);");
                ProgramConstructor.addLine(s, "gl_FragColor = color;");

                return s.toString();
            }
        });

        PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));

        return PainterProgramManager.adjustmentProgram;
    }

}
