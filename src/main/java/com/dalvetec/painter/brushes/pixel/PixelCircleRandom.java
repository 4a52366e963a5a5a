/*
 * Builds an r-by-r boolean mask for a pixel brush, stored row by row at index y * r + x. It
 * scatters set cells at random, but only inside a circle centred on the square, so the brush
 * leaves speckles within a disc.
 */
package com.dalvetec.painter.brushes.pixel;

import com.dalvetec.bristle.brushes.templates.PixelBrush;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

public class PixelCircleRandom extends PixelBrush {

    @Override
    public boolean[] getKernel(int r) {
        boolean[] kernel = new boolean[r * r];
        if (r == 1) {
            kernel[0] = true;

        } else {
            float cx = r / 2f;
            float cy = r / 2f;
            for (int y = 0; y < r; y++) {
                for (int x = 0; x < r; x++) {
                    float d = UsefulMethods.dist(cx, cy, x, y);
                    if (d < r / 2) {
                        // Each call rolls fresh values, so two masks of the same size differ. At
                        // probability 0.1 per cell, roughly one cell in ten inside the disc is
                        // set.
                        kernel[y * r + x] = Math.random() < .1f;
                    }
                }
            }
        }
        return kernel;
    }

    @Override
    public String getDefaultName() {
        return "Circle Random";
    }

    @Override
    public int getBrushId() {
        return 905;
    }

}
