/*
 * Evens out the perceived brightness of a set of ARGB colors: each color's gamma is a weighted
 * root-mean-square of its normalized RGB channels, and every color is rescaled to the list's mean
 * gamma with its alpha kept.
 */
package com.dalvetec.infinitestudio.color;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorHarmonizer {

	public static float getGammaFromColor(int color){
		return (float) Math.sqrt(0.3f * Math.pow(Color.red(color) / 255f, 2) + .59f * Math.pow(Color.green(color) / 255f, 2) + .11f * Math.pow(Color.blue(color) / 255f, 2));
	}
	
	/**
	 * Example: pure red has gamma sqrt(0.3), about 0.548, so a target of 0.274 gives a factor of
	 * 0.5 and red becomes 127. For black the factor is infinite or NaN, and the int cast turns the
	 * NaN products into 0, so black stays black.
	 */
	public static int getHarmonizedColorFromGamma(int color, float gamma){
		//scale factor that brings the gamma of this color to the given gamma value
		float mygamma = (float) Math.sqrt(Math.pow(gamma, 2) / (0.3f * Math.pow(Color.red(color) / 255f, 2) + .59f * Math.pow(Color.green(color) / 255f, 2) + .11f * Math.pow(Color.blue(color) / 255f, 2)));
		
		int red = (int) (Color.red(color) * mygamma);
		int green = (int) (Color.green(color) * mygamma);
		int blue = (int) (Color.blue(color) * mygamma);
		
		if(red < 0) red = 0;
		if(red > 255) red = 255;
		
		if(green < 0) green = 0;
		if(green > 255) green = 255;
		
		if(blue < 0) blue = 0;
		if(blue > 255) blue = 255;
		
		return Color.argb(Color.alpha(color), red, green, blue);
	}
	
	public static List<Integer> harmonizeColors(List<Integer> colorCombo){
		// An empty list is returned as the same object; otherwise a new list is returned and the
		// input list is not modified.
		if(!colorCombo.isEmpty()){
			List<Integer> newcolor = new ArrayList<Integer>();
			float gamma = 0;
			for(Integer c : colorCombo){
				float g = ColorHarmonizer.getGammaFromColor(c);
				gamma += g;
			}
			gamma = gamma / (float) colorCombo.size();
			
			for(int a = 0; a < colorCombo.size(); a++){
				newcolor.add(ColorHarmonizer.getHarmonizedColorFromGamma(colorCombo.get(a), gamma));
			}
			
			colorCombo = newcolor;
		}
		return colorCombo;
	}
	
}
