/*
 * Image view that draws a translucent white disc behind its image and tints the image white.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShadowImageViewNew extends ImageView {

	private Paint paint;

	public ShadowImageViewNew(Context context) {
		super(context);
	}

	public ShadowImageViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShadowImageViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The paint is built on first draw as white at alpha 60 of 255. The disc is centred, with
		// a radius of 40% of the canvas width, and the image is drawn over it.
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFF000000 | Color.WHITE);
			paint.setAlpha(60);
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		canvas.drawCircle(.5f * width, .5f * height, .4f * width, paint);
		setColorFilter(0xFF000000 | Color.WHITE);
		super.onDraw(canvas);
	}

	public void setShadow(boolean on) {
		invalidate();
	}

}
