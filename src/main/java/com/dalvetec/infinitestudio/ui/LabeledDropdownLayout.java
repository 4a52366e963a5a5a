/*
 * Builds a horizontal setting row from a label and an ImmersiveSpinner, and passes the adapter,
 * listener and selection calls straight through to the spinner. The label takes the spare width,
 * so the dropdown keeps its wrapped width at the row's end.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.ui.spinners.ImmersiveSpinner;

/**
 * A setting row: its label (android:text) and a dropdown.
 */
public class LabeledDropdownLayout extends LinearLayout {

    private final TextView label;
    private final ImmersiveSpinner dropdown;

    public LabeledDropdownLayout(Context context) {
        this(context, null);
    }

    public LabeledDropdownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Labels.label reads android:text from attrs; through the one-argument constructor attrs
        // is null and the label stays empty.
        label = Labels.label(context, attrs);
        // Width 0 with weight 1 lets the label fill whatever the dropdown leaves, while the
        // dropdown is fixed at 40 dp high.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        dropdown = new ImmersiveSpinner(context);
        addView(dropdown, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) ResourceHelper.dp(40)));
    }

    public ImmersiveSpinner getDropdown() {
        return dropdown;
    }

    public void setAdapter(SpinnerAdapter adapter) {
        dropdown.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        dropdown.setOnItemSelectedListener(listener);
    }

    public void setSelection(int position) {
        dropdown.setSelection(position);
    }

    public int getSelectedItemPosition() {
        return dropdown.getSelectedItemPosition();
    }
}
