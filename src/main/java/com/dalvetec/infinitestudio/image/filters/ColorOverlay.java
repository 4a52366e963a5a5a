/*
 * Tints a bitmap in place with one color at a given alpha, by drawing a shader built from the
 * bitmap itself over that bitmap.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.ViewGroup;

import com.dalvetec.infinitestudio.image.BlendManager;

public class ColorOverlay extends PhotoFilter  {

	private int blendMode = BlendManager.NORMAL;
	private int color = 0;
	private int alpha = 0;
	
	public ColorOverlay(int color, int alpha){
		this.color = color;
		this.alpha = alpha;
	}
	
	private float getValue(int progress) {
		return progress;
	}

	private int getInitialProgress(){
		return 0;
	}
	
	private int getMax(){
		return 255;
	}
	
	@Override
	public int chain(int nextLayer) {
		return 0;
	}

	@Override
	public void addLayout(Activity activitiy, ViewGroup container){
		
	}
	
	@Override
	public void apply(Bitmap bitmap) {

		int colorAlpha = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
		
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// blendMode is private and set only at its declaration, so the first branch is the one
		// taken. The other branch composes the masked color as the destination and the bitmap as
		// the source under the chosen mode.
		if(BlendManager.getBlendMode(blendMode) == null){
			// A two-stop gradient with the same color at both ends is a solid color, and SRC_IN
			// keeps it only where the bitmap has alpha. drawPaint's default source-over then tints
			// the visible pixels and leaves transparent ones transparent.
			paint.setShader(new ComposeShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP), new LinearGradient( 0, 0,1, 1, colorAlpha, colorAlpha, Shader.TileMode.CLAMP),  PorterDuff.Mode.SRC_IN));
		}else{
			paint.setShader(new ComposeShader(new ComposeShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP), new LinearGradient( 0, 0,1, 1, colorAlpha, colorAlpha, Shader.TileMode.CLAMP),  PorterDuff.Mode.SRC_IN), new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP),  BlendManager.getBlendMode(blendMode)));
		}
		canvas.drawPaint(paint);
	}
	
	@Override
	public boolean isLinear() {
		return false;
	}

}
