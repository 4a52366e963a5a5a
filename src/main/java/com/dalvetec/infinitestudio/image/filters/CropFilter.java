package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

/**
 * Crops the image to the given coordinates
 */
public class CropFilter extends PhotoFilter {

    private int tlx,tly,brx,bry;

    public CropFilter(int tlx, int tly, int brx, int bry) {
        this.tlx = tlx;
        this.tly = tly;
        this.brx = brx;
        this.bry = bry;
        // Swap so the top-left corner is always the smaller one, whichever way the corners arrive.
        // (50,10,20,40) becomes (20,10,50,40).
        if(tlx > brx){
            int temp = this.tlx;
            this.tlx = this.brx;
            this.brx = temp;
        }
        if(tly > bry){
            int temp = this.tly;
            this.tly = this.bry;
            this.bry = temp;
        }
    }

    //Not linear
    @Override
    public boolean isLinear() {
        return false;
    }

    @Override
    public int chain(int pixel) {
        return 0;
    }

    @Override
    public void addLayout(Activity activity, ViewGroup container) {
    }

    @Override
    public void apply(Bitmap bitmap) {
        //fix in-bounds
        if(tlx < 0)tlx = 0;
        if(tly < 0)tly = 0;
        // Clamping writes back to the fields. An edge may equal the full width or height, so the
        // corners stay within 0..size.
        if(tlx > bitmap.getWidth())tlx = bitmap.getWidth();
        if(tly > bitmap.getHeight())tly = bitmap.getHeight();
        if(brx < 0)brx = 0;
        if(bry < 0)bry = 0;
        if(brx > bitmap.getWidth())brx = bitmap.getWidth();
        if(bry > bitmap.getHeight())bry = bitmap.getHeight();
        int width = brx - tlx;
        int height = bry - tly;
        if(width == 0 || height == 0)return;
        // The crop region is copied out, the bitmap is resized to it, and the region is written
        // back so the crop origin lands at 0,0.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, tlx, tly, width, height);
        bitmap.reconfigure(width, height, bitmap.getConfig());
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

}
