/*
 * Builds the editor of one response curve. The two labels name what the curve maps from and to,
 * and the profile id tells the curve view which profile it edits. Each preset button gets the icon
 * colour, press feedback and a click that calls the curve view: gamma 2 or 0.5 for the
 * accelerating and decelerating shapes, contrast 2 or 0.5, or invert.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.databinding.ProfileEditorViewControllerBinding;

/**
 * Editor of one response curve: the input and output it relates, the curve, which a drag shapes,
 * and presets (linear, accelerating, decelerating, high and low contrast) and invert.
 */
public class ProfileEditorViewController extends ViewController {

    public View getView(Activity activity, int profileId, String input, String output) {
        ProfileEditorViewControllerBinding binding = ProfileEditorViewControllerBinding.inflate(activity.getLayoutInflater());
        binding.inputLabel.setText(input);
        binding.outputLabel.setText(output);
        binding.profileEditor.setProfileID(profileId);
        // Gamma 1 is the same shape the linear preset sets, so the editor opens on the linear
        // curve.
        binding.profileEditor.setGamma(1);
        preset(binding.curvesLinear, v -> binding.profileEditor.setGamma(1));
        preset(binding.curvesAccel, v -> binding.profileEditor.setGamma(2));
        preset(binding.curvesDecel, v -> binding.profileEditor.setGamma(.5f));
        preset(binding.curvesHighContrast, v -> binding.profileEditor.setContrast(2));
        preset(binding.curvesLowContrast, v -> binding.profileEditor.setContrast(.5f));
        preset(binding.profileInvert, v -> binding.profileEditor.invert());
        return binding.getRoot();
    }

    private static void preset(ImageView button, View.OnClickListener listener) {
        button.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(button);
        button.setOnClickListener(listener);
    }
}
