package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.FillToolbarBinding;
import com.dalvetec.painter.ui.SimpleUI;
import com.dalvetec.painter.ui.viewcontrollers.ToolSettingsViewController;

/**
 * The gradient and pattern fill's bar: the kind of fill, its colours, the pattern's source,
 * mirror, repeat, reverse, what it samples and its sweep cycles, and the fill's settings.
 */
public class FillToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        FillToolbarBinding binding = FillToolbarBinding.inflate(activity.getLayoutInflater());
        setKey(binding.fillSpinner, "fill_toolbar_type");
        setKey(binding.color, "fill_toolbar_color");
        setKey(binding.patternSource, "fill_toolbar_pattern_source");
        setupButton(binding.mirror, "fill_toolbar_mirror");
        setupButton(binding.repeat, "fill_toolbar_repeat");
        setupButton(binding.reverse, "fill_toolbar_reverse");
        setupButton(binding.sampleFrom, "fill_toolbar_sample_from");
        setKey(binding.sweepCycles, "fill_toolbar_sweep_cycles");
        setupButton(binding.settings, null);
        binding.settings.setOnClickListener(v -> ui.popup(activity, new ToolSettingsViewController().getView(activity, ui), v));
        return binding.getRoot();
    }
}
