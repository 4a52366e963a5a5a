/*
 * Builds a horizontal information row: a label taken from android:text that fills the spare width,
 * and a value TextView at the end whose text setInfo replaces.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An information row: its label (android:text) and a value at the end.
 */
public class LabeledInfoLayout extends LinearLayout {

    private final TextView value;

    public LabeledInfoLayout(Context context) {
        this(context, null);
    }

    public LabeledInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 lets the label take all the width the value leaves, which pushes
        // the value to the row's end.
        addView(Labels.label(context, attrs), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        value = new TextView(context);
        value.setTextColor(ThemeManager.getIconColor());
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(value, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInfo(String text) {
        value.setText(text);
    }
}
