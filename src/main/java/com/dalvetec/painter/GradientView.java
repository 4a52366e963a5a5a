/*
 * Previews a palette as a gradient that fills the padded area, in the shape picked by
 * FillTool.toolType. setPalette turns the palette's colours and widths into gradient stops and
 * redraws; draw does nothing until setPalette has run.
 */
package com.dalvetec.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.image.RecyclingImageView;

public class GradientView extends RecyclingImageView {

	Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GradientView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	int[] colors;
	float[] intervals;

	@Override
	public void draw(Canvas canvas) {
		if (colors == null || intervals == null) return;
		Rect bounds = new Rect(getPaddingLeft(), getPaddingTop(), getWidth()
				- getPaddingRight(), getHeight() - getPaddingBottom());
		// Type 1 runs horizontally across the padded box, type 2 is radial with a radius of half
		// its width, and type 3 sweeps around its centre; any other value keeps the paint's
		// previous shader, or none.
		if (FillTool.toolType == 1) {
			Shader gradiant = new LinearGradient(bounds.left, bounds.centerY(),
					bounds.right, bounds.centerY(), colors, intervals,
					Shader.TileMode.CLAMP);
			p.setShader(gradiant);

		} else if (FillTool.toolType == 2) {
			Shader gradiant = new RadialGradient(bounds.centerX(),
					bounds.centerY(), bounds.width() / 2.0f, colors, intervals,
					Shader.TileMode.CLAMP);
			p.setShader(gradiant);
		} else if (FillTool.toolType == 3) {
			Shader gradiant = new SweepGradient(bounds.centerX(),
					bounds.centerY(), colors, intervals);
			p.setShader(gradiant);
		}
		canvas.drawRect(bounds, p);
	}

	/**
	 * Each stop sits at the sum of the widths before it, divided by the sum of every width but the
	 * last: widths 1, 1, 2 give a total of 2 and stops at 0, 0.5 and 1.0, so the last colour lands
	 * on the end.
	 */
	public void setPalette(ColourLovers.Palette palette) {
		float totalWidth = 0;
		int size = palette.colors.size();
		intervals = new float[size];
		colors = new int[size];
		for (int i = 0; i < size - 1; i++)
			totalWidth += palette.widths.get(i).floatValue();
		float previousWidth = 0;
		for (int i = 0; i < size; i++) {
			colors[i] = palette.colors.get(i).color;
			intervals[i] = previousWidth / totalWidth;
			previousWidth += palette.widths.get(i).floatValue();
		}
		postInvalidate();
	}
}
