/*
 * Draws a quad-sized image with one oversized triangle: vertices (0,-h), (2w,h) and (0,h) contain
 * the rectangle from (0,0) to (w,h). Texture coordinates follow u=x/w and v=y/h, so that rectangle
 * shows the texture's 0..1 range. Size comes either from explicit w and h, which builds geometry
 * only, or from a bitmap divided by convertScale, which also uploads the bitmap as a texture.
 * setBounds scales the triangle uniformly and stores a center offset. Flipping does nothing for
 * this drawable.
 */
package com.dalvetec.bristle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable that draws triangles
 */
public class GLDrawableTriangle extends GLDrawable {

	public GLDrawableTriangle(){
		
	}

	/**
	 * Builds geometry only; no texture is loaded here.
	 */
	public GLDrawableTriangle(GL10 gl, float w, float h, boolean diagonalTexture){
		drawMode = GLES20.GL_TRIANGLES;
		float width = w;
		float height = h;
		this.width = width;
		this.height = height;
		float[] vertextCoordinates = new float[]{
				0, -height,
				2*width, height,
				0, height,
		};
		float[] textureCoordinates = new float[]{
			0, -1,
			2, 1,
			0, 1,
		};
		short[] indices = new short[]{0, 1, 2};
		createModel(vertextCoordinates, textureCoordinates, indices, 3);	
		this.scaleX = 1;
		this.scaleY = 1;
	}
	
	/**
	 * The stream is closed in finally even if decoding throws, and any error while closing is
	 * ignored. The bitmap is then loaded at scale 1.
	 */
	public GLDrawableTriangle(GL10 gl, Resources res, int id) {
		//load the bitmap
		InputStream in = res.openRawResource(id);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		createFromBitmap(gl, bitmap, true, 1, false);
	}

	public GLDrawableTriangle(GL10 gl, Bitmap bitmap){
		createFromBitmap(gl, bitmap, true, 1, false);
	}

	public GLDrawableTriangle(GL10 gl, Bitmap bitmap, float convertScale){
		createFromBitmap(gl, bitmap, true, convertScale, false);
	}

	public GLDrawableTriangle(GL10 gl, Bitmap bitmap, float convertScale, boolean diagonalTexture){
		createFromBitmap(gl, bitmap, true, convertScale, diagonalTexture);
	}
	
	/**
	 * Both flip overrides are empty, so flip requests have no effect on this drawable.
	 */
	@Override
	public void flipModel(boolean horizontal) {
		
	}
	
	@Override
	public void flipModel(int direction, boolean state) {
		
	}
	
	@Override
	public void setBounds(RectF rect){
		setBounds(rect.left, rect.top, rect.right, rect.bottom);
	}
	
	@Override
	public void setBounds(float left, float top, float right, float bottom){
		
		float boxWidth = right-left;
		float boxHeight = bottom-top;
		// The horizontal ratio is used for both axes, which keeps the aspect ratio. For example, a
		// model width of 100 and a 200x50 box give a scale of 2 on both axes.
		float scaleX = boxWidth/width;
		float scaleY = scaleX;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		
		// Box center minus half the model size. For example, left=10, boxWidth=200 and width=100
		// give 10+100-50=60.
		float centerX = boxWidth/2 + left - width/2;
		float centerY = boxHeight/2 + top - height/2;
		this.centerX = centerX;
		this.centerY = centerY;
		
	}
	
	@Override
	public void createFromBitmap(GL10 gl, Bitmap bitmap,
			boolean loadTexture, float convertScale, boolean diagonalTexture) {
		//width of image in scaled terms
		float width = (int) ((1f/convertScale) * bitmap.getWidth());
		float height = (int) ((1f/convertScale) * bitmap.getHeight());
		this.width = width;
		this.height = height;
		
		float[] vertextCoordinates = new float[]{
				0, -height,
				2*width, height,
				0, height,
		};
		
		float[] textureCoordinates = new float[]{
				0, -1,
				2, 1,
				0, 1,
		};
		
		short[] indices = new short[]{0, 1, 2};
		
		createModel(vertextCoordinates, textureCoordinates, indices, 3);
		
		// loadTexture receives whether no scaling was applied (convertScale equal to 1).
		if(loadTexture) loadTexture(gl, bitmap, convertScale == 1, diagonalTexture);
		this.scaleX = 1;
		this.scaleY = 1;
	}
	
}
