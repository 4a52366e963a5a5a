/*
 * Runs a list of filter layers in order, each reading the image left by the ones before it in the
 * adjustment buffer. Each layer either overwrites the image or is blended back at its own opacity.
 * One shared value drives every layer through its min..max range, and the final image is copied
 * into the temp buffer.
 */
package com.dalvetec.painter.processing.filters.multi;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.painter.processing.GLFilter;

import javax.microedition.khronos.opengles.GL10;

public class MultiFilter extends GLFilter {

	/**
	 * Layer order matters: each layer sees the output of the previous one.
	 */
	public FilterLayer[] filters;

	public MultiFilter(FilterLayer... filters) {
		this.filters = filters;
	}

	@Override
	public void drawProgram(GL10 gl, GLDrawable surface,
							GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture,
							GLFramebuffer tempBuffer, GLTexture tempTexture,
							GLFramebuffer temp2Buffer, GLTexture temp2Texture,
							GLTexture targetTexture) {

		for(int i = 0; i < filters.length; i++) {
			// The temp buffer is cleared so each layer draws onto an empty target.
			GraphicsRenderer.clear(gl, tempBuffer);
			FilterLayer filter = filters[i];
			// The adjustment texture is passed both as the input and as the target texture.
			filter.drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, adjustmentTexture, value);

			if(filter.apply) {
				// Blend the layer result over the accumulated image, then copy it back as the next input
				GraphicsRenderer.setFrameBuffer(gl, temp2Buffer);
				surface.alpha = filter.opacity;
				surface.draw(gl, tempTexture);
				surface.alpha = 1f;
				GraphicsRenderer.clear(gl, adjustmentBuffer);
				surface.draw(gl, temp2Texture);
			} else {
				// A layer without apply replaces the accumulated image with its own output
				// outright.
				GraphicsRenderer.clear(gl, adjustmentBuffer);
				surface.draw(gl, tempTexture);
			}

		}
		// The finished image ends in the temp buffer.
		GraphicsRenderer.clear(gl, tempBuffer);
		surface.draw(gl, adjustmentTexture);
	}

	/**
	 * Wraps a filter with the range that the shared value is mapped into, a blend opacity, and
	 * whether its result is blended rather than copied.
	 */
	public static class FilterLayer {
		GLFilter filter;
		float min = 0, max = 1, opacity = 1;
		boolean apply = false;
		public FilterLayer(GLFilter filter, float min, float max, float opacity, boolean apply) {
			this.filter = filter;
			this.min = min;
			this.max = max;
			this.opacity = opacity;
			this.apply = apply;
		}
		public FilterLayer(GLFilter filter, float min, float max, boolean apply) {
			this(filter, min, max, 1, apply);
		}
		public void drawProgram(GL10 gl, GLDrawable surface, GLFramebuffer adjustmentBuffer,
								GLTexture adjustmentTexture, GLFramebuffer tempBuffer,
								GLTexture tempTexture, GLTexture targetTexture, float value) {
			// The value is rescaled linearly: with min 0.2, max 0.6 and value 0.5, the filter runs
			// at 0.4.
			filter.value = min + ((max - min) * value);
			filter.drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, targetTexture);
		}
	}

}
