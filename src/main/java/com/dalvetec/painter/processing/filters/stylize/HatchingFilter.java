/*
 * Replaces each pixel's colour with one of five tiled hatch textures, chosen by the pixel's
 * brightness and sampled on a grid scaled by value and rotated by angle. draw decodes and uploads
 * the five textures from app resources while starting is set, then hands off to the base draw.
 * sendDataToProgram binds the textures to units 3 to 7 on every call, and populateProgram adds the
 * shader section whose generated main code samples them. getMain writes value, angle and smooth
 * into the shader text as literals, so a change to them only shows in shader code generated
 * afterwards.
 */
package com.dalvetec.painter.processing.filters.stylize;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.OpenGLUtils;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.painter.R;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class HatchingFilter extends GLFilter {

    /**
     * Chooses between the blended layering branch and the hard single-texture branch in getMain.
     */
    public boolean smooth;
    /**
     * Degrees, converted to radians in getMain; 30 turns the hatch grid by about 0.5236 radians.
     */
    protected float angle;
    /**
     * GL texture ids from bitmapToOpenGL, filled in draw and bound in sendDataToProgram.
     */
    int hatchTexture1, hatchTexture2, hatchTexture3, hatchTexture4, hatchTexture5;

    public HatchingFilter() {
        opacity = 0.2f;
        smooth = true;
        angle = 30f;
    }

    @Override
    public void draw(GL10 gl, GLDrawable drawable, GLFramebuffer framebuffer0, GLTexture texture0, GLFramebuffer framebuffer1, GLTexture texture1, GLFramebuffer framebuffer2, GLTexture texture2) {
        // The textures are created with GL_REPEAT wrapping so normCoord values outside 0 to 1 tile
        // the hatch pattern instead of clamping at its edge.
        if(starting) {
            hatchTexture1 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_1), GL10.GL_LINEAR, GL10.GL_REPEAT);
            hatchTexture2 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_2), GL10.GL_LINEAR, GL10.GL_REPEAT);
            hatchTexture3 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_3), GL10.GL_LINEAR, GL10.GL_REPEAT);
            hatchTexture4 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_4), GL10.GL_LINEAR, GL10.GL_REPEAT);
            hatchTexture5 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_5), GL10.GL_LINEAR, GL10.GL_REPEAT);
        }
        super.draw(gl, drawable, framebuffer0, texture0, framebuffer1, texture1, framebuffer2, texture2);
    }

    @Override
    public void sendDataToProgram(GLTexture adjustmentTexture, GLTexture targetTexture) {
        super.sendDataToProgram(adjustmentTexture, targetTexture);
        // GL_TEXTURE2 + 1 is unit 3, and the sampler uniform takes that unit number, so each
        // activeTexture offset and setUniform1i value must stay in step; units 3 to 7 hold the
        // five hatch textures.
        GL.glActiveTexture(GL10.GL_TEXTURE2 + 1);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture1);
        ProgramManager.setUniform1i("u_HatchTexture1", 3);

        GL.glActiveTexture(GL10.GL_TEXTURE2 + 2);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture2);
        ProgramManager.setUniform1i("u_HatchTexture2", 4);

        GL.glActiveTexture(GL10.GL_TEXTURE2 + 3);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture3);
        ProgramManager.setUniform1i("u_HatchTexture3", 5);

        GL.glActiveTexture(GL10.GL_TEXTURE2 + 4);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture4);
        ProgramManager.setUniform1i("u_HatchTexture4", 6);

        GL.glActiveTexture(GL10.GL_TEXTURE2 + 5);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture5);
        ProgramManager.setUniform1i("u_HatchTexture5", 7);
    }

    @Override
    public void populateProgram(final List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() { return true; }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<ProgramConstructor.ProgramVariable>();
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture1", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture2", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture3", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture4", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture5", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));

                // This initializer is overwritten by the first normCoord assignment in getMain, so
                // u_TextureSize has no effect on the hatch lookup.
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
                // newsize divides the fragment coordinate, so a larger value enlarges the hatch
                // pattern; value 0.5 gives newsize 1.0, and one texture repeat then spans 256
                // pixels.
                float newsize = value * 2;
                float radians = (float) Math.toRadians(angle);
                StringBuilder stringBuilder = new StringBuilder();
                ProgramConstructor.addLine(stringBuilder, "newColor = color;");
                ProgramConstructor.addLine(stringBuilder, "normCoord = gl_FragCoord.xy / 256.0 / " + newsize + ";");
                // Moving the origin to the grid's 0.5 point makes the following polar rotation
                // turn the pattern about that point rather than about the screen corner.
                ProgramConstructor.addLine(stringBuilder, "normCoord -= .5;");
                // Converts to polar form and adds the angle; with angle 30, a point at theta 0
                // moves to theta of about 0.5236 at the same distance m.
                ProgramConstructor.addLine(stringBuilder, "theta = atan(normCoord.y, normCoord.x) + " + radians + ";");
                ProgramConstructor.addLine(stringBuilder, "s = sin(theta);");
                ProgramConstructor.addLine(stringBuilder, "c = cos(theta);");
                ProgramConstructor.addLine(stringBuilder, "m = length(normCoord);");
                ProgramConstructor.addLine(stringBuilder, "normCoord.x = m * c;");
                ProgramConstructor.addLine(stringBuilder, "normCoord.y = m * s;");
                ProgramConstructor.addLine(stringBuilder, "normCoord += .5;");
                // Weighted luma; pure white gives 0.3 + 0.59 + 0.11 = 1.0.
                ProgramConstructor.addLine(stringBuilder, "bright = color.r * .3 + color.g * .59 + color.b * .11;");
                // Remaps luma so that 0.4 and below become 0 and 0.8 and above become 1; a luma of
                // 0.6 maps to 0.5.
                ProgramConstructor.addLine(stringBuilder, "bright = smoothstep(.4, .8, bright);");
                if (smooth) {
                    // Each sample is scaled by its band's weight, and since the whole vec4 is
                    // multiplied, the weight also lands in the alpha that the mixes below use; for
                    // bright 0.5 the weights for tex5, tex4, tex3, tex2 and tex1 are 1, 1, 0.5, 0
                    // and 0.
                    ProgramConstructor.addLine(stringBuilder, "tex1 = smoothstep(.8, 1.0, bright) * texture2D(u_HatchTexture1, normCoord);");
                    ProgramConstructor.addLine(stringBuilder, "tex2 = smoothstep(.6, .8, bright) * texture2D(u_HatchTexture2, normCoord);");
                    ProgramConstructor.addLine(stringBuilder, "tex3 = smoothstep(.4, .6, bright) * texture2D(u_HatchTexture3, normCoord);");
                    ProgramConstructor.addLine(stringBuilder, "tex4 = smoothstep(.2, .4, bright) * texture2D(u_HatchTexture4, normCoord);");
                    ProgramConstructor.addLine(stringBuilder, "tex5 = smoothstep(0.0, .2, bright) * texture2D(u_HatchTexture5, normCoord);");

                    // Layers run from tex5 up to tex1, so the textures for brighter bands are
                    // drawn last and cover the ones below wherever their weighted alpha is high.
                    ProgramConstructor.addLine(stringBuilder, "newColor = mix(newColor, tex5, tex5.a);");
                    ProgramConstructor.addLine(stringBuilder, "newColor = mix(newColor, tex4, tex4.a);");
                    ProgramConstructor.addLine(stringBuilder, "newColor = mix(newColor, tex3, tex3.a);");
                    ProgramConstructor.addLine(stringBuilder, "newColor = mix(newColor, tex2, tex2.a);");
                    ProgramConstructor.addLine(stringBuilder, "newColor = mix(newColor, tex1, tex1.a);");
                } else {
                    // Strict comparisons mean a bright of exactly 0.8 falls to texture 2, and
                    // anything at 0.2 or below falls through to texture 5.
                    ProgramConstructor.addLine(stringBuilder, "if (bright > .8) newColor = texture2D(u_HatchTexture1, normCoord);");
                    ProgramConstructor.addLine(stringBuilder, "else if (bright > .6) newColor = texture2D(u_HatchTexture2, normCoord);");
                    ProgramConstructor.addLine(stringBuilder, "else if (bright > .4) newColor = texture2D(u_HatchTexture3, normCoord);");
                    ProgramConstructor.addLine(stringBuilder, "else if (bright > .2) newColor = texture2D(u_HatchTexture4, normCoord);");
                    ProgramConstructor.addLine(stringBuilder, "else newColor = texture2D(u_HatchTexture5, normCoord);");
                }
                // Scales the result by the source alpha, so a fully transparent source pixel ends
                // as transparent black and a half-transparent one keeps half of the hatch colour.
                ProgramConstructor.addLine(stringBuilder, "color = mix(vec4(0.0), newColor, color.a);");
                return stringBuilder.toString();
            }
        });
    }

    @Override
    public void populateControls(Activity activity, ViewGroup parent, SimpleUI ui) {
        super.populateControls(activity, parent, ui);
    }

    /**
     * With usesOpacity true, the opacity of 0.2 set in the constructor is the starting strength.
     */
    protected boolean usesOpacity() { return true; }

}
