/*
 * Builds an r-by-r boolean mask for a pixel brush, stored row by row at index y * r + x. It sets
 * cells where exactly one of x and y is odd, giving a checkerboard.
 */
package com.dalvetec.painter.brushes.pixel;

import com.dalvetec.bristle.brushes.templates.PixelBrush;

public class PixelSquareNor extends PixelBrush {

    @Override
    public boolean[] getKernel(int r) {
        boolean[] kernel = new boolean[r * r];
        if (r == 1) {
            kernel[0] = true;

        } else {
            for (int y = 0; y < r; y++) {
                for (int x = 0; x < r; x++) {
                    // Parsed as (y odd) XOR (x odd), so (0,1) and (1,0) are set while (0,0) and
                    // (1,1) are not.
                    kernel[y * r + x] = y % 2 != 0 ^ x % 2 != 0;
                }
            }
        }
        return kernel;
    }

    @Override
    public String getDefaultName() {
        return "Square NOR";
    }

    @Override
    public int getBrushId() {
        return 909;
    }

}
