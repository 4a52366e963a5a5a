/*
 * Each cell's turn depends on its row parity and its column mod 3, and odd rows also shift half a
 * tile left. The chosen angle is negated before use.
 */
package com.dalvetec.painter.tools.maestro.layouts;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Layout10 extends Layout {

	@Override
	public Matrix getSymmetryMatrix(int tx, int ty, int tileWidth, int tileHeight, int centerX, int centerY) {
		Matrix matrix = new Matrix();
		float scaleX = 1;
		float scaleY = 1;
		float rotate = 0;
		float translateX = tx * tileWidth;
		float translateY = ty * tileHeight;
		int y = ty;
		int x = tx;
		// Java's % keeps the sign, so negative columns are mapped into range first: -1 becomes 2,
		// -2 becomes 1 and -3 becomes 3, which is 0 mod 3.
		if(x < 0)
			x = 3 - (Math.abs(x) % 3);
		if(y % 2 == 0) {
			if(x % 3 == 0)
				rotate = 0;
			else if(x % 3 == 1)
				rotate = -60;
			else
				rotate = 60;
		} else {
			if(x % 3 == 0)
				rotate = -120;
			else if(x % 3 == 1)
				rotate = 120;
			else
				rotate = 180;
			// Integer halving, so a width of 101 shifts by 50.
			translateX -= tileWidth / 2;
		}
		rotate *= -1;
		// The original indices are restored so that the offsets use the real row and column.
		y = ty;
		x = tx;
		if(offsetX > 0)
			translateX += ((y * tileWidth) * offsetX) / 100;
		if(offsetY > 0)
			translateY += ((x * tileHeight) * offsetY) / 100;
		matrix.setTranslate(translateX, translateY);
		matrix.postRotate(rotate, centerX + translateX, centerY + translateY);
		matrix.postScale(scaleX, scaleY, centerX + translateX, centerY + translateY);
		return matrix;
	}

	@Override
	public Bitmap getTile(Bitmap source) {
		return null;
	}

	@Override
	public int getIndex() {
		return 9;
	}

	@Override
	public int getXTimes() {
		return 2;
	}

	@Override
	public int getYTimes() {
		return 2;
	}

}
