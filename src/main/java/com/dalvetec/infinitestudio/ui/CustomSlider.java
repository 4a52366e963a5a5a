package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A slider that lies along its longer side: a view taller than wide is a vertical slider whose
 * bottom is the minimum. A direction switched off with setHorizontalable or setVerticalable does
 * not move it.
 */
public class CustomSlider extends CustomSeekBar {

    public CustomSlider(Context context) {
        super(context);
    }

    public CustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isVertical() {
        return getHeight() > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (!isVertical()) {
            return horizontalable && super.onTouchEvent(event);
        }
        if (!verticalable) return false;
        float length = getHeight() - getPaddingTop() - getPaddingBottom();
        float position = 1f - (event.getY() - getPaddingTop()) / length;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                setProgressFromUser(Math.round(position * getMax()));
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressFromUser(Math.round(position * getMax()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return true;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (isVertical()) {
            // The horizontal form turned a quarter, so the minimum sits at the bottom.
            canvas.save();
            canvas.rotate(-90, getWidth() / 2f, getHeight() / 2f);
            canvas.translate((getWidth() - getHeight()) / 2f, (getHeight() - getWidth()) / 2f);
            drawSlider(canvas, getHeight(), getWidth());
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
