package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.app.PainterApp;
import com.dalvetec.painter.databinding.BrushSizeCardViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * Card under the main toolbar's size button: the brush's size, angle and blending mode, a preview
 * and the way into the brush settings. The size slider is squared onto the brush size as in the
 * toolbar, so progress 50 is size 25.
 */
public class BrushSizeCardViewController extends ViewController {
    private BrushSizeCardViewControllerBinding binding;
    private SimpleUI ui;

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        this.ui = ui;
        binding = BrushSizeCardViewControllerBinding.inflate(activity.getLayoutInflater());

        binding.sizeSlider.setMax(100);
        UIManager.setSliderControl(activity, binding.sizeSlider, ui.getMainContainer(), null, (seekBar, progress, fromUser) -> {
            if (!fromUser) return;
            PainterLib.setBrushSize((float) (Math.pow(progress / 100f, 2) * 100f));
            binding.sizeSlider.setValueLabel(getSizeLabel());
            ui.requestRender();
        });

        setKey(binding.angleSlider, "brush_angle");
        setKey(binding.blendingModesDropdown, "brush_blending_mode");
        ui.bindUI(binding.angleSlider);
        ui.bindUI(binding.blendingModesDropdown);

        binding.brushSettings.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(binding.brushSettings);
        binding.brushSettings.setOnClickListener(v -> {
            ui.dismissPopups();
            ui.showBrushSettings(activity);
        });
        update();
        return binding.getRoot();
    }

    /**
     * Under 10 px the size shows one decimal (7.5), above it whole pixels (12).
     */
    static String getSizeLabel() {
        float size = PainterLib.getBrushPixelSize();
        return size < 10 ? String.format("%.1f px", size) : String.format("%d px", (int) size);
    }

    @Override
    public void update() {
        binding.sizeSlider.setProgress((int) (Math.sqrt(PainterLib.getBrushSize() / 100f) * 100f));
        binding.sizeSlider.setValueLabel(getSizeLabel());
        PainterGraphicsRenderer.updateBrushPreviewFixed = binding.brushPreview;
        ui.requestRender();
    }

    public PainterApp.UpdateUIListener getUpdateUIListener() {
        return this::update;
    }
}
