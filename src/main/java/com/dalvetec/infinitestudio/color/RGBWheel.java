package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;

/**
 * Base of the wheel pickers: the colour as hue, saturation and brightness (each 0..1), the view
 * size, and a gesture detector that sees each touch first.
 */
public abstract class RGBWheel extends View {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    protected float w, h;
    protected float hue, sat, bright;
    protected OnColorChangedListener listener;
    protected GestureDetector mDetector;

    public RGBWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public abstract void updatePaints();

    /**
     * The colour at unit (0..1) along evenly spaced colours.
     */
    protected int interpColor(int[] colors, float unit) {
        if (unit <= 0) return colors[0];
        if (unit >= 1) return colors[colors.length - 1];
        float p = unit * (colors.length - 1);
        int i = (int) p;
        return ColorUtils.interpolate(colors[i], colors[i + 1], p - i);
    }
}
