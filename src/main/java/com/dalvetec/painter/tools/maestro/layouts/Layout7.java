/*
 * Builds a pattern in which every other column is turned 180 degrees, so neighbouring cells in a
 * row face opposite ways. getSymmetryMatrix places one copy at any grid cell, and getTile bakes a
 * two-wide, one-high block holding the original and its turned copy, which is the repeat getXTimes
 * and getYTimes report.
 */
package com.dalvetec.painter.tools.maestro.layouts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class Layout7 extends Layout {
	
	@Override
    public int getIndex(){
    	return 6;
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
    	// Odd negative columns give -1 here, which still counts as odd, so columns left of the
    	// origin keep alternating.
    	rotate = layoutX % 2 != 0 ? 180 : 0;
    	if(offsetX > 0){
    		translateX += layoutY * tileWidth * offsetX / 100f;
    	}
    	if(offsetY > 0){
    		translateY += layoutX * tileHeight * offsetY / 100f;
    	}

    	matrix.setTranslate(translateX, translateY);
    	// Turning about the moved cell's centre keeps the copy in its cell: with tileWidth 100 and
    	// pivotX 50, column 1's source x 0..100 lands on 200..100.
    	matrix.postRotate(rotate, pivotX + translateX, pivotY + translateY);
        matrix.postScale(scaleX, scaleY, pivotX + translateX, pivotY + translateY);
    	return matrix;
    }
	
	@Override
	public int getXTimes(){
		return 2;
	}
	
	@Override
	public int getYTimes(){
		return 1;
	}

	@Override
	public Bitmap getTile(Bitmap bitmap) {
		int width = bitmap.getWidth();
    	int height = bitmap.getHeight();
    	Bitmap newBitmap = Bitmap.createBitmap(width * 2, height, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(newBitmap);
    	canvas.drawBitmap(bitmap, 0, 0, null);
    	// The copy goes through getSymmetryMatrix, so a positive offsetY also shifts it down
    	// inside the tile.
    	Matrix matrix = getSymmetryMatrix(1, 0, width, height, width / 2, height / 2);
    	canvas.drawBitmap(bitmap, matrix, null);
		return newBitmap;
	}

}
