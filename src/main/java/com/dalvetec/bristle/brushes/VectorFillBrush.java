/*
 * Sets only the shared Paint's color before each use, leaving its style and width as they are, so
 * Vector2Brush draws the path with that color.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Paint;

public class VectorFillBrush extends Vector2Brush {
	public Paint getPaint() {
		paint.setColor(getColor());
		return paint;
	}
}
