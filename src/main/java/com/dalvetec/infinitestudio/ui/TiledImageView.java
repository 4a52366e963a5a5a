/*
 * Image view that repeats its bitmap across the whole padded area instead of drawing one scaled
 * copy. Setting an image only installs a repeating bitmap shader on the shared paint and schedules
 * a redraw; draw then fills the padded rectangle with that paint and skips the normal ImageView
 * drawing. Null images are ignored, so the previous tiling stays.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TiledImageView extends ImageView {

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public TiledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Before any bitmap is set the paint has no shader, so the rectangle is filled with the
		// paint's default color.
		canvas.drawRect(new Rect(getPaddingLeft(),getPaddingTop(),getWidth() - getPaddingRight(),getHeight() - getPaddingBottom()), paint);
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		postInvalidate();
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable == null) {
			return;
		}
		// Only a BitmapDrawable is accepted; any other drawable type fails this cast.
		setImageBitmap(((BitmapDrawable)drawable).getBitmap());
	}
}
