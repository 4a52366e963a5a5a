package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.LiquifyToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The liquify tool's bar: its mode, the size of its brush and its settings.
 */
public class LiquifyToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        LiquifyToolbarBinding binding = LiquifyToolbarBinding.inflate(activity.getLayoutInflater());
        setKey(binding.liquifySpinner, "liquify_toolbar_mode");
        setKey(binding.liquifySizeSlider, "liquify_toolbar_size");
        setupButton(binding.liquifySettingsButton, "liquify_toolbar_settings");
        return binding.getRoot();
    }
}
