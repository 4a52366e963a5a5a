/*
 * Builds an r-by-r boolean mask for a pixel brush, stored row by row at index y * r + x. It marks
 * every cell whose distance from the centre (r/2, r/2) is below the cutoff r / 2, giving a filled
 * disc.
 */
package com.dalvetec.painter.brushes.pixel;

import com.dalvetec.bristle.brushes.templates.PixelBrush;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

public class PixelCircleFull extends PixelBrush {

    @Override
    public boolean[] getKernel(int r) {
        boolean[] kernel = new boolean[r * r];
        // Handled separately because for r = 1 the integer cutoff r / 2 is 0, and no cell could
        // pass d < 0.
        if (r == 1) {
            kernel[0] = true;

        } else {
            float cx = r / 2f;
            float cy = r / 2f;
            for (int y = 0; y < r; y++) {
                for (int x = 0; x < r; x++) {
                    float d = UsefulMethods.dist(cx, cy, x, y);
                    // Cells that fail this test keep Java's default value of false.
                    if (d < r / 2) {
                        kernel[y * r + x] = true;
                    }
                }
            }
        }
        return kernel;
    }

    @Override
    public String getDefaultName() {
        return "Circle";
    }

    @Override
    public int getBrushId() {
        return 900;
    }

}
