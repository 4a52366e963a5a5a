/*
 * Builds the options popup for one paint layer and holds the static helpers that the group and
 * mask popups reuse. getView fetches the layer's DockableElements, gives each the layer id and
 * binds it with ui.bind, then sets the icons' initial highlights from the engine's state. The
 * target button is bound only through ui.bindUI by its binding key. Each helper wires one control
 * to PainterLib calls for a given layer id and, after a change, refreshes the canvas, the layer
 * list or the whole UI through SimpleUI.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.LayerOptionsViewControllerBinding;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;
import com.google.android.material.button.MaterialButton;

/**
 * A popup with options for a paint layer: name, blend mode, opacity, clear, lock transparency,
 * merge down, duplicate, visibility, delete, clipping, select, mask, target and
 * hide-from-playback.
 */
public class LayerOptionsViewController extends ViewController {

    private LayerOptionsViewControllerBinding binding;

    /**
     * Returns the popup's root view for layerId; every listener captures that id.
     */
    public View getView(Activity activity, SimpleUI ui, int layerId) {
        binding = LayerOptionsViewControllerBinding.inflate(activity.getLayoutInflater());
        // Text colours are applied to the opacity slider's parent row and to the options
        // container.
        setTextColors((View) binding.opacitySlider.getParent());
        setTextColors(binding.layerOptions);
        binding.layerName.setText(PainterLib.getLayerName(layerId));
        binding.layerName.setClickable(false);

        setupBlendMode(activity, ui, binding.blendModeText, layerId);
        setupOpacity(activity, ui, binding.opacitySlider, layerId);

        // Eight elements, each cast to its concrete type, given the layer id and then bound to its
        // button and icon; compared with the group popup, a paint layer adds clear and lock
        // transparency.
        DockableElements.LayerClearElement clearElement = (DockableElements.LayerClearElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_CLEAR);
        DockableElements.LayerLockElement lockElement = (DockableElements.LayerLockElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_LOCK);
        DockableElements.LayerMergeElement mergeElement = (DockableElements.LayerMergeElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_MERGE);
        DockableElements.LayerDuplicateElement duplicateElement = (DockableElements.LayerDuplicateElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_DUPLICATE);
        DockableElements.LayerVisibilityElement visibilityElement = (DockableElements.LayerVisibilityElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_VISIBILITY);
        DockableElements.LayerDeleteElement deleteElement = (DockableElements.LayerDeleteElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_DELETE);
        DockableElements.LayerClippingMaskElement clippingMaskElement = (DockableElements.LayerClippingMaskElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_CLIPPING_MASK);
        DockableElements.LayerSelectElement selectElement = (DockableElements.LayerSelectElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_SELECT);
        clearElement.setLayerId(layerId);
        lockElement.setLayerId(layerId);
        mergeElement.setLayerId(layerId);
        duplicateElement.setLayerId(layerId);
        visibilityElement.setLayerId(layerId);
        deleteElement.setLayerId(layerId);
        clippingMaskElement.setLayerId(layerId);
        selectElement.setLayerId(layerId);
        ui.bind(activity, binding.clearButton, binding.clearButtonImage, clearElement);
        ui.bind(activity, binding.lockTransparencyButton, binding.lockTransparencyButtonImage, lockElement);
        ui.bind(activity, binding.mergeDownButton, binding.mergeDownButtonImage, mergeElement);
        ui.bind(activity, binding.duplicateButton, binding.duplicateButtonImage, duplicateElement);
        ui.bind(activity, binding.visibilityButton, binding.visibilityButtonImage, visibilityElement);
        ui.bind(activity, binding.deleteButton, binding.deleteButtonImage, deleteElement);
        ui.bind(activity, binding.clipButton, binding.clipButtonImage, clippingMaskElement);
        ui.bind(activity, binding.selectButton, binding.selectButtonImage, selectElement);

        // Initial highlights from the engine's state: lock transparency when alpha is locked, clip
        // when clipping is on, mask when the layer has one.
        updateVisibilityButton(binding.visibilityButtonImage, binding.visibilityButtonText, PainterLib.getLayerVisibility(layerId));
        highlight(binding.lockTransparencyButtonImage, PainterLib.getLayerLockAlpha(layerId));
        highlight(binding.clipButtonImage, PainterLib.getLayerClippingMask(layerId));
        highlight(binding.maskButtonImage, PainterLib.hasLayerMask(layerId));

        setupMaskButton(activity, ui, binding.maskButton, binding.maskButtonImage, layerId);

        // The target layer is the engine's component, bound with this layer as its target.
        binding.targetButton.setTag(R.id.ui_binding_key, "layer_options_target");
        // Highlighted when the engine's target layer id equals this layer's id; the check is made
        // once, when the popup is built.
        highlight(binding.targetButtonImage, PainterLib.getTargetLayerId() == layerId);
        UIManager.setPressAction(binding.targetButton, binding.targetButtonImage);
        // No callback is given, so no extra listener is attached to the target component here.
        ui.bindUI(binding.targetButton, layerId, null);

        setupHideFromPlayback(ui, binding.hideFromPlaybackToggle, binding.layerOptionsMore, layerId);

        ui.bindUI(binding.opacitySlider, layerId, null);
        // Select is bound through ui.bind above and again here, so a click on it also closes the
        // popup.
        ui.bindUI(binding.selectButton, layerId, (view, component) -> component.addClickListener(v -> ui.dismissPopup()));
        return binding.getRoot();
    }

    /**
     * The blend mode opens the full-screen list, which this popup gives way to.
     */
    static void setupBlendMode(Activity activity, SimpleUI ui, android.widget.Button blendModeText, int layerId) {
        blendModeText.setText(PainterLib.getBlendModeName(PainterLib.getLayerBlendingMode(layerId)));
        blendModeText.setOnClickListener(v -> {
            ui.dismissPopup();
            ui.fullscreen(activity, new LayerBlendingModesViewController().getView(activity, ui, blendModeText, layerId), true);
        });
        blendModeText.setBackgroundColor(ThemeManager.getLighterColor(ThemeManager.getForegroundColor()));
        blendModeText.setElevation(ResourceHelper.dp(4));
        UIManager.setPressAction(blendModeText);
        // Only a MaterialButton has a corner radius to set; other buttons keep their shape.
        if (blendModeText instanceof MaterialButton) ((MaterialButton) blendModeText).setCornerRadius((int) ResourceHelper.dp(4));
    }

    /**
     * Progress 0..100 is opacity 0..1. The canvas redraws while dragging, the layer list on
     * release.
     */
    static void setupOpacity(Activity activity, SimpleUI ui, com.dalvetec.infinitestudio.ui.CustomSlider slider, int layerId) {
        UIManager.setSliderControl2(activity, slider, ui.getMainContainer(), null, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so every progress change the slider reports is written
                // to the layer and redraws the canvas.
                PainterLib.setLayerOpacity(layerId, progress / 100f);
                ui.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ui.requestRender();
                ui.updateLayers();
            }
        });
        // Set after the listener is attached. The cast truncates, so an opacity of 0.555 shows as
        // 55 and 0.999 as 99.
        slider.setProgress((int) (PainterLib.getLayerOpacity(layerId) * 100));
    }

    /**
     * Layer masks need the master purchase. The button adds a mask, or deletes the one there.
     */
    static void setupMaskButton(Activity activity, SimpleUI ui, android.view.ViewGroup maskButton, ImageView maskImage, int layerId) {
        maskButton.setOnClickListener(v -> {
            if (!PurchaseManager.hasMaster()) {
                PurchaseManager.showPurchaseSplash(activity, "Layer mask");
                return;
            }
            if (PainterLib.hasLayerMask(layerId)) PainterLib.deleteLayer(PainterLib.getLayerMaskId(layerId));
            else PainterLib.addLayerMask(layerId);
            ui.update(activity);
            ui.updateLayers();
            ui.dismissPopup();
        });
        UIManager.setPressAction(maskButton, maskImage);
        ui.updateProFeatureIndicator(maskButton, PurchaseManager.hasMasterWithoutTrial(), true);
    }

    /**
     * Binds the toggle to the layer's hide-from-playback flag, starting from the engine's value
     * and redrawing on each change. The more icon is tinted and given a press effect; a click on
     * it hides the icon and reveals the toggle through ViewAnimation.
     */
    static void setupHideFromPlayback(SimpleUI ui, com.dalvetec.infinitestudio.ui.LabeledToggleLayout toggle, ImageView more, int layerId) {
        UIManager.setupToggle(toggle, (CompoundButton button, boolean value) -> {
            PainterLib.setLayerHideFromPlayback(layerId, value);
            ui.requestRender();
        }, PainterLib.getLayerHideFromPlayback(layerId));
        UIManager.setPressAction(more);
        more.setColorFilter(ThemeManager.getIconColor());
        more.setOnClickListener(v -> {
            more.setVisibility(View.GONE);
            ViewAnimation.setVisible(toggle);
        });
    }

    /**
     * Tints the icon with the highlight colour when on and with the normal icon colour otherwise;
     * it only shows a state and changes nothing in the engine.
     */
    static void highlight(ImageView image, boolean on) {
        image.setColorFilter(on ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor());
    }

    /**
     * The text names the action: a visible layer offers "hide". A hidden layer is highlighted.
     */
    static void updateVisibilityButton(ImageView image, android.widget.TextView text, boolean visible) {
        image.setImageResource(visible ? R.drawable.visibility_on : R.drawable.visibility_off);
        text.setText(Strings.get(visible ? R.string.hide : R.string.show));
        image.setColorFilter(visible ? ThemeManager.getIconColor() : ThemeManager.getHighlightColor());
    }
}
