/*
 * Builds a popup that switches the layer rendering mode and edits the current project's colour
 * profile and gamma correction. Solo and trace are DockableElements bound through bindElement,
 * while normal is mode 0, set directly with PainterLib and highlighted when it is the current
 * mode. The colour profile and gamma controls write to a ProjectNative wrapper created once per
 * getView, and each change requests a render.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItemAdapter;
import com.dalvetec.painter.ColorProfiles;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.databinding.LayerRenderingOptionsViewControllerBinding;
import com.dalvetec.painter.nativeobjs.ProjectNative;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * How the layers are shown (normal, solo, trace) and how the project renders them (colour
 * profile, gamma correction).
 */
public class LayerRenderingOptionsViewController extends ViewController {
    private LayerRenderingOptionsViewControllerBinding binding;

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        binding = LayerRenderingOptionsViewControllerBinding.inflate(activity.getLayoutInflater());
        setTextColors(binding.getRoot());
        // Captured by the listeners below, so their changes go to the project that was current
        // when the popup was built.
        ProjectNative project = new ProjectNative(PainterLib.getCurrentProject());

        bindElement(activity, ui, binding.visibilitySoloButton, binding.visibilitySoloImage, DockableElements.ELEMENT_LAYER_VISIBILITY_MODE_SOLO);
        bindElement(activity, ui, binding.visibilityTraceButton, binding.visibilityTraceImage, DockableElements.ELEMENT_LAYER_VISIBILITY_MODE_TRACE);
        ImageView normalImage = binding.visibilityNormalImage;
        normalImage.setColorFilter(PainterLib.getLayerRenderingMode() == 0 ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor());
        UIManager.setPressAction(binding.visibilityNormalButton, normalImage);
        binding.visibilityNormalButton.setOnClickListener(v -> {
            // Normal is written as mode 0, the same value checked for its highlight; the UI is
            // updated after the popup closes.
            PainterLib.setLayerRenderingMode(activity, 0);
            ui.dismissPopup();
            ui.update(activity);
        });

        SpinnerItemAdapter adapter = new SpinnerItemAdapter(activity, ColorProfiles.getSpinnerItems());
        UIManager.setupDropdown(binding.colorModesDropdown, new AdapterView.OnItemSelectedListener() {
            // Position of the last accepted entry; it starts at 0 and moves only when a non-null
            // entry is chosen.
            int previousPosition = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An entry that cannot be chosen springs back to the last one.
                Object item = parent.getAdapter().getItem(position);
                // For example, with entry 1 accepted, picking a null entry at position 3 sets the
                // selection back to 1 and leaves the project's profile unchanged.
                if (item == null) {
                    parent.setSelection(previousPosition);
                    return;
                }
                // A non-null item is the profile value, unboxed to int and stored on the project.
                project.setColorProfile((int) item);
                previousPosition = position;
                ui.requestRender();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        }, adapter, project.getColorProfile());

        // Gamma correction starts from the project's setting, and each change redraws the canvas.
        UIManager.setupToggle(binding.gammaCorrectionToggle, (button, isChecked) -> {
            project.setUsesGammaCorrection(isChecked);
            ui.requestRender();
        }, project.usesGammaCorrection());
        return binding.getRoot();
    }
}
