/*
 * Keeps colors near a chosen start color and pushes all other colors toward, and past, their own
 * gray. A pixel's RGB distance from the start color decides whether it changes and by how much.
 * The result is written back into the same bitmap, with alpha ignored in the distance and kept in
 * the output.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

public class ColorAccentGradualFilter extends PhotoFilter {

	int threshold = 0;
	int startColor = 0;
	
	public ColorAccentGradualFilter(int threshold, int startColor){
		this.startColor = startColor;
		this.threshold = threshold;
	}
	
	/**
	 * Returns the truncated Euclidean distance between the RGB parts, which ranges from 0 to 441
	 * because sqrt(3 x 255^2) is about 441.7. Both alpha values are read but not used.
	 */
	private int inThreshold(int color) {
		int a = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		
		int ca = Color.alpha(startColor);
		int cr = Color.red(startColor);
		int cg = Color.green(startColor);
		int cb = Color.blue(startColor);
		
		return (int) Math.sqrt(Math.pow(r - cr, 2) + Math.pow(g - cg, 2) + Math.pow(b - cb, 2));
	}
	
	@Override
	public int chain(int progress) {
		return 0;
	}

	@Override
	public void addLayout(Activity activitiy, ViewGroup container){
		
	}
	
	@Override
	public void apply(Bitmap bitmap) {
		//for color accent
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixeldata = new int[width*height];
		bitmap.getPixels(pixeldata, 0, width, 0, 0, width, height);
		
		for(int y = 0; y < height; y++){
			for(int x = 0; x < width; x++){
				int thresholdVal = inThreshold(pixeldata[y * width + x]);
				// colors far enough from the start color are pushed relative to their gray value
				if(thresholdVal >= threshold * 3 && thresholdVal != 0){
					float gap = (float) thresholdVal / (float) (threshold * 3);
					int gray = getGray(pixeldata[y * width + x]);
					int a = Color.alpha(pixeldata[y * width + x]);
					int r = Color.red(pixeldata[y * width + x]);
					int r1 = Color.red(gray);
					if(r < r1){
						r = (int) (r + ((Math.abs((float) (r - r1))) * gap));
					}else{
						r = (int) (r - ((Math.abs((float) (r - r1))) * gap));
					}
					int g = Color.green(pixeldata[y * width + x]);
					int g1 = Color.green(gray);
					if(g < g1){
						g = (int) (g + ((Math.abs((float) (g - g1))) * gap));
					}else{
						g = (int) (g - ((Math.abs((float) (g - g1))) * gap));
					}
					int b = Color.blue(pixeldata[y * width + x]);
					int b1 = Color.blue(gray);
					if(b < b1){
						b = (int) (b + ((Math.abs((float) (b - b1))) * gap));
					}else{
						b = (int) (b - ((Math.abs((float) (b - b1))) * gap));
					}
					pixeldata[y * width + x] = Color.argb(a, PixelUtils.clamp(r), PixelUtils.clamp(g), PixelUtils.clamp(b));
				}
			}
		}
		
		bitmap.setPixels(pixeldata, 0, width, 0, 0, width, height);
	}

	/**
	 * Returns the pixel's gray with alpha kept. Each channel is the
	 * truncated mean of r, g and b, so (200, 100, 0) gives 100.
	 */
	int getGray(int color){
	    int mRed = 0;
	    int mGreen = 0;
	    int mBlue = 0;
	    mRed = Color.red(color);
	    mGreen = Color.green(color);
	    mBlue = Color.blue(color);

	    int avg = (int)((float)(mRed + mGreen + mBlue) / (float)3);

	    return Color.argb(Color.alpha(color), avg, avg, avg);
	}			
	
	@Override
	public boolean isLinear() {
		return false;
	}

}
