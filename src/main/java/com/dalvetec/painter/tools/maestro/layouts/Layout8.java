/*
 * Builds a pattern in which every other row is turned 180 degrees, so a column alternates upright
 * and upside-down cells. getSymmetryMatrix places one copy at any grid cell, and getTile bakes a
 * one-wide, two-high block holding the original above its turned copy, which is the repeat
 * getXTimes and getYTimes report.
 */
package com.dalvetec.painter.tools.maestro.layouts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class Layout8 extends Layout {
	
	@Override
    public int getIndex(){
    	return 7;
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
    	// Odd negative rows give -1 here, which still counts as odd, so rows above the origin keep
    	// alternating.
    	rotate = layoutY % 2 != 0 ? 180 : 0;
    	if(offsetX > 0){
    		translateX += layoutY * tileWidth * offsetX / 100f;
    	}
    	if(offsetY > 0){
    		translateY += layoutX * tileHeight * offsetY / 100f;
    	}

    	matrix.setTranslate(translateX, translateY);
    	matrix.postRotate(rotate, pivotX + translateX, pivotY + translateY);
        // Both steps use the moved cell's centre as pivot: with tileHeight 100 and pivotY 50, row
        // 1's source y 0..100 lands on 200..100.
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
    	// The copy goes through getSymmetryMatrix, so a positive offsetX also shifts it right
    	// inside the tile.
    	Matrix matrix = getSymmetryMatrix(0, 1, width, height, width / 2, height / 2);
    	canvas.drawBitmap(bitmap, matrix, null);
		return newBitmap;
	}

}
