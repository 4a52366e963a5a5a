/*
 * Static helpers for OpenGL ES textures and framebuffers. They upload Bitmaps into 2D textures,
 * allocate empty render-target and external-OES textures, attach a texture to a new framebuffer,
 * read pixels back into a Bitmap, and change wrap, filter or size on an existing texture. Methods
 * that take an id treat NO_TEXTURE_ID as a request for a new handle and otherwise reuse the given
 * one. getBitmap and createTargetTextureOES call GLES20 directly, so they need a current context
 * on the calling thread. getBitmap keeps its read buffers in the shared bufferMap between calls.
 */
package com.dalvetec.bristle;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.ArrayMap;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLUtils {

	/**
	 * Read-back buffers for getBitmap, keyed by width*height, so a 64x32 read and a 32x64 read
	 * share one 2048-int buffer. This class only adds entries, and ArrayMap is not synchronized.
	 */
	public static ArrayMap<Integer, IntBuffer> bufferMap = new ArrayMap<Integer, IntBuffer>();

	/**
	 * Sentinel meaning no texture yet: passing it as an id makes generateTexture and
	 * bitmapToOpenGL create a handle instead of reusing one.
	 */
	public static int NO_TEXTURE_ID = 0;


	public static int bitmapToOpenGL(Bitmap bm, int samplingMode, int wrapping) {
		return bitmapToOpenGL(bm, NO_TEXTURE_ID, samplingMode, wrapping);
	}

	public static int bitmapToOpenGL(Bitmap bm, int samplingMode, int wrapping, boolean bMipMap) {
		return bitmapToOpenGL(bm, NO_TEXTURE_ID, samplingMode, wrapping, bMipMap);
	}

	public static int generateTexture(boolean bind){
		return generateTexture(NO_TEXTURE_ID, bind);
	}

	/**
	 * Leaves the texture bound on return, so the caller can set parameters or upload right after.
	 */
	public static int generateTexture(int id, boolean bind){
		final int[] textureHandle = new int[1];

		if(id == NO_TEXTURE_ID){
			// Generate a texture data handle
			GL.glGenTextures(1, textureHandle, 0);
			id = textureHandle[0];
		}

		// Bind the texture handle to the 2D texture target
		GL.glBindTexture(GL.GL_TEXTURE_2D, id);

		return id;
	}

	public static int bitmapToOpenGL(Bitmap bm, int id, int samplingMode, int wrapping) {
		// This overload, and the three-argument one that reaches it, turn mipmapping on by
		// default.
		return bitmapToOpenGL(bm, id, samplingMode, wrapping, true);
	}

	/**
	 * The texture is bound first because the parameter and upload calls act on the bound texture.
	 * glGenerateMipmap comes after the level-0 upload so the smaller levels are built from the new
	 * pixels. With bMipMap false the min filter also uses samplingMode, so no mipmap levels are
	 * needed.
	 */
	public static int bitmapToOpenGL(Bitmap bm, int id, int samplingMode, int wrapping, boolean bMipMap) {

		final int[] textureHandle = new int[1];

		if(id == NO_TEXTURE_ID){
			// Generate a texture data handle
			GL.glGenTextures(1, textureHandle, 0);
			id = textureHandle[0];
		}


		// Bind the texture handle to the 2D texture target
		GL.glBindTexture(GL.GL_TEXTURE_2D, id);

		// Configure wrapping and min/mag filtering, i.e. what scaling method do we use if what we're rendering
		// is smaller or larger than the source image.
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, wrapping); // x
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, wrapping); // y
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, samplingMode);
		if (bMipMap)
			GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR_MIPMAP_LINEAR);
		else
			GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, samplingMode);

		// Load the bitmap into the bound texture.
		GLUtils.texImage2D(GL.GL_TEXTURE_2D, 0, bm, 0);

		if (bMipMap) {
			GL.glGenerateMipmap(GL.GL_TEXTURE_2D);
		}

		return id;
	}

	public static void checkError(String errorMessageOpt) {
		EGL10 egl = (EGL10) EGLContext.getEGL();

		int code = egl.eglGetError();

		code = egl.eglGetError();
	}

	public static String getGPUInfo() {
		String info = "";
		info += "GPUINFO <start>";
		info += "GPUINFO | vendor: " + GL.glGetString(GL10.GL_VENDOR) + "\n";
		info += "GPUINFO | renderer: " + GL.glGetString(GL10.GL_RENDERER) + "\n";
		info += "GPUINFO | verison: " + GL.glGetString(GL10.GL_VERSION) + "\n";
		info += "GPUINFO | extensions: " + GL.glGetString(GL10.GL_EXTENSIONS) + "\n";
		info += "GPUINFO <end>";
		return info;
	}

	/**
	 * Allocates level 0 as RGBA bytes of width x height with null data, so the contents are
	 * undefined until rendered into. mode sets both the min and the mag filter.
	 */
	public static int createTargetTexture(GL10 gl, int width, int height, int mode, int wrap) {
		final int[] textureHandle = new int[1];
		GL.glGenTextures(1, textureHandle, 0);
		int texture = textureHandle[0];
		GL.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		GL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);

		GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, mode);
		GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, mode);
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, wrap);
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, wrap);

		return texture;
	}

	public static int createTargetTexture(GL10 gl, int width, int height)
	{
		// Defaults to GL_LINEAR filtering and GL_CLAMP_TO_EDGE wrapping.
		return OpenGLUtils.createTargetTexture(gl, width, height, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE);
	}

	/**
	 * Returns a framebuffer with targetTextureId as color attachment 0. Completeness is checked
	 * while it is still bound; an incomplete one throws a RuntimeException that carries the status
	 * in hex.
	 */
	public static int createFrameBuffer(GL10 gl, int targetTextureId)
	{
		// create a framebuffer object
	    int[] fboId = new int[1];
	    GL.glGenFramebuffers(1, fboId, 0);
		int fbo = fboId[0];
		GL.glBindFramebuffer(GL.GL_FRAMEBUFFER, fbo);

		// Attach the texture to FBO color attachment point
		GL.glFramebufferTexture2D(GL.GL_FRAMEBUFFER, GL.GL_COLOR_ATTACHMENT0, GL.GL_TEXTURE_2D, targetTextureId, 0);

		// check FBO status
		int fboStatus = GL.glCheckFramebufferStatus(GL.GL_FRAMEBUFFER);
		if(fboStatus != GL.GL_FRAMEBUFFER_COMPLETE)
			throw new RuntimeException("Framebuffer is not complete: " + Integer.toHexString(fboStatus));

		// switch back to window-system-provided framebuffer
		GL.glBindFramebuffer(GL.GL_FRAMEBUFFER, 0);

		return fbo;
	}

	/**
	 * Uses texture unit 0 and the GL_TEXTURE_EXTERNAL_OES target and leaves the texture bound
	 * there. No storage is allocated, since an external texture gets its images from a producer
	 * such as a SurfaceTexture.
	 */
	public static int createTargetTextureOES(GL10 gl, int width, int height, int mode, int wrap) {
		final int[] textureHandle = new int[1];
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glGenTextures(1, textureHandle, 0);
		int texture = textureHandle[0];
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, mode);
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, mode);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, wrap);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, wrap);
		return texture;
	}

	public static int createTargetTextureOES(GL10 gl, int width, int height)
	{
		return OpenGLUtils.createTargetTextureOES(gl, width, height, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE);
	}

	@SuppressLint("NewApi")
	public static Bitmap getBitmap(GL10 gl, int px, int py, int width, int height, boolean premultipliedAlpha)
	{
		// One cached buffer per pixel count; a new size allocates and stores a fresh buffer.
		int mult = width * height;
		IntBuffer ib = bufferMap.get(mult);
		if(ib == null){
			ib = IntBuffer.allocate(width * height);
			bufferMap.put(mult, ib);
		}
		// Resets the position so glReadPixels writes from the start of a reused buffer.
		ib.position(0);
		GLES20.glReadPixels(px, py, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
		// b is the buffer's backing array, so the loop rewrites the cached buffer in place before
		// setPixels copies it into the Bitmap.
		int [] b=ib.array();



		int pix, pb, pr, pg, pa;
		float val;

		for (int i = 0; i < height; i++)
	    {
			for (int j = 0; j < width; j++)
	        {
	            pix = b[i*width+j];
	            pa = Color.alpha(pix);

                val = pa / 255f;

                // val is alpha as a fraction. A fully transparent pixel becomes 0 instead of being
                // divided by zero.
                if(val == 0){
                	pix = 0;
                	b[i * width + j] = pix;
                	continue;
                }

                //Produce non-premultiplied pixels
                pb = (int)(Color.red(pix) / val);
                // Color.red of the read value lands in the blue slot and Color.blue in the red
                // slot, swapping those two channels. Each channel is divided by alpha: at alpha
                // 128, val is 0.502 and a channel of 100 becomes 199.
                pr = (int)(Color.blue(pix) / val);
                pg = (int)(Color.green(pix) / val);

                // The result can exceed 255 when a channel is larger than alpha (200 at alpha 128
                // gives 398), so each channel is clamped.
                if(pb > 255)pb = 255;
                if(pr > 255)pr = 255;
                if(pg > 255)pg = 255;

                pix = Color.argb(pa, pr, pg, pb);

	            b[i * width + j] = pix;
	        }
		}


		// A new Bitmap is made on each call; only the int buffer is reused.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(b, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/*
	 * Static Texture Manipulation
	 */

	public static void setWrappingMode(int textureId, int mode){
		// Binds textureId, sets both wrap axes, then binds 0, so the 2D texture bound before the
		// call is no longer bound afterwards.
		GL.glBindTexture(GL.GL_TEXTURE_2D, textureId);
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, mode);
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, mode);
		GL.glBindTexture(GL.GL_TEXTURE_2D, 0);
	}

	/**
	 * Same bind, set, bind-0 pattern as setWrappingMode, applied to the filter pair.
	 */
	public static void setFilterMode(int textureId, int min, int mag){
		GL.glBindTexture(GL.GL_TEXTURE_2D, textureId);
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, mag);
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, min);
		GL.glBindTexture(GL.GL_TEXTURE_2D, 0);
	}


	/**
	 * Reallocates level 0 at the new size with null data, which discards the old contents, then
	 * binds 0.
	 */
	protected static void resizeTexture(int textureId, int width, int height){
		GL.glBindTexture(GL.GL_TEXTURE_2D, textureId);
		GL.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, width, height, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, null);
		GL.glBindTexture(GL.GL_TEXTURE_2D, 0);
	}



}
