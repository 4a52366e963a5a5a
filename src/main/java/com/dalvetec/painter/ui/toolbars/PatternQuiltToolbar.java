/*
 * Inflates the quilt pattern bar, wires its two reflect buttons by key and returns the root. No
 * state is kept.
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.PatternQuiltToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The quilt pattern's bar: reflect across x and y.
 */
public class PatternQuiltToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        PatternQuiltToolbarBinding binding = PatternQuiltToolbarBinding.inflate(activity.getLayoutInflater());
        // The x and y reflections are separate buttons with separate keys.
        setupButton(binding.reflectX, "pattern_quilt_toolbar_reflect_x");
        setupButton(binding.reflectY, "pattern_quilt_toolbar_reflect_y");
        return binding.getRoot();
    }
}
