package com.dalvetec.painter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The large curve of the profile editor: the preset buttons set its shape, and a drag moves the
 * curve's middle point up or down.
 */
public class ProfileEditorView extends ProfileView {
    private static final int POINTS = 17;

    public ProfileEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A power curve through (0, 0) and (1, 1): 1 is linear, above 1 slow to start, below 1 fast.
     */
    public void setGamma(float gamma) {
        float[] curve = new float[POINTS];
        for (int i = 0; i < POINTS; i++) curve[i] = (float) Math.pow(i / (float) (POINTS - 1), gamma);
        setCurve(curve);
    }

    /**
     * An S curve (contrast above 1) or its opposite (below 1).
     */
    public void setContrast(float contrast) {
        float[] curve = new float[POINTS];
        for (int i = 0; i < POINTS; i++) {
            float x = i / (float) (POINTS - 1);
            float half = x < .5f ? x * 2 : (1 - x) * 2;
            float y = (float) Math.pow(half, contrast) / 2;
            curve[i] = x < .5f ? y : 1 - y;
        }
        setCurve(curve);
    }

    public void invert() {
        float[] curve = getCurve().clone();
        for (int i = 0; i < curve.length; i++) curve[i] = 1 - curve[i];
        setCurve(curve);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getHeight() == 0) return false;
        // The middle point follows the finger; 0.5 high is linear.
        float middle = Math.max(.01f, Math.min(.99f, 1 - event.getY() / getHeight()));
        setGamma((float) (Math.log(middle) / Math.log(.5)));
        return true;
    }
}
