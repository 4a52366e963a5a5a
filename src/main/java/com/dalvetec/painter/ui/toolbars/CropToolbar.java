/*
 * Inflates the crop bar, colours its two size labels with the theme's icon colour and wires the
 * link and rotate buttons by key. update writes the crop rectangle's width and height into the
 * labels.
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.databinding.CropToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The crop tool's bar: the size of the crop rectangle, and the link (keep the ratio) and rotate
 * buttons.
 */
public class CropToolbar extends Toolbar {
    /**
     * Null until getView runs; update returns early until then.
     */
    private CropToolbarBinding binding;

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        binding = CropToolbarBinding.inflate(activity.getLayoutInflater());
        binding.cropSizeWidthText.setTextColor(ThemeManager.getIconColor());
        binding.cropSizeHeightText.setTextColor(ThemeManager.getIconColor());
        setupButton(binding.cropLinkButton, "crop_toolbar_link");
        setupButton(binding.cropRotateButton, "crop_toolbar_rotate");
        return binding.getRoot();
    }

    @Override
    public void update() {
        if (binding == null) return;
        // Width is right minus left, rounded to the nearest whole number: left 10.4 and right
        // 210.9 give 200.5, shown as 201.
        binding.cropSizeWidthText.setText(String.valueOf(Math.round(PainterLib.getCropRight() - PainterLib.getCropLeft())));
        // Height is bottom minus top, rounded the same way.
        binding.cropSizeHeightText.setText(String.valueOf(Math.round(PainterLib.getCropBottom() - PainterLib.getCropTop())));
    }
}
