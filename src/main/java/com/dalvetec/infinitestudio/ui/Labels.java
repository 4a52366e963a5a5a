/*
 * Creates the label TextView shared by the Labeled*Layout rows, styled in the theme's icon colour
 * at 14 sp with 8 dp of end padding.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * The label of the Labeled*Layout rows, its text taken from the row's android:text.
 */
final class Labels {

    private Labels() {
    }

    static TextView label(Context context, AttributeSet attrs) {
        TextView label = new TextView(context);
        label.setTextColor(ThemeManager.getIconColor());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) ResourceHelper.dp(8);
        label.setPadding(0, 0, pad, 0);
        if (attrs != null) {
            // Only android:text is read; the TypedArray is recycled right after, as
            // obtainStyledAttributes requires, and a missing text attribute leaves the label
            // empty.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            label.setText(a.getText(0));
            a.recycle();
        }
        return label;
    }
}
