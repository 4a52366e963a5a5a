/*
 * Inflates the colour adjustment bar and wires each control by its own key string: nine adjustment
 * buttons with their images, the value slider, the compare button, the masking strip through
 * MaskingToolbar, and apply and cancel. No binding is kept and update is not overridden, so the
 * bar holds no state of its own after getView.
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.ColorAdjustmentsToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The colour tool's bar: which adjustment the slider changes (hue, saturation, vibrance,
 * brightness, contrast, exposure, gamma, temperature, tint), a before/after compare, the masking
 * strip, and apply and cancel.
 */
public class ColorAdjustmentsToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        ColorAdjustmentsToolbarBinding b = ColorAdjustmentsToolbarBinding.inflate(activity.getLayoutInflater());
        // Each adjustment button is passed together with its image view, unlike the compare button
        // below, which is passed alone.
        setupButton(b.hueButton, b.hueImage, "color_adjustments_toolbar_hue");
        setupButton(b.saturationButton, b.saturationImage, "color_adjustments_toolbar_saturation");
        setupButton(b.vibranceButton, b.vibranceImage, "color_adjustments_toolbar_vibrance");
        setupButton(b.brightnessButton, b.brightnessImage, "color_adjustments_toolbar_brightness");
        setupButton(b.contrastButton, b.contrastImage, "color_adjustments_toolbar_contrast");
        setupButton(b.exposureButton, b.exposureImage, "color_adjustments_toolbar_exposure");
        setupButton(b.gammaButton, b.gammaImage, "color_adjustments_toolbar_gamma");
        setupButton(b.temperatureButton, b.temperatureImage, "color_adjustments_toolbar_temperature");
        setupButton(b.tintButton, b.tintImage, "color_adjustments_toolbar_tint");
        setKey(b.adjustmentSlider, "color_adjustments_toolbar_value");
        setupButton(b.compare, "color_adjustments_toolbar_compare");
        // The masking strip's controls get their keys inside MaskingToolbar.setup rather than
        // here.
        MaskingToolbar.setup(b.maskingToolbar);
        // Apply and cancel take the activity and ui, which the keyed controls do not.
        setupApplyCancel(activity, ui, b.apply, b.cancel);
        return b.getRoot();
    }
}
