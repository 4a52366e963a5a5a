/*
 * Wraps three blur kinds behind one PhotoFilter, selected by code constants. apply delegates to a
 * held filter, while getBlur builds a new one from the current radius each time it is called.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

public class BlurFilter extends PhotoFilter {

	public static final int BOX = 0;
	public static final int GAUSSIAN = 1;
	public static final int SMART = 2;
	
	private int blurMode = 0;
	private int radius = 0;
	/**
	 * Fields are initialized in declaration order, so blurMode is already 0 here and this is a
	 * BoxBlurFilter built with 0. The field is private and nothing in this class assigns it again.
	 */
	private PhotoFilter filter = new BoxBlurFilter(blurMode);

	/**
	 * Unknown codes return null. The smart blur gets radius as both of its first two arguments and
	 * a fixed 10 as the third.
	 */
	public PhotoFilter getBlur(int blurnumber){
		switch(blurnumber){
			case BlurFilter.BOX:
				return new BoxBlurFilter(radius);
			case BlurFilter.GAUSSIAN:
				return new GaussianBlurFilter(radius);
			case BlurFilter.SMART:
				return new SmartBlurFilter(radius, radius, 10);
		}
		return null;
	}
	
	public CharSequence getBlurName(int blurnumber){
		switch(blurnumber){
			case BlurFilter.BOX:
				return "Box";
			case BlurFilter.GAUSSIAN:
				return "Gaussian";
			case BlurFilter.SMART:
				return "Smart";
		}
		return "Box";
	}
	
	public static int[] getBlurModes(){
		return new int[]{BOX, GAUSSIAN, SMART};
	}
	
	private float getValue(int progress) {
		return progress;
	}

	private int getInitialProgress(){
		return 0;
	}
	
	private int getMax(){
		return 100;
	}
	
	@Override
	public int chain(int width) {
		return 0;
	}

	@Override
	public void addLayout(Activity activitiy, ViewGroup container){
		
	}
	
	@Override
	public void apply(Bitmap bitmap) {
		
		filter.apply(bitmap);
	}

	@Override
	public boolean isLinear() {
		return false;
	}

}
