/*
 * Draws an oval swatch inset from the view's edges, filled with a color, optionally textured with
 * a repeating bitmap, and outlined with a stroke. The outline turns to the highlight color while
 * the view is pressed. The setters and touch handling only change paint state or the pressed flag,
 * then request a redraw.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.painter.R;

public class RoundPaperView extends View {
	
	private Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	private int highlight;
	private boolean down;
	
	public RoundPaperView(Context context) {
		super(context);
		init();
	}

	public RoundPaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		fill.setColor(Color.WHITE);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setAlpha(100);
		highlight = Main.res.getColor(R.color.highlight);
	}

	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if(w == 0 || h == 0) {
			// Not laid out yet; try again shortly
			postInvalidateDelayed(50);
			return;
		}
		// The margin comes from the width alone and is applied on both axes, so a 200x200 view
		// gives an oval spanning 50..150.
		float margin = w / 4f;
		RectF rect = new RectF(0, 0, w, h);
		rect.inset(margin, margin);
		float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, Main.res.getDisplayMetrics());
		stroke.setStrokeWidth(strokeWidth);
		// A stroke straddles its path, so shrinking by half its width keeps the outline inside the
		// margin.
		rect.inset(strokeWidth / 2f, strokeWidth / 2f);
		canvas.drawOval(rect, fill);
		if(bitmap != null) {
			canvas.drawOval(rect, paint);
		}
		if(down) stroke.setColor(highlight);
		else {
			stroke.setColor(Color.BLACK);
			stroke.setAlpha(100);
		}
		canvas.drawOval(rect, stroke);
	}
	
	public void setImageBitmap(Bitmap bitmap) {
		
		// Passing the current bitmap again does nothing and triggers no redraw.
		if(bitmap != this.bitmap) {
			this.bitmap = bitmap;
			if(this.bitmap == null) {
				paint.setShader(null);
				postInvalidate();
			}
			else {
				// The shader is not scaled to the oval, so the bitmap tiles from the canvas
				// origin.
				BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				paint.setShader(shader);
				postInvalidate();
			}
		}
		
	}
	
	@Override
	public void setBackgroundColor(int color) {
		fill.setColor(color);
		postInvalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				down = false;
				invalidate();
				if(event.getAction() == MotionEvent.ACTION_UP) performClick();
				break;
		}
		// Returning true for every action keeps this view receiving the rest of the gesture,
		// including the UP that clicks.
		return true;
	}

}
