/*
 * Sharpens a bitmap by comparing it with a box-blurred copy. apply keeps the original pixels in
 * out, blurs in with the inherited row and column passes, and then combines the two channel by
 * channel. The result is drawn over the cleared bitmap. range goes to BoxBlurFilter, and threshold
 * decides for each channel whether the difference is large enough to change it.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class BoxSharpenFilter extends BoxBlurFilter{

    private float amount;
    private int threshold;

    public BoxSharpenFilter(int range, float amount, int threshold) {
        super(range);
        this.amount = amount;
        this.threshold = threshold;
    }

    @Override
    public void apply(Bitmap data){

        int width = data.getWidth();
        int height = data.getHeight();

        int[] out = new int[width * height];
        int[] in = new int[width * height];

        // The same pixels are read twice so that one copy can be blurred while the other stays
        // untouched for comparison.
        data.getPixels(out, 0, width, 0, 0, width, height);
        data.getPixels(in, 0, width, 0, 0, width, height);

        boxBlurHorizontal(in, width, height, range / 2);
        boxBlurVertical(in, width, height, range / 2);

        int a1, r1, g1, b1, a2, r2, g2, b2;
        float a,r,g,b;
        int index = 0;
        // The amount is scaled by 4, so amount 0.5 gives a factor of 3: original 100 with blurred
        // 120 becomes 120 + 3 * (100 - 120) = 60 before PixelUtils.clamp.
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

                // the sharpened alpha is computed but the original alpha is kept
                if (Math.abs(a1 - a2) >= threshold)
                    a = PixelUtils.clamp((int)(a2 + (1 + amount) * (a1 - a2)));
                else
                    a = a1;

                // A channel whose blurred and original values differ by less than threshold keeps
                // the original value.
                if (Math.abs(r1 - r2) >= threshold)
                    r = PixelUtils.clamp((int)(r1 + (1 + amount) * (r2 - r1)));
                else
                    r = r2;

                if (Math.abs(g1 - g2) >= threshold)
                    g = PixelUtils.clamp((int)(g1 + (1 + amount) * (g2 - g1)));
                else
                    g = g2;

                if (Math.abs(b1 - b2) >= threshold)
                    b = PixelUtils.clamp((int)(b1 + (1 + amount) * (b2 - b1)));
                else
                    b = b2;

                // Only r, g and b come from the formulas, truncated to int. With threshold 0 every
                // channel goes through its formula, since any absolute difference is at least 0.
                out[index] = Color.argb(a2, (int)r, (int)g, (int)b);
            }

        // Cleared before drawing so the blended draw does not mix old pixels into translucent
        // results.
        data.eraseColor(0);
        new Canvas(data).drawBitmap(out,
                0, width, 0.0f, 0.0f, width, height, true, null);
    }

}
