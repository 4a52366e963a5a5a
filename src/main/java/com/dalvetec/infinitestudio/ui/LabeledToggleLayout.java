/*
 * Builds a horizontal setting row of a label and a CustomSwitch, with the check state and listener
 * calls passed through to the switch. A click anywhere on the row calls the switch's toggle().
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * A setting row: its label (android:text) and a switch at the end.
 */
public class LabeledToggleLayout extends LinearLayout {

    private final TextView label;
    private final CustomSwitch toggle;

    public LabeledToggleLayout(Context context) {
        this(context, null);
    }

    public LabeledToggleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        label = Labels.label(context, attrs);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        toggle = new CustomSwitch(context);
        // The switch has a fixed 48 by 36 dp box, while the label, at width 0 with weight 1, fills
        // the rest of the row.
        addView(toggle, new LayoutParams((int) ResourceHelper.dp(48), (int) ResourceHelper.dp(36)));
        // The whole row toggles, not only the switch.
        setOnClickListener(v -> toggle.toggle());
    }

    public CustomSwitch getToggle() {
        return toggle;
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }

    public void setChecked(boolean checked) {
        toggle.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        toggle.setOnCheckedChangeListener(listener);
    }
}
