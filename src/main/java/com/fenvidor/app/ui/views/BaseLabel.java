/*
 * Gives the native UI's label its own TextView type; each constructor passes straight through to
 * TextView.
 */
package com.fenvidor.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label of the native UI.
 */
public class BaseLabel extends TextView {
    public BaseLabel(Context context) { super(context); }
    public BaseLabel(Context context, AttributeSet attrs) { super(context, attrs); }
    public BaseLabel(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
