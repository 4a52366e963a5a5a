/*
 * Loads typefaces from the app's assets; init must supply the AssetManager before any non-null
 * path is requested, and a null path gives the default normal typeface.
 */
package com.dalvetec.infinitestudio.sketchbook;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontManager {
	
	private static AssetManager assets = null;
	
	public static void init(AssetManager assets){
		FontManager.assets = assets;
	}
	
	public static void set(String path){
		
	}
	
	public static Typeface getTypeFace(String path){
		Typeface face = null;
		if(path == null) face = Typeface.defaultFromStyle(Typeface.NORMAL);
		else face = Typeface.createFromAsset(assets, path);
		return face;
	}
}
