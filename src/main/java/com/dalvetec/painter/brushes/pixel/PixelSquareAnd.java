/*
 * Builds an r-by-r boolean mask for a pixel brush, stored row by row at index y * r + x. It sets
 * only cells whose x and y are both odd, giving a sparse dot grid.
 */
package com.dalvetec.painter.brushes.pixel;

import com.dalvetec.bristle.brushes.templates.PixelBrush;

public class PixelSquareAnd extends PixelBrush {

    @Override
    public boolean[] getKernel(int r) {
        boolean[] kernel = new boolean[r * r];
        if (r == 1) {
            // Needed because cell (0,0) is even on both axes, and the loop alone would leave a
            // one-pixel brush empty.
            kernel[0] = true;

        } else {
            for (int y = 0; y < r; y++) {
                for (int x = 0; x < r; x++) {
                    kernel[y * r + x] = y % 2 != 0 && x % 2 != 0;
                }
            }
        }
        return kernel;
    }

    @Override
    public String getDefaultName() {
        return "Square AND";
    }

    @Override
    public int getBrushId() {
        return 907;
    }

}
