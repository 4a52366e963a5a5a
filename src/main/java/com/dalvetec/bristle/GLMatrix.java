/*
 * Keeps global model, view and projection matrices as column-major float[16] arrays, plus a stack
 * of model-matrix copies for save and restore. Transform calls post-multiply the model matrix in
 * place, except multiplyMatrix and restore, which replace the array reference. loadIdentity resets
 * all three matrices and empties the stack, so it belongs before a fresh set of transforms.
 * getMVPMatrix combines projection, view and model into one shared array. The GL parameters are
 * not read. setNonAffineTransformation computes per-corner projective texture weights for a
 * quadrilateral.
 */
package com.dalvetec.bristle;

import android.opengl.Matrix;

import com.dalvetec.infinitestudio.geometry.Point;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GLMatrix{

    private static final int MATRIX_SIZE = 16;

    private static float[] mModelMatrix = new float[MATRIX_SIZE];
    private static float[] mViewMatrix = new float[MATRIX_SIZE];
    private static float[] mProjectionMatrix = new float[MATRIX_SIZE];    
    /**
     * getMVPMatrix returns this array itself, and the next call overwrites it.
     */
    private static float[] mMVPMatrix = new float[MATRIX_SIZE];

    // temporary matrix for saving the model
    // matrix during matrix operations
    private static float[] mTempMatrix = new float[MATRIX_SIZE];

    // matrix stack for saving the state of
    // the model matrix
    private static ArrayList<float[]> matrixStack = new ArrayList<float[]>();
    
    public static void translate(GL10 gl, float x, float y, float z){
        // creates a transform matrix for translation
    	Matrix.translateM(mModelMatrix, 0, x, y, z);
    }
    
    /**
     * A 2D shortcut for translateM with z=0: column 3 gains column 0 times x plus column 1 times
     * y. It is skipped when both are zero.
     */
    public static void translate(GL10 gl, float x, float y){
    	if(x != 0 || y != 0){
        	mModelMatrix[12] += mModelMatrix[0]*x + mModelMatrix[4]*y; 
            mModelMatrix[13] += mModelMatrix[1]*x + mModelMatrix[5]*y; 
            mModelMatrix[14] += mModelMatrix[2]*x + mModelMatrix[6]*y; 
            mModelMatrix[15] += mModelMatrix[3]*x + mModelMatrix[7]*y; 
    	}
    }
    
    /**
     * Identity scales and zero-angle rotations are skipped.
     */
    public static void scale(GL10 gl, float x, float y, float z){
    	if(x != 1 || y != 1 || z != 1){
	        // creates a transform matrix for scaling
	        Matrix.scaleM(mModelMatrix, 0, x, y, z);
    	}
    }
    
    public static void rotate(GL10 gl, float angle, float x, float y, float z){
    	if(angle != 0){
        	// creates a transform matrix for rotation
            Matrix.rotateM(mModelMatrix, 0, angle, x, y, z);
    	}
    }
    
    public static void multiplyMatrix(GL10 gl, float[] m, int offset){
        // creates a transform matrix for multiplying
        mTempMatrix = new float[MATRIX_SIZE];
        Matrix.multiplyMM(mTempMatrix, 0, mModelMatrix, 0, m, offset);
        mModelMatrix = mTempMatrix;
    }
    
    public static void save(GL10 gl){
    	// saves the model matrix to the matrix stack
        float[] temp = new float[mModelMatrix.length];
        System.arraycopy(mModelMatrix, 0, temp, 0, MATRIX_SIZE);
        matrixStack.add(temp);
    }
    
    public static void restore(GL10 gl){
    	// restores the matrix state to one before a save
        mModelMatrix = matrixStack.remove(matrixStack.size() - 1);
    }
    
    public static void setProjectionMatrix(float width, float height, boolean is3D){
        if(is3D){
        	// 3D mode uses a fixed frustum with near 1 and far 10. 2D mode maps x from 0 to width
        	// and y from 0 to height, with the origin at the bottom left.
        	Matrix.frustumM(mProjectionMatrix, 0, -1, 1, -1, 1, 1, 10);
        } else {
        	Matrix.orthoM(mProjectionMatrix, 0, 0, width, 0, height, -1, 1);
        }
    }
    
    /**
     * Empty, so the view matrix stays the identity set by loadIdentity.
     */
    public static void setViewMatrix(){
    }
    
    public static float[] getMVPMatrix(){
    	// this multiplies the three matrices to produce the final matrix
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
        return mMVPMatrix;
    }
	
	public static void loadIdentity(GL10 glUnused) {
		// reset matrix stack
        matrixStack.clear();
        Matrix.setIdentityM(mModelMatrix, 0);     
        Matrix.setIdentityM(mViewMatrix, 0);
        Matrix.setIdentityM(mProjectionMatrix, 0);
	}
	
	public static void setNonAffineTransformation(
			float[] buffer, Point seg2q2, Point seg1q2, Point seg1q1, Point seg2q1) {
		
		// Reorders the corners into the float overload's parameter order.
		setNonAffineTransformation(buffer,
				seg2q1.x, seg2q1.y,
				seg1q1.x, seg1q1.y,
				seg1q2.x, seg1q2.y,
				seg2q2.x, seg2q2.y);
		
	}
	
	public static void setNonAffineTransformation(
			float[] buffer,
			float seg2q1x, float seg2q1y, float seg1q1x, float seg1q1y, float seg1q2x, float seg1q2y, float seg2q2x, float seg2q2y) {
		
		// The code intersects diagonal seg2q1 to seg1q2 (direction x1,y1) with diagonal seg1q1 to
		// seg2q2 (direction x2,y2). The value xy21 is their 2D cross product.
		float x1 = seg1q2x - seg2q1x;
		float y1 = seg1q2y - seg2q1y;
		float x2 = seg2q2x - seg1q1x;
		float y2 = seg2q2y - seg1q1y;
		float xy21 = x2 * y1 - x1 * y2;
		
		//should not be parallel
		boolean worked = xy21 != 0;
		if(worked){
			
			// s is the crossing point's position along the seg1q1 to seg2q2 diagonal, and t is its
			// position along the seg2q1 to seg1q2 diagonal. Both must lie strictly inside 0..1,
			// meaning the diagonals cross inside the quad.
			float s = (y1*(seg2q1x-seg1q1x) - x1*(seg2q1y-seg1q1y)) / xy21;
			worked = s > 0 && s < 1;
			
			if(worked){
				
				float t = (y2*(seg2q1x-seg1q1x) - x2*(seg2q1y-seg1q1y)) / xy21;
				worked = t > 0 && t < 1;
				
				if(worked){
					
					float l = 0;
					float r = 1;
					float b = 0;
					float t1 = 1;
					
					int j = 0;
					// Each corner's weight is its whole diagonal over the part beyond the
					// crossing. For example, seg2q1 gets 1/(1-t) and seg1q1 gets 1/(1-s).
					float k1 = 1 / (1 - t);
					float k2 = 1 / (1 - s);
					float k3 = 1 / t;
					float k4 = 1 / s;

			        // buffer needs at least 12 floats: one triple (u*k, v*k, k) per corner in
			        // parameter order, with uv values of (0,1), (1,1), (1,0) and (0,0). For a
			        // square, s=t=0.5, so every k is 2, giving triples (0,2,2), (2,2,2), (2,0,2)
			        // and (0,0,2). Dividing each pair by its third value gives back the corner's
			        // uv.
			        buffer[j++] = l * k1;
			        buffer[j++] = t1 * k1;
			        buffer[j++] = k1;

			        buffer[j++] = r * k2;
			        buffer[j++] = t1 * k2;
			        buffer[j++] = k2;
			        
			        buffer[j++] = r * k3;
			        buffer[j++] = b * k3;
			        buffer[j++] = k3;
			        
			        buffer[j++] = l * k4;
			        buffer[j++] = b * k4;
			        buffer[j++] = k4;
			        
				}
			
			}
		
		}
		
		// On a parallel or non-crossing case, every element of buffer is set to 1, not just the
		// first 12.
		if(!worked){
			for(int i = 0; i < buffer.length; i++) buffer[i] = 1;
		}
		
	}

}
