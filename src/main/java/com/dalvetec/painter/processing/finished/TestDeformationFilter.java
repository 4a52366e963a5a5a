/*
 * Warps the image around a point the user drags. The touch handlers store the latest point, and
 * draw marks it on the canvas. The shader section bends texture coordinates with power curves
 * whose exponents depend on where that point sits relative to the screen center. getMain computes
 * the exponents and inserts them as literals, so the warp reflects the point at the moment the
 * shader text is built. Both onDown and onMove set forceRefresh after updating the point.
 */
package com.dalvetec.painter.processing.finished;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.R;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class TestDeformationFilter extends GLFilter {

    private static final int NONE = 0;
    private static final int MOVE = 1;

    /**
     * Last touch position, read by both draw and getMain.
     */
    private float prevX, prevY;
    private int editCase = NONE;

    private Drawable control;
    private Drawable controlPressed;

    public TestDeformationFilter() {
        this.value = 0f;
        control = Main.res.getDrawable(R.drawable.knob);
        control.setBounds(-20, -20, 20, 20);
        controlPressed = Main.res.getDrawable(R.drawable.knob);
        controlPressed.setBounds(-20, -20, 20, 20);
    }

    @Override
    public void draw(Canvas canvas) {
        // The stored point is mapped through the camera matrix to place the circle on the canvas,
        // and the radius is scaled by the camera zoom.
        Matrix matrix = Camera.getMatrix();

        Point xy = new Point(prevX, prevY);
        xy.transform(matrix);

        canvas.drawCircle(xy.x, xy.y, GuideLines.TOUCH_SIZE * Camera.getZoom(), GuideLines.paint);

    }

    @Override
    public void onDown(float x, float y) {
        editCase = NONE;

        UsefulMethods.dist(prevX, prevY, x, y);
        // Each press replaces the stored point, so the warp center jumps straight to where the
        // touch lands.
        prevX = x;
        prevY = y;
        editCase = MOVE;

        forceRefresh = true;
    }

    @Override
    public void onMove(float x, float y) {
        this.prevX = x;
        this.prevY = y;
        forceRefresh = true;
    }

    @Override
    public void onUp() {
        // 0 is NONE.
        editCase = 0;
    }

    @Override
    public void populateProgram(List<ProgramSection> program) {
        program.add(new ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }


            @Override
            public String getMain() {
                float str = 4F;

                float dx;
                float dy;

                // Exponent grows with the distance of the touch point from the screen center
                if(prevX > Camera.w / 2f) {
                    float a = Math.abs(prevX - (Camera.w / 2f));
                    // With Camera.w = 1000 and prevX = 750, a = 250 and dx = 1 + 3 * 250 / 500 =
                    // 2.5. At the right edge dx reaches str, which is 4.
                    dx = 1f + (str - 1f) * a / (Camera.w / 2f);
                } else {
                    float a = Math.abs(prevX - (Camera.w / 2f));
                    // Left of center the reciprocal is used, so prevX = 250 gives 1 / (1.5 + 1) =
                    // 0.4 and the left edge gives 1/4. Both branches give 1 at the exact center,
                    // so the exponent runs continuously from 1/str to str.
                    dx = 1f / ((str - 1f) * a / (Camera.w / 2f) + 1f);
                }

                // The vertical exponent is built the same way from prevY and Camera.h.
                if(prevY > Camera.h / 2f) {
                    float a = Math.abs(prevY - (Camera.h / 2f));
                    dy = 1f + (str - 1f) * a / (Camera.h / 2f);
                }else {
                    float a = Math.abs(prevY - (Camera.h / 2f));
                    dy = 1f / ((str - 1f) * a / (Camera.h / 2f) + 1f);
                }

                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "coord = v_TexCoordinate;");
                // Raising a 0..1 coordinate to a power above 1 lowers it, and a power below 1
                // raises it, so the sampled position shifts toward one edge or the other. For
                // example, 0.5 squared is 0.25.
                ProgramConstructor.addLine(sb, "coord.x = pow(coord.x, " + dx + ");");
                ProgramConstructor.addLine(sb, "coord.y = pow(coord.y, " + dy + ");");
                // The warp is blended back toward the plain coordinate by the squared distance
                // from the center. The center gets the full warp, and a corner at distance about
                // 0.71 gets half.
                ProgramConstructor.addLine(sb, "coord = mix(coord, v_TexCoordinate, pow(distance(vec2(.5), v_TexCoordinate), 2.0));");
                ProgramConstructor.addLine(sb, "color = texture2D(u_AdjustmentTexture, coord.xy);");
                return sb.toString();
            }

            @Override
            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
                variables.add(new ProgramVariable("u_AdjustmentTexture", 6, 1));
                variables.add(new ProgramVariable("u_TextureSize", 2, 1));
                variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramVariable("coord", 2, 0));
                return variables;
            }

        });
    }

}
