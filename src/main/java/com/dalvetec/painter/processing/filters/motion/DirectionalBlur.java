/*
 * Turns a drag into a straight blur: the drag offset from the touch-down point becomes
 * MotionBlur's translation.
 */
package com.dalvetec.painter.processing.filters.motion;

public class DirectionalBlur extends MotionBlur {

	@Override
	public void onDown(float x, float y) {
		downX = x;
		downY = y;
		starting = true;
	}

	@Override
	public void onMove(float x, float y) {
		// The offset is kept signed, so dragging left or up smears the other way.
		tx = x - downX;
		ty = y - downY;
		forceRefresh = true;
	}

	@Override
	public void onUp() {

	}

}
