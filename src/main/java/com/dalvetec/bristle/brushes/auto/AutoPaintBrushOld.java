/*
 * Paints automatically by driving 60 particles, one AutoPaintStroke each, over a preview image,
 * and draws every particle as a point whose head shader samples the preview to pick color,
 * rotation and size. The constructor places each stroke at a random spot in the crop area and
 * builds two small analysis programs. drawHead fills the shared fVertices array, through setup on
 * the first call of a batch and update on later calls, and after 60 calls finishDrawing uploads
 * and draws it. The other update overload runs the analysis programs on a scratch framebuffer at
 * each unfinished stroke and feeds the angle, detail and color it reads back into that stroke. The
 * public static tuning values are shared by all instances and are pasted into shader source as
 * literals when that source is built.
 */
package com.dalvetec.bristle.brushes.auto;

import android.graphics.Color;
import android.opengl.GLES20;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.OpenGLUtils;
import com.dalvetec.bristle.brushes.RealParticlesBrush;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class AutoPaintBrushOld extends RealParticlesBrush {

    /**
     * Tuning values shared by every instance; the shader builders paste them into source text, so
     * a change only reaches the GPU when that text is built again, while setup reads hue,
     * saturation and brightness directly on each call.
     */
    public static float hue = 0;
    public static float saturation = 0.6f;
    public static float brightness = 0.5f;
    public static float contrast = 0.8f;
    public static float brightenEdges = 0;
    public static float saturateEdges = 0.5f;
    public static float smartRotation = 0;
    public static float smartSize = 1;
    public static float strength = 1;

    /**
     * Number of drawHead calls since the last flush; reaching getNumberOfParticles triggers
     * finishDrawing, which sets it back to 0.
     */
    protected int index = 0;

    /**
     * Analysis program that writes an encoded angle and detail for one point; see
     * getUpdateProgram.
     */
    private GLProgram updateProgram;
    /**
     * Program that writes the preview color at one point; see getUpdateColorProgram.
     */
    private GLProgram updateColorProgram;

    /**
     * One stroke per particle: strokes[i] drives the vertex slots of particle i, and update swaps
     * finished strokes for new ones.
     */
    AutoPaintStroke[] strokes;

    public AutoPaintStyle style;

    /**
     * Bound to texture unit 2 and sampled by every shader here as u_PreviewTexture.
     */
    private int previewTexture;
    /**
     * Preview size in pixels; the shaders divide pixel offsets by it to turn them into
     * texture-coordinate steps.
     */
    private float previewW, previewH;

    /**
     * Builds the strokes, copies the style's settings into the brush fields and builds the
     * analysis programs. The style stays referenced so update can ask it for new strokes and read
     * its flow and jitter values.
     */
    public AutoPaintBrushOld(GL10 gl, AutoPaintStyle style, int previewTexture, float previewW, float previewH) {

        this.previewTexture = previewTexture;
        this.previewW = previewW;
        this.previewH = previewH;
        overrideDraw = false;
        strokes = new AutoPaintStroke[getNumberOfParticles()];
        for (int i = 0; i < strokes.length; i++) {
            // x is cropLeft plus a random fraction of the crop width, e.g. cropLeft 100, width 800
            // and a random 0.25 give 300; y is found the same way from the top.
            strokes[i] = style.getPaintStroke(
                    (float) (CanvasView.cropLeft + Math.random() * CanvasView.getCropWidth()),
                    (float) (CanvasView.cropTop + Math.random() * CanvasView.getCropHeight()));
        }

        headId = style.headId;
        headSettings = style.getHeadSettings();
        strokeSettings = style.getStrokeSettings();
        jitterSettings = style.getJitterSettings();
        strokeTextureSettings = style.getTextureSettings();
        bleedSettings = style.getBleedSettings();
        blendSettings = style.getBlendSettings();
        dynamicsSettings = style.getDynamicsSettings();
        customHead = style.customHead;
        impastoId = style.impastoId;
        textureId = style.textureId;
        customTexture = style.customTexture;

        // These two head settings are forced to fixed values whatever the style holds.
        headSettings.impastoOpacity = 1;
        headSettings.spacing = 0.01f;

        this.style = style;

        updateProgram = getUpdateProgram();
        updateColorProgram = getUpdateColorProgram();

        init(gl);
        init();
    }

    /**
     * Puts the style statics back to their starting values, so nothing carries over from a
     * previous session.
     */
    public static void cleanStart() {
        hue = 0;
        saturation = 0.6f;
        brightness = 0.5f;
        contrast = 0.8f;
        brightenEdges = 0;
        saturateEdges = 0.5f;
        smartRotation = 0;
        smartSize = 1;
        strength = 1;
    }

    /**
     * Sets setup so the next drawHead begins a new batch with setup rather than update.
     */
    @Override
    public void destroy() {
        super.destroy();
        setup = true;
    }

    /**
     * Also sizes the strokes array and every per-particle loop, so strokes must have this many
     * entries.
     */
    @Override
    public int getNumberOfParticles() {
        return 60;
    }

    /**
     * Floats per particle in fVertices: 0-1 position, 2-5 color, 6 size, 7 angle, 9 cleared by
     * setup, 10-11 the stroke's start position.
     */
    @Override
    public int getParticleLength() {
        return 12;
    }

    /**
     * The first call of a batch fills the vertex data with setup and later calls rewrite it with
     * update; each call rewrites every live particle, so the flush draws whatever the latest call
     * left. Example: with 60 particles, call 1 runs setup, calls 2 to 60 run update, and call 60
     * also flushes.
     */
    @Override
    public void drawHead(GL10 gl, float x, float y, float size, float angle, float pressure, float[] color, float tilt, boolean first, boolean last) {
        if (setup) {
            setup(x, y, color, TEXTURE_SIZE * size * 2, (float) Math.toRadians(angle));
            setup = false;
        } else {
            update(x, y, color, TEXTURE_SIZE * size * 2, (float) Math.toRadians(angle));
        }
        index++;
        if (index >= getNumberOfParticles()) {
            finishDrawing(gl, false);
            index = 0;
        }
    }

    /**
     * Uploads fVertices into tempBuffer and swaps it in as vertexBuffer before drawParticles, so
     * the buffer just drawn becomes the scratch buffer for the next upload.
     */
    @Override
    public void finishDrawing(GL10 gl, boolean flush) {
        if (useStandard) {

        } else {
            // Nothing has been queued since the last flush, so there is nothing to draw.
            if (index < 1)
                return;

            tempBuffer.rewind();
            tempBuffer.put(fVertices).position(0);
            FloatBuffer v = vertexBuffer;
            vertexBuffer = tempBuffer;
            tempBuffer = v;
            drawParticles(gl);
            // Zeroes color and size of every particle after drawing; setup skips strokes whose
            // count is 0, so without this those particles would keep the previous batch's color
            // and size.
            for (int j = 0; j < getNumberOfParticles(); j++) {
                fVertices[getParticleLength() * j + 2] = 0;
                fVertices[getParticleLength() * j + 3] = 0;
                fVertices[getParticleLength() * j + 4] = 0;
                fVertices[getParticleLength() * j + 5] = 0;
                fVertices[getParticleLength() * j + 6] = 0;
            }
            // The next drawHead starts a new batch with setup.
            setup = true;
            index = 0;
        }
    }

    @Override
    public int getHeadId() {
        return headId;
    }

    @Override
    public int getImpastoId() {
        return impastoId;
    }

    /**
     * Supplies the fragment snippet that colors each point: it samples the stroke texture at the
     * particle's start position, estimates detail and edge direction from four preview neighbours,
     * rotates and scales the head texture by them, adjusts contrast, saturation, brightness and
     * hue, and writes headAndColor.
     */
    @Override
    public ProgramConstructor.ProgramSection getHeadProgram() {
        return new ProgramConstructor.ProgramSection() {
            @Override
            public String getMain() {
                StringBuilder b = new StringBuilder();
                ProgramConstructor.addLine(b, "texCoordinate = gl_PointCoord;");//Used to rotate the UV coord
                ProgramConstructor.addLine(b, "center = v_StartPos / u_TextureSize;");
                ProgramConstructor.addLine(b, "p = texture2D(u_StrokeFullTexture, center);");
                // Neighbour offset in preview pixels: strength 0 gives 1, the default strength 1
                // gives 5.
                float x = 1f + strength * 4;
                String previewSize = "vec2(" + previewW + "," + previewH + ")";
                ProgramConstructor.addLine(b, "p_l = texture2D(u_PreviewTexture, (center + vec2(" + "-" + x + ", 0.0) / " + previewSize + "));");
                ProgramConstructor.addLine(b, "p_t = texture2D(u_PreviewTexture, (center + vec2(0.0, " + "-" + x + ")" + " / " + previewSize + "));");
                ProgramConstructor.addLine(b, "p_r = texture2D(u_PreviewTexture, (center + vec2(" + x + ", 0.0) / " + previewSize + "));");
                ProgramConstructor.addLine(b, "p_b = texture2D(u_PreviewTexture, (center + vec2(0.0, " + x + ")" + " / " + previewSize + "));");
                // Detail grows with point size and with how far the center color is from the
                // neighbour average; e.g. v_Size 16, strength 1 and a distance of 0.2 give 1 + 2 *
                // 0.5 * 0.2 = 1.2.
                ProgramConstructor.addLine(b, "detail = 1.0 + (v_Size / 8.0) * " + (1f - strength / 2f) + " * distance(p, (p_l + p_t + p_r + p_b) / 4.0);");
                // smartSize scales only the part above 1: smartSize 0 gives detail 1, smartSize 1
                // keeps it unchanged.
                ProgramConstructor.addLine(b, "detail = 1.0 + (detail - 1.0) * " + smartSize + ";");
                // Edge angle from the neighbour differences plus a quarter turn; when the left and
                // right lengths are equal it takes 0, so the division never has a zero divisor.
                ProgramConstructor.addLine(b, "angle = (length(p_r) == length(p_l)) ? 0.0 : atan((length(p_b) - length(p_t)) / (length(p_r) - length(p_l))) + 1.57079;");
                // smartRotation 0 keeps the particle's own angle and 1 uses the preview-derived
                // angle.
                ProgramConstructor.addLine(b, "angle = mix(v_Angle, angle, " + smartRotation + ");");
                // Rotates the point coordinate about the point center by angle and multiplies its
                // radius by detail, so a larger detail spans more of the head texture within the
                // same point.
                ProgramConstructor.addLine(b, "texCoordinate -= .5;");
                ProgramConstructor.addLine(b, "theta = atan(texCoordinate.y, texCoordinate.x) + angle;");
                ProgramConstructor.addLine(b, "s = sin(theta);");
                ProgramConstructor.addLine(b, "c = cos(theta);");
                ProgramConstructor.addLine(b, "m = length(texCoordinate) * detail;");
                ProgramConstructor.addLine(b, "texCoordinate.x = m * c;");
                ProgramConstructor.addLine(b, "texCoordinate.y = m * s;");
                ProgramConstructor.addLine(b, "texCoordinate += .5;");
                ProgramConstructor.addLine(b, "cloneSource = p;");
                float cl = contrast;
                ProgramConstructor.addLine(b, "bright = 1.0;");
                ProgramConstructor.addLine(b, "saturation = 1.0;");
                // Contrast is doubled here, so the default 0.8 gives 1.6 and pushes colors away
                // from mid gray; bright and saturation are 1, which leaves the color as it is in
                // those two steps.
                ProgramConstructor.addLine(b, "contrast = " + (2f * cl) + ";");
                ProgramConstructor.addLine(b, "avgLumin = vec3(0.5, 0.5, 0.5);");
                ProgramConstructor.addLine(b, "brtColor = cloneSource.rgb * bright;");
                ProgramConstructor.addLine(b, "intensity = vec3(dot(brtColor, vec3(0.2125, 0.7154, 0.0721)));");//standard
                ProgramConstructor.addLine(b, "satColor = mix(intensity, brtColor, saturation);");
                ProgramConstructor.addLine(b, "conColor = mix(avgLumin, satColor, contrast);");
                ProgramConstructor.addLine(b, "cloneSource = vec4(conColor * cloneSource.a, cloneSource.a);");
                ProgramConstructor.addLine(b, "cloneSource.rgb /= cloneSource.a;");
                // Saturation pass, emitted only when it can change something, since a v_Color.g of
                // 0.5 with no edge term gives a factor of 0. The factor is 2 * (g + (detail - 1) *
                // saturateEdges - 0.5): a positive one pushes the color away from its gray by that
                // fraction, a negative one mixes toward gray, e.g. g of 0.6 with no edge term
                // saturates by 0.2.
                if (style.jitterSaturation > 0 || saturation != 0.5f || saturateEdges != 0) {
                    ProgramConstructor.addLine(b, "if (2.0 * (v_Color.g + ((detail - 1.0) * " + saturateEdges + ") - .5) > 0.0) cloneSource.rgb = cloneSource.rgb - (vec4(mix(cloneSource.rgb, vec3(dot(vec3(0.3, 0.59, 0.11), cloneSource.rgb)), abs(2.0 * (v_Color.g + ((detail - 1.0) * " + saturateEdges + ") - .5))), cloneSource.a).rgb - cloneSource.rgb);");
                    ProgramConstructor.addLine(b, "else cloneSource = vec4(mix(cloneSource.rgb, vec3(dot(vec3(0.3, 0.59, 0.11), cloneSource.rgb)), abs(2.0 * (v_Color.g + ((detail - 1.0) * " + saturateEdges + ") - .5))), cloneSource.a);");
                }
                // Brightness pass: v_Color.b above 0.5 lightens and below darkens by twice the
                // difference; the second line adds 2 * brightenEdges * smoothstep(0.5, 1, (detail
                // - 1) / 4), which stays 0 until detail passes 3.
                if (style.jitterBrightness > 0 || brightness != 0.5f || brightenEdges != 0) {
                    ProgramConstructor.addLine(b, "cloneSource.rgb += 2.0 * (v_Color.b - .5);");
                    ProgramConstructor.addLine(b, "cloneSource.rgb += 2.0 * (.5 + (smoothstep(.5, 1., (detail - 1.0) / 4.0) * " + brightenEdges + ") - .5);");
                }
                // Hue pass: converts to YIQ, turns the hue angle by 2π(v_Color.r - 0.5), e.g. r of
                // 0.75 gives a quarter turn, and converts back. This condition must match the one
                // in getVariables, which declares the YIQ constants and temporaries only in this
                // case.
                if (style.jitterHue > 0 || hue != 0) {

                    ProgramConstructor.addLine(b, "YPrime = dot (cloneSource, kRGBToYPrime);");
                    ProgramConstructor.addLine(b, "I = dot (cloneSource, kRGBToI);");
                    ProgramConstructor.addLine(b, "Q = dot (cloneSource, kRGBToQ);");
                    ProgramConstructor.addLine(b, "hue = atan (Q, I);");
                    ProgramConstructor.addLine(b, "chroma  = sqrt (I * I + Q * Q);");
                    ProgramConstructor.addLine(b, "hue += ((2.0 * (v_Color.r - .5)) * 3.141592);");
                    ProgramConstructor.addLine(b, "Q = chroma * sin (hue);");
                    ProgramConstructor.addLine(b, "I = chroma * cos (hue);");
                    ProgramConstructor.addLine(b, "yIQ = vec4 (YPrime, I, Q, 0.0);");
                    ProgramConstructor.addLine(b, "cloneSource.r = dot (yIQ, kYIQToR);");
                    ProgramConstructor.addLine(b, "cloneSource.g = dot (yIQ, kYIQToG);");
                    ProgramConstructor.addLine(b, "cloneSource.b = dot (yIQ, kYIQToB);");

                }

                // Premultiplies again, then scales by the vertex alpha and by the head texture
                // sampled at the rotated coordinate.
                ProgramConstructor.addLine(b, "cloneSource.rgb *= cloneSource.a;");
                ProgramConstructor.addLine(b, "cloneSource *= v_Color.a;");
                ProgramConstructor.addLine(b, "cloneSource *= texture2D(u_Texture0, texCoordinate);");

                // Keeps every channel between 0 and alpha so the premultiplied result stays
                // consistent.
                ProgramConstructor.addLine(b, "headAndColor = clamp(cloneSource, 0.0, cloneSource.a);");

                return b.toString();
            }

            // Lists the uniforms, varyings and temporaries that getMain uses, under the same
            // names; the hue entries follow the same condition as the hue pass.
            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<>();
                list.add(new ProgramConstructor.ProgramVariable("u_Texture0", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_StrokeFullTexture", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_PreviewTexture", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_Color", 4, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
                list.add(new ProgramConstructor.ProgramVariable("v_Color", 4, 2));
                list.add(new ProgramConstructor.ProgramVariable("v_Size", 1, 2));
                list.add(new ProgramConstructor.ProgramVariable("v_StartPos", 2, 2));
                list.add(new ProgramConstructor.ProgramVariable("v_Angle", 1, 2));
                list.add(new ProgramConstructor.ProgramVariable("headAndColor", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("u_HeadAngle", 1, 1));
                list.add(new ProgramConstructor.ProgramVariable("coord", 2, 0, "gl_FragCoord.xy"));
                list.add(new ProgramConstructor.ProgramVariable("normCoord", 2, 0, "coord / u_TextureSize"));
                list.add(new ProgramConstructor.ProgramVariable("texCoordinate", 2, 0));
                list.add(new ProgramConstructor.ProgramVariable("theta", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("s", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("c", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("m", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("center", 2, 0));
                list.add(new ProgramConstructor.ProgramVariable("p", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("p_l", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("p_t", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("p_r", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("p_b", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("angle", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("detail", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("cloneSource", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("sat", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("bright", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("saturation", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("contrast", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("avgLumin", 3, 0));
                list.add(new ProgramConstructor.ProgramVariable("brtColor", 3, 0));
                list.add(new ProgramConstructor.ProgramVariable("satColor", 3, 0));
                list.add(new ProgramConstructor.ProgramVariable("conColor", 3, 0));
                list.add(new ProgramConstructor.ProgramVariable("intensity", 3, 0));
                if (style.jitterHue > 0 || hue != 0) {
                    list.add(new ProgramConstructor.ProgramVariable("kRGBToYPrime", 4, 3, "vec4 (0.299, 0.587, 0.114, 0.0)"));
                    list.add(new ProgramConstructor.ProgramVariable("kRGBToI", 4, 3, "vec4 (0.596, -0.275, -0.321, 0.0)"));
                    list.add(new ProgramConstructor.ProgramVariable("kRGBToQ", 4, 3, "vec4 (0.212, -0.523, 0.311, 0.0)"));
                    list.add(new ProgramConstructor.ProgramVariable("kYIQToR", 4, 3, "vec4 (1.0, 0.956, 0.621, 0.0)"));
                    list.add(new ProgramConstructor.ProgramVariable("kYIQToG", 4, 3, "vec4 (1.0, -0.272, -0.647, 0.0)"));
                    list.add(new ProgramConstructor.ProgramVariable("kYIQToB", 4, 3, "vec4 (1.0, -1.107, 1.704, 0.0)"));
                    list.add(new ProgramConstructor.ProgramVariable("YPrime", 1, 0));
                    list.add(new ProgramConstructor.ProgramVariable("I", 1, 0));
                    list.add(new ProgramConstructor.ProgramVariable("Q", 1, 0));
                    list.add(new ProgramConstructor.ProgramVariable("hue", 1, 0));
                    list.add(new ProgramConstructor.ProgramVariable("chroma", 1, 0));
                    list.add(new ProgramConstructor.ProgramVariable("yIQ", 4, 0));
                }
                return list;
            }

            @Override
            public boolean meetsCondition() {
                return true;
            }
        };
    }

    /**
     * Builds a shader that outputs the preview color at u_Pos divided by u_TextureSize. It
     * installs the shader on a program object held by ProgramManager and returns that shared
     * object, so each brush built later replaces its fragment shader.
     */
    protected GLProgram getUpdateColorProgram() {
        List<ProgramConstructor.ProgramSection> head = new ArrayList<>();
        List<ProgramConstructor.ProgramSection> color = new ArrayList<>();

        head.add(new ProgramConstructor.ProgramSection() {
            @Override
            public String getMain() {
                StringBuilder b = new StringBuilder();
                ProgramConstructor.addLine(b, "gl_FragColor = texture2D(u_PreviewTexture, u_Pos / u_TextureSize);");
                return b.toString();
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<>();
                list.add(new ProgramConstructor.ProgramVariable("u_PreviewTexture", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_Pos", 2, 1));
                return list;
            }

            @Override
            public boolean meetsCondition() {
                return true;
            }
        });
        ProgramManager.autoPaintProgram.setFragmentShader(ProgramConstructor.constructShader(head));
        return ProgramManager.autoPaintProgram;
    }

    /**
     * Builds the analysis shader for one point: it compares the preview color at u_Pos with the
     * average of four neighbours 2 pixels away and packs angle and detail into the output color.
     * Like getUpdateColorProgram, it installs onto a program shared through ProgramManager.
     */
    protected GLProgram getUpdateProgram() {
        List<ProgramConstructor.ProgramSection> head = new ArrayList<>();
        List<ProgramConstructor.ProgramSection> color = new ArrayList<>();

        head.add(new ProgramConstructor.ProgramSection() {
            @Override
            public String getMain() {
                StringBuilder b = new StringBuilder();
                ProgramConstructor.addLine(b, "center = u_Pos / u_TextureSize;");
                String previewSize = "vec2(" + previewW + "," + previewH + ")";
                ProgramConstructor.addLine(b, "p = texture2D(u_PreviewTexture, center);");
                ProgramConstructor.addLine(b, "p_l = texture2D(u_PreviewTexture, (center + vec2(" + "-2.0, 0.0) / " + previewSize + "));");
                ProgramConstructor.addLine(b, "p_t = texture2D(u_PreviewTexture, (center + vec2(0.0, " + "-2.0)" + " / " + previewSize + "));");
                ProgramConstructor.addLine(b, "p_r = texture2D(u_PreviewTexture, (center + vec2(2.0, 0.0) / " + previewSize + "));");
                ProgramConstructor.addLine(b, "p_b = texture2D(u_PreviewTexture, (center + vec2(0.0, 2.0)" + " / " + previewSize + "));");
                // Detail is twice the color distance to the neighbour average; update reads it
                // back from the green channel.
                ProgramConstructor.addLine(b, "detail = 2.0 * distance(p, (p_l + p_t + p_r + p_b) / 4.0);");
                // atan lies between -π/2 and π/2, so for smartRotation between 0 and 1, adding
                // 1.57079 gives 0 to π, and dividing by π below fits it in 0..1 for the red
                // channel. Example: smartRotation 0 gives π/2, stored as 0.5.
                ProgramConstructor.addLine(b, "angle = (length(p_r) == length(p_l)) ? 0.0 : atan((length(p_b) - length(p_t)) / (length(p_r) - length(p_l))) * " + smartRotation + " + 1.57079;");
                ProgramConstructor.addLine(b, "angle /= 3.14159265;");
                ProgramConstructor.addLine(b, "gl_FragColor = vec4(angle, detail, 1.0, 1.0);");
                return b.toString();
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<>();
                list.add(new ProgramConstructor.ProgramVariable("u_PreviewTexture", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_Pos", 2, 1));
                list.add(new ProgramConstructor.ProgramVariable("center", 2, 0));
                list.add(new ProgramConstructor.ProgramVariable("p", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("p_l", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("p_t", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("p_r", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("p_b", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("angle", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("detail", 1, 0));
                return list;
            }

            @Override
            public boolean meetsCondition() {
                return true;
            }
        });
        ProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(head));
        return ProgramManager.adjustmentProgram;
    }

    /**
     * Texture unit 2 and the uniform value 2 must agree; update binds the same unit for its
     * analysis programs.
     */
    @Override
    public void sendExtraDataToProgram() {
        GL.glActiveTexture(GL10.GL_TEXTURE2);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, previewTexture);
        ProgramManager.setUniform1i("u_PreviewTexture", 2);
    }

    /**
     * Writes every live particle's slots straight into vertexBuffer. color[3] is overwritten with
     * the style's flow, which changes the caller's array.
     */
    @Override
    public void setup(float x, float y, float[] color, float size, float heading) {
        index = 0;
        color[3] = style.flow;

        for (int i = 0; i < getNumberOfParticles(); i++) {
            AutoPaintStroke s = strokes[i];
            // Strokes with count 0 are skipped and keep what their slots held; finishDrawing
            // zeroes their color and size.
            if (s.count == 0) continue;
            float tSize = s.getAdjustedSize();
            float tX = s.x;
            float tY = s.y;
            float tA = s.angle;
            float[] c = color;
            if (metallicity > 0) {
                c = getMetallicColor(c);
            }
            // Size jitter adds a random fraction drawn between -jitterSize and jitterSize of the
            // size, then holds the result at 1 or more; e.g. size 10 and a draw of -0.3 give 7.
            float jiggleSize = tSize + tSize * UsefulMethods.rand(-style.jitterSize, style.jitterSize);
            jiggleSize = jiggleSize < 1f ? 1f : jiggleSize;
            float alpha = c[3];
            // Only particle 0 keeps its alpha and size in this pass; every other particle gets 0
            // for both.
            if (i != 0) {
                alpha = 0;
                jiggleSize = 0;
            }
            // Hue is stored around 0.5, and each value is the static plus a fifth of the stroke's
            // own value, e.g. hue 0.1 and stroke hue 0.5 give 0.5 + 0.1 + 0.1 = 0.7.
            float jh = 0.5f + hue + s.hue * 0.2f;
            float js = saturation + s.saturation * 0.2f;
            float jb = brightness + s.brightness * 0.2f;
            fVertices[getParticleLength() * i + 0] = tX;
            fVertices[getParticleLength() * i + 1] = tY;
            fVertices[getParticleLength() * i + 2] = jh;
            fVertices[getParticleLength() * i + 3] = js;
            fVertices[getParticleLength() * i + 4] = jb;
            fVertices[getParticleLength() * i + 5] = alpha;
            fVertices[getParticleLength() * i + 6] = jiggleSize;
            // Adds a random turn between 0 and jitterAngle * π radians to the stroke angle.
            fVertices[getParticleLength() * i + 7] = (float) (Math.random() * style.jitterAngle * Math.PI) + tA;
            fVertices[getParticleLength() * i + 9] = 0;
            fVertices[getParticleLength() * i + 10] = s.getStartX();
            fVertices[getParticleLength() * i + 11] = s.getStartY();
        }

        vertexBuffer.rewind();
        vertexBuffer.put(fVertices).position(0);
    }

    /**
     * Rewrites each live particle from its stroke: a finished stroke is replaced by a new one from
     * the style, and the color is the stroke's ARGB color premultiplied by alpha times flow. The
     * data goes into tempBuffer, which is then swapped with vertexBuffer.
     */
    @Override
    public void update(float x, float y, float[] color, float size, float heading) {
        color[3] = style.flow;
        float brushO = style.size;
        for (int i = 0; i < getNumberOfParticles(); i++) {
            AutoPaintStroke s = strokes[i];
            // Count-0 strokes are skipped before the finished test, so they are never replaced.
            if (s.count == 0) continue;
            if (s.finished()) {
                // A stroke replaced before any other live stroke in this call starts at the point
                // passed to update.
                s = style.getPaintStroke(x, y);
            }
            strokes[i] = s;
            float tSize = s.getAdjustedSize();
            // Later replacement strokes start from this stroke's position
            x = s.x;
            y = s.y;
            float tA = s.angle;
            float[] c = color;
            if (metallicity > 0) {
                c = getMetallicColor(c);
            }
            float jiggleSize = tSize + tSize * UsefulMethods.rand(-style.jitterSize, style.jitterSize);
            jiggleSize = jiggleSize < 1f ? 1f : jiggleSize;
            int clr = s.getAdjustedColor();
            // Alpha combines the stroke color's alpha with c[3]; e.g. an ARGB alpha of 128 and
            // flow 0.5 give about 0.25, and a red of 255 is then stored as about 0.25 in slot 2.
            float alpha = Color.alpha(clr) / 255f * c[3];
            float r = Color.red(clr) / 255f;
            float g = Color.green(clr) / 255f;
            float b = Color.blue(clr) / 255f;
            fVertices[getParticleLength() * i + 0] = x;
            fVertices[getParticleLength() * i + 1] = y;
            fVertices[getParticleLength() * i + 2] = r * alpha;
            fVertices[getParticleLength() * i + 3] = g * alpha;
            fVertices[getParticleLength() * i + 4] = b * alpha;
            fVertices[getParticleLength() * i + 5] = alpha;
            fVertices[getParticleLength() * i + 6] = jiggleSize;
            fVertices[getParticleLength() * i + 7] = (float) (Math.random() * style.jitterAngle * Math.PI) + tA;
            fVertices[getParticleLength() * i + 10] = s.getStartX();
            fVertices[getParticleLength() * i + 11] = s.getStartY();
        }

        tempBuffer.rewind();
        tempBuffer.put(fVertices).position(0);
        FloatBuffer v = vertexBuffer;
        vertexBuffer = tempBuffer;
        tempBuffer = v;
    }

    /**
     * Runs the two analysis programs for each unfinished stroke on sampleBuffer and passes the
     * results to the stroke. Each pass reads one pixel at (0, 0) back to the CPU, so every live
     * stroke costs two draws and two read-backs.
     */
    public void update(GL10 gl, GLDrawable drawable, int width, int height, int originalBuffer) {
        GraphicsRenderer.setFrameBuffer(gl, sampleBuffer);
        for (AutoPaintStroke s : strokes) {
            if (s.finished()) continue;
            float x = s.x;
            float y = s.y;
            ProgramManager.save();
            ProgramManager.set(updateProgram);
            GL.glActiveTexture(GL10.GL_TEXTURE2);
            GL.glBindTexture(GL10.GL_TEXTURE_2D, previewTexture);
            ProgramManager.setUniform1i("u_PreviewTexture", 2);
            // Camera.w and Camera.h normalize the stroke position, so u_Pos is in the same pixel
            // space as the stroke's x and y.
            ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);
            ProgramManager.setUniform2f("u_Pos", x, y);
            drawable.draw(gl);
            ProgramManager.restore();
            int pixel = OpenGLUtils.getBitmap(gl, 0, 0, 1, 1, false).getPixel(0, 0);
            // Decodes the packed values: red back to radians and green back to detail; e.g. red
            // 128 gives about 0.5 * π, matching the π/2 that smartRotation 0 encodes.
            float a = (float) (Color.red(pixel) / 255f * Math.PI);
            float h = (Color.green(pixel) / 255f);

            // Clears the scratch target before the color pass so the pixel read afterwards comes
            // from that pass.
            GL.glClearColor(0f, 0f, 0f, 0f);
            GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
            ProgramManager.save();
            ProgramManager.set(updateColorProgram);
            GL.glActiveTexture(GL10.GL_TEXTURE2);
            GL.glBindTexture(GL10.GL_TEXTURE_2D, previewTexture);
            ProgramManager.setUniform1i("u_PreviewTexture", 2);
            ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);
            ProgramManager.setUniform2f("u_Pos", x, y);
            drawable.draw(gl);
            ProgramManager.restore();
            // The stroke receives the angle in radians, the detail and the preview color as an
            // ARGB int.
            s.update(gl, a, h, OpenGLUtils.getBitmap(gl, 0, 0, 1, 1, false).getPixel(0, 0));
        }
        // Rebinds the caller's framebuffer and clears the renderer's record of the current one.
        GL.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, originalBuffer);
        GraphicsRenderer.currentBuffer = null;
    }

}
