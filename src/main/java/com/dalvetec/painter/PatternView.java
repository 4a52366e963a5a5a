/*
 * Previews the current paint colour and the selected pattern. The view is filled with
 * PaintManager.color; when PatternManager holds a pattern, a white base covers that colour, the
 * pattern is tiled on top, and a translucent 2dp outline is drawn around it.
 */
package com.dalvetec.painter;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalvetec.bristle.PatternManager;
import com.dalvetec.infinitestudio.color.PaintManager;

public class PatternView extends View {
	
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public PatternView(Context context) {
		super(context);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		init();
	}
	
	public PatternView(Context context, AttributeSet set) {
		super(context, set);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		init();
	}
	
	private void init() {
		stroke.setAlpha(100);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
				.getDisplayMetrics()));
	}
	
	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			postInvalidateDelayed(50);
			return;
		}
		canvas.drawColor(PaintManager.color);
		if (PatternManager.selectedPattern != null) {
			RectF bounds = new RectF(0, 0, w, h);
			// The paint keeps the pattern shader from the previous frame, so clearing it first
			// stops the white base from being patterned too.
			paint.setShader(null);
			paint.setColor(Color.WHITE);
			canvas.drawRect(bounds, paint);
			paint.setShader(new BitmapShader(PatternManager.selectedPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			canvas.drawRect(bounds, paint);
			// The outline paint has alpha 100 out of 255, set in init.
			canvas.drawRect(bounds, stroke);
		}
	}

}
