/*
 * Checks how a list position maps to a symmetry layout, and that an odd column flips its cell. It
 * also checks that a tile grows by the layout's repeat counts.
 */
package com.dalvetec.painter.tools.maestro.layouts;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {

    @Test
    public void listPositionPicksLayoutAndOddColumnsFlip() {
        assertEquals(10, Layout.getLayoutFromInt(8).getIndex());
        // The test expects a position with no layout, such as 42, to fall back to the layout with
        // index 0.
        assertEquals(0, Layout.getLayoutFromInt(42).getIndex());

        Layout layout = Layout.getLayoutFromInt(1);
        Matrix cell = layout.getSymmetryMatrix(1, 0, 10, 20, 5, 10);
        float[] corner = {0, 0};
        cell.mapPoints(corner);
        // With these arguments, the cell's origin is expected at (10, 20), the far corner of the
        // 10x20 source. That shows the cell is mirrored rather than only moved.
        assertEquals(10f, corner[0], 1e-4);
        assertEquals(20f, corner[1], 1e-4);

        Bitmap tile = layout.getTile(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888));
        // The tile repeats the 10x20 bitmap getXTimes() times across and getYTimes() times down.
        assertEquals(10 * layout.getXTimes(), tile.getWidth());
        assertEquals(20 * layout.getYTimes(), tile.getHeight());
    }
}
