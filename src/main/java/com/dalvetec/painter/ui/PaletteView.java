/*
 * Draws a ColourLovers palette into the view's content area by handing the palette a rectangle
 * inset by the padding; setting a new palette schedules a redraw.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalvetec.infinitestudio.color.ColourLovers;

/**
 * View to display palette colors
 */
public class PaletteView extends View {
	
	ColourLovers.Palette palette;

	public PaletteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setPalette(ColourLovers.Palette palette){
		this.palette = palette;
		postInvalidate();
	}

	public void draw(Canvas canvas){
		// Nothing is drawn when no palette is set or it has no colors.
		if(palette == null || palette.colors.isEmpty()) return;
		
		Rect rect = new Rect(getPaddingLeft(),
			getPaddingTop(),
			getWidth() - getPaddingRight(),
			getHeight() - getPaddingBottom());
		palette.draw(canvas, rect);
	}
	

}
