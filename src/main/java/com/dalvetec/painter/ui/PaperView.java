/*
 * Paints a white background and, once a drawable resource id is set, tiles that bitmap over the
 * whole view.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class PaperView extends View {
	
	private int resourceId = 0;

	public PaperView(Context context) { 
		super(context);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}
	
	public PaperView(Context context, AttributeSet attrs){  
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}
	
	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A view that has no size yet retries in 50 ms instead of drawing.
		if(w == 0 || h == 0) {
			postInvalidateDelayed(50);
			return;
		}
		canvas.drawColor(Color.WHITE);
		// Id 0 means no paper texture is selected.
		if(resourceId != 0) {
			RectF rect = new RectF(0, 0, w, h);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The resource is decoded again on every draw.
			paint.setShader(new BitmapShader(
					BitmapFactory.decodeResource(getResources(), resourceId),
					Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT
			));
			canvas.drawRect(rect, paint);
		}
	}

	public void setImageResource(int resource_id) {
		resourceId = resource_id;
		postInvalidate();
	}

}
