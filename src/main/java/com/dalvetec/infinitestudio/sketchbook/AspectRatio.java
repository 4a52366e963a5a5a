/*
 * Keeps the chosen frame shape in static global state: a type code read from shared preferences, a
 * width and height ratio for it, and a stroke paint for the frame outline. init must run before
 * draw, since it creates the paint and the rect; refreshRect rebuilds the rect from Camera's
 * current size. getNewBounds turns a canvas size into a frame of the same area with the chosen
 * ratio.
 */
package com.dalvetec.infinitestudio.sketchbook;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class AspectRatio {
	
	public static final int SCREEN_SIZE = 4;
	public static final int STANDARD_HD = 1;
	public static final int STANDARD = 0;
	public static final int THEATRICAL = 2;
	public static final int THEATRICAL_WIDE = 3;
	public static final int MANGA_PAGE = 5;
	
	public static final int A4 = 10;
	public static final int A5 = 11;
	public static final int A6 = 12;
	
	public static final int B4 = 13;
	public static final int B5 = 14;
	public static final int B6 = 15;
	
	public static int type = SCREEN_SIZE;
	private static RectF rect;
	private static Paint framePaint;
	
	public static void draw(Canvas g){
		g.drawRect(rect, framePaint);
	}
	
	public static RectF getRect(){ return rect; }
	
	/**
	 * Types without a case keep 1, so THEATRICAL gives 1.85:1 together with getWidthRatio and
	 * SCREEN_SIZE gives 1:1. The A and B values are ISO paper sizes in millimetres.
	 */
	public static float getHeightRatio(){
		float ratio = 1;
		switch(type){
		case MANGA_PAGE: ratio = 7; break;
		case A4: ratio = 297; break;
		case A5: ratio = 210; break;
		case A6: ratio = 148; break;
		case B4: ratio = 353; break;
		case B5: ratio = 250; break;
		case B6: ratio = 176; break;
		case STANDARD_HD: ratio = 9; break;
		case STANDARD: ratio = 3; break;
		}
		return ratio;
	}
	
	public static float getWidthRatio(){
		float ratio = 1;
		switch(type){
		case MANGA_PAGE: ratio = 5; break;
		case STANDARD_HD: ratio = 16; break;
		case THEATRICAL: ratio = 1.85f; break;
		case THEATRICAL_WIDE: ratio = 2.39f; break;
		case STANDARD: ratio = 4; break;
		case A4: ratio = 210; break;
		case A5: ratio = 148; break;
		case A6: ratio = 105; break;
		case B4: ratio = 250; break;
		case B5: ratio = 176; break;
		case B6: ratio = 125; break;
		}
		return ratio;
	}
	
	//Depends on global values
	public static Rect getNewBounds(int width, int height){
		Rect frame = new Rect(0,0,width,height);
		if(type == SCREEN_SIZE){
			//The size of the frame will be the same as the input width and height
		}
		else{
			float w = getWidthRatio();
			float h = getHeightRatio();
			RectF noCrop = new RectF(0,0,w,h);
			
			w = noCrop.width();
			h = noCrop.height();
			
			// Scale keeps the input area: 1920x1080 with STANDARD 4:3 gives sqrt(2073600/12) ≈
			// 415.7 and a frame of 1662x1247 after truncation.
			float scale = (float) Math.sqrt((float)(width*height)/(w*h));
			// A zero or NaN ratio falls back to the input size unchanged.
			if(w==0 || h==0 || Float.isNaN(scale) || Float.isNaN(w) || Float.isNaN(h)){ w = width; h = height; scale = 1; }
			frame.set(0, 0, (int)(w * scale), (int)(h * scale));
		}
		return frame;
	}
	
	private static SharedPreferences prefs = null;
	public static final String PREF_RATIO_TYPE = "PREF_RATIO_TYPE_3";
	public static void init(SharedPreferences prefs){
		AspectRatio.prefs = prefs;
		// The saved value wins; the current type is only the default when none was stored.
		type = prefs.getInt(PREF_RATIO_TYPE, type);
		
		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4);
		framePaint.setAlpha(100);
		framePaint.setStrokeJoin(Paint.Join.MITER);
		
		refreshRect();
	}
	
	public static void refreshRect(){
		rect = new RectF(0,0,Camera.w, Camera.h);
	}
}
