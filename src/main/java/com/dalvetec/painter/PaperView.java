/*
 * Shows a paper texture: a white background with an optional drawable resource tiled over the
 * whole view. setImageResource picks the texture and redraws; an id of 0 leaves plain white.
 */
package com.dalvetec.painter;

import android.content.Context;
import android.graphics.Bitmap;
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
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	public PaperView(Context context, AttributeSet set) {
		super(context, set);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Until layout gives the view a size, drawing is retried every 50ms.
		if (w == 0 || h == 0) {
			postInvalidateDelayed(50);
			return;
		}
		canvas.drawColor(Color.WHITE);
		if (resourceId != 0) {
			RectF bounds = new RectF(0, 0, w, h);
			// The bitmap is decoded from resources on every draw and tiled in both directions from
			// the top-left corner.
			Bitmap paper = BitmapFactory.decodeResource(getResources(), resourceId);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			Shader shader = new BitmapShader(paper, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			p.setShader(shader);
			canvas.drawRect(bounds, p);
		}
	}

	public void setImageResource(int resource) {
		resourceId = resource;
		postInvalidate();
	}
}
