/*
 * Builds the popup for combining a layer's pixels with the current selection. Replace has its own
 * click handler that calls selectionLayerReplace, while the five other buttons get binding keys
 * and are bound together by passing the whole root to ui.bindUI with the layer id. Both paths end
 * the same way: the selection mask is switched on, the UI is updated and the popup is closed.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.LayerSelectionOptionsViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * How a layer's pixels combine with the selection that is there: replace it, or add, subtract,
 * intersect, take the difference or subtract the other way. Replace is the engine's own call;
 * the others are its components, bound with the layer as target.
 */
public class LayerSelectionOptionsViewController extends ViewController {

    public View getView(Activity activity, SimpleUI ui, int layerId) {
        LayerSelectionOptionsViewControllerBinding binding = LayerSelectionOptionsViewControllerBinding.inflate(activity.getLayoutInflater());
        setTextColors(binding.getRoot());

        // Passing null skips the key tag, so replace is left to the click listener below.
        setup(binding.selectReplaceButton, binding.selectReplaceImage, null);
        binding.selectReplaceButton.setOnClickListener(v -> {
            PainterLib.selectionLayerReplace(layerId);
            PainterLib.setMaskActive(true);
            ui.update(activity);
            ui.dismissPopup();
        });
        setup(binding.selectUnionButton, binding.selectUnionImage, "layer_selection_union");
        setup(binding.selectSubtractButton, binding.selectSubtractImage, "layer_selection_subtract");
        setup(binding.selectIntersectButton, binding.selectIntersectImage, "layer_selection_intersect");
        setup(binding.selectDifferenceButton, binding.selectDifferenceImage, "layer_selection_difference");
        setup(binding.selectReverseSubtractButton, binding.selectReverseSubtractImage, "layer_selection_reverse_subtract");

        // Whatever component the callback receives gets the same follow-up as replace; the replace
        // button has no key and relies on its own listener.
        ui.bindUI(binding.getRoot(), layerId, (view, component) -> component.addClickListener(v -> {
            PainterLib.setMaskActive(true);
            ui.update(activity);
            ui.dismissPopup();
        }));
        return binding.getRoot();
    }

    /**
     * Tints the icon and adds the press effect; the key tag is set only when a key is given.
     */
    private static void setup(View button, ImageView image, String key) {
        image.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(button, image);
        if (key != null) button.setTag(R.id.ui_binding_key, key);
    }
}
