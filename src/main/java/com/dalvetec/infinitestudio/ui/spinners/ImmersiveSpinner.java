package com.dalvetec.infinitestudio.ui.spinners;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.fenvidor.app.ui.views.BaseDropdown;

/**
 * A dropdown in the theme's colours; one that carries a binding key is the engine's dropdown.
 */
public class ImmersiveSpinner extends BaseDropdown {

    public ImmersiveSpinner(Context context) {
        this(context, null);
    }

    public ImmersiveSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
        setPopupBackgroundDrawable(new ColorDrawable(ThemeManager.getForegroundColor()));
        setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getIconColor()));
    }
}
