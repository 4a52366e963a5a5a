/*
 * Builds the options popup for one layer group from its inflated layout. It reuses the static
 * helpers of LayerOptionsViewController for blend mode, opacity, visibility text, icon highlights,
 * the mask button and hide-from-playback. Layer actions come from DockableElements: each element
 * is fetched, given the group's id and bound to its button through ui.bind. Copy merged, flatten
 * and ungroup are instead tagged with binding keys and passed to ui.bindUI with the group id, and
 * each gets a shared listener that rebuilds the layer list and closes the popup.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.LayerGroupOptionsViewControllerBinding;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * A popup with options for a layer group: name, blend mode, opacity, merge down, duplicate,
 * visibility, delete, clipping, select, mask, copy merged, flatten, ungroup and
 * hide-from-playback. Copy merged, flatten and ungroup are the engine's components, bound with the
 * group as target.
 */
public class LayerGroupOptionsViewController extends ViewController {

    /**
     * Replaced on each getView call, so it refers to the most recently built popup.
     */
    private LayerGroupOptionsViewControllerBinding binding;

    /**
     * Returns the popup's root view for the group with id layerId; the id is read for the initial
     * state here and captured by every listener, so the popup keeps acting on that group.
     */
    public View getView(Activity activity, SimpleUI ui, int layerId) {
        binding = LayerGroupOptionsViewControllerBinding.inflate(activity.getLayoutInflater());
        binding.layerName.setText(PainterLib.getLayerName(layerId));
        binding.layerName.setClickable(false);

        LayerOptionsViewController.setupBlendMode(activity, ui, binding.blendModeText, layerId);
        LayerOptionsViewController.setupOpacity(activity, ui, binding.opacitySlider, layerId);

        // Each element is looked up by its DockableElements constant and cast to its concrete type
        // so setLayerId can be called; the id is set on every element before ui.bind wires it to
        // its button and icon.
        DockableElements.LayerMergeElement mergeElement = (DockableElements.LayerMergeElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_MERGE);
        DockableElements.LayerDuplicateElement duplicateElement = (DockableElements.LayerDuplicateElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_DUPLICATE);
        DockableElements.LayerVisibilityElement visibilityElement = (DockableElements.LayerVisibilityElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_VISIBILITY);
        DockableElements.LayerDeleteElement deleteElement = (DockableElements.LayerDeleteElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_DELETE);
        DockableElements.LayerClippingMaskElement clippingMaskElement = (DockableElements.LayerClippingMaskElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_CLIPPING_MASK);
        DockableElements.LayerSelectElement selectElement = (DockableElements.LayerSelectElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_SELECT);
        mergeElement.setLayerId(layerId);
        duplicateElement.setLayerId(layerId);
        visibilityElement.setLayerId(layerId);
        deleteElement.setLayerId(layerId);
        clippingMaskElement.setLayerId(layerId);
        selectElement.setLayerId(layerId);
        ui.bind(activity, binding.mergeDownButton, binding.mergeDownButtonImage, mergeElement);
        ui.bind(activity, binding.duplicateButton, binding.duplicateButtonImage, duplicateElement);
        ui.bind(activity, binding.visibilityButton, binding.visibilityButtonImage, visibilityElement);
        ui.bind(activity, binding.deleteButton, binding.deleteButtonImage, deleteElement);
        ui.bind(activity, binding.clipButton, binding.clipButtonImage, clippingMaskElement);
        ui.bind(activity, binding.selectButton, binding.selectButtonImage, selectElement);

        // Initial looks come from the engine's state when the popup is built: the eye icon and
        // show/hide text from visibility, and a highlight on the clip and mask icons when clipping
        // is on or a mask exists.
        LayerOptionsViewController.updateVisibilityButton(binding.visibilityButtonImage, binding.visibilityButtonText, PainterLib.getLayerVisibility(layerId));
        LayerOptionsViewController.highlight(binding.clipButtonImage, PainterLib.getLayerClippingMask(layerId));
        LayerOptionsViewController.highlight(binding.maskButtonImage, PainterLib.hasLayerMask(layerId));
        // The mask button gets its own click handler here rather than a dockable element.
        LayerOptionsViewController.setupMaskButton(activity, ui, binding.maskButton, binding.maskButtonImage, layerId);

        setupComponent(binding.copyMergedButton, binding.copyMergedButtonImage, "layer_group_options_copy_merged");
        setupComponent(binding.flattenButton, binding.flattenButtonImage, "layer_group_options_flatten");
        setupComponent(binding.ungroupButton, binding.ungroupButtonImage, "layer_group_options_ungroup");
        // Shared by the three group components: after any of them is clicked the layer list is
        // rebuilt and the popup is closed.
        View.OnClickListener done = v -> {
            ui.updateLayers();
            ui.dismissPopup();
        };
        // These bindUI calls run after setupComponent has tagged the buttons with their keys; the
        // callback receives the bound component and attaches the done listener to it.
        ui.bindUI(binding.copyMergedButton, layerId, (view, component) -> component.addClickListener(done));
        ui.bindUI(binding.flattenButton, layerId, (view, component) -> component.addClickListener(done));
        ui.bindUI(binding.ungroupButton, layerId, (view, component) -> component.addClickListener(done));

        LayerOptionsViewController.setupHideFromPlayback(ui, binding.hideFromPlaybackToggle, binding.layerOptionsMore, layerId);

        // The opacity slider is also bound by id with no callback, alongside the listener
        // setupOpacity installed.
        ui.bindUI(binding.opacitySlider, layerId, null);
        // Select is bound twice: through ui.bind with its element above, and here so that a click
        // on it also closes the popup.
        ui.bindUI(binding.selectButton, layerId, (view, component) -> component.addClickListener(v -> ui.dismissPopup()));
        return binding.getRoot();
    }

    /**
     * Tags a button with its binding key under R.id.ui_binding_key, tints its icon with the theme
     * icon colour and adds the press effect on the icon; it sets no click listener itself.
     */
    private static void setupComponent(View button, ImageView image, String key) {
        button.setTag(R.id.ui_binding_key, key);
        image.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(button, image);
    }
}
