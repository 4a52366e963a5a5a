package com.dalvetec.painter.processing.filters.histogram;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistogramManagerTest {

    @Test
    public void whiteBalanceTableHoldsEachTilesTintAwayFromGrey() {
        // 82x82 pixels give 2x2 pixels a tile on the 41x41 grid. The left 41 columns are
        // transparent, the rest a warm (200, 180, 160), whose luma is 182.
        int[] pixels = new int[82 * 82];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 82 < 41 ? Color.TRANSPARENT : Color.rgb(200, 180, 160);
        }
        HistogramManager.create(null, Bitmap.createBitmap(pixels, 82, 82, Bitmap.Config.ARGB_8888));

        assertEquals(41 * 41, HistogramManager.whiteBalanceSubs.length);
        int opaque = 40 + 7 * 41;
        assertEquals(Color.rgb(18, 0, 0), HistogramManager.whiteBalanceSubs[opaque]);
        assertEquals(Color.rgb(0, 2, 22), HistogramManager.whiteBalanceAdds[opaque]);
        // The tile on the edge averages only its opaque pixels.
        assertEquals(Color.rgb(18, 0, 0), HistogramManager.whiteBalanceSubs[20 + 7 * 41]);
        // A tile with no visible pixel adds and takes away nothing.
        int clear = 3 + 7 * 41;
        assertEquals(0, HistogramManager.whiteBalanceSubs[clear]);
        assertEquals(0, HistogramManager.whiteBalanceAdds[clear]);
    }

    @Test
    public void anImageSmallerThanTheGridStillGivesItsMaps() {
        // 20x20 pixels leave most of the 41x41 tiles without a pixel.
        int[] pixels = new int[20 * 20];
        Arrays.fill(pixels, Color.rgb(200, 180, 160));
        HistogramManager.create(null, Bitmap.createBitmap(pixels, 20, 20, Bitmap.Config.ARGB_8888));

        assertEquals(Color.rgb(18, 0, 0), HistogramManager.whiteBalanceSubs[0]);
    }
}
