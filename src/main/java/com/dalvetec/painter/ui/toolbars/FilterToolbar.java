package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.databinding.FilterToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The filter tool's bar: the filter, its value as a slider or a gradient, a before/after
 * compare, the masking strip, and apply and cancel.
 */
public class FilterToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        FilterToolbarBinding binding = FilterToolbarBinding.inflate(activity.getLayoutInflater());
        setKey(binding.filterType, "filter_toolbar_type");
        binding.filterType.setTextColor(ThemeManager.getIconColor());
        setupButton(binding.changeFilter, null);
        binding.changeFilter.setOnClickListener(v -> ui.selectFilter());
        setKey(binding.adjustmentSlider, "filter_toolbar_value");
        setKey(binding.gradientSlider, "filter_toolbar_gradient");
        setupButton(binding.compare, "filter_toolbar_compare");
        MaskingToolbar.setup(binding.maskingToolbar);
        setupApplyCancel(activity, ui, binding.apply, binding.cancel);
        return binding.getRoot();
    }
}
