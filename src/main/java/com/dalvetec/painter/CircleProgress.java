/*
 * Draws an endlessly animated progress arc whose length grows and shrinks while it rotates. Each
 * onDraw advances two millisecond counters by the elapsed time and calls invalidate again, so it
 * redraws every frame. The counters restart whenever the view is measured.
 */
package com.dalvetec.painter;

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

public class CircleProgress extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long prevTime;
    /**
     * total cycles over 1000 ms and sets the arc length. total2 cycles over 2000 ms and sets the
     * start angle.
     */
    private int total = 0;
    private int total2 = 0;
    private Interpolator interp = new BoomerangInterpolator();
    /**
     * Base stroke of 4dp, plus up to width2 extra when the arc is short. Main.res must be ready
     * before this view is constructed.
     */
    private float width1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, Main.res.getDisplayMetrics());
    private float width2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, Main.res.getDisplayMetrics());

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width1);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.highlight));
    }

    public void onDraw(Canvas canvas) {
        long time = System.currentTimeMillis();
        if(prevTime == 0) prevTime = time;
        int dt = (int) (time - prevTime);

        //Reset if more than a second has passed
        //Probably returning from being paused
        if(dt > 1000) {
            prevTime = time;
            dt = 0;
        }

        total += dt;
        total2 += dt;

        prevTime = time;
        if(total > 1000) {
            // A single subtraction is enough because dt is at most 1000 here.
            total -= 1000;
        }
        float in = total / 1000f;

        //Make the second total dilate with the interpolation
        total2 += dt * in;
        if(total2 > 2000) {
            total2 -= 2000;
        }
        float out = total2 / 2000f;

        //The percent you have in the cycle
        float factor = interp.interpolate(1, in, 1) * 0.8f;
        //Where it starts drawing
        float angleStart = out * 360;
        //How far it sweeps
        float sweep = factor * 360 + 1;

        int w = getWidth();
        int h = getHeight();
        int side = Math.min(w, h) / 2;
        // Leaves at least the largest stroke width between the arc and the edge.
        int radius = (int) (side - (width1 + width2));

        float centerX = w / 2f;
        float centerY = h / 2f;

        // The stroke is thickest when the arc is shortest.
        paint.setStrokeWidth(width1 + width2 * (1 - factor));

        canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), angleStart, sweep, false, paint);

        // Invalidating from onDraw schedules the next frame continuously while the view is drawn.
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zeroing prevTime makes the next onDraw start from dt 0.
        total = 0;
        total2 = 0;
        prevTime = 0;
    }

}
