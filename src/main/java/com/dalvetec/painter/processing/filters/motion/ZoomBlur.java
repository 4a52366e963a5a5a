/*
 * Sets zoom from the drag distance so that MotionBlur renders a radial blur centred on the
 * touch-down point.
 */
package com.dalvetec.painter.processing.filters.motion;

import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

public class ZoomBlur extends MotionBlur {

	@Override
	public void onDown(float x, float y) {
		downX = x;
		downY = y;
		starting = true;
	}

	@Override
	public void onMove(float x, float y) {
		// The distance is scaled by the larger camera side: on a 2000-pixel-wide view, a
		// 1000-pixel drag gives zoom 0.5.
		zoom = UsefulMethods.dist(downX, downY, x, y) / Math.max(Camera.w, Camera.h);
		forceRefresh = true;
	}

	@Override
	public void onUp() {

	}

}
