/*
 * Draws the adjustment texture through the shared pop program, with the filter value as surface
 * alpha. drawProgram saves the active program before switching and restores it afterwards, and
 * resets alpha to 1 so later draws are unaffected. The constructor starts value at 0, so draws use
 * alpha 0 until value changes.
 */
package com.dalvetec.painter.processing.filters.stylize;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.programs.PainterProgramManager;

import javax.microedition.khronos.opengles.GL10;

public class YuluPopFilter extends GLFilter{

    public YuluPopFilter() {
        super();
        value = 0;
    }

    @Override
    public void drawProgram(GL10 gl, GLDrawable surface, GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture, GLFramebuffer tempBuffer, GLTexture tempTexture, GLTexture targetTexture) {
        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());
        sendDataToProgram(adjustmentTexture, targetTexture);
        surface.alpha = value;
        surface.draw(gl, adjustmentTexture);
        surface.alpha = 1f;
        PainterProgramManager.restore();
    }

    @Override
    public GLProgram getProgram() {
        return PainterProgramManager.yuluPopProgram;
    }

}
