package com.dalvetec.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import javax.microedition.khronos.opengles.GL10;

/**
 * Lets a Canvas draw into a GL texture: the canvas belongs to a Surface whose SurfaceTexture is
 * bound to an external (OES) texture. Runs on the GL thread.
 */
public class View2GL {

    private final int textureWidth, textureHeight;
    private final int glSurfaceTexture;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    private Canvas canvas;

    public View2GL(GL10 gl, int textureWidth, int textureHeight) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        glSurfaceTexture = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, glSurfaceTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(glSurfaceTexture);
        surfaceTexture.setDefaultBufferSize(textureWidth, textureHeight);
        surface = new Surface(surfaceTexture);
    }

    /**
     * Returns the cleared canvas to draw into, or null when the surface cannot be locked.
     */
    public Canvas onDrawViewBegin() {
        try {
            canvas = surface.lockCanvas(null);
        } catch (IllegalArgumentException | Surface.OutOfResourcesException e) {
            canvas = null;
        }
        if (canvas != null) canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        return canvas;
    }

    public void onDrawViewEnd() {
        if (canvas != null) surface.unlockCanvasAndPost(canvas);
        canvas = null;
    }

    /**
     * Latches what the canvas drew into the texture.
     */
    public void onDrawFrame(GL10 gl) {
        surfaceTexture.updateTexImage();
    }

    public void releaseSurface(GL10 gl) {
        surface.release();
        surfaceTexture.release();
        GLES20.glDeleteTextures(1, new int[]{glSurfaceTexture}, 0);
    }

    public int getGLSurfaceTexture() {
        return glSurfaceTexture;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }
}
