/*
 * Builds a grid of resX by resY vertices over a width by height area, with texture coordinates
 * running 0 to 1 across it, and one index list for a single triangle strip. The strip walks one
 * band of two rows at a time and reverses direction on odd bands, so consecutive bands join
 * without restart indices. The arrays go to createModel, and the draw mode is set to triangle
 * strip. setTextureCoordinates can later remap the same grid onto a sub-rectangle of the texture.
 */
package com.dalvetec.bristle;

import android.opengl.GLES20;

/**
 * A drawable that uses indices
 */
public class GLDrawableMesh extends GLDrawable {

	public GLDrawableMesh(int width, int height, int resX, int resY){
		
		// Each of the resY-1 bands takes two indices per column. For example, resX=3 and resY=3
		// give 12 indices.
		int indecisCount = resX*2 * (resY-1);
		float[] positions = new float[resX * resY * 2];
		short[] indices = new short[indecisCount];
		float[] textureCoordinates = new float[resX * resY * 2];
		for(int x = 0; x < resX; x++){
			for(int y = 0; y < resY; y++){
				 // Vertices are stored row-major, two floats each. resX and resY must be at least
				 // 2, because a value of 1 makes (resX-1) zero and the coordinate becomes NaN.
				 int index = (y * resX + x) * 2;
				 float a = (float)x/(resX-1);
				 positions[index] = width * a;
				 textureCoordinates[index] = a; 
				 a = (float)y/(resY-1);
				 positions[index+1] = height * a;
				 textureCoordinates[index+1] = a;
			}
		}
		
		int index = 0;
		for(int y = 0; y < resY - 1; y++){
			for(int x = 0; x < resX*2; x++){
				int lx = x/2;
				int m;
				// Even bands go left to right, alternating the upper row (even x) and the lower
				// row (odd x). Odd bands mirror lx to resX-1-lx and go right to left. For resX=3
				// and resY=3 this gives 0,3,1,4,2,5 then 5,8,4,7,3,6. The repeated 5 makes
				// zero-area triangles at the turn.
				if(y%2 == 0){
					if(x%2 == 0){
						m = lx + y * resX ;
					} else {
						m = lx + (y+1) * resX ;
					}
				} else {
					if(x%2 == 0){
						m = resX-lx + y * resX - 1;
					} else {
						m = resX-lx + (y+1)* resX - 1;
					}
				}
				// Indices are shorts, so the vertex count must stay within short range or the
				// indices wrap.
				indices[index++] = (short)m;
			}
		}
		
		createModel(positions, textureCoordinates, indices, indecisCount);
		
		this.scaleX = 1;
		this.scaleY = 1;
		this.drawMode = GLES20.GL_TRIANGLE_STRIP;
		
	}
	
	/**
	 * The positions array must hold resX*resY*2 floats in the same row-major layout, because the
	 * index list assumes that order.
	 */
	public GLDrawableMesh(int width, int height, int resX, int resY, float[] positions){
		
		int indecisCount = resX*2 * (resY-1);
		short[] indices = new short[indecisCount];
		float[] textureCoordinates = new float[resX * resY * 2];
		for(int x = 0; x < resX; x++){
			for(int y = 0; y < resY; y++){
				 int index = (y * resX + x) * 2;
				 float a = (float)x/(resX-1);
				 textureCoordinates[index] = a; 
				 a = (float)y/(resY-1);
				 textureCoordinates[index+1] = a;
			}
		}
		
		int index = 0;
		for(int y = 0; y < resY - 1; y++){
			for(int x = 0; x < resX*2; x++){
				int lx = x/2;
				int m;
				if(y%2 == 0){
					if(x%2 == 0){
						m = lx + y * resX ;
					} else {
						m = lx + (y+1) * resX ;
					}
				} else {
					if(x%2 == 0){
						m = resX-lx + y * resX - 1;
					} else {
						m = resX-lx + (y+1)* resX - 1;
					}
				}
				indices[index++] = (short)m;
			}
		}
		
		createModel(positions, textureCoordinates, indices, indecisCount);
		
		this.scaleX = 1;
		this.scaleY = 1;
		this.drawMode = GLES20.GL_TRIANGLE_STRIP;
		
	}
	
	/**
	 * Maps grid texture coordinates linearly onto the given rectangle. For example, left=0.25,
	 * right=0.75 and resX=3 give u values of 0.25, 0.5 and 0.75. Only the texture buffer is
	 * replaced, so resX and resY should match the mesh.
	 */
	public void setTextureCoordinates(float left, float top, float right, float bottom, int resX, int resY){
		float width = right - left;
		float height = bottom - top;
		float[] textureCoordinates = new float[resX * resY * 2];
		for(int x = 0; x < resX; x++){
			for(int y = 0; y < resY; y++){
				 int index = (y * resX + x) * 2;
				 float a = (float)x/(resX-1);
				 textureCoordinates[index] = a * width + left; 
				 a = (float)y/(resY-1);
				 textureCoordinates[index+1] = a * height + top;
			}
		}
		mTextureCoordinatesBuffer = makeFloatBuffer(textureCoordinates);
	}
	
	@Override
	public boolean useIndices() {
		return true;
	}
	
}
