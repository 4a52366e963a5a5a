/*
 * Links an Android switch to a native on/off value: user changes go to the native change
 * interaction if one exists, and update pushes the native value into the switch.
 */
package com.fenvidor.app.ui;

import android.view.View;

import com.fenvidor.app.ui.interactions.BoolChangeInteraction;
import com.fenvidor.app.ui.views.BaseSwitch;

public class Toggle extends UIComponent {
    public Toggle(long nativePointer) { super(nativePointer); }
    public Toggle(UIComponent component) { super(component); }

    BaseSwitch toggle;

    private void bindValueChangeListener(View view) {
        long nativeInteraction = getInteraction(nativePointer, CHANGE_VALUE);
        if (nativeInteraction != 0) {
            BoolChangeInteraction androidInteraction = new BoolChangeInteraction(nativeInteraction);
            BaseSwitch toggleView = (BaseSwitch)view;
            toggleView.setOnCheckedChangeListener((s, enabled) -> androidInteraction.onValueChanged(enabled, target));
        }
    }

    private native boolean isOn(long nativePointer, long target);

    @Override
    public void bind(View view, long target) {
        super.bind(view, target);
        bindValueChangeListener(view);
        toggle = (BaseSwitch)view;
    }

    public void update() {
        if (toggle != null) {
            boolean value = isOn(nativePointer, target);
            // setChecked runs only on a mismatch, so update leaves a switch that already shows the
            // native state alone.
            if (value != toggle.isChecked()) toggle.setChecked(value);
        }
    }
}
