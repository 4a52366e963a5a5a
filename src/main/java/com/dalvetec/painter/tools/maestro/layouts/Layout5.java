/*
 * Builds a pattern that keeps each cell's orientation along a row but flips it upside down on
 * every other row. getSymmetryMatrix places one copy at any grid cell, getXTimes and getYTimes
 * give the one-wide, two-high repeat, and getTile bakes that repeat into a bitmap with the
 * original above its flipped copy.
 */
package com.dalvetec.painter.tools.maestro.layouts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class Layout5 extends Layout {
	
	@Override
    public int getIndex(){
    	return 4;
    }

	@Override
	public Matrix getSymmetryMatrix(int layoutX, int layoutY, int tileWidth, int tileHeight, int symmetryX, int symmetryY){
    	Matrix matrix = new Matrix();
    	float translateX = 0;
    	float translateY = 0;
    	float rotate = 0;
    	float scaleX = 1;
    	float scaleY = 1;
    	float pivotX = symmetryX;
    	float pivotY = symmetryY;
    	translateX += layoutX * tileWidth;
    	translateY += layoutY * tileHeight;
    	scaleX = 1;
		// For odd negative rows Java's % gives -1, which also fails the == 0 test, so rows above
		// the origin alternate the same way.
		scaleY = layoutY % 2 == 0 ? 1 : -1;
    	// offsetX is taken as a percent of the tile width, added once per row: with tileWidth 200
    	// and offsetX 50, row 1 shifts right by 100.
    	if(offsetX > 0){
    		translateX += layoutY * tileWidth * offsetX / 100f;
    	}
    	if(offsetY > 0){
    		translateY += layoutX * tileHeight * offsetY / 100f;
    	}

    	matrix.setTranslate(translateX, translateY);
    	// The pivot is carried to the moved cell, so the flip happens in place: with tileHeight
    	// 100, pivotY 50 and layoutY 1, source rows 0..100 land on 200..100.
    	matrix.postRotate(rotate, pivotX + translateX, pivotY + translateY);
        matrix.postScale(scaleX, scaleY, pivotX + translateX, pivotY + translateY);
    	return matrix;
    }
	
	@Override
	public int getXTimes(){
		return 1;
	}
	
	@Override
	public int getYTimes(){
		return 2;
	}

	@Override
	public Bitmap getTile(Bitmap bitmap) {
		int width = bitmap.getWidth();
    	int height = bitmap.getHeight();
    	Bitmap newBitmap = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(newBitmap);
    	canvas.drawBitmap(bitmap, 0, 0, null);
    	Matrix matrix = getSymmetryMatrix(0, 1, width, height, width / 2, height / 2);
    	// height / 2 is integer, so for an odd height the flipped copy is moved down one pixel to
    	// fill its cell.
    	matrix.postTranslate(0, height % 2);
    	canvas.drawBitmap(bitmap, matrix, null);
		return newBitmap;
	}

}
