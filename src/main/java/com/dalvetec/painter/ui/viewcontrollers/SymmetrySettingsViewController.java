/*
 * Builds the symmetry settings panel around the SymmetryManagerNative obtained from ui. Type
 * buttons, lock and clip toggles and two sliders write straight to that manager, then redraw the
 * preview or request a render. updateSymmetrySettings reads the manager back to set the
 * highlighted type, description text, toggle tints, which controls are visible and the slider
 * positions. It runs at the end of getView and after every type change, and needs getView to have
 * set binding and symmetryManager first.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.SymmetrySettingsViewControllerBinding;
import com.dalvetec.painter.nativeobjs.SymmetryManagerNative;
import com.dalvetec.painter.ui.SimpleUI;

public class SymmetrySettingsViewController extends ViewController {
    private SymmetrySettingsViewControllerBinding binding;
    private SymmetryManagerNative symmetryManager;

    public View getView(Activity activity, SimpleUI ui) {
        symmetryManager = ui.getSymmetryManager();

        binding = SymmetrySettingsViewControllerBinding.inflate(activity.getLayoutInflater());

        UIManager.setPressAction(binding.symTypeX);
        UIManager.setPressAction(binding.symTypeY);
        UIManager.setPressAction(binding.symTypeR);
        UIManager.setPressAction(binding.symTypeK);

        // Each type button stores its type code (1 to 4 in the order X, Y, R, K) and calls
        // updateSymmetrySettings, since the type decides which sliders and buttons are shown.
        binding.symTypeX.setOnClickListener(view -> {
            symmetryManager.setType(1);
            updateSymmetrySettings();
            ui.update(activity);
        });
        binding.symTypeY.setOnClickListener(view -> {
            symmetryManager.setType(2);
            updateSymmetrySettings();
            ui.update(activity);
        });
        binding.symTypeR.setOnClickListener(view -> {
            symmetryManager.setType(3);
            updateSymmetrySettings();
            ui.update(activity);
        });
        binding.symTypeK.setOnClickListener(view -> {
            symmetryManager.setType(4);
            updateSymmetrySettings();
            ui.update(activity);
        });

        UIManager.setPressAction(binding.symmetryLockButton, binding.symmetryLockImage);
        binding.symmetryLockButton.setOnClickListener(view -> {
            // Each toggle reads the current flag, stores its inverse, and then retints from the
            // value read back from the manager.
            symmetryManager.setLock(!symmetryManager.getLock());
            ui.requestRender();
            binding.symmetryLockImage.setColorFilter((symmetryManager.getLock() ? ThemeManager.getActiveColor() : ThemeManager.getInactiveColor()));
        });

        UIManager.setPressAction(binding.symmetryClipButton, binding.symmetryClipImage);
        binding.symmetryClipButton.setOnClickListener(view -> {
            symmetryManager.setClip(!symmetryManager.getClip());
            ui.requestRender();
            binding.symmetryClipImage.setColorFilter((symmetryManager.getClip() ? ThemeManager.getActiveColor() : ThemeManager.getInactiveColor()));
        });

        binding.symmetryResetImage.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(binding.symmetryResetButton, binding.symmetryResetImage);
        binding.symmetryResetButton.setOnClickListener(view -> {
            // Reset goes through PainterLib rather than the manager and only requests a render.
            PainterLib.resetSymmetry();
            ui.requestRender();
        });

        // slider progress is planes - 1
        binding.planesSlider.setMax(15);
        // With a max of 15 and planes = progress + 1, the slider covers 1 to 16 planes, so
        // progress 5 stores and shows 6; the label function reads the count from the manager.
        UIManager.setSliderControl(activity, binding.planesSlider, ui.getMainContainer(), progress -> "" + symmetryManager.getPlanes(),
                (seekBar, progress, fromUser) -> {
                    symmetryManager.setPlanes(progress + 1);
                    binding.planesSlider.setValueLabel("" + (progress + 1));
                    binding.symPreview.postInvalidate();
                    ui.requestRender();
                });

        UIManager.setSliderControl(activity, binding.fanSlider, ui.getMainContainer(), null,
                (seekBar, progress, fromUser) -> {
                    // Fan is progress divided by 100, so 25 gives 0.25.
                    symmetryManager.setFan(progress / 100.f);
                    binding.fanSlider.setValueLabel("" + progress);
                    binding.symPreview.postInvalidate();
                    ui.requestRender();
                });

        updateSymmetrySettings();

        return binding.getRoot();
    }

    /**
     * All four type icons are reset to inactive first so only the current type ends up
     * highlighted; an unknown type leaves every icon inactive and the text unchanged.
     */
    protected void updateSymmetrySettings() {
        binding.symTypeX.setColorFilter((ThemeManager.getInactiveColor()));
        binding.symTypeY.setColorFilter((ThemeManager.getInactiveColor()));
        binding.symTypeR.setColorFilter((ThemeManager.getInactiveColor()));
        binding.symTypeK.setColorFilter((ThemeManager.getInactiveColor()));
        switch (symmetryManager.getType()) {
            case 1:
                binding.symTypeX.setColorFilter((ThemeManager.getActiveColor()));
                binding.symmetryText.setText(Strings.get(R.string.sym_y));
                break;
            case 2:
                binding.symTypeY.setColorFilter((ThemeManager.getActiveColor()));
                binding.symmetryText.setText(Strings.get(R.string.sym_x));
                break;
            case 3:
                binding.symTypeR.setColorFilter((ThemeManager.getActiveColor()));
                binding.symmetryText.setText(Strings.get(R.string.sym_r));
                break;
            case 4:
                binding.symTypeK.setColorFilter((ThemeManager.getActiveColor()));
                binding.symmetryText.setText(Strings.get(R.string.sym_k));
                break;
        }

        binding.symmetryLockImage.setColorFilter((symmetryManager.getLock() ? ThemeManager.getActiveColor() : ThemeManager.getInactiveColor()));
        binding.symmetryClipImage.setColorFilter((symmetryManager.getClip() ? ThemeManager.getActiveColor() : ThemeManager.getInactiveColor()));

        ViewGroup parent = (ViewGroup) binding.planesSlider.getParent();
        // The fade is started on the slider's parent before the visibility changes so that showing
        // or hiding controls is animated.
        ViewAnimation.beginDelayedFadeOut(parent);
        // Planes apply to types 3 and 4; the fan slider shows only for type 3, which is also the
        // only type that hides the clip button.
        if (symmetryManager.getType() == 3 || symmetryManager.getType() == 4) {
            binding.planesSlider.setVisibility(View.VISIBLE);
        } else {
            binding.planesSlider.setVisibility(View.GONE);
        }
        if (symmetryManager.getType() == 3) {
            binding.fanSlider.setVisibility(View.VISIBLE);
            binding.symmetryClipButton.setVisibility(View.GONE);
        } else {
            binding.fanSlider.setVisibility(View.GONE);
            binding.symmetryClipButton.setVisibility(View.VISIBLE);
        }
        // Positions are written back from the manager, the inverse of the slider handlers: 6
        // planes gives progress 5, and fan 0.25 gives 25 after the int cast truncates.
        binding.planesSlider.setProgress(symmetryManager.getPlanes() - 1);
        binding.fanSlider.setProgress((int) (symmetryManager.getFan() * 100));
        binding.symPreview.postInvalidate();
    }


}
