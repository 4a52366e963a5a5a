package com.dalvetec.painter.processing;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.painter.processing.finished.GLFilter;

import javax.microedition.khronos.opengles.GL10;

public class MultiFilter extends GLFilter {
	
	public static class FilterLayer {
		float min = 0f, max = 1f;
		boolean apply = false;
		GLFilter filter;
		
		public FilterLayer(GLFilter filter, float min, float max, boolean apply) {
			this.filter = filter;
			this.min = min;
			this.max = max;
			this.apply = apply;
		}
		
		public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture, float value) {
			// Maps the shared value into this layer's range; for example, min 0.2, max 0.6 and
			// value 0.5 give 0.4.
			filter.value = min + (max - min) * value;
			filter.drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, targetTexture);
		}
	}
	
	public FilterLayer[] filters;
	
	public MultiFilter(FilterLayer... fs) {
		// Stores the passed array itself. An empty array makes the draw loop do nothing but the
		// final copy.
		filters = fs;
	}
	
	
	@Override
	public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int temp2Buffer, int temp2Texture, int targetTexture) {
		
		// Layers run in array order. Each one reads the adjustment texture left by the previous
		// layer.
		for(int i = 0; i < filters.length; i++) {
			// The temp buffer is cleared before every layer so that no earlier layer's output
			// leaks into this one.
			GraphicsRenderer.clear(gl, tempBuffer);
			
			FilterLayer filter = filters[i];
			// The adjustment texture is passed as the target, so each layer works on the running
			// result.
			filter.drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, adjustmentTexture, value);
			
			if(filter.apply) {
				//Accumulate the filter result in the second temp buffer
				GraphicsRenderer.setFrameBuffer(gl, temp2Buffer);
				surface.draw(gl, tempTexture);
				//and replace the adjustment layer with the accumulation
				GraphicsRenderer.clear(gl, adjustmentBuffer);
				surface.draw(gl, temp2Texture);
				
			} else {
				//Simply replace the adjustment layer
				GraphicsRenderer.clear(gl, adjustmentBuffer);
				surface.draw(gl, tempTexture);
			}
			
		}
		// Ends with the temp buffer holding the result of the last layer, kept in the adjustment buffer.
		GraphicsRenderer.clear(gl, tempBuffer);
		surface.draw(gl, adjustmentTexture);
	}
}
