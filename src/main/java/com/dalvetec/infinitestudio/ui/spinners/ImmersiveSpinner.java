package com.dalvetec.infinitestudio.ui.spinners;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.dalvetec.infinitestudio.ui.ThemeManager;

/**
 * A dropdown in the theme's colours.
 */
public class ImmersiveSpinner extends Spinner {

    public ImmersiveSpinner(Context context) {
        this(context, null);
    }

    public ImmersiveSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
        setPopupBackgroundDrawable(new ColorDrawable(ThemeManager.getForegroundColor()));
    }
}
