/*
 * Sets the shared Paint to a round-capped stroke each time it is requested, taking width from the
 * stroke settings and color from getColor, so Vector2Brush draws the spline as an outline.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Paint;

import com.dalvetec.infinitestudio.color.PaintManager;

public class VectorStrokeBrush extends Vector2Brush {
	public Paint getPaint() {
		paint.setStyle(Paint.Style.STROKE);
		// The width is half of TEXTURE_SIZE times the scaled size, so a size factor of 1 gives a
		// stroke TEXTURE_SIZE / 2 wide.
		paint.setStrokeWidth(strokeSettings.getSize(PaintManager.width / 100) * TEXTURE_SIZE * 0.5f);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(getColor());
		return paint;
	}
}
