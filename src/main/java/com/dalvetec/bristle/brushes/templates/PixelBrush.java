/*
 * Draws each brush head as a block of square cells on a grid of pixelSize units, picking cells
 * from a boolean kernel and rotating their layout before snapping them back onto the grid.
 */
package com.dalvetec.bristle.brushes.templates;

import android.graphics.Matrix;

import com.dalvetec.bristle.brushes.Standard;

import javax.microedition.khronos.opengles.GL10;

public class PixelBrush extends Standard{

    public int pixelSize = 8;

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        headSettings.spacing = 0.2f;
    }

    @Override
    public void drawHead(GL10 gl, float x, float y, float s, float rot, float tile, float[] color, float tiltLen, boolean isSlope, boolean isDown) {
        // Kernel width in cells: s = 0.4 with pixelSize 8 gives 40 / 8 = 5 cells; anything below
        // one is raised to 1.
        int kSize = (int) (s * 100 / pixelSize);
        if(kSize < 1){
            kSize = 1;
        }

        // Read as kSize * kSize entries in row-major order, so any getKernel override must return
        // at least that many.
        boolean[] kernel = getKernel(kSize);

        Matrix m = new Matrix();
        m.setRotate(rot);

        float[] point = new float[2];

        // Snaps the head to the grid, then shifts it back half a cell: x = 21 with pixelSize 8
        // gives 24 - 4 = 20.
        float centerOffsetX = ((Math.round(x / pixelSize) * pixelSize) - (pixelSize / 2));
        float centerOffsetY = ((Math.round(y / pixelSize) * pixelSize) - (pixelSize / 2));

        for (int i = 0; i < kSize; ++i) {
            for (int j = 0; j < kSize; ++j) {
                if(kernel[i * kSize + j]){

                    // Offsets are centred by integer division: with kSize 5 and pixelSize 8 they
                    // run -16, -8, 0, 8, 16.
                    point[0] = (-kSize / 2) * pixelSize + (pixelSize * j);
                    point[1] = (-kSize / 2) * pixelSize + (pixelSize * i);

                    m.mapPoints(point);

                    // Rotating by rot degrees leaves cells off the grid; rounding puts them back
                    // so every rectangle stays aligned.
                    point[0] = Math.round(point[0] / pixelSize) * pixelSize;
                    point[1] = Math.round(point[1] / pixelSize) * pixelSize;

                    int left = (int) (point[0] + centerOffsetX);
                    int top = (int) (point[1] + centerOffsetY);
                    int right = (int) (point[0] + centerOffsetX + pixelSize);
                    int bottom = (int) (point[1] + centerOffsetY + pixelSize);

                    drawRect(gl, left, top, right, bottom, color);
                }
            }
        }
    }

    public boolean[] getKernel(int kSize){
        return new boolean[]{};
    }

}
