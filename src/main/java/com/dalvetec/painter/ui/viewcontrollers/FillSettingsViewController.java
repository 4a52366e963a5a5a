/*
 * Builds the tolerance view that two tools share. The title is chosen from the current tool type
 * when the view is built, and the slider is keyed to the fill tolerance component before the root
 * is bound.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.FillSettingsViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * Tolerance of the fill bucket and of the magic wand (tool 13), the engine's component.
 */
public class FillSettingsViewController extends ViewController {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        FillSettingsViewControllerBinding binding = FillSettingsViewControllerBinding.inflate(activity.getLayoutInflater());
        // Tool type 13 gets the wand title; any other type gets the fill title.
        binding.titleLabel.setText(Strings.get(PainterLib.getToolType() == 13 ? R.string.select_wand : R.string.fill));
        setKey(binding.toleranceSlider, "fill_tolerance");
        ui.bindUI(binding.getRoot());
        return binding.getRoot();
    }
}
