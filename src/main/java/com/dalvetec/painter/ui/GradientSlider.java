package com.dalvetec.painter.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvetec.infinitestudio.ui.CustomSlider;

/**
 * The slider of a filter or adjustment whose value is a gradient map: the same control as the
 * plain value slider, shown in its place when the filter takes a gradient.
 */
public class GradientSlider extends CustomSlider {

    public GradientSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
