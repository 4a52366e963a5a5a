/*
 * Samples the interpolator at 65 evenly spaced steps, with start 1 and duration 64 so that each
 * value is a fraction of the height, and joins the samples into one stroked path. The view is
 * redrawn whenever the colour or the interpolator changes.
 */
package com.dalvetec.infinitestudio.interpolators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the curve of an interpolator over the view: time to the right, value upwards.
 */
public class InterpolationView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private Interpolator interpolator = new LinearInterpolator();

	public InterpolationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by the stroke width keeps the line inside the view at its edges; a view
		// smaller than twice that width draws nothing.
		float inset = paint.getStrokeWidth();
		float w = getWidth() - 2 * inset, h = getHeight() - 2 * inset;
		if (w <= 0 || h <= 0) return;
		path.reset();
		int steps = 64;
		for (int i = 0; i <= steps; i++) {
			float x = inset + w * i / steps;
			float y = inset + h - h * interpolator.interpolate(1, i, steps);
			if (i == 0) path.moveTo(x, y);
			else path.lineTo(x, y);
		}
		canvas.drawPath(path, paint);
	}
}
