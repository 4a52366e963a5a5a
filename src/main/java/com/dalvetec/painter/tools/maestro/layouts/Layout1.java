/*
 * The plain grid: every cell is an unturned copy placed at its column and row. The tile is the
 * source itself, one cell each way.
 */
package com.dalvetec.painter.tools.maestro.layouts;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Layout1 extends Layout {

	@Override
	public Matrix getSymmetryMatrix(int x, int y, int tileWidth, int tileHeight, int centerX, int centerY) {
		Matrix matrix = new Matrix();
		float scaleX = 1;
		float scaleY = 1;
		float rotate = 0;
		float translateX = x * tileWidth;
		float translateY = y * tileHeight;
		// Offsets apply only when positive. With tileWidth 200 and offsetX 25, row 2 gains
		// 2*200*25/100 = 100 px of x shift.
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
		return source;
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public int getXTimes() {
		return 1;
	}

	@Override
	public int getYTimes() {
		return 1;
	}

}
