/*
 * Builds the perspective guide's popup from its layout and wires four buttons. Snap and grid are
 * toggles kept in the perspective manager that the UI hands out. Each press flips the manager's
 * flag, rereads it to recolour the icon, asks for a redraw and then refreshes the UI so other
 * controls see the new state. Lock and reset get no click handler here: each carries a binding key
 * tag, and bindUI, called on the root last, connects them to engine components by that key.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.nativeobjs.PerspectiveManagerNative;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * Popup for the perspective guide: snap to the guide, show the grid, lock and reset. Snap and
 * grid are kept by the perspective manager; lock and reset are the engine's components.
 */
public class PerspectiveSettingsViewController extends ViewController {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        com.dalvetec.painter.databinding.PerspectiveSettingsViewControllerBinding binding =
                com.dalvetec.painter.databinding.PerspectiveSettingsViewControllerBinding.inflate(activity.getLayoutInflater());
        PerspectiveManagerNative perspectiveManager = ui.getPerspectiveManager();

        UIManager.setPressAction(binding.snapButton, binding.snapImage);
        // The icon starts in the manager's current state, so a popup opened with snap on shows the
        // highlight at once.
        highlight(binding.snapImage, perspectiveManager.getSnap());
        binding.snapButton.setOnClickListener(v -> {
            perspectiveManager.setSnap(!perspectiveManager.getSnap());
            // Reads the flag back after setting it rather than using the negated value, so the
            // icon shows what the manager actually kept.
            highlight(binding.snapImage, perspectiveManager.getSnap());
            ui.requestRender();
            ui.update(activity);
        });

        UIManager.setPressAction(binding.gridButton, binding.gridImage);
        highlight(binding.gridImage, perspectiveManager.getGrid());
        binding.gridButton.setOnClickListener(v -> {
            perspectiveManager.setGrid(!perspectiveManager.getGrid());
            highlight(binding.gridImage, perspectiveManager.getGrid());
            ui.requestRender();
            ui.update(activity);
        });

        // Lock and reset are not toggles here, so they get the plain icon colour once.
        binding.lockImage.setColorFilter(ThemeManager.getIconColor());
        binding.resetImage.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(binding.lockButton, binding.lockImage);
        UIManager.setPressAction(binding.resetButton, binding.resetImage);
        binding.lockButton.setTag(R.id.ui_binding_key, "perspective_lock");
        binding.resetButton.setTag(R.id.ui_binding_key, "perspective_reset");
        // Runs after both tags are set, because binding finds the components by those tags.
        ui.bindUI(binding.getRoot());
        return binding.getRoot();
    }

    /**
     * Highlight colour when on, the plain icon colour when off.
     */
    private static void highlight(ImageView image, boolean on) {
        image.setColorFilter(on ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor());
    }
}
