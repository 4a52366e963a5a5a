/*
 * Draws a motion-blur trail by stamping a texture onto the destination framebuffer many times.
 * Each copy is moved, rotated and scaled along one path and drawn fainter. The constructor fixes
 * the total offset, zoom and spin and derives the pass count; apply then draws that many passes.
 */
package com.dalvetec.painter.processing.finished;

import android.graphics.Matrix;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.painter.PainterGraphicsRenderer;

import javax.microedition.khronos.opengles.GL10;

public class MotionBlur extends GLFilter {

	private float tx, ty;
	private float zoom;
	private float spin;
	private int iterations;
	private Interpolator interp = new AccelInterpolator(2);
	
	public MotionBlur(float tx, float ty, float zoom, float spin) {
		this.tx = tx;
		this.ty = ty;
		this.zoom = zoom;
		this.spin = spin;
		
		// Pass count follows the largest effect, e.g. spin 10, tx 30, ty 0, zoom 0.1 gives max(60,
		// 30, 0, 20) = 60, using magnitudes so either direction counts. If all of them are zero,
		// no pass is drawn.
		iterations = (int) Math.max(Math.abs(spin) * 6, Math.max(Math.abs(tx), Math.max(Math.abs(ty), Math.abs(zoom) * 200)));
	}
	
	public void apply(GL10 gl, GLDrawable surface, int fbOriginal, int original, int fbDestination) {
		PainterGraphicsRenderer.setFrameBuffer(gl, fbDestination);
		float opacity = 1;
		for(int i = 0; i < iterations; i++) {
			float per = (float)i / (float)(iterations - 1);
			
			// amt from the interpolator scales all four effects together for this pass.
			float amt = interp.interpolate(1, i, iterations - 1);
			
			float ntx = tx * amt;
			float nty = ty * amt;
			float ns = 1 + zoom * amt;
			float nd = spin * amt;
			
			GLMatrix.save(gl);
			// setTranslate then postRotate and postScale, so the shifted copy is rotated and
			// scaled about the surface centre, not about the origin.
			Matrix matrix = new Matrix();
			matrix.setTranslate(ntx, nty);
			matrix.postRotate(nd, (surface.width / 2f), (surface.height / 2f));
			matrix.postScale(ns, ns, (surface.width / 2f), (surface.height / 2f));
			PainterGraphicsRenderer.applyMatrix(gl,  matrix);
			// Alpha falls as amt rises: amt 0 draws fully opaque, amt 1 draws invisible.
			surface.alpha = (1 - amt) * opacity;
			surface.draw(gl, original);
			// surface is shared by every pass, so alpha is reset to 1 after each draw and the
			// matrix restore undoes this pass's transform.
			surface.alpha = 1;
			GLMatrix.restore(gl);
		}
	}
}
