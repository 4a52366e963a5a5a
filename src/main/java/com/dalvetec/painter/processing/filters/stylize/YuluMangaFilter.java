/*
 * Draws the adjustment texture through the shared manga program, using the filter value as the
 * surface's alpha. drawProgram saves the active program before switching and restores it
 * afterwards. It then resets surface.alpha to 1, so later draws on the same surface do not keep
 * this filter's alpha; useMiddlePivot answers true.
 */
package com.dalvetec.painter.processing.filters.stylize;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.programs.PainterProgramManager;

import javax.microedition.khronos.opengles.GL10;

public class YuluMangaFilter extends GLFilter{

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
        return PainterProgramManager.yuluMangaProgram;
    }

    @Override
    public boolean useMiddlePivot() {
        return true;
    }

}
