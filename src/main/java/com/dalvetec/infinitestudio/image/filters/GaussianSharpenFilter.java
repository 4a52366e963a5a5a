/*
 * Sharpens by pushing each channel away from a Gaussian-blurred copy. The original pixels are
 * convolved twice with the kernel from makeKernel, the original is then reloaded, and each channel
 * whose difference from the blurred value reaches threshold is moved further from it. The result
 * replaces the bitmap's content by clearing it and drawing over it.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class GaussianSharpenFilter extends GaussianBlurFilter {

    private float amount;
    private int threshold;

    public GaussianSharpenFilter(int radius, float amount, int threshold) {
        super(radius);
        this.amount = amount;
        this.threshold = threshold;
    }

    @Override
    public void apply(Bitmap data){

        int width = data.getWidth();
        int height = data.getHeight();

        int[] out = new int[width * height];
        int[] in = new int[width * height];

        data.getPixels(out, 0, width, 0, 0, width, height);

        Kernel kernel = makeKernel(this.radius);
        // The second call swaps width and height and writes into out, so out holds the output of
        // both passes. That leaves in free to be reloaded with the original pixels.
        convolveAndTranspose(kernel, out, in, width, height, true, 0);
        convolveAndTranspose(kernel, in, out, height, width, true, 0);

        data.getPixels(in, 0, width, 0, 0, width, height);

        int a1, r1, g1, b1, a2, r2, g2, b2;
        float a,r,g,b;
        int index = 0;
        // With amount 0.25 the factor is 1 + 1 = 2, so an original of 150 against a blurred 130
        // gives 130 + 2 * 20 = 170 whenever threshold is at most 20. Channels below threshold keep
        // their original value.
        float amount = 4.0f * this.amount;

        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++, index++) {
                a1 = Color.alpha(in[index]);
                r1 = Color.red(in[index]);
                g1 = Color.green(in[index]);
                b1 = Color.blue(in[index]);

                a2 = Color.alpha(out[index]);
                r2 = Color.red(out[index]);
                g2 = Color.green(out[index]);
                b2 = Color.blue(out[index]);

                // the alpha channel is sharpened like the colour channels
                if (Math.abs(a1 - a2) >= threshold)
                    a = PixelUtils.clamp((int)(a2 + (1 + amount) * (a1 - a2)));
                else
                    a = a1;

                if (Math.abs(r1 - r2) >= threshold)
                    r = PixelUtils.clamp((int)(r2 + (1 + amount) * (r1 - r2)));
                else
                    r = r1;

                if (Math.abs(g1 - g2) >= threshold)
                    g = PixelUtils.clamp((int)(g2 + (1 + amount) * (g1 - g2)));
                else
                    g = g1;

                if (Math.abs(b1 - b2) >= threshold)
                    b = PixelUtils.clamp((int)(b2 + (1 + amount) * (b1 - b2)));
                else
                    b = b1;

                out[index] = Color.argb((int)a, (int)r, (int)g, (int)b);
            }

        // Cleared first because drawBitmap with a null paint blends onto whatever is there.
        data.eraseColor(0);
        new Canvas(data).drawBitmap(out,
                0, width, 0.0f, 0.0f, width, height, true, null);

    }
}
