/*
 * Draws a quarter-circle size dial pivoted near the bottom-right corner. It shows a translucent
 * white wedge, a line at the previous value, and a handle line ending in a knob whose inner ring
 * grows with the value. Paints are made through init on the first draw, and all geometry is
 * recomputed from the view size each time.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SizeSweepView extends SweepView {

	public SizeSweepView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	Paint paint = null;
	Paint whitePaint = null;
	Paint backPaint = null;
	Paint sweepPaint = null;
	Paint stroke = null;

	@Override
	public void draw(Canvas canvas) {
		if(paint == null){
			init();
		}
		w = getWidth();
		h = getHeight();
		center = w / 10;
		// Used as a radius: for w = 200 it is 155, and the oval spans twice that around (w/10, h -
		// w/10).
		int diameter = (w - w / 5) - 5;
		oval.set(center - diameter, h - center - diameter, center + diameter,
				h - center + diameter);
		// Only sweepPaint's stroke width is used here, pulling the arc 25 px inside the oval.
		float radius = oval.width() / 2 - sweepPaint.getStrokeWidth() / 2;
		RectF innerRadius = new RectF();
		innerRadius.set(oval);
		innerRadius.inset(sweepPaint.getStrokeWidth() / 2,
				sweepPaint.getStrokeWidth() / 2);
		canvas.save();
		// Mirroring about w/2 and rotating about the oval centre move the wedge's pivot to (w -
		// w/10, h - w/10). They also turn the 0–90 degree arc into the quarter from straight left
		// to straight up, which the lines below sweep.
		canvas.scale(-1, 1, w / 2, 0);
		canvas.rotate(270, w / 10, h - w / 10);
		canvas.drawArc(innerRadius, 0, 90, true, backPaint);
		canvas.drawArc(innerRadius, 0, 90, true, stroke);
		canvas.restore();
		// A value of 0 gives π (pointing left) and 1 gives 3π/2 (pointing up).
		float angle = (float) ((prevValue * Math.PI) / 2 + Math.PI);
		canvas.drawLine(w - center, h - center, (int) (w - center
				+ Math.cos(angle) * radius), (int) (h - center
				+ Math.sin(angle) * radius), stroke);
		angle = (float) ((value * Math.PI) / 2 + Math.PI);
		// clamp the handle angle to the quarter arc
		if (angle <= 2 * Math.PI && angle >= 3.0 / 2 * Math.PI) {
			angle = (float) (3.0 / 2 * Math.PI);
		} else if (angle <= Math.PI && angle >= 0) {
			angle = (float) (Math.PI);
		}
		int x = (int) (w - center + Math.cos(angle) * radius);
		int y = (int) (h - center + Math.sin(angle) * radius);
		canvas.drawLine(w - center, h - center, x, y, stroke);
		canvas.drawCircle(x, y, buttonSize / 2f, whitePaint);
		canvas.drawCircle(x, y, (buttonSize / 2f) * value, paint);
		canvas.drawCircle(x, y, buttonSize / 2f, stroke);
	}
	
	@Override
	public void init(){
		super.init();
		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setColor(0xffffffff);
		backPaint.setColor(0xffffffff);
		backPaint.setAlpha(200);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(0xff444444);
		sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sweepPaint.setStyle(Paint.Style.STROKE);
		sweepPaint.setStrokeWidth(50);
		sweepPaint.setShadowLayer(3, 0, 0, 0xff000000);
		stroke.setColor(0xffcccccc);
		stroke.setDither(true);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeJoin(Paint.Join.ROUND);
		stroke.setStrokeCap(Paint.Cap.ROUND);
		stroke.setStrokeWidth(3);
		stroke.setShadowLayer(2, 1, 1, 0xff444444);
	}
	
}
