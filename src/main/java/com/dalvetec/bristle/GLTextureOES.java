/*
 * A GLTexture made only as an empty target through OpenGLUtils.createTargetTextureOES; bitmap
 * upload, sample mode changes and resize are empty overrides, and its create neither records
 * memory cost nor runs the memory check.
 */
package com.dalvetec.bristle;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class GLTextureOES extends GLTexture {

    public GLTextureOES(String label) {
        super(label);
    }

    public void create(GL10 gl, Bitmap bitmap, int sampleMode, int wrapMode) {

    }

    public void create(GL10 gl, int width, int height, int sampleMode, int wrapMode) {
        id = OpenGLUtils.createTargetTextureOES(gl, width, height, sampleMode, wrapMode);
        this.width = width;
        this.height = height;
        this.sampleMode = sampleMode;
        this.wrapMode = wrapMode;
    }

    public void setSampleMode(GL10 gl, int sampleMode) {
    }

    public void resize(GL10 gl, int newWidth, int newHeight, boolean preserve) {

    }
}
