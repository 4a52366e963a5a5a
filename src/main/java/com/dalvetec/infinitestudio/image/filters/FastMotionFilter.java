/*
 * Blurs a bitmap by drawing it many times onto a copy, each time moved one more step of a
 * translation, a scale about the center and a rotation about the center. The opacity fades from
 * the first draw to the last. apply works out a slice count from the stored settings and splits
 * each total motion evenly across the slices. It then clears the input and draws the result back
 * into it.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.ViewGroup;

/**
 * Applies a sliced motion blur with optional zoom and rotation around the center
 */
public class FastMotionFilter extends PhotoFilter {

    private float angle = 0;
    private float falloff = 1;
    private float distance = 1;
    private float zoom = 0;
    private float rotation = 0;
    private boolean wrapEdges = false;

    public FastMotionFilter(float angle, float falloff, float distance, float zoom, float rotation, boolean wrapEdges) {
        this.angle = angle;
        this.falloff = falloff;
        this.distance = distance;
        this.zoom = zoom;
        this.rotation = rotation;
        this.wrapEdges = wrapEdges;
    }

    /**
     * Counts doublings from 1 until t is reached, giving the smallest c with 2^c >= t; e.g. t=5
     * walks 1, 2, 4, 8 and returns 3, and any t of 1 or less returns 0.
     */
    private int log2(int t){
        int c = 0;
        int a = 1;
        while(a < t){
            a *= 2;
            c++;
        }
        return c;
    }

    //NON-Linear
    @Override
    public boolean isLinear() {
        return false;
    }

    @Override
    public int chain(int pixel) {
        return 0;
    }

    @Override
    public void addLayout(Activity activity, ViewGroup container) {
    }

    @Override
    public void apply(Bitmap bitmap) {
        float centerX = bitmap.getWidth() / 2f;
        float centerY = bitmap.getHeight() / 2f;
        float radius = (float)Math.sqrt(centerX*centerX + centerY*centerY);
        // angle passes through Math.cos and Math.sin, so it is in radians; distance is the total
        // shift over all slices.
        float amnX = (float) (distance * Math.cos(angle));
        float amnY = (float) (distance * Math.sin(angle));
        float amnZoom = zoom;
        float amnRotate = rotation;
        // The slice count is the largest of distance/2, three times the rotation, and zoom*200,
        // truncated; e.g. distance 20, rotation 0 and zoom 0.05 give max(10, 0, 10) = 10.
        int slices = (int)Math.max(Math.max(distance/2, 3 * Math.abs(rotation)), zoom * 200);
        int max = 40;
        float increaseX = amnX/slices;
        float increaseY = amnY/slices;
        float increaseZoom = amnZoom/slices;
        float increaseRotation = amnRotate/slices;
        if(slices == 0)return;
        Bitmap result = Bitmap.createBitmap(bitmap);
        Canvas tempCanvas = new Canvas(result);
        Paint paintDark = new Paint();
        paintDark.setAlpha(max);
        Matrix matrix = new Matrix();
        for(int c=0; c<slices; c++){
            // The matrix is never reset, so slice c carries c+1 increments; opacity falls with
            // integer math, e.g. 10 slices give 40 at c=0 and 4 at c=9.
            paintDark.setAlpha(max * (slices - c) / slices);
            matrix.postTranslate(increaseX, increaseY);
            matrix.postScale(1 + increaseZoom, 1 + increaseZoom, centerX, centerY);
            matrix.postRotate(increaseRotation, centerX, centerY);
            tempCanvas.drawBitmap(bitmap, matrix, paintDark);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        new Canvas(bitmap).drawBitmap(result,0,0,null);
    }
}
