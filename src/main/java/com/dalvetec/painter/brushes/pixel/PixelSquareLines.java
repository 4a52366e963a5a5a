/*
 * Builds an r-by-r boolean mask for a pixel brush, stored row by row at index y * r + x. It sets
 * whole odd rows, giving horizontal stripes.
 */
package com.dalvetec.painter.brushes.pixel;

import com.dalvetec.bristle.brushes.templates.PixelBrush;

public class PixelSquareLines extends PixelBrush {

    @Override
    public boolean[] getKernel(int r) {
        boolean[] kernel = new boolean[r * r];
        if (r == 1) {
            // Needed because row 0 is even, and the loop alone would leave a one-pixel brush
            // empty.
            kernel[0] = true;

        } else {
            for (int y = 0; y < r; y++) {
                for (int x = 0; x < r; x++) {
                    // For r = 4, rows 1 and 3 are full and rows 0 and 2 are empty.
                    kernel[y * r + x] = y % 2 != 0;
                }
            }
        }
        return kernel;
    }

    @Override
    public String getDefaultName() {
        return "Square Lines";
    }

    @Override
    public int getBrushId() {
        return 910;
    }

}
