/*
 * Tiles the given bitmap with repeat mode across the padded area instead of scaling it as an image
 * view would. setImageBitmap only updates the shader and does not pass the bitmap to the
 * superclass.
 */
package com.dalvetec.painter.ui;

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
	public void setImageBitmap(Bitmap bitmap) {
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		postInvalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect rect = new Rect(
				getPaddingLeft(), 
				getPaddingTop(), 
				getWidth()-getPaddingRight(),
				getHeight()-getPaddingBottom()
		);
		// Before any bitmap is set, the paint has no shader and fills the area with its default
		// black.
		canvas.drawRect(rect, paint);
	}
}
