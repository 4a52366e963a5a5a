package com.fenvidor.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A slider of the native UI, bound by Slider.
 */
public class BaseSlider extends SeekBar {
    public BaseSlider(Context context) { super(context); }
    public BaseSlider(Context context, AttributeSet attrs) { super(context, attrs); }
    public BaseSlider(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
