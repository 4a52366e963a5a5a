/*
 * Builds a tile two cells tall: the source on top and, below it, a copy mirrored with the grid's
 * own matrix for row 1. Whole rows flip, chosen by row parity.
 */
package com.dalvetec.painter.tools.maestro.layouts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

//	odd rows are mirrored horizontally
public class Layout4 extends Layout {

	@Override
	public Matrix getSymmetryMatrix(int x, int y, int tileWidth, int tileHeight, int centerX, int centerY) {
		Matrix matrix = new Matrix();
		// Negative odd rows give a remainder of -1, so they flip too. The mirror pivots on the
		// cell's centre, so it stays in place.
		float scaleX = y % 2 != 0 ? -1 : 1;
		float scaleY = 1;
		float rotate = 0;
		float translateX = x * tileWidth;
		float translateY = y * tileHeight;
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
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(source, 0, 0, null);
		// width/2 is integer. For width 101 the pivot is 50, so the mirrored copy is moved right
		// one pixel to fill its cell.
		Matrix matrix = getSymmetryMatrix(0, 1, width, height, width/2, height/2);
		matrix.postTranslate(width % 2, 0);
		// Because the grid matrix is reused, a positive offsetX also moves this copy right by
		// offsetX percent of the width; 10 on a width of 200 gives 20 px.
		canvas.drawBitmap(source, matrix, null);
		return bitmap;
	}

	@Override
	public int getIndex() {
		return 3;
	}

	@Override
	public int getXTimes() {
		return 1;
	}

	@Override
	public int getYTimes() {
		return 2;
	}

}
