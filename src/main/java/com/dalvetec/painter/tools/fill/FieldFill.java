/*
 * Fills the canvas with colors placed at free positions, each fragment blending the colors of its
 * two nearest points. A press selects the nearest point within TOUCH_SIZE, and dragging past that
 * distance moves it. A release without a drag posts the point's color and screen position to
 * Main.handler. The Canvas draw marks each point as a shadowed circle. The GL draw writes the
 * point positions and colors as constants into a fragment shader on the shared adjustment program,
 * then renders the drawable through it.
 */
package com.dalvetec.painter.tools.fill;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Message;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class FieldFill extends Fill {

    /**
     * Set once the finger leaves the TOUCH_SIZE radius around downX, downY; it separates a tap
     * from a drag.
     */
    private boolean move = false;
    private float downX, downY;
    public static final int NONE = 0;

    @Override
    public void reset(RectF r) {

    }

    @Override
    public void onDown(float x, float y) {
        adjust = null;
        float d = 0;
        ColorPoint min = null;
        // Linear nearest-point search; the strict < keeps the earlier point on ties. Example:
        // points at distances 30 and 55 select the first, since 30 < 40.
        for (int s = 0; s < colors.size(); s++) {
            ColorPoint c = colors.get(s);
            float tempD = UsefulMethods.dist(c.x, c.y, x, y);
            if (min == null || tempD < d) {
                min = c;
                d = tempD;
            }
        }
        // With no points, min stays null and d stays 0, so adjust ends up null.
        if (d < TOUCH_SIZE) adjust = min;
        move = false;
        downX = x;
        downY = y;
    }

    @Override
    public void onMove(float x, float y) {
        if (adjust != null) {
            if (!move) {
                // Once past the threshold, move stays true for the rest of the gesture, and the
                // point snaps to the finger instead of keeping its offset from it.
                if (UsefulMethods.dist(downX, downY, x, y) > TOUCH_SIZE) move = true;
            }
            if (move) {
                adjust.x = x;
                adjust.y = y;
            }
        }
    }

    @Override
    public void onUp() {
        if (adjust != null) {
            // A tap on a point reports it: arg1 carries the ARGB color and obj the press location
            // mapped through the camera matrix. adjust stays set, so a later setColor changes this
            // point.
            if (!move) {
                Message msg = Main.handler.obtainMessage(234);
                int color = ColorUtils.getARGBInt(adjust.color);
                msg.arg1 = color;
                Point temp = new Point(downX, downY);
                temp.transform(Camera.getMatrix());
                msg.obj = temp;
                Main.handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void setColor(int color) {
        if (adjust != null) {
            adjust.color = ColorUtils.getARGBArray(color);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Points are stored in canvas coordinates and mapped to the screen here.
        Matrix matrix = Camera.getMatrix();
        for (ColorPoint c : colors) {
            Point temp = new Point(c.x, c.y);
            temp.transform(matrix);
            fillPaint.setColor(ColorUtils.getARGBInt(c.color));
            // Shadow first, then the point's own color on top, both with radius TOUCH_SIZE / 2 =
            // 20.
            canvas.drawCircle(temp.x, temp.y, TOUCH_SIZE / 2, GuideLines.shadowPaint);
            canvas.drawCircle(temp.x, temp.y, TOUCH_SIZE / 2, fillPaint);
        }
    }

    @Override
    public void draw(GL10 gl, GLDrawable drawable, GLTexture texture) {
        // Sorted by ColorPoint's natural ordering before the shader constants are written.
        Collections.sort(colors);
        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());
        drawable.draw(gl, texture);
        PainterProgramManager.restore();
    }

    public GLProgram getProgram() {
        List<ProgramConstructor.ProgramSection> sections = new ArrayList();
        sections.add(new ProgramConstructor.ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList();
                variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramConstructor.ProgramVariable("coord", 2, 0, "v_TexCoordinate"));

                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("min1", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("min2", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("min3", 4, 0));

                variables.add(new ProgramConstructor.ProgramVariable("c", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("c1", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("c2", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("c3", 2, 0));

                variables.add(new ProgramConstructor.ProgramVariable("d", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("d1", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("d2", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("d3", 1, 0));

                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder fragment = new StringBuilder();

                // Track the three nearest color points to the fragment
                ProgramConstructor.addLine(fragment, "d1 = 8.0;");
                ProgramConstructor.addLine(fragment, "d2 = 8.0;");
                ProgramConstructor.addLine(fragment, "d3 = 8.0;");
                for (int s = 0; s < colors.size(); s++) {
                    ColorPoint c = colors.get(s);
                    // The position is normalized separately by width and height, so distance here
                    // is in texture units and is not corrected for aspect.
                    ProgramConstructor.addLine(fragment, "c = vec2(" + (c.x / Camera.w) + ", " + (c.y / Camera.h) + ");");
                    ProgramConstructor.addLine(fragment, "d = distance(coord, c);");
                    // Inserts into a sorted top three: a closer point shifts the existing slots
                    // down one, so d1 <= d2 <= d3 holds after each point.
                    ProgramConstructor.addLine(fragment, "if (d < d1) {");
                    ProgramConstructor.addLine(fragment, "c3 = c2;");
                    ProgramConstructor.addLine(fragment, "d3 = d2;");
                    ProgramConstructor.addLine(fragment, "min3 = min2;");
                    ProgramConstructor.addLine(fragment, "c2 = c1;");
                    ProgramConstructor.addLine(fragment, "d2 = d1;");
                    ProgramConstructor.addLine(fragment, "min2 = min1;");
                    ProgramConstructor.addLine(fragment, "c1 = c;");
                    ProgramConstructor.addLine(fragment, "d1 = d;");
                    ProgramConstructor.addLine(fragment, "min1 = " + c.getVec4() + ";");
                    ProgramConstructor.addLine(fragment, "} else if (d < d2) {");
                    ProgramConstructor.addLine(fragment, "c3 = c2;");
                    ProgramConstructor.addLine(fragment, "d3 = d2;");
                    ProgramConstructor.addLine(fragment, "min3 = min2;");
                    ProgramConstructor.addLine(fragment, "c2 = c;");
                    ProgramConstructor.addLine(fragment, "d2 = d;");
                    ProgramConstructor.addLine(fragment, "min2 = " + c.getVec4() + ";");
                    ProgramConstructor.addLine(fragment, "} else if (d < d3) {");
                    ProgramConstructor.addLine(fragment, "c3 = c;");
                    ProgramConstructor.addLine(fragment, "d3 = d;");
                    ProgramConstructor.addLine(fragment, "min3 = " + c.getVec4() + ";");
                    ProgramConstructor.addLine(fragment, "}");
                }
                // Because d1 <= d2, the weight runs from 0 at a point to 0.5 on the line
                // equidistant from the two nearest points. Example: d1 = 0.1 and d2 = 0.3 give
                // weight 0.167, mostly min1.
                ProgramConstructor.addLine(fragment, "color = mix(min1, min2, clamp((d1 / d2) * .5, 0.0, 0.5));");

                return fragment.toString();
            }

        });

        sections.add(new ProgramConstructor.ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList();
                variables.add(new ProgramConstructor.ProgramVariable("u_Texture0", 6, 1));
                variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder fragment = new StringBuilder();
                ProgramConstructor.addLine(fragment, "color = clamp(color, vec4(0.0), vec4(1.0));");
                // Same mask step as in the other fills: the clamped color is scaled by the
                // texture's alpha.
                ProgramConstructor.addLine(fragment, "color = mix(vec4(0.0), color, texture2D(u_Texture0, v_TexCoordinate).a);");
                ProgramConstructor.addLine(fragment, "gl_FragColor = color;");
                return fragment.toString();
            }

        });
        // Overwrites the shared adjustment program's fragment shader on every call.
        PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));
        return PainterProgramManager.adjustmentProgram;
    }
}
