/*
 * Builds a pattern in which each cell is turned by a multiple of 60 degrees chosen by its column
 * modulo 3 and its row's parity, with odd rows shifted left by half a tile. getSymmetryMatrix
 * places one copy at any grid cell, and getTile draws the original plus three more cells of a
 * two-by-two block into one bitmap.
 */
package com.dalvetec.painter.tools.maestro.layouts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class Layout9 extends Layout {
	
	@Override
    public int getIndex(){
    	return 8;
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
		int originX = layoutX;
		// Maps a negative column onto 1..3 with the same remainder mod 3, so the rotation cycle
		// runs on past the origin: -1 becomes 2 and -3 becomes 3, which is 0 mod 3.
		if(layoutX < 0){
			layoutX = 3 - (Math.abs(layoutX) % 3);
		}
		if(layoutY % 2 == 0){
			if(layoutX % 3 == 0){
				rotate = 0;
			}else if(layoutX % 3 == 1){
				rotate = -60;
			}else{
				rotate = 60;
			}
		}else{
			if(layoutX % 3 == 0){
				rotate = -120;
			}else if(layoutX % 3 == 1){
				rotate = 120;
			}else{
				rotate = 180;
			}
			// Integer halving: a tile width of 101 shifts odd rows by 50.
			translateX -= tileWidth / 2;
		}
		// The original column is put back so offsetY below scales with the real column, not the
		// mapped one.
		layoutX = originX;
    	if(offsetX > 0){
    		translateX += layoutY * tileWidth * offsetX / 100f;
    	}
    	if(offsetY > 0){
    		translateY += layoutX * tileHeight * offsetY / 100f;
    	}

    	matrix.setTranslate(translateX, translateY);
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
		return 2;
	}

	@Override
	public Bitmap getTile(Bitmap bitmap) {
		int width = bitmap.getWidth();
    	int height = bitmap.getHeight();
    	Bitmap newBitmap = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(newBitmap);
    	canvas.drawBitmap(bitmap, 0, 0, null);
    	// Each copy takes its rotation, the half-tile shift of row 1 and any positive offsets from
    	// getSymmetryMatrix.
    	Matrix matrix = getSymmetryMatrix(0, 1, width, height, width / 2, height / 2);
    	canvas.drawBitmap(bitmap, matrix, null);
    	matrix = getSymmetryMatrix(1, 1, width, height, width / 2, height / 2);
    	canvas.drawBitmap(bitmap, matrix, null);
    	matrix = getSymmetryMatrix(1, 0, width, height, width / 2, height / 2);
    	canvas.drawBitmap(bitmap, matrix, null);
		return newBitmap;
	}

}
