/*
 * Inflates the tile pattern bar and wires its five buttons, reflect and rotate for each axis and
 * save, each by its own key. No state is kept.
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.PatternTileToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The tile pattern's bar: reflect and rotate across x and y, and save the tile.
 */
public class PatternTileToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        PatternTileToolbarBinding binding = PatternTileToolbarBinding.inflate(activity.getLayoutInflater());
        setupButton(binding.reflectX, "pattern_tile_toolbar_reflect_x");
        setupButton(binding.reflectY, "pattern_tile_toolbar_reflect_y");
        setupButton(binding.rotateX, "pattern_tile_toolbar_rotate_x");
        setupButton(binding.rotateY, "pattern_tile_toolbar_rotate_y");
        // Save is wired like the transform buttons, with a key and no image.
        setupButton(binding.save, "pattern_tile_toolbar_save");
        return binding.getRoot();
    }
}
