/*
 * Fills the covered area with one colour, held as the first entry of the inherited colors list.
 * The touch and canvas methods do nothing because a solid fill has no handles. For a GL draw, the
 * drawable's tint is set from the stored colour, and the drawable is drawn with a shader that
 * takes its alpha from u_Texture0 and its colour from u_Color.
 */
package com.dalvetec.painter.tools.fill;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class SolidFill extends Fill {

    public void reset(RectF bounds) {
    }

    public void onDown(float x, float y) {
    }

    public void onMove(float x, float y) {
    }

    public void onUp() {
    }

    /**
     * Requires at least one stop in colors. Components are stored in a, r, g, b order, as getColor
     * and draw read them.
     */
    public void setColor(int color) {
        ColorPoint colorPoint = colors.get(0);
        colorPoint.color = ColorUtils.getARGBArray(color);
    }

    /**
     * Each float component in 0..1 is multiplied by 255 and truncated. For example, 0.5 becomes
     * 127, so a round trip through setColor and getColor can lose up to one step per channel.
     */
    public int getColor() {
        ColorPoint colorPoint = colors.get(0);
        int a = (int) (colorPoint.color[0] * 255);
        int r = (int) (colorPoint.color[1] * 255);
        int g = (int) (colorPoint.color[2] * 255);
        int b = (int) (colorPoint.color[3] * 255);
        return Color.argb(a, r, g, b);
    }

    public void draw(Canvas canvas) {

    }

    public void draw(GL10 unused, GLDrawable drawable, GLTexture surfaceTexture) {
        PainterProgramManager.save();

        PainterProgramManager.set(getProgram());

        // Copies the stop, stored in a, r, g, b order, into the drawable's r, g, b, a tint.
        ColorPoint colorPoint = colors.get(0);
        drawable.red = colorPoint.color[1];
        drawable.green = colorPoint.color[2];
        drawable.blue = colorPoint.color[3];
        drawable.alpha = colorPoint.color[0];

        drawable.draw(unused, surfaceTexture);

        // The tint is put back to opaque white so later draws using the same drawable are not
        // coloured by this fill.
        drawable.red = 1f;
        drawable.green = 1f;
        drawable.blue = 1f;
        drawable.alpha = 1f;

        PainterProgramManager.restore();
    }

    public GLProgram getProgram() {
        List<ProgramSection> sections = new ArrayList<ProgramSection>();

        sections.add(new ProgramSection() {
            public boolean meetsCondition() {
                return true;
            }

            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<ProgramVariable>();

                variables.add(new ProgramVariable("u_Texture0", 6, 1));
                variables.add(new ProgramVariable("u_Color", 4, 1));
                variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramVariable("color", 4, 0));

                return variables;
            }

            // Every pixel becomes u_Color scaled by the alpha of u_Texture0 at that point: where
            // the texture has no coverage the result is transparent, and at full alpha it is
            // u_Color unchanged.
            public String getMain() {
                StringBuilder s = new StringBuilder();

                ProgramConstructor.addLine(s, "color = texture2D(u_Texture0, v_TexCoordinate.xy);");
                ProgramConstructor.addLine(s, "color = mix(vec4(0.0), u_Color, color.a);");
                ProgramConstructor.addLine(s, "gl_FragColor = color;");

                return s.toString();
            }
        });

        PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));

        return PainterProgramManager.adjustmentProgram;
    }

}
