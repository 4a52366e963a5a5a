/*
 * Draws the adjustment texture once through the impasto shader, with the surface alpha set to
 * value for that draw. The pass is wrapped in PainterProgramManager.save and restore, and alpha is
 * reset to 1.0 afterwards, so the program choice and alpha do not carry into later drawing.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.programs.PainterProgramManager;

import javax.microedition.khronos.opengles.GL10;

public class ImpastoFilter extends GLFilter {

    public ImpastoFilter() {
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
        return PainterProgramManager.impastoProgram;
    }

}
