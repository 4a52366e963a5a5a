/*
 * Builds a 2 by 2 unit from four turned copies of the source. For the grid, it picks each cell's
 * turn from the parity of its column and row, then negates it. The turns in getTile equal those
 * the grid gives cells (0,1), (1,1) and (1,0), minus the offsets.
 */
package com.dalvetec.painter.tools.maestro.layouts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class Layout12 extends Layout {

//	same as Layout11 but the tiles are rotated in the opposite direction
	@Override
	public Matrix getSymmetryMatrix(int tx, int ty, int tileWidth, int tileHeight, int centerX, int centerY) {
		Matrix matrix = new Matrix();
		float scaleX = 1;
		float scaleY = 1;
		float rotate = 0;
		float translateX = tx * tileWidth;
		float translateY = ty * tileHeight;
		translateX = tx * tileWidth;
		translateY = ty * tileHeight;
		// A remainder of -1 for negative odd indices still counts as odd, so the table holds on
		// both sides of zero: (even, odd) gives 270, (odd, even) 90, (odd, odd) 180 and (even,
		// even) 0.
		if(tx % 2 == 0 && ty % 2 != 0)
			rotate = 270;
		else if(tx % 2 != 0 && ty % 2 == 0)
			rotate = 90;
		else if(tx % 2 != 0 && ty % 2 != 0)
			rotate = 180;
		rotate *= -1;
		if(offsetX > 0)
			translateX += ((ty * tileWidth) * offsetX) / 100;
		if(offsetY > 0)
			translateY += ((tx * tileHeight) * offsetY) / 100;
		matrix.setTranslate(translateX, translateY);
		matrix.postRotate(rotate, centerX + translateX, centerY + translateY);
		matrix.postScale(scaleX, scaleY, centerX + translateX, centerY + translateY);
		return matrix;
	}
	
//	2 * 2 tile so it can be tiled on the horizontal and vertical
	@Override
	public Bitmap getTile(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		// The new bitmap starts fully transparent, so any area a turned copy leaves uncovered
		// stays clear.
		Bitmap bitmap = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		canvas.drawBitmap(source, 0, 0, null);
		// These use the grid's rotations without its offsets; the grid applies offsets to the
		// whole unit itself.
		canvas.drawBitmap(source, getUnitMatrix(0, 1, width, height, -270), null);
		canvas.drawBitmap(source, getUnitMatrix(1, 1, width, height, -180), null);
		canvas.drawBitmap(source, getUnitMatrix(1, 0, width, height, -90), null);
		
		return bitmap;
	}

	/**
	 * Rotates about the source's integer centre, then moves the copy into its cell. For a 100 by
	 * 100 source in cell (1,0), -90 keeps the copy within 0..100 and the shift puts it at x
	 * 100..200.
	 */
	private Matrix getUnitMatrix(int tx, int ty, int width, int height, float rotate) {
		Matrix matrix = new Matrix();
		matrix.setRotate(rotate, width/2, height/2);
		matrix.postTranslate(tx * width, ty * height);
		return matrix;
	}

	@Override
	public int getIndex() {
		return 11;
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
