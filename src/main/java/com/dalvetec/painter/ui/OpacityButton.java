/*
 * Draws a round opacity indicator on a square based on the smaller side. The layers are a tiled
 * pattern from resources, a faint layer over it, a disc in the colour given through setColorFilter
 * at PaintManager.alpha, and a 2dp outline ring.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.ui.RadialSeek;
import com.dalvetec.painter.R;

public class OpacityButton extends RadialSeek {
	boolean needsMeasurement = true;
	int prevW = 0, prevH = 0;
	private Paint pattern, back = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paint, stroke;

	public OpacityButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		back.setAlpha(60);
		
		pattern = new Paint(Paint.ANTI_ALIAS_FLAG);
		pattern.setShader(new BitmapShader(
			BitmapFactory.decodeResource(getResources(), R.drawable.transparent),
			Shader.TileMode.REPEAT,
			Shader.TileMode.REPEAT
		));
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		stroke.setAlpha(100);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				2, getResources().getDisplayMetrics()));
		
		needsMeasurement = true;
	}
	
	@Override
	public void draw(Canvas canvas){
		int w = getWidth();
		int h = getHeight();
		w = h = Math.min(w, h);
		
		if(w != prevW || h != prevH) {
			needsMeasurement = true;
		}
		prevW = w;
		prevH = h;
		
		if(needsMeasurement) {
			needsMeasurement = false;
		}
		
		// Integer division is used here: side 100 with left padding 10 gives radius 45.
		float cw = w/2 - getPaddingLeft()/2;
		
		canvas.drawCircle(w/2f, h/2f, cw, pattern);
		canvas.drawCircle(w/2f, h/2f, cw, back);
		
		// Alpha is set after setColorFilter's setColor, which would otherwise replace it with the
		// colour's own alpha.
		paint.setAlpha(PaintManager.alpha);
		float ocw = cw;
		// The inner disc radius is 0.8 × 7/8 = 0.7 of the outer one; 45 gives 31.5.
		cw -= cw/8f;
		canvas.drawCircle(w/2f, h/2f, 0.8f * cw, paint);
		canvas.drawCircle(w/2f, h/2f, ocw, stroke);
	}

	@Override
	public void setColorFilter(int c) {
		paint.setColor(c);
		invalidate();
	}

}
