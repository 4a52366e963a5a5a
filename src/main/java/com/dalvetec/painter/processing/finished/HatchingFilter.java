/*
 * Turns the image into pen hatching. A generated fragment-shader section measures each pixel's
 * brightness and replaces the pixel with one of five tiling hatch textures, or a blend of them;
 * the textures are sampled in screen space and rotated by angle. draw uploads the five textures
 * when the inherited starting flag is set, then hands off to the base draw. sendDataToProgram
 * binds the textures to texture units 3 through 7 and points the uniforms listed by getVariables
 * at those units. The uniform names in getMain, getVariables and sendDataToProgram must match
 * exactly.
 */
package com.dalvetec.painter.processing.finished;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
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
     * GL texture names for the five hatch images, set in draw. In the hard-band branch,
     * hatchTexture1 covers the brightest pixels and hatchTexture5 the darkest.
     */
    int hatchTexture1, hatchTexture2, hatchTexture3, hatchTexture4, hatchTexture5;
    /**
     * Chooses between blended bands and hard bands in getMain, and is read only when the shader
     * text is generated.
     */
    public boolean smooth = true;

    /**
     * Hatch rotation in degrees. getMain converts it to radians and writes it into the shader as a
     * literal.
     */
    protected float angle = 30;

    public HatchingFilter(){
        // Default for the inherited opacity setting, which usesOpacity switches on for this
        // filter.
        opacity = 0.2f;
    }

    @Override
    public void draw(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int temp2Buffer, int temp2Texture) {
        // Loads the bitmaps with linear filtering and repeat wrapping. Repeat is what lets
        // normCoord run past 0..1 and still tile the pattern across the whole surface.
        if (starting){
            hatchTexture1 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_1), GL10.GL_LINEAR, GL10.GL_REPEAT);
            hatchTexture2 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_2), GL10.GL_LINEAR, GL10.GL_REPEAT);
            hatchTexture3 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_3), GL10.GL_LINEAR, GL10.GL_REPEAT);
            hatchTexture4 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_4), GL10.GL_LINEAR, GL10.GL_REPEAT);
            hatchTexture5 = OpenGLUtils.bitmapToOpenGL(BitmapFactory.decodeResource(Main.res, R.drawable.hatch_5), GL10.GL_LINEAR, GL10.GL_REPEAT);
        }
        super.draw(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, temp2Buffer, temp2Texture);
    }

    /**
     * Opts this filter into the inherited opacity handling, using the 0.2 default set in the
     * constructor.
     */
    protected boolean usesOpacity() {
        return true;
    }

    @Override
    public void populateControls(Activity activity, ViewGroup parent, SimpleUI simpleUI) {
        super.populateControls(activity, parent, simpleUI);
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> list) {
        // A single section; because meetsCondition always returns true, it is never skipped.
        list.add(new ProgramConstructor.ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public String getMain() {
                // value, angle and smooth are baked into the shader source as numbers or as a
                // branch, so a change shows only once this text is generated again. The tile spans
                // 256 × scale pixels: value 0.5 gives scale 1.0 and a 256-pixel tile, and value
                // 1.0 gives 512.
                float scale = value * 2;
                float ang = (float) Math.toRadians(angle);
                StringBuilder builder = new StringBuilder();
                ProgramConstructor.addLine(builder, "newColor = color;");
                // Replaces the initial value given to normCoord in getVariables. Texture
                // coordinates then follow screen pixels rather than the texture size, so tiles
                // keep a fixed pixel size.
                ProgramConstructor.addLine(builder, "normCoord = gl_FragCoord.xy / 256.0 / "+scale+";");
                // This line and the ones below rotate normCoord about (0.5, 0.5): shift to the
                // centre, convert to angle and length, add ang, convert back, then shift back.
                // With the default angle of 30, ang is about 0.5236 radians.
                ProgramConstructor.addLine(builder, "normCoord -= .5;");
                ProgramConstructor.addLine(builder, "theta = atan(normCoord.y, normCoord.x) + "+ang+";");
                ProgramConstructor.addLine(builder, "s = sin(theta);");
                ProgramConstructor.addLine(builder, "c = cos(theta);");
                ProgramConstructor.addLine(builder, "m = length(normCoord);");
                ProgramConstructor.addLine(builder, "normCoord.x = m * c;");
                ProgramConstructor.addLine(builder, "normCoord.y = m * s;");
                ProgramConstructor.addLine(builder, "normCoord += .5;");
                // The luma weights give brightness in 0..1. smoothstep then maps 0.4 and below to
                // 0 and 0.8 and above to 1 (0.6 becomes 0.5), so the five bands below split that
                // stretched range.
                ProgramConstructor.addLine(builder, "bright = color.r * .3 + color.g * .59 + color.b * .11;");
                ProgramConstructor.addLine(builder, "bright = smoothstep(.4, .8, bright);");
                if (smooth){
                    // Each sample, alpha included, is scaled by a weight that rises across its own
                    // band, so mixing with texN.a lays a layer on only as strongly as both the
                    // band and the sampled alpha allow. At bright 0.5, tex5 and tex4 have weight
                    // 1, tex3 has 0.5, and tex2 and tex1 have 0.
                    ProgramConstructor.addLine(builder, "tex1 = smoothstep(.8, 1.0, bright) * texture2D(u_HatchTexture1, normCoord);");
                    ProgramConstructor.addLine(builder, "tex2 = smoothstep(.6, .8, bright) * texture2D(u_HatchTexture2, normCoord);");
                    ProgramConstructor.addLine(builder, "tex3 = smoothstep(.4, .6, bright) * texture2D(u_HatchTexture3, normCoord);");
                    ProgramConstructor.addLine(builder, "tex4 = smoothstep(.2, .4, bright) * texture2D(u_HatchTexture4, normCoord);");
                    ProgramConstructor.addLine(builder, "tex5 = smoothstep(0.0, .2, bright) * texture2D(u_HatchTexture5, normCoord);");
                    // Layers are mixed from tex5 up to tex1, so each later layer is painted over
                    // the earlier ones.
                    ProgramConstructor.addLine(builder, "newColor = mix(newColor, tex5, tex5.a);");
                    ProgramConstructor.addLine(builder, "newColor = mix(newColor, tex4, tex4.a);");
                    ProgramConstructor.addLine(builder, "newColor = mix(newColor, tex3, tex3.a);");
                    ProgramConstructor.addLine(builder, "newColor = mix(newColor, tex2, tex2.a);");
                    ProgramConstructor.addLine(builder, "newColor = mix(newColor, tex1, tex1.a);");
                }else{
                    // Hard bands: exactly one texture replaces newColor, chosen by the first
                    // threshold that the brightness exceeds. At bright 0.5 that is
                    // u_HatchTexture3.
                    ProgramConstructor.addLine(builder, "if (bright > .8) newColor = texture2D(u_HatchTexture1, normCoord);");
                    ProgramConstructor.addLine(builder, "else if (bright > .6) newColor = texture2D(u_HatchTexture2, normCoord);");
                    ProgramConstructor.addLine(builder, "else if (bright > .4) newColor = texture2D(u_HatchTexture3, normCoord);");
                    ProgramConstructor.addLine(builder, "else if (bright > .2) newColor = texture2D(u_HatchTexture4, normCoord);");
                    ProgramConstructor.addLine(builder, "else newColor = texture2D(u_HatchTexture5, normCoord);");
                }
                // Scales the result by the source alpha, so transparent pixels come out as
                // transparent black and half-transparent ones at half strength.
                ProgramConstructor.addLine(builder, "color = mix(vec4(0.0), newColor, color.a);");
                return builder.toString();
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                // Declares every name the generated lines use. normCoord's initial expression
                // reads u_TextureSize, so that uniform is listed too. color is read at the start
                // of getMain as the incoming pixel and written at its end.
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<>();
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture1", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture2", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture3", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture4", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_HatchTexture5", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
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
        });
    }

    @Override
    public void sendDataToProgram(int adjustmentTexture, int targetTexture){
        // The base data is sent first. This method then uses units 3 to 7, setting each uniform to
        // the number of the unit its texture was just bound to.
        super.sendDataToProgram(adjustmentTexture, targetTexture);

        GL.glActiveTexture(GLES20.GL_TEXTURE3);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture1);
        ProgramManager.setUniform1i("u_HatchTexture1", 3);

        GL.glActiveTexture(GLES20.GL_TEXTURE4);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture2);
        ProgramManager.setUniform1i("u_HatchTexture2", 4);

        GL.glActiveTexture(GLES20.GL_TEXTURE5);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture3);
        ProgramManager.setUniform1i("u_HatchTexture3", 5);

        GL.glActiveTexture(GLES20.GL_TEXTURE6);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture4);
        ProgramManager.setUniform1i("u_HatchTexture4", 6);

        GL.glActiveTexture(GLES20.GL_TEXTURE7);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, hatchTexture5);
        ProgramManager.setUniform1i("u_HatchTexture5", 7);
    }
}
