/*
 * Stretches or compresses each colour channel around the midpoint 0.5 by one fixed factor, writing
 * the result back into the same bitmap. Alpha passes through unchanged.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

public class ContrastFilter extends PhotoFilter {

    private double contrast;

    public ContrastFilter(double contrast){
        // The input is mapped to a squared factor: 0 gives 1 (no change), 100 gives 4, and -100
        // gives 0, which flattens every channel to 127.
        this.contrast = Math.pow((contrast + 100.0) / 100.0, 2.0);
    }

    private float getValue(int position){
        return position / 50f;
    }

    private int getMax(){
        return 200;
    }

    private int getInitialProgress(){
        return 50;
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
                int pixel = pixels[i * width + j];
                int A = Color.alpha(pixel);
                int R = Color.red(pixel);
                int G = Color.green(pixel);
                int B = Color.blue(pixel);

                // With factor 4 and R 160: 160 / 255 - 0.5 = 0.127, times 4 is 0.510, plus 0.5
                // gives 1.010, and times 255 gives 257.5. That is cast to 257 and then clamped to
                // 255 below. The cast truncates toward zero, so small negative results become 0
                // before the clamp.
                R = (int)(((((R / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                G = (int)(((((G / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                B = (int)(((((B / 255.0) - 0.5) * contrast) + 0.5) * 255.0);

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
