/*
 * Draws texture0 through the impasto program, using the filter's value as the drawable's alpha,
 * instead of adding shader sections to a generated program.
 */
package com.dalvetec.painter.processing.filters.stylize;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.programs.PainterProgramManager;

import javax.microedition.khronos.opengles.GL10;

public class ImpastoFilter extends GLFilter {

    public ImpastoFilter() {
        value = 0f;
    }

    @Override
    public void drawProgram(GL10 gl, GLDrawable drawable, GLFramebuffer framebuffer0, GLTexture texture0, GLFramebuffer framebuffer1, GLTexture texture1, GLTexture targetTexture) {
        // save and restore bracket the program switch, so whichever program was current before
        // drawProgram is current again afterwards.
        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());
        sendDataToProgram(texture0, targetTexture);
        drawable.alpha = value;
        drawable.draw(gl, texture0);
        // Reset to 1 so the filter's value does not carry over into later draws of the same
        // drawable.
        drawable.alpha = 1f;
        PainterProgramManager.restore();
    }

    @Override
    public GLProgram getProgram() {
        return PainterProgramManager.impastoProgram;
    }

}
