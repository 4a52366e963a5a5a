/*
 * Inflates the panels bar and hands its width, height and gutter sliders and its colour control to
 * setKey, each with a distinct key. No state is kept.
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.PanelsToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The panels tool's bar: the panels' width and height, the gutter and its colour.
 */
public class PanelsToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        PanelsToolbarBinding binding = PanelsToolbarBinding.inflate(activity.getLayoutInflater());
        setKey(binding.widthSlider, "panels_toolbar_width");
        setKey(binding.heightSlider, "panels_toolbar_height");
        setKey(binding.gutterSlider, "panels_toolbar_gutter");
        // The colour control is keyed the same way as the sliders.
        setKey(binding.panelsColor, "panels_toolbar_color");
        return binding.getRoot();
    }
}
