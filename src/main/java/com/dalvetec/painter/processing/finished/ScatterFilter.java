/*
 * Displaces each pixel by a random offset read from a noise texture, giving a scattered look. The
 * shader section samples the noise at the fragment position and turns its red and green channels
 * into pixel offsets scaled by the inherited value. It then reads the adjustment texture at the
 * shifted coordinate. sendDataToProgram supplies the texture size, the noise sampler and the noise
 * size uniforms that the section declares.
 */
package com.dalvetec.painter.processing.finished;

import android.app.Activity;
import android.opengl.GLES20;
import android.view.ViewGroup;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

public class ScatterFilter extends GLFilter {

    /**
     * Divides the noise sampling rate. At 1, the 256-pixel noise texture stretches over 512 screen
     * pixels, since its coordinate reaches 1.0 at gl_FragCoord 512.
     */
    private float scale = 1f;

    @Override
    public void populateProgram(List<ProgramSection> program) {
        program.add(new ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }


            @Override
            public String getMain() {
                // The maximum offset in pixels grows with the square of value: 0.5 gives 25 and 1
                // gives 100.
                float n = (float)(Math.pow(value, 2) * 100.0f);
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "newColor = color;");
                ProgramConstructor.addLine(sb, "noise = texture2D(u_NoiseTexture, gl_FragCoord.xy / (u_NoiseTextureSize * 2.0 * " + scale + "));");
                // Noise channels are remapped from 0..1 to -1..1 so offsets go both ways. A red
                // sample of 0.75 at n = 25 moves x by +12.5 pixels.
                ProgramConstructor.addLine(sb, "noise = (noise - .5) * 2.0;");
                ProgramConstructor.addLine(sb, "coord.x += noise.r * " + n + ";");
                ProgramConstructor.addLine(sb, "coord.y += noise.g * " + n + ";");
                // The shifted pixel coordinate is divided by the texture size to get the 0..1
                // coordinate that texture2D expects.
                ProgramConstructor.addLine(sb, "normCoord = coord / u_TextureSize;");
                ProgramConstructor.addLine(sb, "newColor = texture2D(u_AdjustmentTexture, normCoord);");
                ProgramConstructor.addLine(sb, "color = newColor;");
                return sb.toString();
            }

            @Override
            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
                variables.add(new ProgramVariable("u_AdjustmentTexture", 6, 1));
                variables.add(new ProgramVariable("u_NoiseTexture", 6, 1));
                variables.add(new ProgramVariable("u_TextureSize", 2, 1));
                variables.add(new ProgramVariable("u_NoiseTextureSize", 2, 1));
                variables.add(new ProgramVariable("coord", 2, 0, "gl_FragCoord.xy"));
                variables.add(new ProgramVariable("normCoord", 2, 0, "gl_FragCoord.xy / u_TextureSize"));
                variables.add(new ProgramVariable("color", 4, 0));
                variables.add(new ProgramVariable("newColor", 4, 0));
                variables.add(new ProgramVariable("noise", 4, 0));
                return variables;
            }

        });
    }

    @Override
    public void sendDataToProgram(int adjustmentTexture, int targetTexture) {
        super.sendDataToProgram(adjustmentTexture, targetTexture);
        // Texture size comes from the camera's width and height, matching the pixel units that
        // coord is offset in.
        ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);
        GL.glActiveTexture(GLES20.GL_TEXTURE4);
        GL.glBindTexture(GLES20.GL_TEXTURE_2D, PainterGraphicsRenderer.noiseTexture);
        // The sampler uniform holds a texture unit number, so it has to match the GL_TEXTURE4 unit
        // activated above.
        ProgramManager.setUniform1i("u_NoiseTexture", 4);
        // The noise size is fixed at 256 by 256 here rather than read from the bound texture.
        ProgramManager.setUniform2f("u_NoiseTextureSize", 256f, 256f);
        ProgramManager.setUniform1f("u_Random", (float)(Math.random()));
    }

    protected boolean usesOpacity() {
        return true;
    }

    @Override
    public String getValueName() {
        return "Intensity";
    }

    @Override
    public void populateControls(final Activity activity, final ViewGroup container, final SimpleUI ui) {
        super.populateControls(activity, container, ui);
    }
}
