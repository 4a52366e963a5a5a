/*
 * Collects the settings panels that apply right now into one container, testing each condition
 * once when the view is built. The tool type chooses the fill or pattern panel; then symmetry,
 * lazy guide, perspective and canvas preview each add their own panel when active. Several panels
 * can stack in this order, and when none applies the container stays empty.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.databinding.ToolSettingsViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The settings of what is active, one panel each, in the order SimpleUI.hasSettings tests them:
 * fill and magic wand, symmetry, lazy guide, perspective and the canvas preview.
 */
public class ToolSettingsViewController extends ViewController {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        ToolSettingsViewControllerBinding binding = ToolSettingsViewControllerBinding.inflate(activity.getLayoutInflater());
        int toolType = PainterLib.getToolType();
        // Tool types 2 and 13 both get the fill panel.
        if (toolType == 2 || toolType == 13) {
            binding.settingsContainer.addView(new FillSettingsViewController().getView(activity, ui));
        }
        if (toolType == 3) {
            binding.settingsContainer.addView(new PatternSettingsViewController().getView(activity, ui));
        }
        // Any symmetry type other than 0 adds its panel; perspective below is tested the same way.
        if (ui.getSymmetryManager().getType() != 0) {
            binding.settingsContainer.addView(new SymmetrySettingsViewController().getView(activity, ui));
        }
        if (PainterLib.isLazyActive()) {
            binding.settingsContainer.addView(new LazyGuideSettingsViewController().getView(activity, ui));
        }
        if (ui.getPerspectiveManager().getType() != 0) {
            binding.settingsContainer.addView(new PerspectiveSettingsViewController().getView(activity, ui));
        }
        if (PainterLib.isCanvasPreviewShowing()) {
            binding.settingsContainer.addView(new CanvasPreviewSettingsViewController().getView(activity, ui));
        }
        return binding.getRoot();
    }
}
