/*
 * Edits the open project's paper: a swatch opens the colour panel, a toggle turns the texture off
 * or asks for one, and a button opens the texture picker activity. Every edit writes to the
 * project wrapper taken when the view is built, then calls update, which re-tints the swatch and
 * shows the texture sliders only while a texture is set. The three sliders carry binding keys and
 * are tied to the engine by SimpleUI.bindUI.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.activities.BrushTextureResourcesActivity;
import com.dalvetec.painter.databinding.BackgroundColorViewControllerBinding;
import com.dalvetec.painter.nativeobjs.ProjectNative;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The paper of the open project: its colour and its texture. The texture's depth, scale and
 * opacity are the engine's components.
 */
public class BackgroundColorViewController extends ViewController {
    /**
     * Set by getView; update reads both fields, so it must not run before getView.
     */
    private BackgroundColorViewControllerBinding binding;
    private ProjectNative project;

    public View getView(Activity activity, SimpleUI ui, View anchor) {
        binding = BackgroundColorViewControllerBinding.inflate(activity.getLayoutInflater());
        setTextColors(binding.getRoot());
        // The wrapper is taken once, so later edits from this view go to the project that was
        // current when it was opened.
        project = new ProjectNative(PainterLib.getCurrentProject());

        UIManager.setPressAction(binding.backgroundColor);
        // The callback runs on every change regardless of isComplete: it writes the colour,
        // redraws the canvas, refreshes the layers and re-tints the swatch.
        binding.backgroundColor.setOnClickListener(v -> ui.showBasicColorsPanel(activity, v, project.getPaperColor(), (color, isComplete) -> {
            project.setPaperColor(color);
            ui.requestRender();
            ui.updateLayers();
            update();
        }, 1));

        UIManager.setupToggle(binding.textureToggle, (button, isChecked) -> {
            // Turning the texture off clears it; on, it asks for one.
            if (!isChecked) {
                project.setPaperTexture("", false);
                ui.requestRender();
                update();
            } else if (!project.hasPaperTexture()) {
                // Turning the toggle on without a texture opens the picker, as pressing the
                // texture button would.
                binding.textureButton.performClick();
            }
        }, project.hasPaperTexture());

        UIManager.setPressAction(binding.textureButton);
        binding.textureButton.setOnClickListener(v -> {
            // The picker activity reports through this static listener, so it is set before the
            // activity starts; each press replaces any earlier one.
            BrushTextureResourcesActivity.listener = (item) -> {
                if (item.isPreset()) {
                    // A preset's item is a drawable id, stored by its full resource name with the
                    // flag false; an imported one is a path string, stored with true.
                    project.setPaperTexture(v.getResources().getResourceName((int) item.item), false);
                } else {
                    project.setPaperTexture((String) item.item, true);
                }
                ui.requestRender();
                update();
            };
            activity.startActivity(new Intent(activity, BrushTextureResourcesActivity.class));
        });

        setKey(binding.depthSlider, "paper_texture_depth");
        setKey(binding.scaleSlider, "paper_texture_scale");
        setKey(binding.opacitySlider, "paper_texture_opacity");
        // Binds only the keyed sliders inside the texture settings group to the engine.
        ui.bindUI(binding.textureSettings);
        // Run once here so the swatch and texture section match the project before the view is
        // first shown.
        update();
        return binding.getRoot();
    }

    @Override
    public void update() {
        binding.backgroundColor.setColorFilter(project.getPaperColor());
        // With no texture the depth, scale and opacity sliders are removed from the layout, not
        // just hidden.
        binding.textureSettings.setVisibility(project.hasPaperTexture() ? View.VISIBLE : View.GONE);
    }
}
