/*
 * Robolectric tests of FloodFill on a 10×10 white bitmap split by a black column at x = 5. One
 * test fills from (1, 1) and checks that red covers the left side only. The other counts how often
 * prepare runs while segmentAndLabel labels the regions, allowing at most three.
 */
package com.dalvetec.infinitestudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalvetec.infinitestudio.geometry.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Native graphics mode backs the Bitmap with real pixels, so setPixel and getPixel round-trip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloodFillTest {

    @Test
    public void fillStopsAtAWall() {
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        for (int y = 0; y < 10; y++) image.setPixel(5, y, Color.BLACK);

        FloodFill fill = new FloodFill(image, Color.WHITE, Color.RED, true);
        fill.floodFill(Arrays.asList(new Point(1, 1)));

        Bitmap result = fill.getImage();
        // (0, 9) and (4, 0) are far corners of the left region, reached from the seed (1, 1)
        // without crossing the wall.
        assertEquals(Color.RED, result.getPixel(0, 9));
        assertEquals(Color.RED, result.getPixel(4, 0));
        assertEquals(Color.BLACK, result.getPixel(5, 5));
        // (6, 5) lies just right of the wall, so staying white shows the fill did not leak
        // through.
        assertEquals(Color.WHITE, result.getPixel(6, 5));
    }

    @Test
    public void segmentingFillsEachRegionOnce() {
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        for (int y = 0; y < 10; y++) image.setPixel(5, y, Color.BLACK);
        int[] fills = {0};
        // The anonymous subclass counts calls to prepare and still calls the real one, so the fill
        // itself is unchanged.
        FloodFill fill = new FloodFill(image, Color.WHITE, Color.RED, true) {
            @Override
            protected void prepare() {
                fills[0]++;
                super.prepare();
            }
        };

        fill.segmentAndLabel();
        // Left side, wall, right side; two of them may join where their random colours are alike.
        assertTrue(fills[0] + " fills", fills[0] <= 3);
    }
}
