package com.dalvetec.painter.tools.maestro.layouts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class Layout11 extends Layout {

//	tiles are rotated by 90, 180 or 270 degrees depending on the parity of their row and column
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
		// Odd column with even row gives 90, even column with odd row 270, both odd 180, both even
		// 0. Negative odd indices give -1 here and still count as odd.
		if(tx % 2 == 0 && ty % 2 != 0)
			rotate = 270;
		else if(tx % 2 != 0 && ty % 2 == 0)
			rotate = 90;
		else if(tx % 2 != 0 && ty % 2 != 0)
			rotate = 180;
		if(offsetX > 0)
			translateX += ((ty * tileWidth) * offsetX) / 100;
		if(offsetY > 0)
			translateY += ((tx * tileHeight) * offsetY) / 100;
		matrix.setTranslate(translateX, translateY);
		// Each tile turns about its own center, so a 90 or 270 turn stays inside its cell only
		// when tileWidth equals tileHeight.
		matrix.postRotate(rotate, centerX + translateX, centerY + translateY);
		matrix.postScale(scaleX, scaleY, centerX + translateX, centerY + translateY);
		return matrix;
	}
	
//	2 * 2 tile so it can be tiled on the horizontal and vertical
	@Override
	public Bitmap getTile(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		// A 2×2 unit at 4 bytes per pixel: a 512×512 source gives a 1024×1024 bitmap of 4 MB.
		Bitmap bitmap = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		canvas.drawBitmap(source, 0, 0, null);
		// These use the grid's rotations without its offsets; the grid applies offsets to the
		// whole unit itself.
		canvas.drawBitmap(source, getUnitMatrix(0, 1, width, height, 270), null);
		canvas.drawBitmap(source, getUnitMatrix(1, 1, width, height, 180), null);
		canvas.drawBitmap(source, getUnitMatrix(1, 0, width, height, 90), null);
		
		return bitmap;
	}

	private Matrix getUnitMatrix(int tx, int ty, int width, int height, float rotate) {
		Matrix matrix = new Matrix();
		matrix.setRotate(rotate, width/2, height/2);
		matrix.postTranslate(tx * width, ty * height);
		return matrix;
	}

	@Override
	public int getIndex() {
		return 10;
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
