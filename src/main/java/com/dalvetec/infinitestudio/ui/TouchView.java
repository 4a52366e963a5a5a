package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A see-through layer over a screen that notes where the finger last went down, so an animation
 * can start from there. getX and getY give that point; the touch itself goes on to the views
 * beneath.
 */
public class TouchView extends View {

    private float touchX, touchY;

    public TouchView(Context context) {
        this(context, null);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return false;
    }

    @Override
    public float getX() {
        return touchX;
    }

    @Override
    public float getY() {
        return touchY;
    }
}
