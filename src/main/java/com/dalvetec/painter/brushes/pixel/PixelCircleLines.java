/*
 * Builds an r-by-r boolean mask for a pixel brush, stored row by row at index y * r + x. It marks
 * cells inside a circle centred on the square, but only on odd rows, giving horizontal stripes
 * clipped to a disc.
 */
package com.dalvetec.painter.brushes.pixel;

import com.dalvetec.bristle.brushes.templates.PixelBrush;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

public class PixelCircleLines extends PixelBrush {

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
                    // For r = 4, only rows 1 and 3 can be set, while rows 0 and 2 stay empty
                    // across the whole width.
                    kernel[y * r + x] = d < r / 2 && y % 2 != 0;
                }
            }
        }
        return kernel;
    }

    @Override
    public String getDefaultName() {
        return "Circle Lines";
    }

    @Override
    public int getBrushId() {
        return 904;
    }

}
