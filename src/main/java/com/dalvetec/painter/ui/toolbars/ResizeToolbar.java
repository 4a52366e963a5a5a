/*
 * Inflates the resize bar, colours its size labels with the theme's icon colour and wires the link
 * and lock buttons by key. update shows the canvas width and height from PainterLib.
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.databinding.ResizeToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The resize tool's bar: the canvas size, and the link (keep the ratio) and lock buttons.
 */
public class ResizeToolbar extends Toolbar {
    /**
     * Null until getView runs; update checks it.
     */
    private ResizeToolbarBinding binding;

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        binding = ResizeToolbarBinding.inflate(activity.getLayoutInflater());
        binding.resizeWidthText.setTextColor(ThemeManager.getIconColor());
        binding.resizeHeightText.setTextColor(ThemeManager.getIconColor());
        setupButton(binding.resizeLinkButton, "resize_toolbar_link");
        setupButton(binding.resizeLockButton, "resize_toolbar_lock");
        return binding.getRoot();
    }

    @Override
    public void update() {
        if (binding == null) return;
        // The canvas dimensions are shown as returned, with no rounding, unlike the crop bar's.
        binding.resizeWidthText.setText(String.valueOf(PainterLib.getCanvasWidth()));
        binding.resizeHeightText.setText(String.valueOf(PainterLib.getCanvasHeight()));
    }
}
