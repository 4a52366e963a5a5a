/*
 * Draws a round brush-size preview: a translucent black disc, an inner disc sized by
 * PaintManager.width in a settable color, and a 2dp outline ring. All drawing uses a square whose
 * side is the smaller of width and height, centered at half that side, so on a non-square view the
 * circles sit toward the top-left.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.ui.RadialSeek;

public class SizeButton extends RadialSeek {

    boolean needsMeasurement = true;
    int prevW = 0;
    int prevH = 0;

    private Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paint;
    private Paint stroke;

    public SizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Paint starts black, so this makes the backing disc translucent black.
        back.setAlpha(60);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);

        stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setAlpha(100);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()
                )
        );

        needsMeasurement = true;
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int min = Math.min(w, h);
        w = min;
        h = min;
        if (w != prevW || h != prevH) {
            needsMeasurement = true;
        }
        prevW = w;
        prevH = h;
        if (needsMeasurement) {
            needsMeasurement = false;
        }

        // Integer division: a 100px square with 10px left padding gives 50 - 5 = 45.
        float r = min / 2 - getPaddingLeft() / 2;
        canvas.drawCircle(w / 2.0f, h / 2.0f, r, back);

        float r2 = r;
        // Width 0 to 100 scales the inner disc from 10% to 90% of the shrunk radius; 45 shrinks to
        // 39.375, and width 50 gives about 19.7.
        r -= r / 8;
        // inner circle grows with the current brush width
        canvas.drawCircle(w / 2.0f, h / 2.0f, r * (0.1f + (PaintManager.width / 100f) * 0.8f), paint);

        canvas.drawCircle(w / 2.0f, h / 2.0f, r2, stroke);
    }

    @Override
    public void setColorFilter(int color) {
        // Only the inner disc changes color; invalidate schedules a redraw so it shows.
        paint.setColor(color);
        invalidate();
    }
}
