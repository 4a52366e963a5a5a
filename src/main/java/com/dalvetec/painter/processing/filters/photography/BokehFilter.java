/*
 * Spreads bright values into discs, producing a bokeh-like look. Each generated shader pass takes
 * the per-channel maximum of the samples within three steps of each texel. drawProgram runs four
 * passes with a shrinking step, rendering into the temp buffer and copying back into the
 * adjustment buffer each time. The first pass hands targetTexture to the program, and later passes
 * hand it the adjustment texture.
 */
package com.dalvetec.painter.processing.filters.photography;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BokehFilter extends GLFilter {

    /**
     * Step between taps, in texels; it is recomputed in drawProgram and baked into texcoordOffset
     * whenever getVariables runs.
     */
    private int sampleSize = 0;

    public BokehFilter() {
        value = 0;
    }

    @Override
    public void drawProgram(GL10 gl, GLDrawable surface,
                            GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture,
                            GLFramebuffer tempBuffer, GLTexture tempTexture,
                            GLTexture targetTexture) {
        // Second texture for sendDataToProgram; it becomes adjustmentTexture from the second pass
        // onwards.
        GLTexture target = targetTexture;
        int iterations = 4;
        // Value 1 gives 36. Each pass divides by the fourth root and truncates before drawing, so
        // the passes see 14, 7, 4 and 2; value 0 gives 1, which stays 1.
        sampleSize = (int) (1 + 35 * value);
        for (int i = 0; i < iterations; i++) {
            sampleSize /= Math.pow(sampleSize, 1f / 4);
            GraphicsRenderer.setFrameBuffer(gl, tempBuffer);
            // Only later passes clear the temp buffer; the first draws over its existing contents.
            if (i > 0) {
                target = adjustmentTexture;
                GL.glClearColor(0, 0, 0, 0);
                GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
            PainterProgramManager.save();
            PainterProgramManager.set(getProgram());
            sendDataToProgram(adjustmentTexture, target);
            surface.draw(gl);
            PainterProgramManager.restore();
            GraphicsRenderer.setFrameBuffer(gl, adjustmentBuffer);
            GL.glClearColor(0, 0, 0, 0);
            GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
            // Copies the pass result back into the just-cleared adjustment buffer.
            surface.draw(gl, tempTexture);
        }
        GraphicsRenderer.setFrameBuffer(gl, tempBuffer);
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {

        ProgramConstructor.ProgramSection section = new ProgramConstructor.ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramConstructor.ProgramVariable("u_StrokeTexture", 6, 1));
                variables.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
                variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));

                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("texcoordOffset", 2, 0, (float) sampleSize + " / u_TextureSize"));
                variables.add(new ProgramConstructor.ProgramVariable("f", 1, 0));
                // getMain overwrites this vec4(0.0) initializer with color, so the maximum always
                // includes the incoming colour.
                variables.add(new ProgramConstructor.ProgramVariable("maxValue", 4, 0, "vec4(0.0)"));
                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();

                ProgramConstructor.addLine(sb, "newColor = color;");
                ProgramConstructor.addLine(sb, "maxValue = newColor;");

                // The radius is fixed at 3 steps whatever value is; value only widens the step
                // between taps.
                int r = 3;
                for (int x = -r; x <= r; x++) {
                    for (int y = -r; y <= r; y++) {
                        // f is 1 inside the disc and 0 outside, so of the 49 emitted taps the 20
                        // corner ones add only zero vectors to the comparison, leaving 29 that
                        // matter.
                        float f = getGaussianFactor(r, x, y);
                        ProgramConstructor.addLine(sb, "f = " + f + ";");
                        // max works per component, so each channel takes its own brightest
                        // neighbour, possibly from different texels.
                        ProgramConstructor.addLine(sb, "maxValue = max(texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(" + (float) x + "," + (float) y + ") * texcoordOffset) * f, maxValue);");
                    }
                }

                ProgramConstructor.addLine(sb, "newColor = maxValue;");
                ProgramConstructor.addLine(sb, "color = newColor;");

                return sb.toString();
            }
        };
        sections.add(section);
    }

    /**
     * A disc mask rather than a Gaussian: (2, 2) at distance 2.83 gives 1, while (3, 1) at 3.16
     * gives 0.
     */
    public float getGaussianFactor(float radius, float x, float y) {
        float distance = UsefulMethods.dist(0, 0, x, y);
        return distance > radius ? 0 : 1f;
    }

    protected boolean usesOpacity() {
        return true;
    }
}
