/*
 * Glow filter: the shader adds the base color scaled by value to the u_StrokeTexture texel, and
 * the base tail then clamps the sum to the premultiplied range. The value is baked into the shader
 * text, so each draw rebuilds it.
 */
package com.dalvetec.painter.processing.finished;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.programs.PainterProgramManager;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GlowFilter extends GLFilter {
    /**
     * Starts at 0, so the added term is zero until the slider moves; the first draw still runs
     * because starting is set.
     */
    public GlowFilter() {
        value = 0;
    }

    /**
     * Same steps as the base seven-argument drawProgram, without the adjustmentBuffer parameter.
     * The base draw calls the nine-argument overload, which reaches the seven-argument one, not
     * this one.
     */
    public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture) {
        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());
        sendDataToProgram(adjustmentTexture, targetTexture);
        surface.draw(gl);

        PainterProgramManager.restore();
    }

    @Override
    public void populateControls(Activity activity, ViewGroup container, SimpleUI ui) {
        super.populateControls(activity, container, ui);
    }

    protected boolean usesOpacity() {
        return false;
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                // With the base sendDataToProgram, u_StrokeTexture is adjustmentTexture on unit 2,
                // while color holds the target texel, so the result is adjustment + value *
                // target. For example, value 0.25, adjustment red 0.4 and target red 0.8 give 0.6
                // before clamping.
                ProgramConstructor.addLine(sb, "newColor = texture2D(u_StrokeTexture, v_TexCoordinate.st);");
                ProgramConstructor.addLine(sb, "newColor += color * " + value + ";");
                ProgramConstructor.addLine(sb, "color = newColor;");
                return sb.toString();
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramConstructor.ProgramVariable(
                        "u_StrokeTexture",
                        6,
                        1
                ));
                // This section samples by the interpolated texture coordinate rather than by
                // normCoord.
                variables.add(new ProgramConstructor.ProgramVariable(
                        "v_TexCoordinate",
                        2,
                        2
                ));
                variables.add(new ProgramConstructor.ProgramVariable(
                        "color",
                        4,
                        0
                ));
                variables.add(new ProgramConstructor.ProgramVariable(
                        "newColor",
                        4,
                        0
                ));
                return variables;
            }
        });
    }
}
