/*
 * Draws an angular (sweep) gradient fill around a center point (x1, y1), with a handle (x2, y2)
 * setting the direction where the gradient starts and spread setting the angle that one cycle of
 * color stops covers. Touch gestures go to a SweepEditTool that is rebuilt from this state on each
 * touch-down. refreshFromEdit copies the edited center, handle, stops and spread back after each
 * move and release. The GL draw generates a fragment shader from the current state, installs it on
 * the shared adjustment program, draws the surface with it and then restores the previous program.
 */
package com.dalvetec.painter.tools.fill;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.tools.SweepEditTool;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class SweepFill extends Fill {

    SweepEditTool edit;
    /**
     * Angular span in radians that one full run through the color stops covers. At the default 2π
     * the stops wrap once around the center, while a smaller span makes getProgram repeat them (π
     * gives two repeats).
     */
    private float spread = (float) (2.0f * Math.PI);

    public SweepFill() {
    }

    @Override
    public void reset(RectF bounds) {
        // Places the center in the middle of the bounds and the handle on the right edge at the
        // same height, so the sweep starts pointing along +x. The editor is rebuilt only if one
        // exists; otherwise draw(Canvas) creates it lazily.
        x1 = bounds.centerX();
        y1 = bounds.centerY();
        x2 = bounds.right;
        y2 = bounds.centerY();
        if(edit != null) updateEdit();
    }

    public void onDown(float x, float y) {
        // Rebuilds the editor from the current center, handle, stops and spread first, so any
        // change made since the last gesture (reset, setColor) is what the editor works on.
        updateEdit();
        edit.onDown(x, y);
        // Remembered so setColor recolors whichever point the editor picked for this touch.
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

    private void refreshFromEdit() {
        // Copies the editor's state back after every move and release, so the shader built in
        // getProgram follows the gesture live.
        this.colors = edit.getColorPoints();
        Point start = edit.getStartPoint();
        Point end = edit.getEndPoint();
        x1 = start.x;
        y1 = start.y;
        x2 = end.x;
        y2 = end.y;
        spread = edit.getSpread();
    }

    public void draw(Canvas canvas) {
        if(edit == null) {
            updateEdit();
        }
        edit.draw(canvas);
    }

    private void updateEdit() {
        edit = new SweepEditTool(new Point(x1,y1), new Point(x2,y2),
                colors, spread);
    }

    public void setColor(int color) {
        // Does nothing until an onDown has picked a point.
        if(adjust != null) {
            adjust.color = ColorUtils.getARGBArray(color);
        }
    }

    @Override
    public void draw(GL10 gl, GLDrawable surface, GLTexture texture) {
        // The range chain built in getProgram is written for stops whose f values rise with their
        // index, so the stops are ordered before the shader is generated.
        Collections.sort(colors);
        // The fill shader is active only for this one surface draw; restore brings back whatever
        // program was active before.
        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());
        surface.draw(gl, texture);
        PainterProgramManager.restore();
    }

    public GLProgram getProgram() {
        List<ProgramConstructor.ProgramSection> sections = new ArrayList<ProgramConstructor.ProgramSection>();
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> decs = new ArrayList<ProgramConstructor.ProgramVariable>();
                decs.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
                decs.add(new ProgramConstructor.ProgramVariable("coord", 2, 0, "v_TexCoordinate"));
                decs.add(new ProgramConstructor.ProgramVariable("center", 2, 0, "vec2(.5)"));
                decs.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                decs.add(new ProgramConstructor.ProgramVariable("d", 1, 0));
                return decs;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                List<ColorPoint> colors = getAdjustedColors();

                Point p1 = new Point(x1, y1);
                Point p2 = new Point(x2, y2);
                Line line = new Line(p1, p2);

                // The center is converted to fractions of Camera.w and Camera.h before it is
                // subtracted, e.g. x1 = 540 with a width of 1080 gives 0.5.
                ProgramConstructor.addLine(sb, "coord -= vec2(" + x1 / Camera.w + "," + y1 / Camera.h + ");");
                // Scales y by h/w so both axes use width units and atan sees true angles on a
                // non-square view; a 1080 by 1920 view scales y by about 1.78.
                ProgramConstructor.addLine(sb, "coord.y *= " + (Camera.h / (float) Camera.w) + ";");
                // d is the angle as a fraction of a turn, multiplied by spreadScale so the stops
                // repeat 2π/spread times, then shifted so the handle direction lands on 0: for θ
                // equal to the line's angle, spreadScale·θ/2π − θ/spread cancels and mod(1.0, 1.0)
                // gives 0.
                float spreadScale = (float) (2.0 * Math.PI / spread);
                ProgramConstructor.addLine(sb, "d = mod(" + spreadScale + " * atan(coord.y, coord.x) / "
                        + "(2.0 * 3.14159265) + 1.0 + "
                        + (-line.getAngle()) / spread + ", 1.0);");
                if (mirror) {
                    // Folds d so it runs from 1 to 0 and back to 1 over a cycle, mirroring the
                    // gradient about its midpoint; d = 0.25 and d = 0.75 both become 0.5.
                    ProgramConstructor.addLine(sb, "d = abs(2.0 * (d - .5));");
                }
                // With fewer than two stops no branch is emitted. Otherwise the first iteration
                // opens the chain with an if, and every later range is an else if.
                for (int i = 0; i < colors.size() - 1; i++) {
                    boolean first = i == 0;
                    ColorPoint cp1 = colors.get(i);
                    if (first) {
                        ColorPoint last = colors.get(colors.size() - 1);
                        // Wraps from the last stop through 0 into the first. With stops at 0.2,
                        // 0.5 and 0.8 the weight is (d + 0.2) / 0.4, so d = 0 gives 0.5 and d =
                        // 0.2 gives 1.
                        ProgramConstructor.addLine(sb, "if (d <= " + cp1.f + ") color = mix(" + last.getVec4() + ", "
                                + cp1.getVec4() + ", (d + " + (1.0f - last.f) + ") / " + (1.0f - (last.f - cp1.f)) + ");");
                    }
                    ColorPoint cp2 = colors.get(i + 1);
                    ProgramConstructor.addLine(sb, "else if (d >= " + cp1.f + " && d < " + cp2.f + ") color = mix("
                            + cp1.getVec4() + ", " + cp2.getVec4() + ", (d - " + cp1.f + ") / "
                            + (cp2.f - cp1.f) + ");");
                    if (i == colors.size() - 2) {
                        cp1 = cp2;
                        cp2 = colors.get(0);
                        // The closing range mixes the last stop back into the first over (d − 0.8)
                        // / 0.4 in the same example, so d = 1 also gives 0.5 and the seam at 0/1
                        // is continuous.
                        ProgramConstructor.addLine(sb, "else if (d >= " + cp1.f + ") color = mix(" + cp1.getVec4() + ", "
                                + cp2.getVec4() + ", (d - " + cp1.f + ") / " + (cp2.f + 1.0f - cp1.f) + ");");
                    }
                }
                return sb.toString();
            }
        });
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> decs = new ArrayList<ProgramConstructor.ProgramVariable>();
                decs.add(new ProgramConstructor.ProgramVariable("u_Texture0", 6, 1));
                decs.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
                decs.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                return decs;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                // Clamps the mixed color into 0..1, then fades it to transparent by the texture's
                // alpha: alpha 0 gives vec4(0), and alpha 1 keeps the full gradient color.
                ProgramConstructor.addLine(sb, "color = clamp(color, vec4(0.0), vec4(1.0));");
                ProgramConstructor.addLine(sb, "color = mix(vec4(0.0), color, texture2D(u_Texture0, v_TexCoordinate).a);");
                ProgramConstructor.addLine(sb, "gl_FragColor = color;");
                return sb.toString();
            }
        });

        // The shared adjustment program gets a fresh fragment shader built from both sections on
        // every call, so the returned object reflects the current geometry and stops.
        PainterProgramManager.adjustmentProgram.setFragmentShader(
                ProgramConstructor.constructShader(sections));
        return PainterProgramManager.adjustmentProgram;
    }


}
