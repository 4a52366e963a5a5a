/*
 * Replaces the image with hatch patterns: each pixel's luminance picks, or blends, among five
 * tiled hatch textures, and the result is scaled by the pixel's alpha. draw loads the five
 * textures while the inherited starting flag is set. sendDataToProgram binds them to texture units
 * 3 to 7 before each pass. populateProgram contributes the GLSL fragment that samples them. value
 * sets the hatch scale and angle its rotation, and both are written into the shader source as
 * literals when getMain runs.
 */
package com.dalvetec.painter.processing;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.OpenGLUtils;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class HatchingFilter extends GLFilter{

    /**
     * Selects the shader branch in getMain: true blends all five hatch layers with smoothstep
     * weights, false picks exactly one texture per pixel by hard brightness thresholds.
     */
    public boolean smooth = true;
    /**
     * Hatch rotation in degrees, converted to radians in getMain; the default 30 becomes about
     * 0.5236.
     */
    protected float angle = 30.0f;

    public HatchingFilter() {
        // The inherited opacity field starts at .2 for this filter.
        this.opacity = .2f;
    }

    @Override
    public void draw(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int temp2Buffer, int temp2Texture) {
        if(starting) {
            // Textures load only while starting is set and before super.draw runs, so the handles
            // exist when sendDataToProgram binds them. GL_REPEAT makes the scaled and rotated
            // coordinates, which leave the 0..1 range, tile the pattern instead of clamping.
            hatchTexture1 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_1), GL10.GL_LINEAR, GL10.GL_REPEAT);
            hatchTexture2 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_2), GL10.GL_LINEAR, GL10.GL_REPEAT);
            hatchTexture3 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_3), GL10.GL_LINEAR, GL10.GL_REPEAT);
            hatchTexture4 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_4), GL10.GL_LINEAR, GL10.GL_REPEAT);
            hatchTexture5 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_5), GL10.GL_LINEAR, GL10.GL_REPEAT);
        }
        super.draw(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, temp2Buffer, temp2Texture);
    }

    @Override
    public void sendDataToProgram(int adjustmentTexture, int targetTexture) {
        super.sendDataToProgram(adjustmentTexture, targetTexture);
        // Each sampler uniform must get the same index as the unit chosen with glActiveTexture,
        // from GL_TEXTURE3 with 3 up to GL_TEXTURE7 with 7. These are bound after
        // super.sendDataToProgram.
        GL.glActiveTexture(GL10.GL_TEXTURE3);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture1);
        ProgramManager.setUniform1i("u_HatchTexture1", 3);

        GL.glActiveTexture(GL10.GL_TEXTURE4);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture2);
        ProgramManager.setUniform1i("u_HatchTexture2", 4);

        GL.glActiveTexture(GL10.GL_TEXTURE5);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture3);
        ProgramManager.setUniform1i("u_HatchTexture3", 5);

        GL.glActiveTexture(GL10.GL_TEXTURE6);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture4);
        ProgramManager.setUniform1i("u_HatchTexture4", 6);

        GL.glActiveTexture(GL10.GL_TEXTURE7);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture5);
        ProgramManager.setUniform1i("u_HatchTexture5", 7);
    }

    /**
     * Handles returned by OpenGLUtils.bitmapToOpenGL for hatch_1 to hatch_5; they stay 0 until
     * draw has run with starting set.
     */
    int hatchTexture1;
    int hatchTexture2;
    int hatchTexture3;
    int hatchTexture4;
    int hatchTexture5;

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> list) {

        // meetsCondition returns true, so this section carries no condition of its own.
        list.add(new ProgramConstructor.ProgramSection() {


            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<>();
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture1", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture2", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture3", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture4", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture5", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
                // The initializer divides by u_TextureSize, but getMain overwrites normCoord
                // before anything reads it.
                list.add(new ProgramConstructor.ProgramVariable("normCoord", 2, 0, "gl_FragCoord.xy / u_TextureSize"));
                list.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("bright", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("tex1", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("tex2", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("tex3", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("tex4", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("tex5", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("theta", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("s", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("c", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("m", 1, 0));
                return list;
            }

            @Override
            public String getMain() {
                // This scale factor is written into the shader. With value .5 it is 1.0, so one
                // hatch tile spans 256 pixels; with value 1.0 a tile spans 512. It is separate
                // from the GLSL variable also named s.
                float s = value * 2.0f;
                float ang = (float) Math.toRadians(angle);
                StringBuilder contentBuilder = new StringBuilder();
                ProgramConstructor.addLine(contentBuilder, "newColor = color;");
                // Rotate the hatch coordinates about the tile center by the hatch angle
                ProgramConstructor.addLine(contentBuilder, "normCoord = gl_FragCoord.xy / 256.0 / " + s + ";");
                ProgramConstructor.addLine(contentBuilder, "normCoord -= .5;");
                // theta is the angle of the centered coordinate plus the hatch angle, and m is its
                // distance. Rebuilding x and y from m, cos and sin turns the pattern without
                // changing its scale.
                ProgramConstructor.addLine(contentBuilder, "theta = atan(normCoord.y, normCoord.x) + " + ang + ";");
                ProgramConstructor.addLine(contentBuilder, "s = sin(theta);");
                ProgramConstructor.addLine(contentBuilder, "c = cos(theta);");
                ProgramConstructor.addLine(contentBuilder, "m = length(normCoord);");
                ProgramConstructor.addLine(contentBuilder, "normCoord.x = m * c;");
                ProgramConstructor.addLine(contentBuilder, "normCoord.y = m * s;");
                ProgramConstructor.addLine(contentBuilder, "normCoord += .5;");
                // Luminance uses weights .3, .59 and .11. smoothstep then maps anything at or
                // below .4 to 0 and at or above .8 to 1, so a mid gray of .5 becomes 0.15625.
                ProgramConstructor.addLine(contentBuilder, "bright = color.r * .3 + color.g * .59 + color.b * .11;");
                ProgramConstructor.addLine(contentBuilder, "bright = smoothstep(.4, .8, bright);");
                if(smooth) {
                    // Each layer is weighted by its own brightness band, and the weight also
                    // scales the sample's alpha used in the mixes below. For bright 0.15625 only
                    // tex5 is nonzero, at about 0.877. For white (bright 1) every layer gets full
                    // weight.
                    ProgramConstructor.addLine(contentBuilder, "tex1 = smoothstep(.8, 1.0, bright) * texture2D(u_HatchTexture1, normCoord);");
                    ProgramConstructor.addLine(contentBuilder, "tex2 = smoothstep(.6, .8, bright) * texture2D(u_HatchTexture2, normCoord);");
                    ProgramConstructor.addLine(contentBuilder, "tex3 = smoothstep(.4, .6, bright) * texture2D(u_HatchTexture3, normCoord);");
                    ProgramConstructor.addLine(contentBuilder, "tex4 = smoothstep(.2, .4, bright) * texture2D(u_HatchTexture4, normCoord);");
                    ProgramConstructor.addLine(contentBuilder, "tex5 = smoothstep(0.0, .2, bright) * texture2D(u_HatchTexture5, normCoord);");
                    // Layers are mixed from the lowest band (tex5) to the highest (tex1), so tex1
                    // ends up on top wherever its weighted alpha is nonzero.
                    ProgramConstructor.addLine(contentBuilder, "newColor = mix(newColor, tex5, tex5.a);");
                    ProgramConstructor.addLine(contentBuilder, "newColor = mix(newColor, tex4, tex4.a);");
                    ProgramConstructor.addLine(contentBuilder, "newColor = mix(newColor, tex3, tex3.a);");
                    ProgramConstructor.addLine(contentBuilder, "newColor = mix(newColor, tex2, tex2.a);");
                    ProgramConstructor.addLine(contentBuilder, "newColor = mix(newColor, tex1, tex1.a);");
                } else {
                    // Hard thresholds replace the color with one texture. bright 0.15625 falls
                    // through to hatch_5, and bright exactly .8 selects hatch_2 because the tests
                    // are strict.
                    ProgramConstructor.addLine(contentBuilder, "if (bright > .8) newColor = texture2D(u_HatchTexture1, normCoord);");
                    ProgramConstructor.addLine(contentBuilder, "else if (bright > .6) newColor = texture2D(u_HatchTexture2, normCoord);");
                    ProgramConstructor.addLine(contentBuilder, "else if (bright > .4) newColor = texture2D(u_HatchTexture3, normCoord);");
                    ProgramConstructor.addLine(contentBuilder, "else if (bright > .2) newColor = texture2D(u_HatchTexture4, normCoord);");
                    ProgramConstructor.addLine(contentBuilder, "else newColor = texture2D(u_HatchTexture5, normCoord);");
                }
                // Scales the result by the source alpha, so a pixel with alpha 0 becomes vec4(0.0)
                // and partly transparent pixels stay proportionally transparent.
                ProgramConstructor.addLine(contentBuilder, "color = mix(vec4(0.0), newColor, color.a);");
                return contentBuilder.toString();
            }

        });
    }

    @Override
    public void populateControls(Activity activity, ViewGroup container, SimpleUI simpleUI) {
        // Adds no controls of its own; only the inherited ones appear.
        super.populateControls(activity, container, simpleUI);
    }

    /**
     * Returns true for this filter, which goes with the .2 opacity set in the constructor.
     */
    protected boolean usesOpacity() {
        return true;
    }

}
