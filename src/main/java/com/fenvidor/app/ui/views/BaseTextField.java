package com.fenvidor.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field of the native UI, bound by TextField.
 */
public class BaseTextField extends EditText {
    public BaseTextField(Context context) { super(context); }
    public BaseTextField(Context context, AttributeSet attrs) { super(context, attrs); }
    public BaseTextField(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
