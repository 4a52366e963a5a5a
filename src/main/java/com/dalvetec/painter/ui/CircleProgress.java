/*
 * Draws an endless progress spinner: an arc whose length grows and shrinks once a second while its
 * start angle turns. onDraw ends with invalidate, so it redraws every frame, and the time between
 * frames drives both motions. onMeasure resets the clocks.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.interpolators.BoomerangInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.painter.R;

public class CircleProgress extends View {
	private Paint paint;
    private long prevTime;
    private int total = 0;
    private int total2 = 0;
    private Interpolator interp = new BoomerangInterpolator();
    /**
     * width1 is the base stroke width; width2 is added on top, in proportion as the arc gets
     * shorter.
     */
    private float width1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, Main.res.getDisplayMetrics());
    private float width2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, Main.res.getDisplayMetrics());

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width1);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.highlight));
    }

    @Override
    public void onDraw(Canvas canvas) {
        long time = System.currentTimeMillis();
        if(prevTime == 0){
            prevTime = time;
        }
        int dt = (int)(time - prevTime);
        // A gap over one second, such as after a pause, is counted as zero so the spinner does not
        // jump.
        if(dt > 1000){
            dt = 0;
            prevTime = time;
        }
        total += dt;
        total2 += dt;
        prevTime = time;
        if(total > 1000){
            total -= 1000;
        }
        float f = total / 1000f;
        // Rotation speeds up over each one-second cycle. With dt 16 and f 0.5, total2 gains 16 and
        // then 8 more; the int cast drops fractions.
        total2 += dt * f;
        if(total2 > 2000){
            total2 -= 2000;
        }
        float t = total2 / 2000f;

        // l is 0.8 times the interpolator's output for phase f, and sets both the sweep and the
        // stroke width.
        float l = 0.8f * interp.interpolate(1.0f, f, 1.0f);
        float angle = t * 360f;

        int w = getWidth();
        int h = getHeight();
        // Subtracting both widths keeps the widest possible stroke inside the view.
        int r = (int)(Math.min(w, h) / 2 - (width1 + width2));

        float cx = w / 2f;
        float cy = h / 2f;

        // The stroke runs from width1 at l = 1 up to width1 + width2 at l = 0, so the arc is
        // thicker when it is shorter.
        paint.setStrokeWidth(width1 + width2 * (1f - l));
        RectF rectF = new RectF(cx - r, cy - r, cx + r, cy + r);
        // The extra degree keeps the arc from having zero length when l is 0.
        canvas.drawArc(rectF, angle, 1 + l * 360f, false, paint);

        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        total = 0;
        total2 = 0;
        prevTime = 0;
    }
}
