/*
 * Replaces a color range in place. Pixels whose RGB distance from startColor is under three times
 * threshold move toward replaceColor: fully at distance 0, and less as the distance grows. Pixel
 * alpha is kept, and a threshold of 0 changes nothing.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

public class ColorReplaceFilter extends PhotoFilter {

	private int replaceColor = 0;
	private int threshold = 0;
	private int startColor = 0;
	
	public ColorReplaceFilter(int threshold, int startColor, int replaceColor){
		this.threshold = threshold;
		this.startColor = startColor;
		this.replaceColor = replaceColor;
	}
	
	/**
	 * A pixel that already equals replaceColor in all four channels counts as distance 0; any
	 * other pixel gets its RGB distance to startColor, with alpha ignored.
	 */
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
					if(thresholdVal != 0){
						// gap falls from just under 1 near the start color to 0 at the cutoff.
						// With threshold 50, distance 75 gives 0.5, so red 100 with a target of
						// 200 becomes 150. Each channel moves only part of the way to the target,
						// so it stays within 0 to 255 without a clamp.
						float alpha = 1f - ((float) thresholdVal / (float) (threshold * 3));
						if(alpha <= 1){
							float gap = alpha;
							int a = Color.alpha(pixeldata[y * width + x]);
							int r = Color.red(pixeldata[y * width + x]);
							if(r < Color.red(replaceColor)){
								r = (int) (r + ((Math.abs((float) (r - Color.red(replaceColor)))) * gap));
							}else{
								r = (int) (r - ((Math.abs((float) (r - Color.red(replaceColor)))) * gap));
							}
							int g = Color.green(pixeldata[y * width + x]);
							if(g < Color.green(replaceColor)){
								g = (int) (g + ((Math.abs((float) (g - Color.green(replaceColor)))) * gap));
							}else{
								g = (int) (g - ((Math.abs((float) (g - Color.green(replaceColor)))) * gap));
							}
							int b = Color.blue(pixeldata[y * width + x]);
							if(b < Color.blue(replaceColor)){
								b = (int) (b + ((Math.abs((float) (b - Color.blue(replaceColor)))) * gap));
							}else{
								b = (int) (b - ((Math.abs((float) (b - Color.blue(replaceColor)))) * gap));
							}
							pixeldata[y * width + x] = Color.argb(a, r, g, b);
						}
					}else{
						// The mask keeps the target's RGB and the shift puts the pixel's alpha in
						// the top byte; the two bit ranges don't overlap, so the XOR acts as an
						// OR.
						pixeldata[y * width + x] = (replaceColor & 0xFFFFFF) ^ (Color.alpha(pixeldata[y * width +x]) << 24);
					}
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
