/*
 * Draws the buffer texture through the shared impasto-paper program, passing the filter's value as
 * the surface alpha, which is reset to 1 afterwards. The value starts at 0. save and restore
 * around set keep whatever program was active before this draw.
 */
package com.dalvetec.painter.processing.filters.photography;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.programs.PainterProgramManager;

import javax.microedition.khronos.opengles.GL10;

public class ImpastoPaperFilter extends GLFilter {
    public ImpastoPaperFilter() {
        value = 0;
    }

    @Override
    public void drawProgram(GL10 gl, GLDrawable surface, GLFramebuffer adjustmentBuffer, GLTexture bufferTex,
                            GLFramebuffer tempBuffer, GLTexture tempTexture, GLTexture finalTex) {

        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());

        sendDataToProgram(bufferTex, finalTex);

        surface.alpha = value;
        surface.draw(gl, bufferTex);
        surface.alpha = 1f;

        PainterProgramManager.restore();
    }

    @Override
    public GLProgram getProgram() {
        return PainterProgramManager.impastoPaperProgram;
    }

}
