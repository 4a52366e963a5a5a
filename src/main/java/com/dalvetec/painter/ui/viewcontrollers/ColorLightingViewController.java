package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalvetec.painter.databinding.ColorRenderOrbViewControllerBinding;
import com.dalvetec.painter.ui.ColorRenderOrbView;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The lighting page of the colour panel: an orb lit in the colour in use, on which the finger
 * picks a lit or shaded tone of it.
 */
public class ColorLightingViewController extends ViewController {
    private ColorRenderOrbView orb;
    private ColorWheelViewController.ColorSelectorDelegate delegate;

    public void bind(Activity activity, ColorRenderOrbViewControllerBinding binding, SimpleUI ui, ColorWheelViewController.ColorSelectorDelegate delegate) {
        this.delegate = delegate;
        orb = new ColorRenderOrbView(activity, null);
        orb.setDelegate(delegate::setColor);
        binding.getRoot().removeAllViews();
        binding.getRoot().addView(orb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onSelected() {
        update();
    }

    @Override
    public void update() {
        if (orb != null) orb.setBaseColor(delegate.getColor());
    }
}
