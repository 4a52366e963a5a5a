/*
 * A button that paints only a filled, anti-aliased circle in its chosen colour, centred in the
 * view.
 */
package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.dalvetec.infinitestudio.ResourceHelper;

public class ColorDotButton extends Button {
	
	public int color = Color.RED;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorDotButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * super.draw is not called, so the button's own background and text are not painted.
	 */
	@Override
	public void draw(Canvas canvas) {
		int width = getWidth();
		float centerX = width * .5f;
		float centerY = getHeight() * .5f;
		// Keeps the circle 8dp inside the top and bottom edges: a 48dp-tall button gets a 16dp
		// radius.
		float radius = centerY - ResourceHelper.dp(8f);
		paint.setColor(color);
		canvas.drawCircle(centerX, centerY, radius, paint);
	}
	
	public void setColor(int color) {
		this.color = color;
		// Schedules a redraw; assigning the public color field directly does not.
		invalidate();
	}

}
