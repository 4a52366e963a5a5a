/*
 * Generates a pinch or bloat distortion shader centred on a draggable point. onDown places the
 * centre and arms dragging, onMove follows the touch only while armed, and onUp disarms. getMain
 * writes the normalized centre, the aspect ratio and value into the shader as literals. The shader
 * then bends texture lookups radially around that centre, and value 0.5 leaves the image
 * unchanged.
 */
package com.dalvetec.painter.processing.filters.misc;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class PinchBloatFilter extends GLFilter {

    private boolean move = false;
    private float x, y;

    public PinchBloatFilter() {
        value = .5f;

        x = CanvasView.cropLeft + CanvasView.getCropWidth() / 2f;
        y = CanvasView.cropTop + CanvasView.getCropHeight() / 2f;
    }

    @Override
    public void onDown(float xx, float yy) {
        UsefulMethods.dist(xx, yy, x, y);
        move = true;
        x = xx;
        y = yy;
        forceRefresh = true;
    }

    @Override
    public void onMove(float xx, float yy) {
        // A move without a preceding onDown, or after onUp, leaves the centre where it is but
        // still raises forceRefresh.
        if (move) {
            x = xx;
            y = yy;
        }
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
                variables.add(new ProgramConstructor.ProgramVariable("m", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("d", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("r", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("uv", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("power", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("bind", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("prop", 1, 0));
                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "p = v_TexCoordinate;");
                // prop is height over width; below, it only decides which centre component bounds
                // the negative-power warp.
                ProgramConstructor.addLine(sb, "prop = " + (Camera.h / (float) Camera.w) + ";");
                ProgramConstructor.addLine(sb, "m = vec2(" + (x / Camera.w) + ", " + (y / Camera.h) + ");");
                // Calculate the vector from the current texture coordinate to the
                // distortion center, and the length (distance) between them
                ProgramConstructor.addLine(sb, "d = p - m;");
                ProgramConstructor.addLine(sb, "r = sqrt(dot(d, d));");

                // Warp exponent and transition
                ProgramConstructor.addLine(sb, "power = ( 2.0 * 3.141592 / (2.0 * sqrt(dot(m, m))) ) * .8 * (" + value + " - 0.5);");
                // power is zero at value 0.5 and takes the sign of value - 0.5. For example,
                // centre (0.5, 0.5) has length 0.7071, so value 1 gives 3.1416 / 0.7071 * 0.8 *
                // 0.5 ≈ 1.78. For positive power, bind is that centre length; otherwise it is m.x
                // when the image is wider than tall, else m.y.
                ProgramConstructor.addLine(sb, "if (power > 0.0) bind = sqrt(dot(m, m));");
                ProgramConstructor.addLine(sb, "else {if (prop < 1.0) bind = m.x; else bind = m.y;}");

                // Warping
                ProgramConstructor.addLine(sb, "if (power > 0.0)");
                // At distance bind the tan terms cancel, so that radius maps to itself while
                // nearer and farther lookups are redistributed along the tan curve.
                ProgramConstructor.addLine(sb, "uv = m + normalize(d) * tan(r * power) * bind / tan(bind * power);");
                ProgramConstructor.addLine(sb, "else if (power < 0.0)");
                // Negative power uses atan with the magnitude scaled by 10 and keeps the same rule
                // that distance bind maps to itself.
                ProgramConstructor.addLine(sb, "uv = m + normalize(d) * atan(r * -power * 10.0) * bind / atan(-power * bind * 10.0);");
                ProgramConstructor.addLine(sb, "else");
                // Power of exactly zero, as at value 0.5, samples the unmodified coordinate and
                // avoids dividing by tan(0).
                ProgramConstructor.addLine(sb, "uv = p;");

                ProgramConstructor.addLine(sb, "color = texture2D(u_AdjustmentTexture, vec2(uv.x, uv.y));");
                return sb.toString();
            }
        });
    }

    @Override
    public boolean useMiddlePivot() {
        return true;
    }
}
