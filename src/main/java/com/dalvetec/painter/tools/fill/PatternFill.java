/*
 * Renders a pattern fill: an edit tool's two handles set the centre, angle and size at which a
 * pattern texture is tiled across the drawing. Touch events go to a PatternEditTool, and the
 * handle positions are copied back into the inherited x1, y1, x2, y2. At GL draw time, getProgram
 * bakes those positions, the camera size and the static hue, sat, bright and opacity into fragment
 * shader source. sendDataToProgram then supplies the pattern texture and size uniforms before the
 * drawable is drawn through the shared adjustment program.
 */
package com.dalvetec.painter.tools.fill;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.PatternManager;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.tools.PatternEditTool;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PatternFill extends Fill
{

    /**
     * Colour adjustments shared by every PatternFill. They are read only when getMain builds the
     * shader, so a change takes effect on the next GL draw; 0.5 for sat and bright, and 0 for hue,
     * add no shader lines.
     */
    public static float hue = 0.0f;
    public static float sat = 0.5f;
    public static float bright = 0.5f;
    public static float opacity = 1.0f;

    PatternEditTool edit;
    private int color = 0xff000000;
    private float tx, ty;

    /**
     * Places the handle line horizontally through the vertical centre of bounds, spanning its full
     * width. An existing edit tool is rebuilt so it shows the new handles.
     */
    public void reset(RectF bounds) {
        x1 = bounds.left;
        y1 = bounds.centerY();
        x2 = bounds.right;
        y2 = bounds.centerY();
        tx = ty = 0;
        if(edit != null) updateEdit();
    }

    /**
     * Each gesture starts with a fresh edit tool built from the current handles, so onMove and
     * onUp need onDown to have run first or edit may be null.
     */
    public void onDown(float x, float y) {
        updateEdit();
        edit.onDown(x, y);
    }

    public void onMove(float x, float y) {
        edit.onMove(x, y);
        refreshFromEdit();
    }

    public void onUp() {
        edit.onUp();
        refreshFromEdit();
    }

    private void refreshFromEdit() {
        Point start = edit.getStartPoint();
        Point end = edit.getEndPoint();
        x1 = start.x;
        y1 = start.y;
        x2 = end.x;
        y2 = end.y;
    }

    /**
     * Creates the edit tool on first use, because draw can be called before any touch or reset has
     * made one.
     */
    public void draw(Canvas canvas) {
        if(edit == null)
            updateEdit();
        edit.draw(canvas);
    }

    private void updateEdit() {
        edit = new PatternEditTool(new Point(x1, y1), new Point(x2, y2));
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void resetColors() {
        color = PatternManager.color;
    }

    /**
     * Saves the current program, installs the rebuilt pattern program and restores it afterwards.
     * Uniforms are sent after set so they land on the program that is now in use.
     */
    public void draw(GL10 unused, GLDrawable drawable, GLTexture surfaceTexture) {
        PainterProgramManager.save();

        PainterProgramManager.set(getProgram());
        sendDataToProgram();

        drawable.draw(unused, surfaceTexture);

        PainterProgramManager.restore();
    }

    /**
     * Rebuilds the whole fragment shader on every call, because handle positions and adjustment
     * values are written into it as literals rather than uniforms. The result replaces the shader
     * of the shared PainterProgramManager.adjustmentProgram, which is also what is returned.
     */
    public GLProgram getProgram() {
        List<ProgramSection> sections = new ArrayList<ProgramSection>();

        sections.add(new ProgramSection() {
            public boolean meetsCondition() {
                return true;
            }

            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<ProgramVariable>();

                variables.add(new ProgramVariable("u_Texture1", 6, 1));
                variables.add(new ProgramVariable("u_TextureSize", 2, 1));
                variables.add(new ProgramVariable("u_PatternSize", 2, 1));
                variables.add(new ProgramVariable("u_PatternTextureSize", 2, 1));
                variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramVariable("coord", 2, 0, "v_TexCoordinate"));
                variables.add(new ProgramVariable("theta", 1, 0));
                variables.add(new ProgramVariable("s", 1, 0));
                variables.add(new ProgramVariable("c", 1, 0));
                variables.add(new ProgramVariable("m", 1, 0));
                variables.add(new ProgramVariable("color", 4, 0));
                variables.add(new ProgramVariable("kRGBToYPrime", 4, 3, "vec4 (0.299, 0.587, 0.114, 0.0)"));
                variables.add(new ProgramVariable("kRGBToI", 4, 3, "vec4 (0.596, -0.275, -0.321, 0.0)"));
                variables.add(new ProgramVariable("kRGBToQ", 4, 3, "vec4 (0.212, -0.523, 0.311, 0.0)"));
                variables.add(new ProgramVariable("kYIQToR", 4, 3, "vec4 (1.0, 0.956, 0.621, 0.0)"));
                variables.add(new ProgramVariable("kYIQToG", 4, 3, "vec4 (1.0, -0.272, -0.647, 0.0)"));
                variables.add(new ProgramVariable("kYIQToB", 4, 3, "vec4 (1.0, -1.107, 1.704, 0.0)"));
                variables.add(new ProgramVariable("YPrime", 1, 0));
                variables.add(new ProgramVariable("I", 1, 0));
                variables.add(new ProgramVariable("Q", 1, 0));
                variables.add(new ProgramVariable("hue", 1, 0));
                variables.add(new ProgramVariable("chroma", 1, 0));
                variables.add(new ProgramVariable("yIQ", 4, 0));

                return variables;
            }

            // Maps each pixel into pattern space: it moves the origin to the handle line's centre,
            // makes both axes use width units, rotates by the negated line angle and divides the
            // radius by scale. Example: an 800-pixel line gives scale 1, while a 400-pixel line
            // gives scale 0.5, which doubles coordinates, so the pattern tiles at half size.
            public String getMain() {
                Point p1 = new Point(x1, y1);
                Point p2 = new Point(x2, y2);
                Line line = new Line(p1, p2);
                Point center = line.getCenter();
                float length = line.getLength();
                float rotation = -line.getAngle();
                float scale = length / 800;

                StringBuilder s = new StringBuilder();

                // Positions are divided by the camera size because v_TexCoordinate runs in 0..1
                // across the view.
                ProgramConstructor.addLine(s, "coord -= vec2(" + (center.x / Camera.w) + "," + (center.y / Camera.h) + ");" );
                // Multiplying y by h/w makes a step in y match the same on-screen distance as a
                // step in x, so the rotation below does not skew the pattern.
                ProgramConstructor.addLine(s, "coord.y *= "+((float)Camera.h/Camera.w)+";");
                // Converting to polar form and adding rotation to the angle rotates every point
                // about the line centre. Rebuilding from m / scale also applies the zoom.
                ProgramConstructor.addLine(s, "theta = atan(coord.y, coord.x) + " + rotation + ";");
                ProgramConstructor.addLine(s, "s = sin(theta);");
                ProgramConstructor.addLine(s, "c = cos(theta);");
                ProgramConstructor.addLine(s, "m = length(coord);");
                ProgramConstructor.addLine(s, "coord.x = m / " + scale + " * c;");
                ProgramConstructor.addLine(s, "coord.y = m / " + scale + " * s;");
                ProgramConstructor.addLine(s, "coord -= vec2(" + (x1 / Camera.w) + "," + (y1 / Camera.h) + ");" );
                // The sampling coordinate is multiplied by u_TextureSize and divided by
                // u_PatternTextureSize. sendDataToProgram sets these uniforms from the view and
                // the pattern texture.
                ProgramConstructor.addLine(s, "color = texture2D(u_Texture1, "
                        + "(coord) * u_TextureSize / u_PatternSize * u_PatternSize / u_PatternTextureSize"
                        + ");");

                // Maps sat 0..1 to a = 1..-1. For example, sat 0 gives a = 1, which mixes fully to
                // the 0.3/0.59/0.11 luma grey, while sat 1 gives a = -1.
                float a = -2.0f * (sat - 0.5f);
                if(a != 0) {
                    if(a < 0) {
                        // With a negative a, this subtracts (grey mix - colour) from the colour.
                        // With a = -1 it gives 2*colour - grey, which pushes the colour away from
                        // grey and so boosts saturation.
                        ProgramConstructor.addLine(s, "color.rgb = color.rgb - ("+"vec4(mix(color.rgb, vec3(dot(vec3(" + 0.3 + ", " + 0.59 + ", " + 0.11 + "), color.rgb)), " + "abs(" + a + ")), color.a).rgb - color.rgb" +");");
                    } else {
                        ProgramConstructor.addLine(s, "color = " + "vec4(mix(color.rgb, vec3(dot(vec3(" + 0.3 + ", " + 0.59 + ", " + 0.11 + "), color.rgb)), " + "abs(" + a + ")), color.a);");
                    }
                }

                // bright 0.75 adds 0.25 to each of r, g and b, and bright 0.25 subtracts 0.25. The
                // clamp in the second section keeps the result in range.
                a = bright - 0.5f;
                if(a != 0)
                    ProgramConstructor.addLine(s, "color.rgb += " + a + ";");

                // hue 0..1 maps to a full turn in radians; hue 0.25 gives about 1.5708, a quarter
                // turn of the I/Q colour angle.
                a = (float) (2.0f * hue * Math.PI);
                if(a != 0) {
                    // Hue rotation in YIQ space
                    ProgramConstructor.addLine(s, "YPrime = dot (color, kRGBToYPrime);");
                    ProgramConstructor.addLine(s, "I = dot (color, kRGBToI);");
                    ProgramConstructor.addLine(s, "Q = dot (color, kRGBToQ);");
                    ProgramConstructor.addLine(s, "hue = atan (Q, I);");
                    ProgramConstructor.addLine(s, "chroma  = sqrt (I * I + Q * Q);");
                    ProgramConstructor.addLine(s, "hue += " + a + ";");
                    ProgramConstructor.addLine(s, "Q = chroma * sin (hue);");
                    ProgramConstructor.addLine(s, "I = chroma * cos (hue);");
                    ProgramConstructor.addLine(s, "yIQ = vec4 (YPrime, I, Q, 0.0);");
                    ProgramConstructor.addLine(s, "color.r = dot (yIQ, kYIQToR);");
                    ProgramConstructor.addLine(s, "color.g = dot (yIQ, kYIQToG);");
                    ProgramConstructor.addLine(s, "color.b = dot (yIQ, kYIQToB);");
                }

                // Mixing from transparent black by opacity scales all four channels, alpha
                // included. Opacity 0.5 halves both colour and alpha.
                ProgramConstructor.addLine(s, "color = mix(vec4(0.0), color, " + opacity + ");");

                return s.toString();
            }
        });

        // Expects color to already hold the pattern value from the section added before it. It
        // clamps that value, then scales it by the alpha of u_Texture0 so the fill shows only
        // where the surface texture has coverage.
        sections.add(new ProgramSection() {
            public boolean meetsCondition() {
                return true;
            }

            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<ProgramVariable>();

                variables.add(new ProgramVariable("u_Texture0", 6, 1));
                variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramVariable("color", 4, 0));

                return variables;
            }

            public String getMain() {
                StringBuilder s = new StringBuilder();

                ProgramConstructor.addLine(s, "color = clamp(color, vec4(0.0), vec4(1.0));");
                ProgramConstructor.addLine(s, "color = mix(vec4(0.0), color, texture2D(u_Texture0, v_TexCoordinate).a);");
                ProgramConstructor.addLine(s, "gl_FragColor = color;");

                return s.toString();
            }
        });

        PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));

        return PainterProgramManager.adjustmentProgram;
    }

    /**
     * A square u_TextureSize of max(w, h) gives both axes the same scale, matching the width-unit
     * aspect correction in the shader. The pattern is bound to texture unit 1 and u_Texture1 is
     * pointed at unit 1, which leaves unit 0 for u_Texture0.
     */
    public void sendDataToProgram() {
        float size = Math.max(Camera.w, Camera.h);
        ProgramManager.setUniform2f("u_TextureSize", size, size);
        ProgramManager.setUniform2f("u_PatternSize", PatternManager.width, PatternManager.height);
        ProgramManager.setUniform2f("u_PatternTextureSize", PatternManager.textureWidth, PatternManager.textureHeight);
        GL.glActiveTexture(GL.GL_TEXTURE1);
        GL.glBindTexture(GL.GL_TEXTURE_2D, PatternManager.patternTexture);
        ProgramManager.setUniform1i("u_Texture1", 1);
    }

}
