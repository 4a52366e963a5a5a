package com.fenvidor.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch of the native UI, bound by Toggle.
 */
public class BaseSwitch extends Switch {
    public BaseSwitch(Context context) { super(context); }
    public BaseSwitch(Context context, AttributeSet attrs) { super(context, attrs); }
    public BaseSwitch(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
