/*
 * Builds the selection settings panel: buttons that act on the current selection mask, plus
 * controls for how the mask is displayed (style, color, opacity). Several buttons get their
 * behaviour from DockableElements through ui.bind, while the rest get local click handlers that
 * call PainterLib or set flags on PainterGraphicsRenderer, then refresh or re-render and close the
 * popup. Display settings are applied to PainterLib immediately and also written to the default
 * SharedPreferences. getView must run first, since it inflates the binding that every handler
 * reads.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.databinding.SelectionSettingsViewControllerBinding;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;

import org.ejml.dense.row.decompose.qr.sQEl.vsvvRXsV;

public class SelectionSettingsViewController extends ViewController {
    private SelectionSettingsViewControllerBinding binding;

    /**
     * Registers each action button with ui.bindUI and adds a listener that dismisses the popup, so
     * any action also closes the panel; the three mask display controls are registered with no
     * callback. getView calls it last, after all click handlers are set.
     */
    private void bindUI(SelectionSettingsViewControllerBinding binding, SimpleUI ui) {
        // One shared listener instance is added to all fourteen action buttons.
        View.OnClickListener listener = view -> ui.dismissPopup();
        ui.bindUI(binding.selectAllButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectInvertButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectClearButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectTransformMaskButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectExpandButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectContractButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectFeatherButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectTransformButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectDuplicateButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectCopyMergedButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectIsolateButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectDeleteButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectClipButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.selectBrushButton, (view, uiComponent) -> uiComponent.addClickListener(listener));
        ui.bindUI(binding.maskStyleSetting, null);
        ui.bindUI(binding.maskColorSetting, null);
        ui.bindUI(binding.maskOpacitySlider, null);
    }

    /**
     * Returns the inflated root view; each call inflates a new binding and replaces the field.
     */
    public View getView(Activity activity, SimpleUI ui) {
        binding = SelectionSettingsViewControllerBinding.inflate(activity.getLayoutInflater());

        // These six buttons, and the transform button below, get their icon and behaviour from
        // DockableElements through ui.bind instead of a local click handler.
        ui.bind(activity, binding.selectAllButton, binding.selectAllImage, DockableElements.getElement(DockableElements.ELEMENT_SELECT_ALL));
        ui.bind(activity, binding.selectInvertButton, binding.selectInvertImage, DockableElements.getElement(DockableElements.ELEMENT_SELECT_INVERT));
        ui.bind(activity, binding.selectClearButton, binding.selectClearImage, DockableElements.getElement(DockableElements.ELEMENT_SELECT_CLEAR));
        ui.bind(activity, binding.selectExpandButton, binding.selectExpandImage, DockableElements.getElement(DockableElements.ELEMENT_SELECT_EXPAND));
        ui.bind(activity, binding.selectContractButton, binding.selectContractImage, DockableElements.getElement(DockableElements.ELEMENT_SELECT_CONTRACT));
        ui.bind(activity, binding.selectFeatherButton, binding.selectFeatherImage, DockableElements.getElement(DockableElements.ELEMENT_SELECT_FEATHER));

        // Switches the active tool, then refreshes the layers and the whole UI so the tool change
        // is reflected.
        binding.selectTransformMaskButton.setOnClickListener(view -> {
            PainterLib.setTool(15);
            ui.dismissPopup();
            ui.updateLayers();
            ui.update(activity);
        });
        UIManager.setPressAction(binding.selectTransformMaskButton, binding.selectTransformMaskImage);
        binding.selectTransformMaskImage.setColorFilter((ThemeManager.getIconColor()));

        ui.bind(activity, binding.selectTransformButton, binding.selectTransformImage, DockableElements.getElement(DockableElements.ELEMENT_TRANSFORM));

        binding.selectDuplicateButton.setOnClickListener(view -> {
            // Duplicate, copy-merged and isolate return without doing anything when ui.atMaxLayers
            // reports the layer limit, leaving the popup open; otherwise they run their masking
            // operation and update the UI.
            if (ui.atMaxLayers(activity)) {
                return;
            }
            PainterLib.maskingCopy();
            ui.update(activity);
            ui.dismissPopup();
        });
        UIManager.setPressAction(binding.selectDuplicateButton, binding.selectDuplicateImage);
        binding.selectDuplicateImage.setColorFilter((ThemeManager.getIconColor()));

        binding.selectCopyMergedButton.setOnClickListener(view -> {
            if (ui.atMaxLayers(activity)) {
                return;
            }
            PainterLib.maskingCopyMerged();
            ui.update(activity);
            ui.dismissPopup();
        });
        UIManager.setPressAction(binding.selectCopyMergedButton, binding.selectCopyMergedImage);
        binding.selectCopyMergedImage.setColorFilter((ThemeManager.getIconColor()));

        binding.selectIsolateButton.setOnClickListener(view -> {
            if (ui.atMaxLayers(activity)) {
                return;
            }
            PainterLib.maskingCut();
            ui.update(activity);
            ui.dismissPopup();
        });
        UIManager.setPressAction(binding.selectIsolateButton, binding.selectIsolateImage);
        binding.selectIsolateImage.setColorFilter((ThemeManager.getIconColor()));

        // Delete has no layer-limit check; it calls maskingDelete and only requests a render,
        // without a full ui.update.
        binding.selectDeleteButton.setOnClickListener(view -> {
            PainterLib.maskingDelete();
            ui.dismissPopup();
            ui.requestRender();
        });
        UIManager.setPressAction(binding.selectDeleteButton, binding.selectDeleteImage);
        binding.selectDeleteImage.setColorFilter((ThemeManager.getIconColor()));

        binding.selectClipButton.setOnClickListener(view -> {
            // Clip and brush do not call the library directly; each sets a flag on
            // PainterGraphicsRenderer and then requests a render.
            PainterGraphicsRenderer.selectionClip = true;
            ui.dismissPopup();
            ui.requestRender();
        });
        UIManager.setPressAction(binding.selectClipButton, binding.selectClipImage);
        binding.selectClipImage.setColorFilter((ThemeManager.getIconColor()));

        binding.selectBrushButton.setOnClickListener(view -> {
            PainterGraphicsRenderer.selectionClipBrush = true;
            ui.dismissPopup();
            ui.requestRender();
        });
        UIManager.setPressAction(binding.selectBrushButton, binding.selectBrushImage);
        binding.selectBrushImage.setColorFilter((ThemeManager.getIconColor()));

        // Preferences are fetched once here and shared by the style, opacity and color handlers
        // below.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        binding.maskStyleAnts.setColorFilter((ThemeManager.getInactiveColor()));
        binding.maskStyleOverlay.setColorFilter((ThemeManager.getInactiveColor()));
        binding.maskStyleThreshold.setColorFilter((ThemeManager.getInactiveColor()));
        // All three style icons start inactive and the current style is then highlighted. Only
        // style 1 keeps the color and opacity controls visible; styles 0 and 2 hide them, and any
        // other value leaves every icon inactive with both controls shown.
        switch (PainterLib.getMaskStyle()) {
            case 0:
                binding.maskStyleAnts.setColorFilter((ThemeManager.getActiveColor()));
                binding.maskColorSetting.setVisibility(View.GONE);
                binding.maskOpacitySlider.setVisibility(View.GONE);
                break;
            case 1:
                binding.maskStyleOverlay.setColorFilter((ThemeManager.getActiveColor()));
                break;
            case 2:
                binding.maskStyleThreshold.setColorFilter((ThemeManager.getActiveColor()));
                binding.maskColorSetting.setVisibility(View.GONE);
                binding.maskOpacitySlider.setVisibility(View.GONE);
                break;
        }
        // Each style handler repeats the same steps: set the style in PainterLib, persist it as
        // PREF_MASK_STYLE, move the active tint to its own icon, animate the parent and show or
        // hide the color and opacity controls, then re-render.
        binding.maskStyleAnts.setOnClickListener(view -> {
            PainterLib.setMaskStyle(0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("PREF_MASK_STYLE", 0);
            editor.apply();
            binding.maskStyleAnts.setColorFilter((ThemeManager.getActiveColor()));
            binding.maskStyleOverlay.setColorFilter((ThemeManager.getInactiveColor()));
            binding.maskStyleThreshold.setColorFilter((ThemeManager.getInactiveColor()));
            // The fade is begun on the parent before the visibility changes so the layout change
            // is animated.
            ViewAnimation.beginDelayedFadeOut((ViewGroup) binding.maskColorSetting.getParent());
            binding.maskColorSetting.setVisibility(View.GONE);
            binding.maskOpacitySlider.setVisibility(View.GONE);
            ui.requestRender();
        });
        UIManager.setPressAction(binding.maskStyleAnts);
        binding.maskStyleOverlay.setOnClickListener(view -> {
            PainterLib.setMaskStyle(1);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("PREF_MASK_STYLE", 1);
            editor.apply();
            binding.maskStyleAnts.setColorFilter((ThemeManager.getInactiveColor()));
            binding.maskStyleOverlay.setColorFilter((ThemeManager.getActiveColor()));
            binding.maskStyleThreshold.setColorFilter((ThemeManager.getInactiveColor()));
            ViewAnimation.beginDelayedFadeIn((ViewGroup) binding.maskColorSetting.getParent());
            binding.maskColorSetting.setVisibility(View.VISIBLE);
            binding.maskOpacitySlider.setVisibility(View.VISIBLE);
            ui.requestRender();
        });
        UIManager.setPressAction(binding.maskStyleOverlay);
        binding.maskStyleThreshold.setOnClickListener(view -> {
            PainterLib.setMaskStyle(2);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("PREF_MASK_STYLE", 2);
            editor.apply();
            binding.maskStyleAnts.setColorFilter((ThemeManager.getInactiveColor()));
            binding.maskStyleOverlay.setColorFilter((ThemeManager.getInactiveColor()));
            binding.maskStyleThreshold.setColorFilter((ThemeManager.getActiveColor()));
            ViewAnimation.beginDelayedFadeOut((ViewGroup) binding.maskColorSetting.getParent());
            binding.maskColorSetting.setVisibility(View.GONE);
            binding.maskOpacitySlider.setVisibility(View.GONE);
            ui.requestRender();
        });
        UIManager.setPressAction(binding.maskStyleThreshold);

        UIManager.setSliderControl2(activity, binding.maskOpacitySlider, ui.getMainContainer(), null,
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress maps to opacity by dividing by 100, so progress 40 gives 0.4,
                        // while the label shows the raw progress.
                        PainterLib.setMaskOpacity(progress / 100.f);
                        binding.maskOpacitySlider.setValueLabel("" + progress);
                        ui.requestRender();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Opacity is persisted only when the drag ends, under the key held in that
                        // constant, reading back the value PainterLib now holds instead of writing
                        // on every progress change.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putFloat(vsvvRXsV.CTQvSPggf, PainterLib.getMaskOpacity());
                        editor.apply();
                    }
                });
        // The starting position is the current opacity times 100 cast to int, so 0.755 becomes 75.
        binding.maskOpacitySlider.setProgress((int) (PainterLib.getMaskOpacity() * 100));

        binding.maskColor.setBorder(true);
        binding.maskColor.setOnClickListener(view -> {
            View colorWheelView = new ColorWheelViewController()
                    .getView(activity, PainterLib.getMaskColor(), (color, close) -> {
                                // The picked color's channels are scaled from 0–255 to 0–1, so red
                                // 128 becomes about 0.502; alpha is not passed on.
                                PainterLib.setMaskColor(
                                        Color.red(color) / 255.f,
                                        Color.green(color) / 255.f,
                                        Color.blue(color) / 255.f);
                                ui.requestRender();
                                binding.maskColor.setBackgroundColor(color);
                                // Live changes while picking update the mask and the swatch, but
                                // are written to PREF_MASK_COLOR only when the picker reports
                                // close.
                                if (close) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("PREF_MASK_COLOR", color);
                                    editor.apply();
                                }
                            }, null, ui, 4,
                            false);
            // The picker opens as a popup anchored to the tapped swatch.
            ui.popup(activity, colorWheelView, view);
        });
        // The swatch starts from PainterLib.getMaskColor(), the same value passed to the picker as
        // its initial color.
        binding.maskColor.setBackgroundColor(PainterLib.getMaskColor());

        bindUI(binding, ui);

        return binding.getRoot();
    }
}
