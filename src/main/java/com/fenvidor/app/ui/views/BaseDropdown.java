/*
 * Gives the native UI's dropdown its own Spinner type; each constructor passes its arguments
 * unchanged to the matching Spinner constructor.
 */
package com.fenvidor.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A dropdown of the native UI, bound by Dropdown.
 */
public class BaseDropdown extends Spinner {
    public BaseDropdown(Context context) { super(context); }
    public BaseDropdown(Context context, AttributeSet attrs) { super(context, attrs); }
    public BaseDropdown(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    /**
     * The mode picks how Spinner shows its choices: in a dialog or as a drop-down list.
     */
    public BaseDropdown(Context context, AttributeSet attrs, int defStyleAttr, int mode) { super(context, attrs, defStyleAttr, mode); }
}
