package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.BlendSettingsViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * Popup of the blend (smudge) mode: how far the paint is pulled, how much it blurs, its flow, and
 * whether the layers below are sampled.
 */
public class BlendSettingsViewController extends ViewController {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        BlendSettingsViewControllerBinding binding = BlendSettingsViewControllerBinding.inflate(activity.getLayoutInflater());
        setupPercentSlider(activity, ui, binding.pullSlider, PainterLib.getSmudgeStrength(), PainterLib::setSmudgeStrength);
        setupPercentSlider(activity, ui, binding.blurSlider, PainterLib.getSmudgeAmount(), PainterLib::setSmudgeAmount);
        setupPercentSlider(activity, ui, binding.flowSlider, PainterLib.getSmudgeOpacity(), PainterLib::setSmudgeOpacity);
        setKey(binding.sampleBottomLayersToggle, "blend_sample_bottom_layers");
        ui.bindUI(binding.sampleBottomLayersToggle);
        return binding.getRoot();
    }
}
