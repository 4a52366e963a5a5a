/*
 * Blurs the adjustment texture by generating GLSL fragment code and running it over several
 * passes. populateProgram chooses one of two sections. With smart set, it is a 3×3 average that
 * drops neighbours whose colour differs too much from the centre colour. Otherwise it is an
 * equal-weight box average whose radius grows with value. drawProgram renders the program into
 * tempBuffer and then draws tempTexture into adjustmentBuffer, once per iteration. The sampleSize
 * field ties the two together: drawProgram shrinks it each pass, and getVariables bakes its
 * current value into texcoordOffset.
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

public class BlurFilter extends GLFilter {

    boolean smart = false;
    int size = 63;
    /**
     * Number of passes in drawProgram, and also the root taken when shrinking sampleSize each
     * pass.
     */
    int iterations = 6;
    /**
     * Scales value into the kernel size used by the non-smart section; at 3, a value of 1 gives a
     * 5×5 sample grid.
     */
    float sizeMultiplier = 3;
    /**
     * Colour-difference limit for the smart section, multiplied by value before it is written into
     * the shader.
     */
    float threshold = 0.2f;

    public BlurFilter() {
        this.value = 0;
    }

    /**
     * Step between samples in pixels; drawProgram writes it and getVariables reads it when it
     * builds texcoordOffset.
     */
    private int sampleSize = 0;

    protected boolean usesOpacity() {
        return true;
    }

    @Override
    public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture) {
        // Starting step: value 0 gives 1 and value 1 gives 64. Each pass then divides by the
        // iterations-th root, so at value 1 the steps run 32, 17, 10, 6, 4, 3, coarse spacing
        // first and fine spacing last. A step of 1 stays 1 because its root is 1.
        sampleSize = (int) (1 + (float) 63 * value);

        for (int i = 0; i < iterations; i++) {
            sampleSize = (int) (sampleSize / Math.pow(sampleSize, 1f / (float) iterations));

            PainterGraphicsRenderer.setFrameBuffer(gl, tempBuffer);
            // Only later passes clear tempBuffer; the first pass draws over whatever tempBuffer
            // already holds.
            if (i > 0) {
                GL.glClearColor(0, 0, 0, 0);
                GL.glClear(GL.GL_COLOR_BUFFER_BIT);
            }
            // The program is pushed and popped around the draw, so the previously set program is
            // current again before the copy draw below.
            PainterProgramManager.save();
            PainterProgramManager.set(getProgram());
            sendDataToProgram(adjustmentTexture, adjustmentTexture);
            surface.draw(gl);
            PainterProgramManager.restore();

            // Clears adjustmentBuffer and draws tempTexture into it before the next pass runs.
            PainterGraphicsRenderer.setFrameBuffer(gl, adjustmentBuffer);
            GL.glClearColor(0, 0, 0, 0);
            GL.glClear(GL.GL_COLOR_BUFFER_BIT);
            surface.draw(gl, tempTexture);
        }
        // Leaves tempBuffer bound on return.
        PainterGraphicsRenderer.setFrameBuffer(gl, tempBuffer);
    }


    /**
     * Adds getGaussianFactor over the (2r+1)² grid around the centre, starting from 1.0 rather
     * than 0. The result is therefore one more than the kernel's total weight; cells outside
     * radius r add 0.
     */
    public float getCoefficientSum(int r) {
        float sum = 1.0f;
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                float f = getGaussianFactor(r, x, y);
                sum += f;
            }
        }
        return sum;
    }

    /**
     * Weight for offset (x, y): sigma is radius/3, and the weight is exp(-d²/2σ²) divided by
     * sqrt(2πσ), or 0 past the radius. For radius 3, sigma is 1, so the centre gets 1/sqrt(2π) ≈
     * 0.399 and (3, 0) gets exp(-4.5)/2.507 ≈ 0.0044.
     */
    public float getGaussianFactor(float radius, float x, float y) {
        float sigma = radius / 3;
        float sigma22 = 2.0f * sigma * sigma;
        float sigmaPi2 = 2.0f * (float) Math.PI * sigma;
        float sqrtSigmaPi2 = (float) Math.sqrt(sigmaPi2);
        float distance = UsefulMethods.dist(0, 0, x, y);
        if (distance > radius) {
            return 0;
        }
        return (float) Math.exp(-distance * distance / sigma22) / sqrtSigmaPi2;
    }

    @Override
    public void populateProgram(List<ProgramSection> sections) {

        // Kernel size truncates value·sizeMultiplier. With the default of 3, the non-smart grid is
        // 3×3 for value below 2/3 and 5×5 from 2/3 up; value 0 still gives r = 1.
        final int kernelSize = (int) (value * (float) sizeMultiplier);
        final int numBlurPixelsPerSide = kernelSize / 2 + 1;
        final float threshold = this.threshold * value;

        if (smart) {
            sections.add(new ProgramSection() {
                @Override
                public String getMain() {

                    final StringBuilder sb = new StringBuilder();

                    // The incoming colour is counted once with weight 1, which matches
                    // coefficientSum starting at 1.0.
                    addLine(sb, "newColor = color;");
                    addLine(sb, "avgValue += newColor;");
                    // Smart mode always samples a fixed 3×3 neighbourhood, whatever value is.
                    final int r = 1;
                    addLine(sb, "coefficientSum = 1.0;");
                    addLine(sb, "rgba1 = newColor;");
                    for (int x = -r; x <= r; x++) {
                        for (int y = -r; y <= r; y++) {
                            final float f = 1;
                            addLine(sb, "f = " + f + ";");
                            addLine(sb, "rgba2 = texture2D(u_StrokeTexture, v_TexCoordinate.st + " + "vec2(" + (float) x + "," + (float) y + ")" + " * texcoordOffset);");

                            addLine(sb, "dRgba = rgba1 - rgba2;");
                            // mx is 0 when any channel differs from the center by at least the threshold
                            addLine(sb, "mx = 1.0 - max(step(" + threshold + ", abs(dRgba.r)), max(step(" + threshold + ", abs(dRgba.g)), max(step(" + threshold + ", abs(dRgba.b)), step(" + threshold + ", abs(dRgba.a)))));");
                            // A rejected neighbour adds to neither the sum nor the weight, so the
                            // result is the mean of the centre and the accepted neighbours. With a
                            // threshold of 0, step(0, x) is 1 even for x = 0, so every neighbour
                            // is rejected and the colour passes through unchanged.
                            addLine(sb, "avgValue += f * rgba2 * mx;");
                            addLine(sb, "coefficientSum += f * mx;");
                        }
                    }
                    addLine(sb, "newColor = avgValue / coefficientSum;");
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
                    // One step in texture coordinates: a sampleSize of 32 on a 1024-pixel texture
                    // gives 0.03125.
                    variables.add(new ProgramVariable("texcoordOffset", 2, 0, "" + (float) sampleSize + " / u_TextureSize"));
                    variables.add(new ProgramVariable("avgValue", 4, 0, "vec4(0.0)"));
                    variables.add(new ProgramVariable("f", 1, 0));
                    variables.add(new ProgramVariable("coefficientSum", 1, 0));
                    variables.add(new ProgramVariable("rgba1", 4, 0));
                    variables.add(new ProgramVariable("rgba2", 4, 0));
                    variables.add(new ProgramVariable("dRgba", 4, 0));
                    variables.add(new ProgramVariable("mx", 1, 0));
                    return variables;
                }

                @Override
                public boolean meetsCondition() {
                    return true;
                }
            });
        } else {
            sections.add(new ProgramSection() {
                @Override
                public String getMain() {

                    final StringBuilder sb = new StringBuilder();

                    addLine(sb, "newColor = color;");
                    addLine(sb, "avgValue += newColor;");
                    // Every cell of the (2r+1)² grid gets weight 1, so the divisor is 1 + (2r+1)²:
                    // 10 for r = 1 and 26 for r = 2.
                    final int r = numBlurPixelsPerSide;
                    addLine(sb, "coefficientSum = 1.0;");
                    for (int x = -r; x <= r; x++) {
                        for (int y = -r; y <= r; y++) {
                            final float f = 1;
                            addLine(sb, "f = " + f + ";");
                            addLine(sb, "avgValue += texture2D(u_StrokeTexture, v_TexCoordinate.st + " + "vec2(" + (float) x + "," + (float) y + ")" + " * texcoordOffset) * f;");
                            addLine(sb, "coefficientSum += f;");
                        }
                    }
                    addLine(sb, "newColor = avgValue / coefficientSum;");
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
                    variables.add(new ProgramVariable("avgValue", 4, 0, "vec4(0.0)"));
                    variables.add(new ProgramVariable("f", 1, 0));
                    variables.add(new ProgramVariable("coefficientSum", 1, 0));
                    return variables;
                }

                @Override
                public boolean meetsCondition() {
                    return true;
                }
            });
        }
    }
}
