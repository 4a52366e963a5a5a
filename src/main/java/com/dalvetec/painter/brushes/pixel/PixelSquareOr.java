/*
 * Builds an r-by-r boolean mask for a pixel brush, stored row by row at index y * r + x. It sets
 * every cell except those with both coordinates even, giving a grid of single-pixel holes.
 */
package com.dalvetec.painter.brushes.pixel;

import com.dalvetec.bristle.brushes.templates.PixelBrush;

public class PixelSquareOr extends PixelBrush {

    @Override
    public boolean[] getKernel(int r) {
        boolean[] kernel = new boolean[r * r];
        if (r == 1) {
            kernel[0] = true;

        } else {
            for (int y = 0; y < r; y++) {
                for (int x = 0; x < r; x++) {
                    // For r = 3, only (0,0), (2,0), (0,2) and (2,2) stay false.
                    kernel[y * r + x] = y % 2 != 0 || x % 2 != 0;
                }
            }
        }
        return kernel;
    }

    @Override
    public String getDefaultName() {
        return "Square OR";
    }

    @Override
    public int getBrushId() {
        return 908;
    }

}
