/*
 * Builds the blend-mode list for one layer id. A table pairs each button with the suffix of its
 * engine component. Each button is keyed, coloured by whether it is the layer's current mode, and
 * bound with the layer id. Its click listener refreshes the anchor label, the render and the layer
 * list, then closes the popup. The opacity slider is set up by LayerOptionsViewController.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.LayerBlendingModesViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The full list of blend modes for one layer, with its opacity. Each mode is the engine's
 * component of the same name, bound with the layer as target; the mode in use is highlighted and
 * the label that opened the list follows the choice.
 */
public class LayerBlendingModesViewController extends ViewController {
    private static final String KEY_PREFIX = "layer_blending_modes_";

    public View getView(Activity activity, SimpleUI ui, View anchor, int layerId) {
        LayerBlendingModesViewControllerBinding binding = LayerBlendingModesViewControllerBinding.inflate(activity.getLayoutInflater());
        LayerBlendingModesViewControllerBinding b = binding;
        // Each row is a button and its component's suffix; adding a mode takes a button in the
        // layout and a row here.
        Object[][] modes = {
                {b.blendModeNormal, "normal"}, {b.blendModeMultiply, "multiply"}, {b.blendModeScreen, "screen"},
                {b.blendModeOverlay, "overlay"}, {b.blendModeDarken, "darken"}, {b.blendModeLighten, "lighten"},
                {b.blendModeColorDodge, "color_dodge"}, {b.blendModeColorBurn, "color_burn"},
                {b.blendModeLinearDodge, "linear_dodge"}, {b.blendModeLinearBurn, "linear_burn"},
                {b.blendModeHardLight, "hard_light"}, {b.blendModeSoftLight, "soft_light"},
                {b.blendModeVividLight, "vivid_light"}, {b.blendModeLinearLight, "linear_light"},
                {b.blendModePinLight, "pin_light"}, {b.blendModeHardMix, "hard_mix"},
                {b.blendModeDifference, "difference"}, {b.blendModeExclusion, "exclusion"},
                {b.blendModeSubtract, "subtract"}, {b.blendModeDivide, "divide"},
                {b.blendModeDarkerColor, "darker_color"}, {b.blendModeLighterColor, "lighter_color"},
                {b.blendModeHue, "hue"}, {b.blendModeSaturation, "saturation"}, {b.blendModeColor, "color"},
                {b.blendModeLuminosity, "luminosity"}, {b.blendModeNegative, "negative"},
                {b.blendModeErase, "erase"}, {b.blendModeMask, "mask"}, {b.blendModeOutline, "outline"},
                {b.blendModePassthrough, "passthrough"}};

        // Read once, when the view is built, to pick the highlighted button.
        String current = PainterLib.getBlendModeName(PainterLib.getLayerBlendingMode(layerId));
        for (Object[] mode : modes) {
            Button button = (Button) mode[0];
            // The key is the prefix plus the suffix, as in layer_blending_modes_multiply, and it
            // is set before bindUI binds the button.
            button.setTag(R.id.ui_binding_key, KEY_PREFIX + mode[1]);
            // Compares the engine's mode name with the button's shown text, not with the suffix; a
            // null name highlights no button.
            button.setTextColor(current != null && current.contentEquals(button.getText())
                    ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor());
            UIManager.setPressAction(button);
            ui.bindUI(button, layerId, (view, component) -> component.addClickListener(v -> {
                // The mode is read again from the layer when the listener runs, so the label shows
                // what the engine holds. An anchor that is not a TextView is left as it is.
                if (anchor instanceof TextView) {
                    ((TextView) anchor).setText(PainterLib.getBlendModeName(PainterLib.getLayerBlendingMode(layerId)));
                }
                ui.requestRender();
                ui.updateLayers();
                ui.dismissPopup();
            }));
        }

        LayerOptionsViewController.setupOpacity(activity, ui, binding.opacitySlider, layerId);
        return binding.getRoot();
    }
}
