/*
 * Builds the lazy guide settings popup: the radius slider and elastic toggle are tagged with
 * binding keys through setKey, then the whole layout is bound in one bindUI call and returned.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.LazyGuideSettingsViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The lazy guide's radius and elasticity, the engine's components.
 */
public class LazyGuideSettingsViewController extends ViewController {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        LazyGuideSettingsViewControllerBinding binding = LazyGuideSettingsViewControllerBinding.inflate(activity.getLayoutInflater());
        setKey(binding.radiusSlider, "lazy_guide_radius");
        setKey(binding.elasticToggle, "lazy_guide_elastic");
        ui.bindUI(binding.getRoot());
        return binding.getRoot();
    }
}
