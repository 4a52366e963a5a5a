/*
 * Produces an emboss effect in two passes. A BlurFilter first blurs the adjustment layer, and the
 * blurred result is copied into the temp buffer. The adjustment buffer is then cleared and redrawn
 * with this filter's own program, reading the blurred copy and the target texture.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.painter.processing.filters.photography.BlurFilter;
import com.dalvetec.painter.programs.PainterProgramManager;

import javax.microedition.khronos.opengles.GL10;

public class EmbossFilter extends GLFilter {
	
	private GLFilter blurFilter = new BlurFilter();
	
	public EmbossFilter() {
        value = 0;
	}
	
	
	@Override
	public void drawProgram(GL10 gl, GLDrawable surface, GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture, GLFramebuffer tempBuffer, GLTexture tempTexture, GLTexture targetTexture) {
		
		// Blur shrinks as value grows: value 0 gives 0.25, value 1 gives 0.05.
		blurFilter.value = 0.25f - 0.2f * value;
		blurFilter.drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, targetTexture);
		
		// The copy into tempBuffer must happen before adjustmentBuffer is cleared below, because
		// the program then reads the blurred image from tempTexture.
		GraphicsRenderer.setFrameBuffer(gl, tempBuffer);
	    GL.glClearColor(0, 0, 0, 0);
	    GL.glClear(GL.GL_COLOR_BUFFER_BIT);
        surface.draw(gl, adjustmentTexture);
	    
		GraphicsRenderer.setFrameBuffer(gl, adjustmentBuffer);
        
	    GL.glClearColor(0, 0, 0, 0);
	    GL.glClear(GL.GL_COLOR_BUFFER_BIT);
        
        // Saving and restoring brings back whatever program was active before this pass.
        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());
        sendDataToProgram(tempTexture, targetTexture);
        surface.draw(gl);
        PainterProgramManager.restore();
        
	}
	
    
}
