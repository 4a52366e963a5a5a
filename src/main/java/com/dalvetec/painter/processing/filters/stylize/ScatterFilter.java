/*
 * Scatters pixels by sampling the adjustment texture at positions shifted by the renderer's shared
 * noise texture. sendDataToProgram passes the camera size, binds the noise texture to unit 4 and
 * sets its uniforms; the generated main turns the noise into pixel offsets whose size follows
 * value. Both amount and scale are written into the shader text as literals when it is built.
 */
package com.dalvetec.painter.processing.filters.stylize;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ScatterFilter extends GLFilter {

    /**
     * Divides the noise lookup coordinate, so a larger scale stretches the noise and makes
     * neighbouring pixels move more alike.
     */
    private float scale;

    public ScatterFilter() {
        scale = 1f;
    }

    @Override
    public void sendDataToProgram(GLTexture adjustmentTexture, GLTexture targetTexture) {
        super.sendDataToProgram(adjustmentTexture, targetTexture);
        // The shader converts between pixel and 0 to 1 coordinates with this size, so it has to
        // match the framebuffer being drawn.
        ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);
        // GL_TEXTURE2 + 2 is unit 4, the same number given to u_NoiseTexture just below.
        GL.glActiveTexture(GL10.GL_TEXTURE2 + 2);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, GraphicsRenderer.noiseTexture.id);
        ProgramManager.setUniform1i("u_NoiseTexture", 4);
        // Fixed at 256 by 256; with scale 1 the shader's divisor is 512, so one noise texture
        // width covers 512 screen pixels.
        ProgramManager.setUniform2f("u_NoiseTextureSize", 256f, 256f);
        ProgramManager.setUniform1f("u_Random", (float)Math.random());
    }

    @Override
    public void populateProgram(final List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() { return true; }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<ProgramConstructor.ProgramVariable>();
                list.add(new ProgramConstructor.ProgramVariable("u_AdjustmentTexture", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_NoiseTexture", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_NoiseTextureSize", 2, 1));
                list.add(new ProgramConstructor.ProgramVariable("coord", 2, 0, "gl_FragCoord.xy"));
                list.add(new ProgramConstructor.ProgramVariable("normCoord", 2, 0, "gl_FragCoord.xy / u_TextureSize"));
                list.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("noise", 4, 0));
                return list;
            }

            @Override
            public String getMain() {
                // Offset in pixels grows with the square of the value
                float amount = (float) (Math.pow(value, 2.0) * 100.0);
                StringBuilder stringBuilder = new StringBuilder();
                ProgramConstructor.addLine(stringBuilder, "newColor = color;");
                ProgramConstructor.addLine(stringBuilder, "noise = texture2D(u_NoiseTexture, gl_FragCoord.xy / (u_NoiseTextureSize * 2.0 * " + scale + "));");
                // Maps noise from the 0 to 1 range to -1 to 1, so pixels shift both ways; a red
                // sample of 0.75 becomes 0.5.
                ProgramConstructor.addLine(stringBuilder, "noise = (noise - .5) * 2.0;");
                // Red drives x and green drives y, so the two axes move separately by up to amount
                // pixels each way.
                ProgramConstructor.addLine(stringBuilder, "coord.x += noise.r * " + amount + ";");
                ProgramConstructor.addLine(stringBuilder, "coord.y += noise.g * " + amount + ";");
                // Converts the shifted pixel position back to the 0 to 1 range that texture2D
                // expects.
                ProgramConstructor.addLine(stringBuilder, "normCoord = coord / u_TextureSize;");
                ProgramConstructor.addLine(stringBuilder, "newColor = texture2D(u_AdjustmentTexture, normCoord);");
                // The colour is replaced outright with no alpha mix here; with usesOpacity true,
                // strength comes from the filter's opacity.
                ProgramConstructor.addLine(stringBuilder, "color = newColor;");
                return stringBuilder.toString();
            }
        });
    }

    @Override
    public String getValueName() { return "Intensity"; }

    @Override
    public void populateControls(Activity activity, ViewGroup parent, SimpleUI ui) {
        super.populateControls(activity, parent, ui);
    }

    protected boolean usesOpacity() {
        return true;
    }
}
