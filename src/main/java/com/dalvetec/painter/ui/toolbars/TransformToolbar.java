/*
 * Builds the transform tool's bar: a mode spinner plus five image buttons, each tagged with a
 * binding key so that SimpleUI's binding, not listeners set here, connects them to the engine.
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.TransformToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The transform tool's bar: its mode, flip, rotate, stamp a copy, unlock the frame and its
 * options.
 */
public class TransformToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        TransformToolbarBinding binding = TransformToolbarBinding.inflate(activity.getLayoutInflater());
        // The spinner only gets a key; setupButton's tint and press action apply to image views.
        setKey(binding.transformSpinner, "transform_toolbar_mode");
        setupButton(binding.flipHorizontal, "transform_toolbar_flip");
        setupButton(binding.rotate, "transform_toolbar_rotate");
        setupButton(binding.stamp, "transform_toolbar_stamp");
        setupButton(binding.unlockFrame, "transform_toolbar_unlock_frame");
        setupButton(binding.options, "transform_toolbar_options");
        return binding.getRoot();
    }
}
