/*
 * Builds a horizontal setting row of a label, a CustomSlider and a text value, with the progress
 * and max calls passed through to the slider. setValueLabel is the only way the value text changes
 * here, so it does not follow the slider on its own.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * A setting row: its label (android:text), a slider and the slider's value as text.
 */
public class LabeledSliderLayout extends LinearLayout {

    private final TextView label;
    private final CustomSlider slider;
    private final TextView value;

    public LabeledSliderLayout(Context context) {
        this(context, null);
    }

    public LabeledSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        label = Labels.label(context, attrs);
        // Unlike the other rows, the label wraps its text and the slider is the part that takes
        // the spare width (0 with weight 1).
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        slider = new CustomSlider(context);
        addView(slider, new LayoutParams(0, (int) ResourceHelper.dp(36), 1f));
        value = new TextView(context);
        value.setTextColor(ThemeManager.getIconColor());
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        value.setGravity(Gravity.END);
        // A 40 dp minimum keeps the slider from resizing as values of different length, such as 5
        // and 100, replace each other, as long as the text fits in that width.
        value.setMinWidth((int) ResourceHelper.dp(40));
        addView(value, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public CustomSlider getSlider() {
        return slider;
    }

    public int getProgress() {
        return slider.getProgress();
    }

    public void setProgress(int progress) {
        slider.setProgress(progress);
    }

    public int getMax() {
        return slider.getMax();
    }

    public void setMax(int max) {
        slider.setMax(max);
    }

    public void setValueLabel(String text) {
        value.setText(text);
    }
}
