/*
 * Places a ColorPullMixerView in the mixer page's container and keeps it in step with the colour
 * panel's delegate. The view writes picked colours to the delegate, and update pushes the
 * delegate's colour back as the mixer's base. bind must run first; until then update does nothing.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.view.ViewGroup;

import com.dalvetec.painter.databinding.ColorPullMixerViewControllerBinding;
import com.dalvetec.painter.ui.ColorPullMixerView;

/**
 * The mixer page of the colour panel: pulls the colour in use toward black or white.
 */
public class ColorMixerViewController extends ViewController {
    private ColorPullMixerView mixer;
    private ColorWheelViewController.ColorSelectorDelegate delegate;

    public void bind(ColorPullMixerViewControllerBinding binding, ColorWheelViewController.ColorSelectorDelegate delegate) {
        this.delegate = delegate;
        mixer = new ColorPullMixerView(binding.getRoot().getContext());
        mixer.setDelegate(delegate::setColor);
        // Clears the container, so a repeated bind leaves a single mixer.
        binding.getRoot().removeAllViews();
        binding.getRoot().addView(mixer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        update();
    }

    public void onSelected() {
        update();
    }

    @Override
    public void update() {
        if (mixer != null) mixer.setBaseColor(delegate.getColor());
    }
}
