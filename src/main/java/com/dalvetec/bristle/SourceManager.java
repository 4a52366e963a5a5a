/*
 * Static holder for the source image, its GLTexture, its size and a transform kept together with
 * its inverse. destroy recycles the texture; cleanStart replaces it without recycling.
 */
package com.dalvetec.bristle;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import javax.microedition.khronos.opengles.GL10;

public class SourceManager {
	
	public static Bitmap selectedSource;
	public static GLTexture sourceTexture = new GLTexture("SourceManager Texture");
	public static int width, height;
	
	//Transformation Matrix
	public static Matrix matrix = new Matrix();
	public static Matrix reverseMatrix = new Matrix();
	public static float scale = 1f;
	
	public static void init(){
		
	}
	
	public static void destroy(GL10 gl){
		sourceTexture.recycle(gl);
	}
	
	public static void cleanStart(){
		selectedSource = null;
		
		sourceTexture = new GLTexture("SourceManager Texture");
	}
	
	/**
	 * preConcat applies the incoming matrix to points before the current transform. The inverse is
	 * refreshed on each change; if the result can't be inverted, Matrix.invert leaves
	 * reverseMatrix as it was.
	 */
	public static void transform(Matrix matrix) {
		SourceManager.matrix.preConcat(matrix);
		SourceManager.matrix.invert(SourceManager.reverseMatrix);
		
	}

}
