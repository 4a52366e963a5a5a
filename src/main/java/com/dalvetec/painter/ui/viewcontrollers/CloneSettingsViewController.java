/*
 * Builds the clone tool's settings view. Each control is tagged with the key of its engine
 * component, and the root is bound through SimpleUI once all keys are set. The view keeps no
 * values of its own; they belong to the engine components.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.CloneSettingsViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * Popup of the clone tool. Its settings are the engine's components: the mode, the source's
 * alignment and offset, and the artistic and smart settings.
 */
public class CloneSettingsViewController extends ViewController {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        CloneSettingsViewControllerBinding binding = CloneSettingsViewControllerBinding.inflate(activity.getLayoutInflater());
        setKey(binding.modesDropdown, "clone_mode");
        setKey(binding.alignedSourceToggle, "clone_aligned_source");
        setKey(binding.offsetSourceToggle, "clone_offset_source");
        setKey(binding.completeStrokesToggle, "clone_complete_strokes");
        setKey(binding.strokeLengthSlider, "clone_stroke_length");
        setKey(binding.rotationSlider, "clone_rotation");
        setKey(binding.blurSlider, "clone_blur");
        setKey(binding.pullSlider, "clone_pull");
        setKey(binding.edgesSlider, "clone_edges");
        setKey(binding.mixInSlider, "clone_mix_in");
        // Bound after all ten keys are set, so every keyed control is in place when the root is
        // bound.
        ui.bindUI(binding.getRoot());
        return binding.getRoot();
    }
}
