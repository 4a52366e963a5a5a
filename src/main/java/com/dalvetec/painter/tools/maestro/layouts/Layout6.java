package com.dalvetec.painter.tools.maestro.layouts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Odd columns flip horizontally and odd rows flip vertically, giving four mirror variants in a 2x2
 * cycle.
 */
public class Layout6 extends Layout {
	
	@Override
    public int getIndex(){
    	return 5;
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
    	// The chain reduces to -1 for any odd column, including negative ones, and 1 otherwise.
    	scaleX = layoutX % 2 != 0 && layoutY % 2 == 0 ? -1 : layoutX % 2 != 0 ? -1 : layoutY % 2 != 0 ? 1 : 1;
		scaleY = layoutY % 2 == 0 ? 1 : -1;
    	if(offsetX > 0){
    		translateX += layoutY * tileWidth * offsetX / 100f;
    	}
    	if(offsetY > 0){
    		translateY += layoutX * tileHeight * offsetY / 100f;
    	}

    	matrix.setTranslate(translateX, translateY);
    	matrix.postRotate(rotate, pivotX + translateX, pivotY + translateY);
        // This is applied after the translate and pivots on the moved tile centre, so flips stay
        // inside the cell.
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
    	// The other three cells of the 2x2 cycle are drawn with their flips, so the tile spans
    	// two columns and two rows. They leave out the grid's offsets, which the grid applies to
    	// the whole unit itself.
    	canvas.drawBitmap(bitmap, getUnitMatrix(0, 1, width, height), null);
    	canvas.drawBitmap(bitmap, getUnitMatrix(1, 0, width, height), null);
    	canvas.drawBitmap(bitmap, getUnitMatrix(1, 1, width, height), null);
		return newBitmap;
	}

	private Matrix getUnitMatrix(int tx, int ty, int width, int height) {
		Matrix matrix = new Matrix();
		// The pivot is the exact cell centre, so an odd width or height leaves no gap.
		matrix.setScale(tx == 0 ? 1 : -1, ty == 0 ? 1 : -1, width / 2f, height / 2f);
		matrix.postTranslate(tx * width, ty * height);
		return matrix;
	}

}
