/*
 * Keeps pixels that are close in colour to startColor and turns every other pixel grey, in place
 * through getPixels and setPixels. Closeness is the Euclidean distance over red, green and blue,
 * truncated to an int and compared with threshold * 3.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

public class ColorAccentFilter extends PhotoFilter {

    int threshold, startColor;

    public ColorAccentFilter(int threshold, int startColor){
        this.startColor = startColor;
        this.threshold = threshold;
    }

    /**
     * The grey level is the integer mean of the three channels, with alpha kept, so (190, 10, 0)
     * gives 66.
     */
    private int getGray(int col) {
        int a = Color.alpha(col);
        int r = Color.red(col);
        int g = Color.green(col);
        int b = Color.blue(col);

        int gray = (r + g + b) / 3;

        return Color.argb(a, gray, gray, gray);
    }

    /**
     * Alpha takes no part in the distance. With startColor (200, 0, 0) and threshold 5, the pixel
     * (190, 10, 0) lies sqrt(200) = 14.1 away, truncated to 14, which is within 15, so it stays
     * coloured.
     */
    private boolean inThreshold(int col){
        float a = Color.alpha(col);
        float r = Color.red(col);
        float g = Color.green(col);
        float b = Color.blue(col);

        float aO = Color.alpha(startColor);
        float rO = Color.red(startColor);
        float gO = Color.green(startColor);
        float bO = Color.blue(startColor);

        return (int)Math.sqrt(Math.pow(r - rO, 2.0) +
                Math.pow(g - gO, 2.0) + Math.pow(b - bO, 2.0))
                <= threshold * 3;
    }

    @Override
    public void addLayout(Activity activity, ViewGroup root) {
    }

    @Override
    public void apply(Bitmap input){

        final int width = input.getWidth();
        final int height = input.getHeight();

        int[] pixels = new int[width * height];
        input.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < height; i++)
            for (int j = 0; j < width; j++)
                if(!inThreshold(pixels[i * width + j]))
                    pixels[i * width + j] = getGray(pixels[i * width + j]);

        input.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Override
    public boolean isLinear() {
        return false;
    }

    @Override
    public int chain(int position) {
        return 0;
    }


}
