/*
 * Sharpens the image as an unsharp mask. An inner blur filter renders a blurred copy first. This
 * filter's own shader then adds the difference between the original and that copy back onto the
 * original. drawProgram fixes the order: blur pass, clear, then a second draw with this filter's
 * program. One value drives both passes.
 */
package com.dalvetec.painter.processing.finished;

import android.app.Activity;
import android.opengl.GLES20;
import android.view.ViewGroup;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.programs.PainterProgramManager;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class SharpenFilter extends GLFilter {

    /**
     * Inner filter that produces the blurred copy; its value is overwritten on every draw.
     */
    protected GLFilter blurFilter = new BlurFilter();

    public SharpenFilter() {
        // Starts at 0, so the first draw also hands the blur filter a value of 0.
        this.value = 0;
    }

    @Override
    public void drawProgram(GL10 gl10, GLDrawable drawable, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture) {
        // The blur gets a fifth of this filter's value, so value 1 blurs at 0.2.
        blurFilter.value = this.value * 0.2f;
        blurFilter.drawProgram(gl10, drawable, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, targetTexture);
        // The framebuffer left bound after the blur pass is cleared to transparent black, so the
        // sharpen draw starts from an empty buffer.
        GL.glClearColor(0f, 0f, 0f, 0f);
        GL.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Setting the program is bracketed by save and restore, so this filter's program is only
        // switched in for the draw below.
        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());
        sendDataToProgram(adjustmentTexture, targetTexture);
        drawable.draw(gl10);
        PainterProgramManager.restore();
    }

    @Override
    public void populateProgram(List<ProgramSection> program) {
        program.add(new ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }


            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "newColor = color;");
                ProgramConstructor.addLine(sb, "newColor = texture2D(u_AdjustmentTexture, v_TexCoordinate.st);");
                // Adds the original minus the u_StrokeTexture sample, giving 2*original - other.
                // With original 0.6 and other 0.5 the result is 0.7.
                ProgramConstructor.addLine(sb, "newColor += newColor - texture2D(u_StrokeTexture, v_TexCoordinate.st);");
                // Clamping keeps all four channels, alpha included, in 0..1. For example, 0.9
                // against 0.5 gives 1.3, stored as 1.0.
                ProgramConstructor.addLine(sb, "newColor = clamp(newColor, 0.0, 1.0);");
                ProgramConstructor.addLine(sb, "color = newColor;");
                return sb.toString();
            }

            @Override
            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
                variables.add(new ProgramVariable("u_AdjustmentTexture", 6, 1));
                variables.add(new ProgramVariable("u_StrokeTexture", 6, 1));
                variables.add(new ProgramVariable("u_TextureSize", 2, 1));
                variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramVariable("color", 4, 0));
                variables.add(new ProgramVariable("newColor", 4, 0));
                variables.add(new ProgramVariable("step_w", 1, 0, "1.0 / u_TextureSize.x"));
                variables.add(new ProgramVariable("step_h", 1, 0, "1.0 / u_TextureSize.y"));
                variables.add(new ProgramVariable("sum", 4, 0));
                return variables;
            }

        });
    }

    protected boolean usesOpacity() {
        return true;
    }

    @Override
    public void populateControls(final Activity activity, final ViewGroup container, final SimpleUI ui) {
        super.populateControls(activity, container, ui);
    }

}
