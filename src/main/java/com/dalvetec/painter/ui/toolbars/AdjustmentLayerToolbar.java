/*
 * Inflates the adjustment layer bar, colours its name label with the theme's icon colour and
 * passes the value slider and the gradient slider to setKey, each with its own key. update fills
 * the name from the layer selected at that moment.
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.databinding.AdjustmentLayerToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The bar of the selected adjustment layer: its name and its value, as a slider or a gradient.
 */
public class AdjustmentLayerToolbar extends Toolbar {
    /**
     * Kept from getView so update can reach the name label; null until then, which update checks.
     */
    private AdjustmentLayerToolbarBinding binding;

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        binding = AdjustmentLayerToolbarBinding.inflate(activity.getLayoutInflater());
        binding.adjustmentName.setTextColor(ThemeManager.getIconColor());
        setKey(binding.adjustmentSlider, "adjustment_layer_toolbar_value");
        setKey(binding.gradientSlider, "adjustment_layer_toolbar_gradient");
        return binding.getRoot();
    }

    @Override
    public void update() {
        if (binding == null) return;
        // Reads the name of whichever layer is selected now, so call update after the selection
        // changes.
        binding.adjustmentName.setText(PainterLib.getLayerName(PainterLib.selectedLayerId()));
    }
}
