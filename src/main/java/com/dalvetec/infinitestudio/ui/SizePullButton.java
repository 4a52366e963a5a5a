/*
 * Draws a pull button as two circles centred on the smaller side of the view and scaled by
 * scaleValue. The outer one is a faint filled disk, and the inner one is a ring that widens as
 * progress grows. Both take the colour given to setColorFilter.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dalvetec.infinitestudio.ResourceHelper;

public class SizePullButton extends PullButton {

    private Paint paint;
    private Paint stroke;

    public SizePullButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public SizePullButton(Context context) {
        super(context);
        setup();
    }

    private void setup(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ResourceHelper.dp(2f));
        stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The fill paint is drawn at low opacity so the outer disk stays faint behind the ring.
        stroke.setAlpha(60);
    }

    @Override
    public void draw(Canvas canvas) {
        int w = Math.min(getWidth(), getHeight());
        float hw = w / 2 - getPaddingLeft() / 2;
        hw *= scaleValue;
        RectF rect = new RectF(w / 2 - hw, w / 2 - hw, w / 2 + hw, w / 2 + hw);
        RectF borderRect = new RectF(rect);

        // inner circle shrinks as progress grows
        float inset = hw;
        // The inset falls from .9 of hw at zero progress to .2 at or past max, so the ring radius
        // grows from .1·hw to .8·hw.
        inset *= .7f * (1 - Math.min((float) getProgress() / (float) getMax(), 1)) + .2f;
        rect.inset(inset, inset);
        canvas.drawOval(rect, paint);

        float strokeSize = stroke.getStrokeWidth() / 2f;
        rect.inset(strokeSize, strokeSize);
        canvas.drawOval(borderRect, stroke);
    }

    @Override
    public void setColorFilter(int color) {
        super.setColorFilter(color);
        paint.setColor(color);
        stroke.setColor(color);
        // setColor replaces the alpha with the colour's own, so the faint alpha is set again.
        stroke.setAlpha(60);
        invalidate();
    }
}
