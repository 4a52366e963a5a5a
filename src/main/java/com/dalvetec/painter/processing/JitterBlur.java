/*
 * Smears an image by drawing the source texture several times, each copy shifted by a random
 * offset and drawn at partial alpha.
 */
package com.dalvetec.painter.processing;

import android.graphics.Matrix;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.PainterGraphicsRenderer;

import javax.microedition.khronos.opengles.GL10;

public class JitterBlur extends GLFilter {

    private float jitter;
    /**
     * Shadows the inherited opacity field; the draws in apply read this one.
     */
    private float opacity = .2f;
    private int iterations;

    public JitterBlur(float jitter, float opacity, int iterations) {
        this.jitter = jitter;
        this.opacity = opacity;
        this.iterations = iterations;
    }

    @Override
    public void apply(GL10 gl, GLDrawable surface, int srcBuffer, int srcTexture, int dstBuffer, int dstTexture) {
        for(int i = 0; i < iterations; i++) {
            // Saving and restoring per iteration keeps each offset relative to the original
            // position instead of adding up. Horizontal offsets are bounded by ±jitter and
            // vertical ones by 0 and jitter.
            GLMatrix.save(gl);
            Matrix m = new Matrix();
            m.setTranslate((float)UsefulMethods.rand(-jitter, jitter), (float)UsefulMethods.rand(0.0f, jitter));
            PainterGraphicsRenderer.applyMatrix(gl, m);
            surface.alpha = opacity;
            surface.draw(gl, srcTexture);
            surface.alpha = 1.0f;
            GLMatrix.restore(gl);
        }
    }

}
