/*
 * Builds an r-by-r boolean mask for a pixel brush, stored row by row at index y * r + x. It sets
 * cells at random across the whole square, producing a new speckle pattern on each call.
 */
package com.dalvetec.painter.brushes.pixel;

import com.dalvetec.bristle.brushes.templates.PixelBrush;

public class PixelSquareRandom extends PixelBrush {

    @Override
    public boolean[] getKernel(int r) {
        boolean[] kernel = new boolean[r * r];
        if (r == 1) {
            kernel[0] = true;

        } else {
            for (int y = 0; y < r; y++) {
                for (int x = 0; x < r; x++) {
                    // Each cell is set with probability 0.1, independently of its neighbours.
                    kernel[y * r + x] = Math.random() < .1f;
                }
            }
        }
        return kernel;
    }

    @Override
    public String getDefaultName() {
        return "Square Random";
    }

    @Override
    public int getBrushId() {
        return 911;
    }

}
