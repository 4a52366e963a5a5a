/*
 * Fills the view's padded area with a gradient built from a colour palette, in the style
 * FillTool.toolType selects. setPalette turns the palette's colours and widths into matching
 * colour and stop-position arrays and schedules a redraw. draw then builds a new linear, radial or
 * sweep shader from those arrays on every pass and paints the rectangle with it.
 */
package com.dalvetec.painter.ui;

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
import com.dalvetec.painter.tools.fill.FillTool;

public class GradientView extends RecyclingImageView {

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	int[] colors;
	
	float[] intervals;
	
	public GradientView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setPalette(ColourLovers.Palette palette) {
		int size = palette.colors.size();
		intervals = new float[size];
		colors = new int[size];
		float interval = 0, totalWidth = 0;
		
		// Only the widths before the last entry are summed, so the last stop lands at 1. For
		// example, widths 2, 3, 5 give a total of 5 and stops 0, 0.4 and 1.0.
		for(int i=0; i<size-1; i++) {
			totalWidth += palette.widths.get(i).floatValue();
		}
		for(int i=0; i<size; i++) {
			colors[i] = palette.colors.get(i).color;
			intervals[i] = interval/totalWidth;
			interval += palette.widths.get(i).floatValue();
		}
		
		postInvalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn until setPalette has filled both arrays.
		if(colors == null || intervals == null) {
			return;
		}
		
		Rect rect = new Rect(
				getPaddingLeft(), 
				getPaddingTop(), 
				getWidth()-getPaddingRight(),
				getHeight()-getPaddingBottom()
		);
		
		// 1 = linear, 2 = radial, 3 = sweep
		if(FillTool.toolType == 1) {
			// Horizontal gradient across the vertical middle, from the left padding edge to the
			// right one.
			paint.setShader(new LinearGradient(
					rect.left,
					rect.centerY(),
					rect.right,
					rect.centerY(), 
					colors, 
					intervals,
					Shader.TileMode.CLAMP
			));
		} else if(FillTool.toolType == 2) {
			// The radius is half the padded width, so a tall view clamps the outer colour above
			// and below the circle.
			paint.setShader(new RadialGradient(
					rect.centerX(), 
					rect.centerY(), 
					rect.width()/2f, 
					colors, 
					intervals,
					Shader.TileMode.CLAMP
			));
		} else if(FillTool.toolType == 3) {
			paint.setShader(new SweepGradient(
					rect.centerX(), 
					rect.centerY(), 
					colors, 
					intervals
			));
		}
		
		// For any other toolType value, the paint keeps the shader set on an earlier pass, or has
		// none yet.
		canvas.drawRect(rect, paint);
	}
}
