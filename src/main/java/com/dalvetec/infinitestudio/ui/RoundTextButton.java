/*
 * Draws a toggle button as a circle with centred on or off text and a ring outline. init sets up
 * the fill and stroke paints. draw takes colors from ThemeManager by checked state, paints the
 * matching bitmap drawable if one is set or a filled circle otherwise, then the label and the
 * ring. setOnDrawable and setOffDrawable store bitmaps and request a redraw. setBackgroundColor
 * recolors the paints instead of the view background, and setTextColor is ignored.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ToggleButton;

import com.dalvetec.infinitestudio.Main;

public class RoundTextButton extends ToggleButton {
	private Paint fill, stroke;
	private int highlight = ThemeManager.getFABIconColor();
	private Drawable onDrawable, offDrawable;
	private Paint text;

	public RoundTextButton(Context context) {
		super(context);
		init();
	}

	public RoundTextButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

	private void init() {
		fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Alpha 100 of 255 makes the ring translucent. A later setColor, as in setBackgroundColor,
		// replaces it with that color's own alpha.
		stroke.setAlpha(100);
		stroke.setStyle(Paint.Style.STROKE);
		// The ring width is 2 dp converted to pixels for the screen density.
		stroke.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
				.getDisplayMetrics()));
		// Returning false leaves the long press unconsumed.
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}

	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setTextAlign(Paint.Align.CENTER);
		text.setTextSize(h * .3f);

		// The circle is sized by the shorter side and centred, so a 200 by 100 view gets a 100 px
		// circle spanning x 50 to 150.
		float diameter = Math.min(w, h);
		// x is the horizontal center of the view.
		// For a 100 px square view x is 50 and the oval spans 0 to 100.
		float x = w / 2f;
		RectF oval = new RectF(x - diameter / 2, h / 2f - diameter / 2, x + diameter / 2, h / 2f + diameter / 2);
		Rect rect = new Rect();
		// The rounded rect becomes the drawable bounds on every frame, replacing the 4 px inset
		// bounds set in setOnDrawable and setOffDrawable.
		oval.round(rect);

		if (isChecked()) {
			text.setColor(ThemeManager.getForegroundColor());
			fill.setColor(ThemeManager.getIconColor());

			if (onDrawable != null) {
				onDrawable.setBounds(rect);
				onDrawable.draw(canvas);
			} else canvas.drawCircle(x, h / 2, diameter / 2 - 5, fill);

			// The baseline sits a third of the text size below centre to roughly centre the
			// glyphs. The size is 30% of the height, so a 100 px view draws 30 px text with its
			// baseline at 60.
			canvas.drawText(getTextOn().toString(), x, h / 2 + text.getTextSize() / 3, text);
		}
		else {
			text.setColor(ThemeManager.getIconColor());
			fill.setColor(ThemeManager.getForegroundColor());

			if (offDrawable != null) {
				offDrawable.setBounds(rect);
				offDrawable.draw(canvas);
			} else canvas.drawCircle(x, h / 2, diameter / 2 - 5, fill);

			canvas.drawText(getTextOff().toString(), x, h / 2 + text.getTextSize() / 3, text);
		}

		// Strokes are centred on the path, so insetting by half the width keeps the whole ring
		// inside the oval.
		float delta = stroke.getStrokeWidth() / 2;
		oval.inset(delta, delta);
		canvas.drawOval(oval, stroke);
	}

	/**
	 * draw resets fill's color on every frame, so only the ring keeps this color.
	 */
	@Override
	public void setBackgroundColor(int color) {
		fill.setColor(color);
		stroke.setColor(color);
	}

	public void setOffDrawable(Bitmap offBitmap) {
		if (offBitmap == null) {
			offDrawable = null;
			postInvalidate();
		} else {
			int w = getWidth();
			int h = getHeight();
			offDrawable = new BitmapDrawable(Main.res, offBitmap);
			int stroke = 4;
			// The bounds use the current size, which is 0 before layout, but draw replaces them
			// anyway.
			Rect rect = new Rect(stroke, stroke, w - stroke, h - stroke);
			offDrawable.setBounds(rect);
			postInvalidate();
		}
	}

	public void setOnDrawable(Bitmap onBitmap) {
		if (onBitmap == null) {
			onDrawable = null;
			postInvalidate();
		} else {
			int w = getWidth();
			int h = getHeight();
			onDrawable = new BitmapDrawable(Main.res, onBitmap);
			int stroke = 4;
			Rect rect = new Rect(stroke, stroke, w - stroke, h - stroke);
			onDrawable.setBounds(rect);
			postInvalidate();
		}
	}

	@Override
	public void setTextColor(int color) {
	}
}
