/*
 * Adds a glow by blurring the image with the inherited kernel and adding a boosted copy of the
 * blurred colors onto the original colors.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class GlowFilter extends GaussianBlurFilter {

    private float amount;
    public GlowFilter(int radius, float amount) {
        super(radius);
        this.amount = amount;
    }

    @Override
    public void apply(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int[] pixels = new int[width * height];
        int[] pixels2 = new int[width * height];
        bitmap.getPixels( pixels, 0, width, 0, 0, width, height );

        Kernel kernel = makeKernel(radius);
        // The two passes swap the source and target arrays and the width/height arguments, so the
        // blurred pixels end up back in pixels.
        convolveAndTranspose(kernel, pixels, pixels2, width, height, true, 0);
        convolveAndTranspose(kernel, pixels2, pixels, height, width, true, 0);

        // pixels2 is refilled from the untouched bitmap, so from here pixels holds the blur and
        // pixels2 holds the original.
        bitmap.getPixels( pixels2, 0, width, 0, 0, width, height );


        //Add the boosted blurred pixels onto the original ones
        int index = 0;
        // Each color channel becomes the original plus 4*amount times the blurred value, passed
        // through PixelUtils.clamp; e.g. amount 0.5 with original red 100 and blurred red 60 gives
        // 100 + 2*60 = 220. Alpha is taken from the blurred pixel.
        float boost = 4 * amount;//boost the amount
        for(int row=0; row<height; row++){
            for(int col=0; col<width; col++){
                int offSet;
                offSet = pixels2[index];
                int w1 = PixelUtils.clamp( (int)(Color.alpha(offSet) + boost * Color.alpha(pixels[index])));
                int w2 = PixelUtils.clamp( (int)(Color.red(offSet) + boost * Color.red(pixels[index])));
                int w3 = PixelUtils.clamp( (int)(Color.green(offSet) + boost * Color.green(pixels[index])));
                int w4 = PixelUtils.clamp( (int)(Color.blue(offSet) + boost * Color.blue(pixels[index])));
                pixels[index] = Color.argb(Color.alpha(pixels[index]), w2, w3, w4);
                index += 1;
            }
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        new Canvas(bitmap).drawBitmap(pixels, 0, width, 0f, 0f, width, height, true, null);
    }

}
