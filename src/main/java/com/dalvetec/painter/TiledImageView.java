/*
 * Fills the view's padded area with a bitmap repeated in both directions, drawing one rectangle
 * through a BitmapShader paint in place of ImageView's normal drawing.
 */
package com.dalvetec.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.dalvetec.infinitestudio.image.RecyclingImageView;

public class TiledImageView extends RecyclingImageView {
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TiledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// super.draw is not called. Until setImageBitmap sets a shader, the rectangle is filled
		// with the paint's default colour.
		Rect rect = new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		canvas.drawRect(rect, paint);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		paint.setShader(new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		postInvalidate();
	}

}
