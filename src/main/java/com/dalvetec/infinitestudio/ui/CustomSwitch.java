package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.fenvidor.app.ui.views.BaseSwitch;

/**
 * An on/off switch in the theme's colours: a rounded track with a knob that sits at the end when
 * it is on. A tap toggles it.
 */
public class CustomSwitch extends BaseSwitch {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public CustomSwitch(Context context) {
        this(context, null);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setBackground(null);
        setButtonDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), getWidth() / 2f);
        float w = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), h * 2f);
        float left = getWidth() - getPaddingRight() - w;
        float top = (getHeight() - h) / 2f;
        track.set(left, top + h * 0.2f, left + w, top + h * 0.8f);
        paint.setColor(isChecked() ? ThemeManager.getActiveColor() : ThemeManager.getTrackColor());
        canvas.drawRoundRect(track, track.height() / 2f, track.height() / 2f, paint);
        float r = h * 0.4f;
        float cx = isChecked() ? left + w - r : left + r;
        paint.setColor(isChecked() ? ThemeManager.getActiveColor() : ThemeManager.getInactiveColor());
        canvas.drawCircle(cx, top + h / 2f, r, paint);
    }
}
