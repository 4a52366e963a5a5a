/*
 * Builds the canvas preview's settings view: the grey toggle is keyed to its engine component,
 * then the whole view is bound through SimpleUI so the toggle is tied to that component.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.CanvasPreviewSettingsViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * Whether the canvas preview shows in grey, the engine's component.
 */
public class CanvasPreviewSettingsViewController extends ViewController {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        CanvasPreviewSettingsViewControllerBinding binding = CanvasPreviewSettingsViewControllerBinding.inflate(activity.getLayoutInflater());
        setKey(binding.grayscaleToggle, "canvas_preview_grayscale");
        ui.bindUI(binding.getRoot());
        return binding.getRoot();
    }
}
