/*
 * Maps the tile's corners onto a rectangle with setPolyToPoly rather than translating, rotating
 * and scaling, and it does not read the offset settings.
 */
package com.dalvetec.painter.tools.maestro.layouts;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Layout13 extends Layout {

//	maps the tile rectangle onto a scaled one; tiles past the first row and column shrink with their index
	@Override
	public Matrix getSymmetryMatrix(int tx, int ty, int tileWidth, int tileHeight, int centerX, int centerY) {
		Matrix matrix = new Matrix();
		
		float xMag = 1f;
		float xMultiple = 1;
		// Indices 0 and 1, and negatives, keep a factor of 1 and the plain cell. Above 1, x1
		// always comes to 1.95 tile widths: tx 2 with width 100 gives a factor of 0.975 and x from
		// 195 to 297.5.
		if(tx > 1) {
			xMag = 1f / tx;
			xMag *= 1.95f;
			xMultiple = 1f / (tx + 1);
		}
		float yMag = 1f;
		float yMultiple = 1;
		if(ty > 1) {
			yMag = 1f / ty;
			yMag *= 1.95f;
			yMultiple = 1f / (ty + 1);
		}
		
		
		float x1 = (tx * tileWidth * xMag);
		float y1 = (ty * tileHeight * yMag);
		float x2 = ((tx + xMag * 1) * tileWidth);
		float y2 = ((ty + yMag * 1) * tileHeight);
		
		float[] src = { 0, 0 , tileWidth, 0 , tileWidth, tileHeight , 0, tileHeight };
		float[] dst = { x1, y1 , x2, y1 , x2, y2 , x1, y2 };
		matrix.setPolyToPoly(src, 0, dst, 0, 4);
		
		return matrix;
	}

	@Override
	public Bitmap getTile(Bitmap source) {
		return null;
	}

	@Override
	public int getIndex() {
		return 13;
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
