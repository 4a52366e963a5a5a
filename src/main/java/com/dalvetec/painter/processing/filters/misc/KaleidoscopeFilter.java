/*
 * Builds a kaleidoscope fragment shader whose mirror centre follows touch input. The touch
 * callbacks store the point in canvas coordinates and raise forceRefresh. populateProgram adds one
 * section that is always active. Its getMain writes the current point and segment count into the
 * shader text as literals, so the source depends on the state at the moment getMain runs.
 */
package com.dalvetec.painter.processing.filters.misc;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class KaleidoscopeFilter extends GLFilter {

    private boolean move = false;
    private float x, y;


    /**
     * Starts at the centre of the CanvasView crop rectangle, with value 0.5, which gives six
     * segments.
     */
    public KaleidoscopeFilter() {
        value = .5f;

        x = CanvasView.cropLeft + CanvasView.getCropWidth() / 2f;
        y = CanvasView.cropTop + CanvasView.getCropHeight() / 2f;
    }

    @Override
    public void onDown(float xx, float yy) {
        move = true;
        x = xx;
        y = yy;
        forceRefresh = true;
    }

    @Override
    public void onMove(float xx, float yy) {

        // Updates the point on every move without checking move.
        x = xx;
        y = yy;
        forceRefresh = true;

        forceRefresh = true;
    }

    @Override
    public void onUp() {
        move = false;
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
                variables.add(new ProgramConstructor.ProgramVariable("p", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("pt", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("a", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("r", 1, 0));
                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                // Dividing the touch point by Camera.w and Camera.h gives the texture-space offset
                // pt, which is added to the folded coordinate at the final lookup.
                ProgramConstructor.addLine(sb, "pt = vec2(" + (x / Camera.w) + ", " + (y / Camera.h) + ");");
                ProgramConstructor.addLine(sb, "p = v_TexCoordinate - .5;");
                ProgramConstructor.addLine(sb, "r = length(p);");
                ProgramConstructor.addLine(sb, "a = atan(p.y, p.x);");

                // Truncation turns value into a whole segment count: 0.5 gives (int)6.5 = 6, 1
                // gives 12 and 0 gives 1. 6.2832 serves as a full turn, so six segments make
                // wedges of about 1.0472 radians.
                float sides = (int)(value * 11f + 1);
                float pi = 6.2832f;
                ProgramConstructor.addLine(sb, "a = mod(a, " + pi / sides + ");");
                // mod folds the angle into one wedge. abs around the half-wedge (0.5236 for six)
                // then mirrors alternate halves, so neighbouring wedges show reflected copies.
                ProgramConstructor.addLine(sb, "a = abs(a - " + pi / sides / 2f + ");");
                ProgramConstructor.addLine(sb, "p = r * vec2(cos(a), sin(a));");

                ProgramConstructor.addLine(sb, "color = texture2D(u_AdjustmentTexture, p + pt);");
                return sb.toString();
            }
        });
    }
}
