/*
 * Builds the card under the opacity button: three percent sliders for the brush opacity and its
 * head's flow and softness, a live preview and a button into the full brush settings. update reads
 * the engine's current values back into the sliders and asks the renderer to redraw the preview;
 * the listener from getUpdateUIListener lets the app run it when the brush changes.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.OpacityControl;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.app.PainterApp;
import com.dalvetec.painter.databinding.BrushOpacityCardViewControllerBinding;
import com.dalvetec.painter.nativeobjs.brushes.settings.HeadSettingsNative;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * Card under the main toolbar's opacity button: the brush's opacity, and its head's flow and
 * softness, with a preview and the way into the brush settings.
 */
public class BrushOpacityCardViewController extends ViewController {
    /**
     * Both are set by getView and used by update, so update must not run before getView.
     */
    private BrushOpacityCardViewControllerBinding binding;
    private SimpleUI ui;

    public View getView(Activity activity, OpacityControl opacityControl, SimpleUI ui) {
        this.ui = ui;
        binding = BrushOpacityCardViewControllerBinding.inflate(activity.getLayoutInflater());
        setupPercentSlider(activity, ui, binding.opacitySlider, PainterLib.getBrushOpacity(), PainterLib::setBrushOpacity);
        // The head wrapper is taken once, so the flow and softness sliders keep writing to the
        // head that was current when the card was built.
        HeadSettingsNative head = new HeadSettingsNative(PainterLib.getBrushHeadSettings());
        setupPercentSlider(activity, ui, binding.flowSlider, head.getFlow(), head::setFlow);
        setupPercentSlider(activity, ui, binding.softnessSlider, head.getSoftness(), head::setSoftness);

        binding.brushSettings.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(binding.brushSettings);
        binding.brushSettings.setOnClickListener(v -> {
            // Other popups, this card included, are closed before the docked settings open.
            ui.dismissPopups();
            ui.showBrushSettings(activity);
        });
        update();
        return binding.getRoot();
    }

    @Override
    public void update() {
        // A fresh wrapper here picks up the current brush's head, which may differ from the one
        // the sliders write to.
        HeadSettingsNative head = new HeadSettingsNative(PainterLib.getBrushHeadSettings());
        // Engine values are fractions; progress is a whole percent, truncated, so 0.456 shows as
        // 45.
        binding.opacitySlider.setProgress((int) (PainterLib.getBrushOpacity() * 100));
        binding.flowSlider.setProgress((int) (head.getFlow() * 100));
        binding.softnessSlider.setProgress((int) (head.getSoftness() * 100));
        // The renderer draws the preview into this view on the next frame, which requestRender
        // asks for; the settings screen writes the same static field, so the view set last
        // receives the preview.
        PainterGraphicsRenderer.updateBrushPreviewFixed = binding.brushPreview;
        ui.requestRender();
    }

    /**
     * Lets the app refresh the card's sliders and preview after the brush changes elsewhere.
     */
    public PainterApp.UpdateUIListener getUpdateUIListener() {
        return this::update;
    }
}
