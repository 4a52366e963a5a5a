/*
 * Edits and renders a gradient whose color depends on distance from a start point, scaled by the
 * distance to an end point. Touch events go to a GradientArcEditTool built from the current
 * endpoints, three arc points and the color list. After each move or release, the endpoints and
 * colors are copied back so the shader sees them. draw(Canvas) shows the editor's handles. The GL
 * draw sorts the stops, builds a fragment shader into the shared adjustment program, renders the
 * drawable through it and then restores the previous program.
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
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.tools.GradientArcEditTool;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ArcFill extends RadialFill {

    /**
     * Arc control points kept across edits; reset places them along the horizontal center line,
     * and every new edit tool receives these same objects.
     */
    private Point arcA = new Point(), arcB = new Point(), arcC = new Point();
    GradientArcEditTool edit;

    @Override
    public void reset(RectF r) {
        // Start point sits three quarters across the top edge and the end point directly below it
        // on the bottom edge, so the initial radius equals the rect height; for a 400x200 rect at
        // the origin that is (300,0) to (300,200), radius 200.
        x1 = r.left + r.width() * .75f;
        y1 = r.top;
        x2 = r.left + r.width() * .75f;
        y2 = r.bottom;
        arcA.x = r.left;
        arcA.y = r.centerY();
        arcB.x = r.centerX();
        arcB.y = r.centerY();
        arcC.x = r.right;
        arcC.y = r.centerY();
        // An existing editor still holds the old endpoints, so it is rebuilt; if none exists yet,
        // draw(Canvas) creates it later.
        if(edit != null) updateEdit();
    }

    @Override
    public void onDown(float x, float y) {
        // Rebuilding on every press makes the tool start from the current fields, including
        // changes made by reset or setColors since the last gesture.
        updateEdit();
        edit.onDown(x, y);
        // The tool's chosen stop becomes adjust, so setColor and getAdjustedColors act on it;
        // updateEdit above guarantees edit is not null here.
        adjust = edit.getAdjustPoint();
    }

    @Override
    public void onMove(float x, float y) {
        edit.onMove(x, y);
        refreshFromEdit();
    }

    @Override
    public void onUp() {
        edit.onUp();
        refreshFromEdit();
    }

    private void refreshFromEdit(){
        // colors is replaced by the tool's list, so whatever the tool added, removed or moved is
        // what the shader uses.
        colors = edit.getColorPoints();
        Point a = edit.getStartPoint();
        Point b = edit.getEndPoint();
        // The arc points need no copying: updateEdit hands the tool these very objects, and it
        // moves them in place.
        x1 = a.x;
        y1 = a.y;
        x2 = b.x;
        y2 = b.y;
    }

    @Override
    public void draw(Canvas canvas) {
        // Created on demand because a Canvas draw can happen before any touch.
        if(edit == null) updateEdit();
        edit.draw(canvas);
    }

    private void updateEdit(){
        edit = new GradientArcEditTool(new Point(x1, y1), new Point(x2, y2),
                arcA, arcB, arcC, colors);
    }

    @Override
    public void setColor(int color) {
        if(adjust != null) {
            adjust.color = ColorUtils.getARGBArray(color);
        }
    }

    @Override
    public void draw(GL10 gl, GLDrawable drawable, GLTexture texture) {
        // Sorted before getProgram so the stop chain the shader emits runs in ascending order.
        Collections.sort(colors);
        // save and restore around set leave the previously active program in place for whatever
        // draws next.
        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());
        drawable.draw(gl, texture);
        PainterProgramManager.restore();
    }

    @Override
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
                variables.add(new ProgramConstructor.ProgramVariable("center", 2, 0, "vec2(.5)"));
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("d", 1, 0));
                return variables;
            }

            @Override
            public String getMain() {

                // The stop being removed is left out, so the preview already shows the gradient
                // without it.
                List<ColorPoint> colors = getAdjustedColors();

                // Radius is in canvas pixels and is later divided by Camera.w, matching the x
                // normalization.
                float radius = UsefulMethods.dist(x1, y1, x2, y2);

                StringBuilder fragment = new StringBuilder();

                // Shifts texture coordinates so the start point becomes the origin; x and y are
                // normalized by width and height respectively.
                ProgramConstructor.addLine(fragment, "coord -= vec2(" + (x1 / Camera.w) + "," + (y1 / Camera.h) +");" );
                // Rescales y into width units so distances are round rather than stretched by the
                // canvas aspect. Example: w=1000, h=2000, start (500,0), end (500,2000) gives a
                // radius term of 2.0; a fragment at (0.5,0.5) becomes (0,0.5), then (0,1.0), so d
                // = 1.0 / 2.0 = 0.5.
                ProgramConstructor.addLine(fragment, "coord.y *= " + ((float) Camera.h / Camera.w) + ";");
                ProgramConstructor.addLine(fragment, "d = length(coord) / " + (radius / Camera.w) + ";");

                // Beyond the end point, repeat restarts the gradient every radius (d 1.3 becomes
                // 0.3); otherwise the last stop extends outward.
                if (repeat) {
                    ProgramConstructor.addLine(fragment, "d = mod(d, 1.0);");
                } else {
                    ProgramConstructor.addLine(fragment, "d = clamp(d, 0.0, 1.0);");
                }
                if (mirror) {
                    // Folds the gradient so d 0 and 1 both map to 1 and 0.5 maps to 0, running the
                    // stops out and back.
                    ProgramConstructor.addLine(fragment, "d = abs(2.0 * (d - .5));");
                }

                // Piecewise linear blend between consecutive color stops
                for (int s = 0; s < colors.size() - 1; s++) {
                    // Emits one if/else-if chain: below the first stop takes its color, each
                    // interval mixes its two neighbors, and at or past the last stop takes the
                    // last color. Example: stops at 0.0 and 0.5 with d = 0.25 give mix weight 0.25
                    // / 0.5 = 0.5. With fewer than two stops no color assignment is emitted.
                    boolean first = s == 0;
                    ColorPoint c1 = colors.get(s);
                    if (first) {
                        ProgramConstructor.addLine(fragment, "if (d <= " + c1.f + ") color = " + c1.getVec4() + ";");
                    }
                    ColorPoint c2 = colors.get(s + 1);
                    ProgramConstructor.addLine(fragment, "else if (d >= " + c1.f + " && d < " + c2.f + ")" +
                            " color = mix(" + c1.getVec4() + ", " + c2.getVec4() + ", (d - " + c1.f + ") / " + (c2.f - c1.f) + ");");

                    if (s == colors.size() - 2) {
                        ProgramConstructor.addLine(fragment, "else if (d >= " + c2.f + ") color = " + c2.getVec4() + ";");
                    }

                }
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
                // mix from zero equals color times the texture alpha, so areas where the mask is
                // transparent receive no fill.
                ProgramConstructor.addLine(fragment, "color = mix(vec4(0.0), color, texture2D(u_Texture0, v_TexCoordinate).a);");
                ProgramConstructor.addLine(fragment, "gl_FragColor = color;");
                return fragment.toString();
            }

        });
        // The shared adjustment program gets a freshly built fragment shader on every call,
        // replacing whatever an earlier fill left there.
        PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));
        return PainterProgramManager.adjustmentProgram;
    }


}
