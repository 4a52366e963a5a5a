/*
 * Builds the straighten tool's bar from its layout and gives each of its four image buttons the
 * icon tint, press feedback and a binding key. No click listeners are set here; the keys alone let
 * SimpleUI's binding route each button to the engine.
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.StraightenToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The straighten tool's bar: level to the horizontal or vertical, rotate, reset.
 */
public class StraightenToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        StraightenToolbarBinding binding = StraightenToolbarBinding.inflate(activity.getLayoutInflater());
        setupButton(binding.horizontalButton, "straighten_toolbar_horizontal");
        setupButton(binding.verticalButton, "straighten_toolbar_vertical");
        setupButton(binding.rotateButton, "straighten_toolbar_rotate");
        setupButton(binding.resetButton, "straighten_toolbar_reset");
        return binding.getRoot();
    }
}
