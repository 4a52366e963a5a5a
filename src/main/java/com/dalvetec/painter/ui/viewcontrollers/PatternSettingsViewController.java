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
        setKey(activity, binding.opacitySlider, R.string.mappings_pattern_settings_opacity);
        setKey(activity, binding.hueSlider, R.string.mappings_pattern_settings_hue);
        setKey(activity, binding.saturationSlider, R.string.mappings_pattern_settings_saturation);
        setKey(activity, binding.brightnessSlider, R.string.mappings_pattern_settings_brightness);
        setKey(activity, binding.contrastSlider, R.string.mappings_pattern_settings_contrast);
        ui.bindUI(binding.getRoot());
        return binding.getRoot();
    }
}
