/*
 * Holds a box blur built with radius 0 and hands the whole image to it in apply; the three mode
 * constants feed getBlurName's display labels.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

public class SharpenFilter extends PhotoFilter {

	public static final int BOX = 0;
	public static final int GAUSSIAN = 1;
	public static final int SMART = 2;
	
	private int blurMode = BOX;
	private int radius = 0;
    private PhotoFilter filter = new BoxBlurFilter(radius);

    public SharpenFilter() {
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

	public CharSequence getBlurName(int blur) {
		// BOX and any unrecognised value both return "Box".
		switch(blur){
		case(BOX):
		default:
			return "Box";
		case(GAUSSIAN):
			return "Gaussian";
		case(SMART):
			return "Smart";
		}
	}

	@Override
	public void apply(Bitmap bitmap) {
		filter.apply(bitmap);
	}
}
