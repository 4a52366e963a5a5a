/*
 * Builds the options popup for one layer mask, whose id is passed as maskId and used wherever the
 * layer helpers take a layer id. Strength reuses LayerOptionsViewController.setupOpacity, while
 * visibility, delete and select are DockableElements given the mask id and bound with ui.bind. The
 * five mask actions are tagged with binding keys, bound by id through ui.bindUI and share one
 * listener that redraws the canvas and rebuilds the layer list but, unlike the group popup, leaves
 * the popup open.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.LayerMaskOptionsViewControllerBinding;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * A popup with options for a layer mask: strength, visibility, delete, select, and the engine's
 * apply, clear, fill, invert and link components, bound with the mask as target.
 */
public class LayerMaskOptionsViewController extends ViewController {

    private LayerMaskOptionsViewControllerBinding binding;

    /**
     * Returns the root view; maskId is captured by every listener, so the popup keeps acting on
     * this mask.
     */
    public View getView(Activity activity, SimpleUI ui, int maskId) {
        binding = LayerMaskOptionsViewControllerBinding.inflate(activity.getLayoutInflater());
        binding.layerName.setText(PainterLib.getLayerName(maskId));
        binding.layerName.setClickable(false);

        // The mask's strength is its opacity.
        LayerOptionsViewController.setupOpacity(activity, ui, binding.strengthSlider, maskId);

        // Only the visibility, delete and select elements are offered for a mask; each gets the
        // mask id before it is bound.
        DockableElements.LayerVisibilityElement visibilityElement = (DockableElements.LayerVisibilityElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_VISIBILITY);
        DockableElements.LayerDeleteElement deleteElement = (DockableElements.LayerDeleteElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_DELETE);
        DockableElements.LayerSelectElement selectElement = (DockableElements.LayerSelectElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_SELECT);
        visibilityElement.setLayerId(maskId);
        deleteElement.setLayerId(maskId);
        selectElement.setLayerId(maskId);
        ui.bind(activity, binding.visibilityButton, binding.visibilityButtonImage, visibilityElement);
        ui.bind(activity, binding.deleteButton, binding.deleteButtonImage, deleteElement);
        ui.bind(activity, binding.selectButton, binding.selectButtonImage, selectElement);
        // Icon and text show the mask's visibility as it is when the popup is built.
        LayerOptionsViewController.updateVisibilityButton(binding.visibilityButtonImage, binding.visibilityButtonText, PainterLib.getLayerVisibility(maskId));

        setupComponent(binding.applyMaskButton, binding.applyMaskButtonImage, "layer_mask_options_apply");
        setupComponent(binding.clearMaskButton, binding.clearMaskButtonImage, "layer_mask_options_clear");
        setupComponent(binding.fillMaskButton, binding.fillMaskButtonImage, "layer_mask_options_fill");
        setupComponent(binding.invertMaskButton, binding.invertMaskButtonImage, "layer_mask_options_invert");
        setupComponent(binding.linkedButton, binding.linkedButtonImage, "layer_mask_options_linked");
        // There is no dismissPopup here: after apply, clear, fill, invert or link the popup stays
        // open while the canvas and layer list are refreshed.
        View.OnClickListener done = v -> {
            ui.requestRender();
            ui.updateLayers();
        };
        // The same done listener goes to all five buttons; their keys were tagged above, before
        // this binding.
        for (View button : new View[]{binding.applyMaskButton, binding.clearMaskButton, binding.fillMaskButton, binding.invertMaskButton, binding.linkedButton}) {
            ui.bindUI(button, maskId, (view, component) -> component.addClickListener(done));
        }

        ui.bindUI(binding.strengthSlider, maskId, null);
        // A click on select also closes the popup, in addition to the select element's own action.
        ui.bindUI(binding.selectButton, maskId, (view, component) -> component.addClickListener(v -> ui.dismissPopup()));
        return binding.getRoot();
    }

    /**
     * Same as in the group popup: key tag, icon tint and press effect, with no click listener.
     */
    private static void setupComponent(View button, ImageView image, String key) {
        button.setTag(R.id.ui_binding_key, key);
        image.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(button, image);
    }
}
