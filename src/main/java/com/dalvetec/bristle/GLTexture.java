/*
 * Wraps one OpenGL texture name with its size, filter and wrap settings, and creates it either
 * from a Bitmap or as an empty render target. Bitmap uploads record an estimated memory cost in
 * memK and add it to the static totalMemK shared by every instance; recycle deletes the GL texture
 * and takes that cost back out. resize can keep the old content by drawing it through a temporary
 * framebuffer into the resized storage.
 */
package com.dalvetec.bristle;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import javax.microedition.khronos.opengles.GL10;

public class GLTexture {

    /**
     * GL texture name; 0 means no texture, which is what exists checks.
     */
    public int id;
    public int width;
    public int height;
    public int sampleMode = GL10.GL_LINEAR;
    public int wrapMode = GL10.GL_CLAMP_TO_EDGE;

    /**
     * Running total in KiB over all instances, changed only by bitmap create and recycle.
     */
    public static int totalMemK = 0;
    public int memK = 0;
    public String label;

    public GLTexture(String label) {
        this.label = label;
    }

    /**
     * Leaves label null, which the memory check in create would put into its message.
     */
    public GLTexture(GL10 gl, int width, int height) {
        create(gl, width, height);
    }

    public void create(GL10 gl, Bitmap bitmap) {
        create(gl, bitmap, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE);
    }

    public void create(GL10 gl, int width, int height) {
        create(gl, width, height, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE);
    }

    public void create(GL10 gl, Bitmap bitmap, int sampleMode, int wrapMode) {
        if(bitmap != null) {
            // The previous texture is deleted before a new one replaces id, so repeated uploads do
            // not keep old textures alive.
            if(id != 0) {
                GL.glDeleteTextures(1, new int[] {id}, 0);
            }
            id = OpenGLUtils.bitmapToOpenGL(bitmap, sampleMode, wrapMode);
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.sampleMode = sampleMode;
            this.wrapMode = wrapMode;

            // The old cost is taken out first so that totalMemK counts this texture once.
            if(memK > 0) {
                totalMemK -= memK;
                memK = 0;
            }
            // Four bytes per pixel in KiB, truncated: 256 x 256 gives 256, 10 x 10 gives 0.
            memK = (int)(4f * width * height / 1024f);
            totalMemK += memK;
        }
    }
    public void create(GL10 gl, int width, int height, int sampleMode, int wrapMode) {
        id = OpenGLUtils.createTargetTexture(gl, width, height, sampleMode, wrapMode);
        this.width = width;
        this.height = height;
        this.sampleMode = sampleMode;
        this.wrapMode = wrapMode;
        // Render targets add no cost; a texture still holding bitmap cost must be recycled before
        // this call or it throws.
        if(memK > 0)
            throw new RuntimeException("Texture memory leak on " + label);
    }

    public void recycle(GL10 gl) {
        if(id != 0) {
            GL.glDeleteTextures(1, new int[] {id}, 0);
        }
        id = 0;
        width = 0;
        height = 0;
        // memK is zeroed afterwards, so a second recycle subtracts nothing.
        totalMemK -= memK;
        memK = 0;
    }

    public void setSampleMode(GL10 gl, int sampleMode) {
            OpenGLUtils.setFilterMode(id, sampleMode, sampleMode);
            this.sampleMode = sampleMode;
    }

    public void resize(GL10 gl, int newWidth, int newHeight, boolean preserve) {
        // Keeps the content by copying it to a temporary texture of the same size, resizing this
        // texture's storage, then drawing the copy back scaled through the same framebuffer.
        if(preserve) {
            GLTexture temp = new GLTexture("GLTexture: preserve");
            GLFramebuffer tempBuffer = new GLFramebuffer();
            temp.create(gl, width, height);
            tempBuffer.create(gl, temp);
            // The current framebuffer is remembered so it can be put back after the temporary one.
            GLFramebuffer lastFramebuffer = GraphicsRenderer.currentBuffer;
            GraphicsRenderer.setFrameBuffer(gl, tempBuffer);
            GLDrawable rect = new GLDrawable(gl, width, height, false);
            rect.flipModel(false);
            rect.setBounds(0, 0, width, height);
            rect.draw(gl, this);

            OpenGLUtils.resizeTexture(id, newWidth, newHeight);
            tempBuffer.setTexture(gl, this);

            // The larger ratio wins, so the old image covers the new area, centred and cropped on
            // one axis: 100x100 to 200x100 gives scale 2 and translate (50,0), a 200x200 image
            // with 50 rows cut at top and bottom.
            float scaleX = (float)newWidth / (float)width;
            float scaleY = (float)newHeight / (float)height;
            float scale = scaleX;
            if(height * scaleX <= newHeight)
                scale = scaleY;
            Matrix m = new Matrix();
            m.setTranslate((float)(newWidth - width) / 2, (float)(newHeight - height) / 2);
            m.preScale(scale, scale, (float)width / 2, (float)height / 2);

            GLMatrix.save(gl);
            GraphicsRenderer.applyMatrix(gl, m);
            rect.draw(gl, temp);
            GLMatrix.restore(gl);

            temp.recycle(gl);
            tempBuffer.recycle(gl);
            GraphicsRenderer.setFrameBuffer(gl, lastFramebuffer);
        } else {
            OpenGLUtils.resizeTexture(id, newWidth, newHeight);
        }
        // Stored only after the preserve branch, which needs the old size all the way through.
        this.width = newWidth;
        this.height = newHeight;
    }

    public boolean exists() {
        return id != 0;
    }
}
