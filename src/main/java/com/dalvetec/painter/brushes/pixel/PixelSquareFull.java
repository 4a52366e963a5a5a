/*
 * Builds an r-by-r boolean mask for a pixel brush, stored row by row at index y * r + x, with
 * every cell set, giving a solid square. An r of 0 yields an empty array.
 */
package com.dalvetec.painter.brushes.pixel;

import com.dalvetec.bristle.brushes.templates.PixelBrush;

public class PixelSquareFull extends PixelBrush {

    @Override
    public boolean[] getKernel(int r) {
        boolean[] kernel = new boolean[r * r];
        // This branch gives the same result the loop would give for r = 1.
        if (r == 1) {
            kernel[0] = true;

        } else {
            for (int y = 0; y < r; y++) {
                for (int x = 0; x < r; x++) {
                    kernel[y * r + x] = true;
                }
            }
        }
        return kernel;
    }

    @Override
    public String getDefaultName() {
        return "Square";
    }

    @Override
    public int getBrushId() {
        return 906;
    }

}
