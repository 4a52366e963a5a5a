/*
 * A TextView that autosizes its text uniformly, shrinking from its set text size down to half of
 * it in 1 px steps, and rebuilds that range whenever setTextSize is called.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public class AutosizeTextView extends TextView {

    public AutosizeTextView(Context context) {
        super(context);
    }

    public AutosizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This is skipped in layout editor previews, and the one-argument constructor never sets
        // up autosizing.
        if (!isInEditMode()) {
            setupAutosizeSettings();
        }
    }

    public AutosizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            setupAutosizeSettings();
        }
    }

    private void setupAutosizeSettings() {
        float baseFontSize = getTextSize();
        // For example, a 40 px text size gives a range of 20 to 40 px.
        int minSize = (int)(baseFontSize * 0.5f);

        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this, minSize, (int) baseFontSize, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    @Override
    public void setTextSize(float size) {
        // The platform ignores a new size while autosize is on, so turn it off first.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
                this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        super.setTextSize(size);

        // The size just set becomes the new upper bound.
        setupAutosizeSettings();
    }

}
