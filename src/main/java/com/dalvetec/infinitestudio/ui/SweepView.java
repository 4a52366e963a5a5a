package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * Base of the quarter-circle pickers that open from a corner while a corner button is dragged.
 * value and prevValue run from 0 to 1; subclasses draw the wedge and the handle.
 */
public abstract class SweepView extends View {

    protected int w, h, center;
    protected final RectF oval = new RectF();
    protected float value, prevValue;
    protected float buttonSize;
    /** The finger's last position on the screen. */
    protected float touchX, touchY;

    public SweepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        buttonSize = ResourceHelper.dp(40);
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setPreviousValue(float value) {
        prevValue = value;
        invalidate();
    }

    /** Follows the finger that drives the sweep. */
    public void update(float x, float y) {
        touchX = x;
        touchY = y;
        invalidate();
    }
}
