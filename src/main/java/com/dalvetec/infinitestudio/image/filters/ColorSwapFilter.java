/*
 * Swaps every pixel whose RGB distance from startColor is under three times threshold for
 * replaceColor's RGB while keeping the pixel's alpha, with no blending between the two colors.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

public class ColorSwapFilter extends PhotoFilter {

	private int replaceColor = 0;
	private int threshold = 0;
	private int startColor = 0;
	
	public ColorSwapFilter(int threshold, int startColor, int replaceColor){
		this.threshold = threshold;
		this.startColor = startColor;
		this.replaceColor = replaceColor;
	}
	
	private int inThreshold(int color) {
		if(color == replaceColor){
			return 0;
		}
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
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixeldata = new int[width*height];
		bitmap.getPixels(pixeldata, 0, width, 0, 0, width, height);
		
		for(int y = 0; y < height; y++){
			for(int x = 0; x < width; x++){
				int thresholdVal = inThreshold(pixeldata[y * width + x]);
				if(thresholdVal < threshold * 3){
					// & binds tighter than ^, and the masked RGB bits and the shifted alpha bits
					// don't overlap, so the result is the target RGB with this pixel's alpha. That
					// value is stored back into the field, so inThreshold's equality test then
					// compares against the alpha of the most recently swapped pixel.
					replaceColor = replaceColor & 0xFFFFFF ^ (Color.alpha(pixeldata[y * width +x]) << 24);
					pixeldata[y * width + x] = replaceColor;
				}
			}
		}
		bitmap.setPixels(pixeldata, 0, width, 0, 0, width, height);
	}

	@Override
	public boolean isLinear() {
		return false;
	}

}
