/*
 * Holds GL capability values as static fields filled by update. update must run on a thread with a
 * current GL context, and the field initializers apply until it does. It reads texture limits, the
 * point size range, point-related enable flags and the driver strings, then initializes KHRBlend.
 * logShaderPrecision queries every shader type and precision pair. Its two shared buffers are
 * overwritten on each call, so any value must be read right after its query.
 */
package com.dalvetec.bristle;

import android.opengl.GLES11;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLInfo {
	
	public static boolean supportsNPOT = false;
	public static int maxTextureSize = 2048;
	public static int maxTextureUnits = 8;
	public static int minPointSize = 1;
	public static int maxPointSize = 1;
	public static int maxVertextTextureImageUnits = 0;
	public static boolean vertexPointSizeEnabled;
	public static boolean pointSpriteEnabled;
	public static boolean pointSmoothEnabled;
	public static String extensions;
	public static String renderer;
	public static String vender;
	public static String version;
	
	public static void update(GL10 gl){
		
		// NPOT support is detected by a substring search in the extension string.
		supportsNPOT = GL.glGetString(GLES20.GL_EXTENSIONS).indexOf("GL_OES_texture_npot") !=-1;
		
		// One two-int buffer is reused for every query; the point size range needs both slots.
		IntBuffer ib = IntBuffer.allocate(2);
		
		//units
		GL.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, ib);
		maxTextureUnits = ib.get(0);
		
		//size
		GL.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, ib);
		maxTextureSize = ib.get(0);
		
		//point size
        GL.glGetIntegerv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, ib);
        // The range query writes the minimum to slot 0 and the maximum to slot 1.
        minPointSize = ib.get(0);
        maxPointSize = ib.get(1);
        
        GL.glGetIntegerv(GLES20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS, ib);
        maxVertextTextureImageUnits = ib.get(0);
        
        // GL_VERTEX_PROGRAM_POINT_SIZE
        GL.glGetBooleanv(34370, ib);
        // The boolean query writes into the int buffer; any nonzero value means enabled.
        vertexPointSizeEnabled = ib.get(0) != 0;
        
        // GL_POINT_SPRITE
        GL.glGetBooleanv(GLES11.GL_POINT_SPRITE_OES, ib);
        pointSpriteEnabled = ib.get(0) != 0;
        
        // GL_POINT_SMOOTH
        GL.glGetBooleanv(GL10.GL_POINT_SMOOTH, ib);
        pointSmoothEnabled = ib.get(0) != 0;
        
        renderer = GL.glGetString(GLES20.GL_RENDERER);
        vender = GL.glGetString(GLES20.GL_VENDOR);
        version = GL.glGetString(GLES20.GL_VERSION);
        extensions = GL.glGetString(GLES20.GL_EXTENSIONS);
        
        // Runs at the end of each update, after all fields are set.
        KHRBlend.init(gl);
		
	}
	
	/**
	 * Makes twelve queries, six for the fragment shader and six for the vertex shader. Only the
	 * fragment high float and high int results are copied out before the next query overwrites the
	 * buffers.
	 */
	public static void logShaderPrecision(GL10 gl){
		
		IntBuffer range = IntBuffer.allocate(2);
        IntBuffer precision = IntBuffer.allocate(2);

		GL.glGetShaderPrecisionFormat(GLES20.GL_FRAGMENT_SHADER, 
				GLES20.GL_HIGH_FLOAT, range, precision);
		// As defined by OpenGL ES, range holds the log2 of the magnitude limits and precision[0]
		// holds the bits of precision.
		float highFloatRangeMin = range.get(0);
		float highFloatRangeMax = range.get(1);
		float highFloatPrecision = precision.get(0);

		GL.glGetShaderPrecisionFormat(GLES20.GL_FRAGMENT_SHADER, 
				GLES20.GL_MEDIUM_FLOAT, range, precision);
		
		GL.glGetShaderPrecisionFormat(GLES20.GL_FRAGMENT_SHADER, 
				GLES20.GL_LOW_FLOAT, range, precision);
		
		GL.glGetShaderPrecisionFormat(GLES20.GL_FRAGMENT_SHADER, 
				GLES20.GL_HIGH_INT, range, precision);
		float highIntRangeMin = range.get(0);
		float highIntRangeMax = range.get(1);
		float highIntPrecision = precision.get(0);
		
		GL.glGetShaderPrecisionFormat(GLES20.GL_FRAGMENT_SHADER, 
				GLES20.GL_MEDIUM_INT, range, precision);
		
		GL.glGetShaderPrecisionFormat(GLES20.GL_FRAGMENT_SHADER, 
				GLES20.GL_LOW_INT, range, precision);
		
		GL.glGetShaderPrecisionFormat(GLES20.GL_VERTEX_SHADER, 
				GLES20.GL_HIGH_FLOAT, range, precision);
		
		GL.glGetShaderPrecisionFormat(GLES20.GL_VERTEX_SHADER, 
				GLES20.GL_MEDIUM_FLOAT, range, precision);
		
		GL.glGetShaderPrecisionFormat(GLES20.GL_VERTEX_SHADER, 
				GLES20.GL_LOW_FLOAT, range, precision);
		
		GL.glGetShaderPrecisionFormat(GLES20.GL_VERTEX_SHADER, 
				GLES20.GL_HIGH_INT, range, precision);
		
		GL.glGetShaderPrecisionFormat(GLES20.GL_VERTEX_SHADER, 
				GLES20.GL_MEDIUM_INT, range, precision);
		
		GL.glGetShaderPrecisionFormat(GLES20.GL_VERTEX_SHADER, 
				GLES20.GL_LOW_INT, range, precision);
		
	}

}
