/*
 * Builds the pattern settings popup: the five sliders are tagged with binding keys through setKey,
 * then the whole layout is bound in a single bindUI call and returned.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.PatternSettingsViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * How the fill pattern is drawn: opacity, hue, saturation, brightness and contrast, the engine's
 * components.
 */
public class PatternSettingsViewController extends ViewController {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        PatternSettingsViewControllerBinding binding = PatternSettingsViewControllerBinding.inflate(activity.getLayoutInflater());
        setKey(binding.opacitySlider, "pattern_settings_opacity");
        setKey(binding.hueSlider, "pattern_settings_hue");
        setKey(binding.saturationSlider, "pattern_settings_saturation");
        setKey(binding.brightnessSlider, "pattern_settings_brightness");
        setKey(binding.contrastSlider, "pattern_settings_contrast");
        // Bound last, after every slider has its key.
        ui.bindUI(binding.getRoot());
        return binding.getRoot();
    }
}
