package com.dalvetec.painter.processing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistogramManagerTest {

    private static final float BIN = 1f / 255f;

    @Test
    public void rangesComeFromThePixelsAndSkipSparseBins() {
        // 400 greys: half at 51, half (less two) at 204, one black and one white pixel. The lone
        // pixels stay under 1% of the tallest bin, so the equalize range is 0.2..0.8.
        int[] pixels = new int[400];
        for (int i = 0; i < pixels.length; i++) {
            int v = i < 200 ? 51 : 204;
            pixels[i] = Color.rgb(v, v, v);
        }
        pixels[0] = Color.BLACK;
        pixels[399] = Color.WHITE;
        HistogramManager.create(Bitmap.createBitmap(pixels, 20, 20, Bitmap.Config.ARGB_8888));

        assertEquals(0.2f, HistogramManager.getMinLuminance(), 1.5f * BIN);
        assertEquals(0.8f, HistogramManager.getMaxLuminance(), 1.5f * BIN);
        assertEquals(0.2f, HistogramManager.getMinRed(), BIN / 2);
        assertEquals(0.8f, HistogramManager.getMaxBlue(), BIN / 2);
        assertEquals(0f, HistogramManager.getMaxSaturation(), BIN / 2);
    }

    @Test
    public void aValueFillingALargeImageStillCounts() {
        // 200x200 pixels of one grey: 40000 in one bin, more than a 16-bit count holds.
        int[] pixels = new int[200 * 200];
        Arrays.fill(pixels, Color.rgb(51, 51, 51));
        HistogramManager.create(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));

        assertEquals(0.2f, HistogramManager.getMinRed(), BIN / 2);
        assertEquals(0.2f, HistogramManager.getMaxRed(), BIN / 2);
    }
}
