/*
 * Previews the current paint colour or, when a pattern is selected, that pattern tiled over white
 * with a 2dp outline at alpha 100. The white rectangle covers the colour fill, so the colour shows
 * only when there is no pattern.
 */
package com.dalvetec.painter.ui;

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
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		init();
	}

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		init();
	}

	private void init() {
		stroke.setAlpha(100);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
						.getDisplayMetrics()));
	}

	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A view that has no size yet retries in 50 ms instead of drawing.
		if (w == 0 || h == 0) {
			postInvalidateDelayed(50);
			return;
		}
		canvas.drawColor(PaintManager.color);

		if (PatternManager.selectedPattern != null) {
			RectF rect = new RectF(0, 0, w, h);

			// The paint keeps the previous draw's shader, so it is cleared to make this rectangle
			// plain white.
			paint.setShader(null);
			paint.setColor(Color.WHITE);
			canvas.drawRect(rect, paint);

			// Transparent areas of the pattern bitmap show the white rectangle beneath.
			paint.setShader(new BitmapShader(
					PatternManager.selectedPattern,
					Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT
			));

			canvas.drawRect(rect, paint);
			canvas.drawRect(rect, stroke);
		}
	}
}
