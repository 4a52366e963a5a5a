/*
 * Applies a power curve to each colour channel of the bitmap in place, leaving alpha alone. With
 * correction set the exponent is 1 / gamma, and otherwise it is gamma itself, so the same value
 * can either brighten or darken.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

public class GammaFilter extends PhotoFilter {

    private float gamma;
    private boolean correction;

    public GammaFilter(float gamma, boolean correction){
        this.gamma = gamma;
        this.correction = correction;
    }

    private float getValue(int position){
        return position / 100f;
    }

    private int getMax(){
        return 500;
    }

    private int getInitialProgress(){
        return 100;
    }

    @Override
    public void addLayout(Activity activity, ViewGroup parent){

    }



    @Override
    public void apply(Bitmap input){
        final int width = input.getWidth();
        final int height = input.getHeight();

        int[] pixels = new int[width * height];
        input.getPixels(pixels, 0, width, 0, 0, width, height);

        for(int i=0; i<height; i++){
            for(int j=0; j<width; j++){
                int pixel = pixels[i*width+j];
                int A = Color.alpha(pixel);
                int R = Color.red(pixel);
                int G = Color.green(pixel);
                int B = Color.blue(pixel);


                // With gamma 2 and correction on, R 64 gives 64 / 255 = 0.251, whose square root
                // is 0.501, and times 255 that is 127.75, truncated to 127. Without correction the
                // same input gives 0.063 * 255 = 16.06, so 16. For a positive exponent, 0 and 255
                // map to themselves.
                R = (int)(255.0 * Math.pow((float)R / 255.0f, correction ? (1.0f / (gamma)) : gamma));
                G = (int)(255.0 * Math.pow((float)G / 255.0f, correction ? (1.0f / (gamma)) : gamma));
                B = (int)(255.0 * Math.pow((float)B / 255.0f, correction ? (1.0f / (gamma)) : gamma));

                if(A < 0) A = 0;
                if(R < 0) R = 0;
                if(G < 0) G = 0;
                if(B < 0) B = 0;

                if(A > 255) A = 255;
                if(R > 255) R = 255;
                if(G > 255) G = 255;
                if(B > 255) B = 255;

                pixels[i * width + j] = Color.argb(A, R, G, B);
            }
        }
        input.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Override
    public boolean isLinear(){
        return false;
    }

    @Override
    public int chain(int position){
        return 0;
    }

}
