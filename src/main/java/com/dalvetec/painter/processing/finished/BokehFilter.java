/*
 * Spreads bright colours into disc shapes by replacing each pixel with the per-channel maximum of
 * samples taken inside a circle of radius 3 steps. drawProgram runs four passes. Each pass renders
 * the program into tempBuffer and draws tempTexture into adjustmentBuffer. Between passes it
 * shrinks the sampleSize step that getVariables bakes into texcoordOffset.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

public class BokehFilter extends GLFilter {

    public BokehFilter() {
        this.value = 0;
    }

    private int sampleSize = 0;

    protected boolean usesOpacity() {
        return true;
    }

    @Override
    public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture) {

        // The first pass hands targetTexture to sendDataToProgram; later passes hand it
        // adjustmentTexture instead.
        int target = targetTexture;
        // Starts at 1 + 35·value and divides by its fourth root each pass. At value 1 the steps
        // are 14, 7, 4, 2; at value 0 the step stays 1.
        sampleSize = (int) (1 + (float) 35 * value);

        for (int i = 0; i < 4; i++) {
            sampleSize = (int) (sampleSize / Math.pow(sampleSize, 1f / 4));
            PainterGraphicsRenderer.setFrameBuffer(gl, tempBuffer);
            if (i > 0) {
                target = adjustmentTexture;
                GL.glClearColor(0, 0, 0, 0);
                GL.glClear(GL.GL_COLOR_BUFFER_BIT);
            }
            PainterProgramManager.save();
            PainterProgramManager.set(getProgram());
            sendDataToProgram(adjustmentTexture, target);
            surface.draw(gl);
            PainterProgramManager.restore();

            PainterGraphicsRenderer.setFrameBuffer(gl, adjustmentBuffer);
            GL.glClearColor(0, 0, 0, 0);
            GL.glClear(GL.GL_COLOR_BUFFER_BIT);
            surface.draw(gl, tempTexture);
        }
        PainterGraphicsRenderer.setFrameBuffer(gl, tempBuffer);
    }


    /**
     * Returns a flat disc mask: 1 within radius, else 0. For radius 3 it keeps 29 of the 49 grid
     * cells.
     */
    public float getGaussianFactor(float radius, float x, float y) {
        float distance = UsefulMethods.dist(0, 0, x, y);
        if (distance > radius) {
            return 0;
        }
        return 1;
    }

    @Override
    public void populateProgram(List<ProgramSection> sections) {
        sections.add(new ProgramSection() {
            @Override
            public String getMain() {

                final StringBuilder sb = new StringBuilder();

                addLine(sb, "newColor = color;");
                // Seeding with the incoming colour means the result is never darker than the pixel
                // itself, channel by channel.
                addLine(sb, "maxValue = newColor;");
                final int r = 3;
                for (int x = -r; x <= r; x++) {
                    for (int y = -r; y <= r; y++) {
                        // Corner cells get f = 0, so their max against maxValue changes nothing
                        // while maxValue is non-negative. GLSL max works per channel, so each
                        // channel takes its own brightest sample.
                        final float f = getGaussianFactor(r, x, y);
                        addLine(sb, "f = " + f + ";");
                        addLine(sb, "maxValue = max(texture2D(u_StrokeTexture, v_TexCoordinate.st + " + "vec2(" + (float) x + "," + (float) y + ")" + " * texcoordOffset) * f, maxValue);");
                    }
                }

                addLine(sb, "newColor = maxValue;");
                addLine(sb, "color = newColor;");

                return sb.toString();
            }

            @Override
            public List<ProgramVariable> getVariables() {
                final List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
                variables.add(new ProgramVariable("u_StrokeTexture", 6, 1));
                variables.add(new ProgramVariable("u_TextureSize", 2, 1));
                variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramVariable("color", 4, 0));
                variables.add(new ProgramVariable("newColor", 4, 0));
                variables.add(new ProgramVariable("texcoordOffset", 2, 0, "" + (float) sampleSize + " / u_TextureSize"));
                variables.add(new ProgramVariable("f", 1, 0));
                variables.add(new ProgramVariable("maxValue", 4, 0, "vec4(0.0)"));
                return variables;
            }

            @Override
            public boolean meetsCondition() {
                return true;
            }
        });
    }
}
