/*
 * Blurs a bitmap in place: its pixels are copied out and passed three times through a row average
 * and then a column average, moving between two buffers, before being written back.
 */
package com.dalvetec.infinitestudio.ui.blurview;

import android.graphics.Bitmap;

/**
 * A box blur on a small bitmap, run three times, which is close to a Gaussian blur.
 */
final class Blur {

    private Blur() {
    }

    static void blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // An empty bitmap or a radius under 1 leaves the bitmap unchanged.
        if (w == 0 || h == 0 || radius < 1) return;
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxPass(pixels, temp, w, h, radius, true);
            // Each pair of passes ends back in pixels, which is the array written to the bitmap.
            boxPass(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Averages each pixel with its neighbours along rows (or columns) into out. */
    private static void boxPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w, length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only real pixels, so with radius
                // 3 the pixel at i=0 averages 4 values, not 7.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha from turning negative when its top bit is
                    // set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
