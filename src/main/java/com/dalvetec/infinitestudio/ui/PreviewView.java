package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image that keeps where it was last touched (prevX, prevY in view coordinates), so a tap can
 * be mapped onto the picture, for example to tell a tap on a clear pixel.
 */
public class PreviewView extends ImageView {

    public float prevX, prevY;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        prevX = event.getX();
        prevY = event.getY();
        return super.onTouchEvent(event);
    }
}
