/*
 * Draws a motion blur by painting the adjustment texture many times over. Each pass is moved a
 * little further along a path of translation, rotation about the touch point and scale about that
 * point, and each is fainter than the last. The touch handlers set zoom, spin and tx/ty and raise
 * forceRefresh, and drawProgram turns those values into a pass count and per-pass matrices.
 * Subclasses override only the touch handlers, so each one drives a different set of the shared
 * fields while the drawing stays here.
 */
package com.dalvetec.painter.processing.filters.motion;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.interpolators.LinearInterpolator;
import com.dalvetec.infinitestudio.ui.TypefaceManager;
import com.dalvetec.infinitestudio.ui.TypefaceTextView;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.R;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.ui.SimpleUI;

import javax.microedition.khronos.opengles.GL10;

public class MotionBlur extends GLFilter {

	protected float zoom, spin;
	protected float tx, ty;
	protected float downX, downY;
	private int iterations;

	protected float prevAngle;

	private Interpolator interp;

	public MotionBlur() {
		interp = new LinearInterpolator();
	}

	@Override
	public void onDown(float x, float y) {
		downX = x;
		downY = y;
		starting = true;
	}

	@Override
	public void onMove(float x, float y) {
		// Zoom grows slowly with drag length: a 400-pixel drag gives 0.1.
		zoom = UsefulMethods.dist(downX, downY, x, y) / 4000F;
		forceRefresh = true;
	}

	@Override
	public void onUp() {

	}

	@Override
	public void drawProgram(GL10 gl, GLDrawable surface,
							GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture,
							GLFramebuffer tempBuffer, GLTexture tempTexture,
							GLTexture targetTexture) {
		float maxOpacity = 1f;
		// Number of passes grows with the strongest of spin, translation and zoom
		iterations = (int) Math.max(Math.abs(spin) * 6,
				Math.max(Math.abs(tx), Math.max(Math.abs(ty), zoom * 600))) / 2;
		// At least two passes are needed because amt is divided by iterations - 1. As a worked
		// case, a pure translation of tx = 100 gives 100 / 2 = 50 passes, zoom 0.1 gives 60 / 2 =
		// 30, and spin 10 gives 60 / 2 = 30.
		if(iterations < 2)
			iterations = 2;

		// This base matrix is applied first on every pass. With zoom at zero, the first pass is
		// shifted back by the whole drag and the last pass lands at the original position, so the
		// smear trails behind the image.
		Matrix sm = new Matrix();
		sm.setTranslate(-tx, -ty);
		sm.postScale(1 / (1f + zoom * 0.75f), 1 / (1f + zoom * 0.75f), downX, downY);
		for(int i = 0; i < iterations; i ++) {
			float amt = (float) i / (iterations - 1);
			// amt is this pass's position along the blur path, taken from the interpolator.
			amt = interp.interpolate(1, i, iterations - 1);
			float ntx = tx * amt;
			float nty = ty * amt;
			float ns = 1f + zoom * amt;
			float nd = spin * amt;
			// Saving and restoring around each pass keeps the per-pass matrices from piling up on
			// one another.
			GLMatrix.save(gl);
			Matrix m = new Matrix();
			m.setTranslate(ntx, nty);
			m.postRotate(-nd, downX, downY);
			m.postScale(ns, ns, downX, downY);
			m.preConcat(sm);
			GraphicsRenderer.applyMatrix(gl, m);
			// Opacity falls as 1 - sqrt(amt), so the first pass is fully opaque and the last is
			// invisible. For example, amt 0.25 gives alpha 0.5.
			amt = (float) Math.sqrt(amt);
			surface.alpha = (1 - amt) * maxOpacity;
			surface.draw(gl, adjustmentTexture);
			// Alpha is reset because the surface is shared with later draws.
			surface.alpha = 1f;
			GLMatrix.restore(gl);
		}

	}

	@Override
	public void populateControls(Activity activity, final ViewGroup container, SimpleUI ui) {
		// Adds the mask tile, then a centred hint telling the user to drag on the screen.
		container.addView(getMaskTile(activity, ui));
		TypefaceTextView text = new TypefaceTextView(activity);
		text.setTypeface(TypefaceManager.getTypeface(activity, "roboto.ttf"));
		text.setText(Strings.get(R.string.drag_on_screen));
		text.setGravity(Gravity.CENTER);
		container.addView(text, new LinearLayout.LayoutParams(
				Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width),
				Main.res.getDimensionPixelSize(R.dimen.button_size),
				1.0f));
	}

}
