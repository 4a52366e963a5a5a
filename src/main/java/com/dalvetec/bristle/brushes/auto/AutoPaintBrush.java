/*
 * Drives an automatic painting brush that keeps 1024 particle strokes, each aimed and coloured by
 * what lies under it on the layer. update(GL10, ...) draws one pixel pair per stroke into a small
 * 64 by 32 sampler target. The even pixel gets a direction and detail measure computed around the
 * stroke, and the odd pixel gets the layer colour there. The pixel block is then read back with
 * OpenGLUtils.getBitmap and fed to each AutoPaintStroke. setup and update(x, y, ...) turn the
 * strokes into 12-float particle vertices, respawning finished strokes near the touch point or
 * anywhere in the crop area; all these paths share fVertices and vertexBuffer.
 */
package com.dalvetec.bristle.brushes.auto;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.OpenGLUtils;
import com.dalvetec.bristle.R;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.bristle.brushes.RealParticlesBrush;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Particle i owns strokes[i] and the 12 floats from fVertices[12 * i]: position in 0-1,
 * premultiplied colour in 2-5, size in 6, angle in radians in 7, slot 9, and the stroke position
 * in 10-11.
 */
public class AutoPaintBrush extends RealParticlesBrush {

    public AutoPaintStyle style;
    /**
     * Touch angle from the latest setup or update call; getNewPaintStroke gives it to every new
     * stroke as its starting angle.
     */
    private float prevAngle;
    /**
     * Pixel distance of the four neighbour samples in the direction shader. It is baked into the
     * shader text when getUpdateProgram runs in the constructor, so later changes have no effect
     * until that program is built again.
     */
    public float smoothness = 1f;

    protected int index = 0;
    private GLTexture samplerTexture = new GLTexture("Auto Brush Texture");
    private GLFramebuffer samplerBuffer = new GLFramebuffer();
    /**
     * One stroke per particle; index i also addresses particle i in fVertices and the pixel pair
     * 2i, 2i + 1 in the sampler texture.
     */
    AutoPaintStroke[] strokes;
    private GLTexture previewTexture;
    private GLProgram updateProgram, updateColorProgram;

    /**
     * Two sampler pixels per stroke: 1024 strokes need 2048 pixels, which is exactly 32 rows of
     * 64.
     */
    public static final int TEXTURE_WIDTH = 64;
    public static final int TEXTURE_HEIGHT = 32;
    public static final int MAX_SPAWNS = 64;
    /**
     * Weight of the sampled direction against the stroke's own angle in update(GL10, ...): 1 takes
     * the sampled angle, 0 keeps the stroke's angle.
     */
    public static float smartRotation = 1f;
    public static float smartSize = 1f;
    public static float strength = 1f;
    /**
     * Length given to every new stroke in getNewPaintStroke.
     */
    public static int smartLength = 1000;
    public static final int LOCAL = 0;
    public static final int RANDOM = 1;
    /**
     * Base spawn offset in LOCAL mode, scaled from 10% to 100% by PaintManager.width.
     */
    public static int radius = 400;
    /**
     * LOCAL spawns new strokes around the touch point, RANDOM anywhere in the canvas crop area;
     * like the fields above it is static, so every instance shares it.
     */
    public static int spawnType = LOCAL;

    public AutoPaintBrush(GL10 gl, GLBrush settings, GLTexture previewTexture) {
        super();
        style = new CurrentBrushStyle(settings);
        this.previewTexture = previewTexture;
        overrideDraw = true;

        // Initial strokes at random points inside the crop rectangle; setup replaces all of them
        // with freshly spawned strokes.
        strokes = new AutoPaintStroke[getNumberOfParticles()];
        for(int i = 0; i < strokes.length; i++) {
            strokes[i] = style.getPaintStroke((float) (CanvasView.cropLeft + Math.random() * CanvasView.getCropWidth()), (float) (CanvasView
                    .cropTop + Math.random() * CanvasView.getCropHeight()));
        }

        style = new CurrentBrushStyle(settings);

        // previewTexture must already be assigned here, because getUpdateProgram writes its width
        // and height into the shader source.
        updateProgram = getUpdateProgram();
        updateColorProgram = getUpdateColorProgram();
        set(settings);
        init(gl);
        set(settings);
        // Sampler target for update(GL10, ...), sized to the 2-pixel-per-stroke layout.
        samplerTexture.create(gl, AutoPaintBrush.TEXTURE_WIDTH, AutoPaintBrush.TEXTURE_HEIGHT);
        samplerBuffer.create(gl, samplerTexture);

        init();
    }

    @Override
    public void setup(float x, float y, float[] color, float pointSize, float angle) {
        // Copies the global brush's step jitter into the rotator that turns each stroke angle
        // below.
        headSettings.rotator.jitter = GraphicsRenderer.brush.jitterSettings.jitterStepAngle;

        index = 0;
        // The incoming colour's alpha is replaced by the style flow before it weights every stroke
        // colour.
        color[3] = style.flow;
        float prevX = x;
        float prevY = y;
        prevAngle = angle;
        float count = 0;
        // Respawns every stroke; only the first sits exactly at (x, y), the rest are placed by
        // getNewPaintStroke's spawn mode.
        for(int i = 0; i < getNumberOfParticles(); i++) {
            AutoPaintStroke stroke = strokes[i];
            stroke = getNewPaintStroke(prevX, prevY, i == 0);
            // count reaches 65 after strokes 0 to 64, so from stroke 65 on each stroke has its
            // count set to its length.
            if(count > MAX_SPAWNS)
                stroke.count = stroke.length;
            count++;
            strokes[i] = stroke;

            // A stroke with count 0 only gets a zero size; its other slots keep what was last
            // written.
            if(stroke.count == 0) {
                fVertices[getParticleLength() * i + 6] = 0f;
                continue;
            }

            float size = stroke.getAdjustedSize();
            // Scales by brush width: width 50 gives 0.2 + 0.8 * 0.5 = 0.6 of the adjusted size,
            // and width 0 still keeps 0.2.
            size = size * (0.2f + 0.8f * (PaintManager.width / 100.0f));
            float tempX = stroke.x;
            float tempY = stroke.y;
            float tempAngle = stroke.angle;
            tempAngle = (float) Math.toRadians(headSettings.rotator.getAngle(tempAngle));
            float[] actualColor = color;
            if(metallicity > 0) {
                actualColor = getMetallicColor(color);
            }

            // Random jitter relative to size, then a floor of 1 pixel.
            size = size + size * UsefulMethods.rand(-style.jitterSize, style.jitterSize);
            if(size < 1)
                size = 1;

            float index = 0;
            float alpha = actualColor[3];
            // Every particle except the first is written with size 0, so right after setup only
            // stroke 0 shows.
            if (i != 0)
                size = 0;
            int c = stroke.getAdjustedColor();
            // Premultiplied colour: stroke alpha times colour alpha times head flow, with RGB
            // multiplied by that alpha. Example: stroke alpha 255, flow 0.5 and head flow 0.8 give
            // alpha 0.4, and red 204 becomes 0.8 * 0.4 = 0.32.
            alpha = ((float) Color.alpha(c) / 255f) * actualColor[3];
            float red = ((float) Color.red(c) / 255f);
            float green = ((float) Color.green(c) / 255f);
            float blue = ((float) Color.blue(c) / 255f);

            alpha *= headSettings.flow;
            red *= alpha;
            green *= alpha;
            blue *= alpha;
            fVertices[getParticleLength() * i + 0] = tempX;
            fVertices[getParticleLength() * i + 1] = tempY;
            fVertices[getParticleLength() * i + 2] = red;
            fVertices[getParticleLength() * i + 3] = green;
            fVertices[getParticleLength() * i + 4] = blue;
            fVertices[getParticleLength() * i + 5] = alpha;
            fVertices[getParticleLength() * i + 6] = size;
            // Random extra rotation of up to style.jitterAngle * PI radians on top of the rotated
            // stroke angle.
            fVertices[getParticleLength() * i + 7] = (float) (Math.random() * style.jitterAngle * Math.PI) + tempAngle;
            fVertices[getParticleLength() * i + 9] = index;
            fVertices[getParticleLength() * i + 10] = stroke.getStartX();
            fVertices[getParticleLength() * i + 11] = stroke.getStartY();
        }
        // Unlike update, setup writes straight into vertexBuffer with no swap.
        vertexBuffer.rewind();
        vertexBuffer.put(fVertices).position(0);
    }

    /**
     * Builds a replacement stroke from the style at a spawn point. Only the first stroke keeps (x,
     * y); others land anywhere in the crop rectangle in RANDOM mode, or are offset by rand(-rad,
     * rad) per axis in LOCAL mode.
     */
    private AutoPaintStroke getNewPaintStroke(float x, float y, boolean first) {
        if(!first) {
            if (spawnType == RANDOM) {
                x = (float) CanvasView.cropLeft + (float) (Math.random() * CanvasView.getCropWidth());
                y = (float) CanvasView.cropTop + (float) (Math.random() * CanvasView.getCropHeight());
            }
            else {
                // radius 400 at width 50 gives 400 * (0.1 + 0.45) = 220, so the offsets come from
                // rand(-220, 220).
                float rad = radius * (0.1f + 0.9f * (PaintManager.width / 100f));
                x += UsefulMethods.rand(-rad, rad);
                y += UsefulMethods.rand(-rad, rad);
            }
        }

        AutoPaintStroke stroke = style.getPaintStroke(x, y);
        // Maps the style's 0-100 size to between 0.42 and 1.4 times TEXTURE_SIZE; size 50 gives
        // 1.4 * 0.65 = 0.91 times.
        stroke.size = ((float)TEXTURE_SIZE) * 1.4f * (0.3f + 0.7f * (stroke.size / 100f));
        float sway = 1f - Math.abs(0.5f - (PaintManager.width / 100f)) * 2f;
        stroke.length = smartLength;
        stroke.spacing = headSettings.spacing;
        // New strokes start along the latest touch angle; update(GL10, ...) then steers them.
        stroke.angle = prevAngle;
        return stroke;
    }

    /**
     * Updates the particle vertices from the active strokes and swaps the vertex buffers.
     */
    @Override
    public void update(float x, float y, float[] color, float pointSize, float angle) {
        color[3] = style.flow;
        float size = style.size;
        float prevX = x;
        float prevY = y;
        prevAngle = angle;
        // Only the first respawn in a call uses the touch point exactly; later ones are offset or
        // random.
        boolean first = true;
        int count = 0;

        for(int i = 0; i < getNumberOfParticles(); i++) {
            AutoPaintStroke stroke = strokes[i];
            // Strokes with count 0 are skipped and get size 0 so they are not drawn.
            if(stroke.count == 0) {
                fVertices[getParticleLength() * i + 6] = 0f;
                continue;
            }
            if(stroke.finished()) {
                // At most MAX_SPAWNS + 1 finished strokes respawn per call. The rest stay finished
                // and get size 0 so they are not drawn.
                if(count > MAX_SPAWNS) {
                    fVertices[getParticleLength() * i + 6] = 0f;
                    continue;
                }
                stroke = getNewPaintStroke(prevX, prevY, first);
                first = false;
                count++;
            }
            strokes[i] = stroke;

            size = stroke.getAdjustedSize();
            size = size * (0.2f + 0.8f * (PaintManager.width / 100.0f));

            float tempX = stroke.x;
            float tempY = stroke.y;
            float tempAngle = stroke.angle;
            tempAngle = (float) Math.toRadians(headSettings.rotator.getAngle(tempAngle));
            float[] actualColor = color;
            if(metallicity > 0) {
                actualColor = getMetallicColor(color);
            }

            size = size + size * UsefulMethods.rand(-style.jitterSize, style.jitterSize);
            if(size < 1)
                size = 1;

            float alpha = actualColor[3];
            int c = stroke.getAdjustedColor();
            alpha = ((float) Color.alpha(c) / 255f) * actualColor[3];
            float red = ((float) Color.red(c) / 255f);
            float green = ((float) Color.green(c) / 255f);
            float blue = ((float) Color.blue(c) / 255f);

            alpha *= headSettings.flow;
            red *= alpha;
            green *= alpha;
            blue *= alpha;
            fVertices[getParticleLength() * i + 0] = tempX;
            fVertices[getParticleLength() * i + 1] = tempY;
            fVertices[getParticleLength() * i + 2] = red;
            fVertices[getParticleLength() * i + 3] = green;
            fVertices[getParticleLength() * i + 4] = blue;
            fVertices[getParticleLength() * i + 5] = alpha;
            fVertices[getParticleLength() * i + 6] = size;
            fVertices[getParticleLength() * i + 7] = (float) (Math.random() * style.jitterAngle * Math.PI) + tempAngle;
            fVertices[getParticleLength() * i + 10] = stroke.getStartX();
            fVertices[getParticleLength() * i + 11] = stroke.getStartY();
        }

        // Vertices go into tempBuffer, which then becomes vertexBuffer, while the old vertexBuffer
        // is kept as the next tempBuffer.
        tempBuffer.rewind();
        tempBuffer.put(fVertices).position(0);
        FloatBuffer b = tempBuffer;
        tempBuffer = vertexBuffer;
        vertexBuffer = b;
    }

    @Override
    public ProgramConstructor.ProgramSection getHeadProgram() {
        ProgramConstructor.ProgramSection section = new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> vars = new ArrayList<ProgramConstructor.ProgramVariable>();
                vars.add(new ProgramConstructor.ProgramVariable("u_Texture0", 6, 1));
                vars.add(new ProgramConstructor.ProgramVariable("u_Color", 4, 1));
                vars.add(new ProgramConstructor.ProgramVariable("v_Color", 4, 2));
                vars.add(new ProgramConstructor.ProgramVariable("v_StartPos", 2, 2));
                vars.add(new ProgramConstructor.ProgramVariable("v_Angle", 1, 2));
                vars.add(new ProgramConstructor.ProgramVariable("headAndColor", 4, 0));
                vars.add(new ProgramConstructor.ProgramVariable("texCoordinate", 2, 0));
                vars.add(new ProgramConstructor.ProgramVariable("theta", 1, 0));
                vars.add(new ProgramConstructor.ProgramVariable("s", 1, 0));
                vars.add(new ProgramConstructor.ProgramVariable("c", 1, 0));
                vars.add(new ProgramConstructor.ProgramVariable("m", 1, 0));
                vars.add(new ProgramConstructor.ProgramVariable("angle", 1, 0));
                return vars;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "texCoordinate = gl_PointCoord;");
                ProgramConstructor.addLine(sb, "angle = v_Angle;");
                ProgramConstructor.addLine(sb, "texCoordinate -= .5;");
                ProgramConstructor.addLine(sb, "theta = atan(texCoordinate.y, texCoordinate.x) + angle;");
                ProgramConstructor.addLine(sb, "s = sin(theta);");
                ProgramConstructor.addLine(sb, "c = cos(theta);");
                ProgramConstructor.addLine(sb, "m = length(texCoordinate);");
                ProgramConstructor.addLine(sb, "texCoordinate.x = m * c;");
                ProgramConstructor.addLine(sb, "texCoordinate.y = m * s;");
                ProgramConstructor.addLine(sb, "texCoordinate += .5;");
                ProgramConstructor.addLine(sb, "texCoordinate.y = 1.0 - texCoordinate.y;");
                ProgramConstructor.addLine(sb, "headAndColor = texture2D(u_Texture0, texCoordinate);");
                ProgramConstructor.addLine(sb, "headAndColor = v_Color * headAndColor;");
                return sb.toString();
            }
        };
        return section;
    }

    /**
     * Builds the direction pass into the shared ProgramManager.adjustmentProgram and returns that
     * same object. At the stroke's position it compares the pixel with its four neighbours
     * smoothness pixels away: red is the angle across the gradient of the colour vectors' lengths,
     * divided by PI to fit 0 to 1, and green is twice the distance from the pixel to the neighbour
     * mean.
     */
    protected GLProgram getUpdateProgram() {
        List<ProgramConstructor.ProgramSection> sections = new ArrayList<ProgramConstructor.ProgramSection>();
        List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> vars = new ArrayList<ProgramConstructor.ProgramVariable>();
                vars.add(new ProgramConstructor.ProgramVariable("u_PreviewTexture", 6, 1));
                vars.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
                vars.add(new ProgramConstructor.ProgramVariable("v_StartPos", 2, 2));
                vars.add(new ProgramConstructor.ProgramVariable("center", 2, 0));
                vars.add(new ProgramConstructor.ProgramVariable("p", 4, 0));
                vars.add(new ProgramConstructor.ProgramVariable("p_l", 4, 0));
                vars.add(new ProgramConstructor.ProgramVariable("p_t", 4, 0));
                vars.add(new ProgramConstructor.ProgramVariable("p_r", 4, 0));
                vars.add(new ProgramConstructor.ProgramVariable("p_b", 4, 0));
                vars.add(new ProgramConstructor.ProgramVariable("angle", 1, 0));
                vars.add(new ProgramConstructor.ProgramVariable("detail", 1, 0));
                return vars;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "center = v_StartPos / u_TextureSize;");
                // The preview texture size is baked in as a constant, so neighbour offsets are in
                // its pixels while center is scaled by u_TextureSize.
                String resolution = "vec2(" + (float) previewTexture.width + "," + (float) previewTexture.height + ")";
                float smooth = smoothness;
                ProgramConstructor.addLine(sb, "p = texture2D(u_PreviewTexture, center);");
                ProgramConstructor.addLine(sb, "p_l = texture2D(u_PreviewTexture, (center + vec2(-" + smooth + ", 0.0) / " + resolution + "));");
                ProgramConstructor.addLine(sb, "p_t = texture2D(u_PreviewTexture, (center + vec2(0.0, -" + smooth + ") / " + resolution + "));");
                ProgramConstructor.addLine(sb, "p_r = texture2D(u_PreviewTexture, (center + vec2(" + smooth + ", 0.0) / " + resolution + "));");
                ProgramConstructor.addLine(sb, "p_b = texture2D(u_PreviewTexture, (center + vec2(0.0, " + smooth + ") / " + resolution + "));");
                ProgramConstructor.addLine(sb, "detail = 2.0 * distance(p, (p_l + p_t + p_r + p_b) / 4.0);");
                // atan of the vertical over the horizontal difference lies in -PI/2 to PI/2;
                // adding PI/2 gives 0 to PI, and the next line maps that to 0 to 1. Equal
                // horizontal lengths give 0 instead of dividing by zero.
                ProgramConstructor.addLine(sb, "angle = (length(p_r) == length(p_l)) ? 0.0 : atan((length(p_b) - length(p_t)) / (length(p_r) - length(p_l))) * 1.0 + 1.57079;");
                ProgramConstructor.addLine(sb, "angle /= 3.14159265;");
                ProgramConstructor.addLine(sb, "gl_FragColor = vec4(angle, detail, 1.0, 1.0);");
                return sb.toString();
            }
        });

        String fragmentShader = ProgramConstructor.constructShader(sections);
        ProgramManager.adjustmentProgram.setFragmentShader(fragmentShader);
        ProgramManager.adjustmentProgram.setVertexShader(R.raw._vertex_particle_shader);

        return ProgramManager.adjustmentProgram;
    }

    /**
     * Colour pass: writes the layer pixel under the stroke unchanged, using the shared
     * ProgramManager.autoPaintProgram.
     */
    protected GLProgram getUpdateColorProgram() {
        List<ProgramConstructor.ProgramSection> sections = new ArrayList<ProgramConstructor.ProgramSection>();
        List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> vars = new ArrayList<ProgramConstructor.ProgramVariable>();
                vars.add(new ProgramConstructor.ProgramVariable("u_PreviewTexture", 6, 1));
                vars.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
                vars.add(new ProgramConstructor.ProgramVariable("v_StartPos", 2, 2));
                return vars;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "gl_FragColor = texture2D(u_PreviewTexture, v_StartPos / u_TextureSize);");
                return sb.toString();
            }
        });

        String fragmentShader = ProgramConstructor.constructShader(sections);
        ProgramManager.autoPaintProgram.setFragmentShader(fragmentShader);
        ProgramManager.autoPaintProgram.setVertexShader(R.raw._vertex_particle_shader);

        return ProgramManager.autoPaintProgram;
    }

    @Override
    public void sendExtraDataToProgram() {
        GL.glActiveTexture(GL10.GL_TEXTURE2);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, previewTexture.id);
        ProgramManager.setUniform1i("u_PreviewTexture", 2);
    }

    @Override
    public int getHeadId() {
        return headId;
    }

    @Override
    public int getImpastoId() {
        return impastoId;
    }

    @Override
    public void update(GL10 gl, GLDrawable backdrop, GLTexture layerTexture, GLTexture colorTexture, GLTexture colorBlendTexture) {
        refresh = false;

        GraphicsRenderer.clear(gl, samplerBuffer);

        // setup is cleared while the sampling points are drawn and restored afterwards.
        boolean prevSetup = setup;
        setup = false;

        // First pass: each stroke samples direction and detail into the even pixels
        for(int i = 0; i < getNumberOfParticles(); i++) {
            AutoPaintStroke stroke = strokes[i];
            // Example: stroke 40 maps to pixel 80, column 16 row 1, drawn at its centre (16.5,
            // 1.5); the second pass puts it at column 17.
            fVertices[getParticleLength() * i + 0] = (i * 2 % TEXTURE_WIDTH) + 0.5f;
            fVertices[getParticleLength() * i + 1] = ((i * 2) / TEXTURE_WIDTH) + 0.5f;
            fVertices[getParticleLength() * i + 2] = 1f;
            fVertices[getParticleLength() * i + 3] = 1f;
            fVertices[getParticleLength() * i + 4] = 1f;
            fVertices[getParticleLength() * i + 5] = 1f;
            fVertices[getParticleLength() * i + 6] = 1f;
            fVertices[getParticleLength() * i + 7] = 0f;
            fVertices[getParticleLength() * i + 9] = 0f;
            fVertices[getParticleLength() * i + 10] = stroke.x;
            fVertices[getParticleLength() * i + 11] = stroke.y;
        }
        vertexBuffer.rewind();
        vertexBuffer.put(fVertices).position(0);

        ProgramManager.save();
        ProgramManager.set(updateProgram);

        GL.glActiveTexture(GL10.GL_TEXTURE0 + 2);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, layerTexture.id);
        ProgramManager.setUniform1i("u_PreviewTexture", 2);

        // Stroke positions are divided by the camera size to get texture coordinates into the
        // layer.
        ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);

        drawParticles(gl);

        ProgramManager.restore();

        // Second pass: each stroke samples the layer color into the odd pixels
        for(int i = 0; i < getNumberOfParticles(); i++) {
            AutoPaintStroke stroke = strokes[i];
            fVertices[getParticleLength() * i + 0] = ((i * 2 + 1) % TEXTURE_WIDTH) + 0.5f;
            fVertices[getParticleLength() * i + 1] = ((i * 2 + 1) / TEXTURE_WIDTH) + 0.5f;
            fVertices[getParticleLength() * i + 2] = 1f;
            fVertices[getParticleLength() * i + 3] = 1f;
            fVertices[getParticleLength() * i + 4] = 1f;
            fVertices[getParticleLength() * i + 5] = 1f;
            fVertices[getParticleLength() * i + 6] = 1f;
            fVertices[getParticleLength() * i + 7] = 0f;
            fVertices[getParticleLength() * i + 9] = 0f;
            fVertices[getParticleLength() * i + 10] = stroke.x;
            fVertices[getParticleLength() * i + 11] = stroke.y;
        }
        vertexBuffer.rewind();
        vertexBuffer.put(fVertices).position(0);

        ProgramManager.save();
        ProgramManager.set(updateColorProgram);

        GL.glActiveTexture(GL10.GL_TEXTURE0 + 2);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, layerTexture.id);
        ProgramManager.setUniform1i("u_PreviewTexture", 2);

        ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);

        drawParticles(gl);

        ProgramManager.restore();

        setup = prevSetup;

        // Read area: width is 2 * strokes.length capped at 64 columns, with rows from width / 64 +
        // 1.
        int width = strokes.length * 2;
        int height = (width / TEXTURE_WIDTH) + 1;
        if(width > TEXTURE_WIDTH)
            width = TEXTURE_WIDTH;
        Bitmap b = OpenGLUtils.getBitmap(gl, 0, 0, width, height, false);
        int[] pixels = new int[width * height];
        // Stride TEXTURE_WIDTH keeps pixel index 2i on row 2i / 64, column 2i % 64, the same
        // layout the passes drew.
        b.getPixels(pixels, 0, TEXTURE_WIDTH, 0,0, width, height);
        for(int i = 0; i < strokes.length; i++) {
            AutoPaintStroke stroke = strokes[i];
            float angle = 0;
            int c = pixels[i * 2];
            // Red 0 to 255 maps back to 0 to PI radians.
            angle = (float) (Color.red(c) / 255f * Math.PI);
            float detail = Color.green(c) / 255f;
            // smartRotation 0.25, sampled 1.0 and stroke angle 2.0 give 1.0 + 1.0 * 0.75 = 1.75.
            angle = angle + (stroke.angle - angle) * (1f - smartRotation);
            c = pixels[i * 2 + 1];

            stroke.update(gl, angle, detail, c);
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        // setup is set back to true after the base class is destroyed.
        setup = true;
    }

    @Override
    public void loadDefaultSettings() {
        GraphicsRenderer.brush.loadDefaultSettings();
    }

    @Override
    public int getNumberOfParticles() {
        // 1024 strokes; the strokes array, the sampler layout and the spawn loops all take their
        // size from this.
        return 1024;
    }

    @Override
    public int getParticleLength() {
        // 12 floats per particle vertex, matching slot indices 0 to 11 written above.
        return 12;
    }

    @Override
    public void savePrefs() {
    }

    @Override
    public void loadPrefs() {
    }

    @Override
    public void release(GL10 gl) {
        // Also frees the sampler texture and framebuffer made in the constructor.
        super.release(gl);
        samplerTexture.recycle(gl);
        samplerBuffer.recycle(gl);
    }

    /**
     * True once every stroke reports finished; a single unfinished stroke makes it false.
     */
    public boolean isFinished() {
        for(int i = 0; i < strokes.length; i++) {
            AutoPaintStroke stroke = strokes[i];
            if(!stroke.finished())
                return false;
        }
        return true;
    }
}
