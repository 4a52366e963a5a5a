/*
 * Inflates the path pattern bar and passes its three sliders to setKey, each with a distinct key,
 * then returns the root view. Nothing is stored.
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.PatternPathToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The path pattern's bar: number of copies, and jitter of their size and angle.
 */
public class PatternPathToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        PatternPathToolbarBinding binding = PatternPathToolbarBinding.inflate(activity.getLayoutInflater());
        // Copies, size jitter and angle jitter each get their own key.
        setKey(binding.copiesSlider, "pattern_path_toolbar_copies");
        setKey(binding.jitterSizeSlider, "pattern_path_toolbar_jitter_size");
        setKey(binding.jitterAngleSlider, "pattern_path_toolbar_jitter_angle");
        return binding.getRoot();
    }
}
