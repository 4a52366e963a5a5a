/*
 * Adjusts the hue, saturation or brightness of a bitmap in place. It builds one ColorMatrix from
 * the stored value and type, draws the bitmap through that matrix into a scratch ARGB_8888 bitmap,
 * and copies the result back.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

public class ColorMatrixFilter extends PhotoFilter {

	public static final int HUE = 0;
	public static final int SATURATION = 1;
	public static final int BRIGHTNESS = 2;
	
	private float value = 0;
	private int type = 0;

	public ColorMatrixFilter(float value, int type){
		this.value = value;
		this.type = type;
	}
	
	public static void adjustHue(ColorMatrix cm, float value) {
		// The angle in degrees is clamped to plus or minus 180 and converted to radians. The
		// matrix rotates hue around the luminance weights below, and postConcat applies it after
		// whatever cm already holds. A zero angle leaves cm unchanged.
		value = cleanValue(value, 180f) / 180f * (float) Math.PI;
		if(value == 0) return;
		float cosVal = (float) Math.cos(value);
		float sinVal = (float) Math.sin(value);
		float lumR = 0.213f;
		float lumG = 0.715f;
		float lumB = 0.072f;
		float[] mat = new float[] {
			lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0, 
			lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB)  + sinVal * (-0.283f), 0, 0, 
			lumR +cosVal * (-lumR) + sinVal *  (-(1 - lumR)),lumG +  cosVal *(-lumG) +sinVal * lumG, lumB +cosVal * (1 - lumB) +sinVal * lumB, 0, 0, 
			0f, 0f, 0f, 1f, 0f, 
			0f, 0f, 0f, 0f, 1f 
		}; 
		cm.postConcat(new ColorMatrix(mat));
	}
	
	protected static float cleanValue(float p_val, float p_limit)
	{
		return Math.min(p_limit, Math.max(-p_limit, p_val));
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
		
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setBounds(0,0,bitmap.getWidth(), bitmap.getHeight());

		ColorMatrix colorMatrix = new ColorMatrix();
		if(type == ColorMatrixFilter.HUE){
			// value is a fraction of a full turn, so 0.25 gives 90 degrees; anything beyond plus
			// or minus 0.5 is held at the 180 limit.
			adjustHue(colorMatrix, value * 360f);
		}else if(type == ColorMatrixFilter.SATURATION){
			colorMatrix.setSaturation(value);
		}else{
			// Any type other than HUE or SATURATION lands here. The RGB scale is (1 - value) x 2:
			// 0.5 leaves colors unchanged, 0 doubles them and 1 gives black, while alpha is kept.
			colorMatrix.setScale((1 - value) * 2, (1 - value) * 2, (1 - value) * 2, 1f);
		}
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		drawable.setColorFilter(filter);

		Bitmap baked = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas bakedCanvas = new Canvas(baked);

		drawable.draw(bakedCanvas);
		
		// The erase is needed because drawBitmap with a null paint uses source-over, which would
		// blend translucent baked pixels with the old ones. Canvas(bitmap) also requires a mutable
		// bitmap.
		bitmap.eraseColor(Color.TRANSPARENT);
		new Canvas(bitmap).drawBitmap(baked, 0f, 0f, null);
	}
	
	@Override
	public boolean isLinear() {
		return false;
	}

}
