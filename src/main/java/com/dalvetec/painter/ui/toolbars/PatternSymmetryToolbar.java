/*
 * Inflates the symmetry pattern bar and wires its planes, fan and rotate sliders, the reflect
 * button and the tile rotation control, each by its own key. No state is kept.
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.PatternSymmetryToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The symmetry pattern's bar: planes, fan, rotation, reflection and tile rotation.
 */
public class PatternSymmetryToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        PatternSymmetryToolbarBinding binding = PatternSymmetryToolbarBinding.inflate(activity.getLayoutInflater());
        setKey(binding.planesSlider, "pattern_symmetry_toolbar_planes");
        setKey(binding.fanSlider, "pattern_symmetry_toolbar_fan");
        setKey(binding.rotateSlider, "pattern_symmetry_toolbar_rotate");
        // Reflect is the only control here passed with an image view.
        setupButton(binding.reflect, binding.reflectImage, "pattern_symmetry_toolbar_reflect");
        // Tile rotation goes through setKey, not setupButton.
        setKey(binding.rotateTile, "pattern_symmetry_toolbar_rotate_tile");
        return binding.getRoot();
    }
}
