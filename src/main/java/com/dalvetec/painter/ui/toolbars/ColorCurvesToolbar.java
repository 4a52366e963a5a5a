/*
 * Inflates the curves bar and gives each of its six buttons, five channel buttons and compare, its
 * own key string through setupButton. Nothing else is set up and no state is kept after getView
 * returns.
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.ColorCurvesToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The curves tool's bar: which channel's curve is edited (gamma, red, green, blue, alpha) and the
 * before/after compare.
 */
public class ColorCurvesToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        ColorCurvesToolbarBinding binding = ColorCurvesToolbarBinding.inflate(activity.getLayoutInflater());
        setupButton(binding.editCurvesGamma, "color_curves_toolbar_gamma");
        setupButton(binding.editCurvesRed, "color_curves_toolbar_red");
        setupButton(binding.editCurvesGreen, "color_curves_toolbar_green");
        setupButton(binding.editCurvesBlue, "color_curves_toolbar_blue");
        setupButton(binding.editCurvesAlpha, "color_curves_toolbar_alpha");
        // Compare is keyed like the channel buttons, with no image view passed.
        setupButton(binding.editCurvesCompare, "color_curves_toolbar_compare");
        return binding.getRoot();
    }
}
