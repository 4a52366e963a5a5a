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
        setKey(activity, binding.modesDropdown, R.string.mappings_clone_mode);
        setKey(activity, binding.alignedSourceToggle, R.string.mappings_clone_aligned_source);
        setKey(activity, binding.offsetSourceToggle, R.string.mappings_clone_offset_source);
        setKey(activity, binding.completeStrokesToggle, R.string.mappings_clone_complete_strokes);
        setKey(activity, binding.strokeLengthSlider, R.string.mappings_clone_stroke_length);
        setKey(activity, binding.rotationSlider, R.string.mappings_clone_rotation);
        setKey(activity, binding.blurSlider, R.string.mappings_clone_blur);
        setKey(activity, binding.pullSlider, R.string.mappings_clone_pull);
        setKey(activity, binding.edgesSlider, R.string.mappings_clone_edges);
        setKey(activity, binding.mixInSlider, R.string.mappings_clone_mix_in);
        ui.bindUI(binding.getRoot());
        return binding.getRoot();
    }
}
