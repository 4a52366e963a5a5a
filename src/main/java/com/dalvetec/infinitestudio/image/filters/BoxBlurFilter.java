/*
 * Blurs a bitmap in place with a box average. apply copies the pixels into an int array,
 * boxBlurHorizontal averages each row, and boxBlurVertical averages each column of that result.
 * The array is then drawn back over the cleared bitmap. Both passes reach range / 2 pixels to each
 * side, so range 4 and range 5 both give a 5-pixel window, and range 0 or 1 leaves pixels
 * unchanged. Subclasses reuse the two protected passes and the range field.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

public class BoxBlurFilter extends PhotoFilter {

    protected int range;

    public BoxBlurFilter(int range){
        this.range = range;
    }

    @Override
    public void addLayout(Activity activity, ViewGroup viewGroup) {

    }

    @Override
    public void apply(Bitmap data) {

        int width = data.getWidth();
        int height = data.getHeight();

        int[] pixels = new int[width * height];
        data.getPixels(pixels, 0, width, 0, 0, width, height);

        boxBlurHorizontal(pixels, width, height, range / 2);
        boxBlurVertical(pixels, width, height, range / 2);

        // The bitmap is cleared first because drawing with a null paint blends over what is
        // already there, so translucent blurred pixels would otherwise show the old image beneath.
        data.eraseColor(0);
        new Canvas(data).drawBitmap(pixels,
                0, width, 0.0f, 0.0f, width, height, true, null);
    }

    @Override
    public boolean isLinear() {
        return false;
    }

    @Override
    public int chain(int position) {
        return 0;
    }

    /**
     * Keeps running channel sums over a sliding window: each step drops the pixel at j - half - 1
     * and adds the one at j + half, and hits counts the pixels inside the row. With half 1 and row
     * 10, 20, 30 the outputs are 15, 20 and 25, because windows at the edges are shorter and
     * divide by fewer pixels.
     */
    protected void boxBlurHorizontal( int[] pixArray, int w, int h, int half) {
        int index = 0;
        // Results go to a row buffer because the window later subtracts pixels to its left, and
        // those must still hold the unblurred values.
        int[] newColors = new int[w];
        for (int i = 0; i < h; i++) {
            int hits = 0;
            long a = 0,r = 0,g = 0,b = 0;
            for (int j = -half; j < w; j++) {
                int item = j - half - 1;
                if (item >= 0) {
                    int pixel = pixArray[index + item];
                    // A pixel equal to 0 adds nothing to the sums but still counts in hits, so it
                    // pulls its neighbours' average toward zero.
                    if(pixel != 0) {
                        a -= Color.alpha(pixel);
                        r -= Color.red(pixel);
                        g -= Color.green(pixel);
                        b -= Color.blue(pixel);
                    }
                    hits--;
                }
                item = j + half;
                if (item < w) {
                    int pixel = pixArray[index + item];
                    if(pixel != 0) {
                        a += Color.alpha(pixel);
                        r += Color.red(pixel);
                        g += Color.green(pixel);
                        b += Color.blue(pixel);
                    }
                    hits++;
                }
                if (j >= 0){
                    newColors[j] = Color.argb((int)(a / hits),(int)(r / hits),(int)(g / hits),(int)(b / hits));

                }
            }
            for(int j = 0; j < w;j++){
                pixArray[index + j] = newColors[j];
            }
            index += w;
        }
    }

    /**
     * Runs the same sliding window down each column i. oldIndex + oldPixOffset works out to i + (j
     * - half - 1) * w and newIndex + newPixOffset to i + (j + half) * w. These are the column
     * forms of the leaving and entering pixels, and each is read only while its row lies inside
     * 0..h-1.
     */
    protected void boxBlurVertical( int[] pixArray, int w, int h, int half) {

        int oldIndex, newIndex, hits;
        long a, r, g, b;

        int[] newColors = new int[h];

        int oldPixOffset = -(half + 1) * w;
        int newPixOffset = half * w;

        for (int i = 0; i < w; i++) {
            hits = 0; a = 0; r= 0; g = 0; b = 0;

            oldIndex = i - (half * w);
            newIndex = i - (half * w);

            for(int j = -half; j < h; j++){
                int item = j - half - 1;
                if (item >= 0) {
                    int pixel = pixArray[oldIndex + oldPixOffset];
                    if(pixel != 0) {
                        a -= Color.alpha(pixel);
                        r -= Color.red(pixel);
                        g -= Color.green(pixel);
                        b -= Color.blue(pixel);
                    }
                    hits--;
                }
                item = j + half;
                if (item < h) {
                    int pixel = pixArray[newIndex + newPixOffset];
                    if(pixel != 0) {
                        a += Color.alpha(pixel);
                        r += Color.red(pixel);
                        g += Color.green(pixel);
                        b += Color.blue(pixel);
                    }
                    hits++;
                }
                if(j >= 0){
                    newColors[j] = Color.argb((int)(a / hits),(int)(r / hits),(int)(g / hits),(int)(b / hits));
                }
                //Move to the next row
                oldIndex += w;
                newIndex += w;
            }

            // The column is written back only once it is finished, for the same reason the row
            // pass buffers its output.
            for(int j = 0; j < h;j++){
                pixArray[j * w + i] = newColors[j];
            }
        }
    }
}
