/*
 * Draws the adjustment texture through PainterProgramManager.impastoPaperProgram at an alpha equal
 * to value, which the constructor sets to 0. Program state is saved before the pass and restored
 * after it, and the surface alpha is put back to 1.0 so the pass leaves no state behind.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.programs.PainterProgramManager;

import javax.microedition.khronos.opengles.GL10;

public class ImpastoPaperFilter extends GLFilter {

    public ImpastoPaperFilter() {
        this.value = 0.0f;
    }

    @Override
    public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture) {
        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());
        sendDataToProgram(adjustmentTexture, targetTexture);
        surface.alpha = value;
        surface.draw(gl, adjustmentTexture);
        surface.alpha = 1.0f;
        PainterProgramManager.restore();
    }

    @Override
    public GLProgram getProgram() {
        return PainterProgramManager.impastoPaperProgram;
    }

}
