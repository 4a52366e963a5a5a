/*
 * Builds the project menu popup. Six rows are DockableElements bound through bindElement, and
 * settings, community and classroom get plain click listeners that close the popup before opening
 * their screen. Each row's text follows its icon's colour, the prompt section is hidden, and the
 * unlock row is either hidden when hasMaster is true or opens the purchase splash.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalvetec.infinitestudio.activities.ActivityOnlineGallery;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.activities.ActivityClassroom;
import com.dalvetec.painter.databinding.OptionsViewControllerBinding;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The project menu: new, open, save, import, export, playback, settings, the community and
 * classroom screens, and the unlock button while the app is not bought.
 */
public class OptionsViewController extends ViewController {
    private OptionsViewControllerBinding binding;

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        binding = OptionsViewControllerBinding.inflate(activity.getLayoutInflater());
        OptionsViewControllerBinding b = binding;
        bindElement(activity, ui, b.newProjectButton, b.newProjectImage, DockableElements.ELEMENT_OPTIONS_NEW);
        bindElement(activity, ui, b.openButton, b.openImage, DockableElements.ELEMENT_OPTIONS_OPEN);
        bindElement(activity, ui, b.saveButton, b.saveImage, DockableElements.ELEMENT_OPTIONS_SAVE);
        bindElement(activity, ui, b.importButton, b.importImage, DockableElements.ELEMENT_OPTIONS_IMPORT);
        bindElement(activity, ui, b.exportButton, b.exportImage, DockableElements.ELEMENT_OPTIONS_EXPORT);
        // The playback row is bound to ELEMENT_OPTIONS_EDIT.
        bindElement(activity, ui, b.playbackButton, b.playbackImage, DockableElements.ELEMENT_OPTIONS_EDIT);

        setupButton(b.settingsButton, b.settingsImage, v -> {
            ui.dismissPopup();
            ui.launchSettings();
        });
        setupButton(b.communityButton, b.communityImage, v -> {
            ui.dismissPopup();
            // The session is stored in ActivityOnlineGallery's static field, built from the
            // engine's user session, before the activity is started.
            ActivityOnlineGallery.session = new InfiniteStudioSession(PainterLib.getUserSession());
            activity.startActivity(new Intent(activity, ActivityOnlineGallery.class));
        });
        setupButton(b.classroomButton, b.classroomImage, v -> {
            ui.dismissPopup();
            activity.startActivity(new Intent(activity, ActivityClassroom.class));
        });
        // The rows' texts take their icons' colour, which reads on the card of every theme.
        for (View image : new View[]{b.newProjectImage, b.openImage, b.saveImage, b.importImage, b.exportImage, b.playbackImage, b.settingsImage, b.communityImage, b.classroomImage}) {
            setTextColors((View) image.getParent());
        }
        // The unlock label is tinted even when its container is hidden below.
        b.unlockButtonLabel.setTextColor(ThemeManager.getIconColor());

        // The prompt section is hidden on every call, whatever the purchase state.
        b.promptSection.setVisibility(View.GONE);
        // Owners of the master purchase don't see the unlock row; for others a click on it closes
        // the popup and shows the purchase splash.
        if (PurchaseManager.hasMaster()) {
            b.unlockButtonContainer.setVisibility(View.GONE);
        } else {
            UIManager.setPressAction(b.unlockButton);
            b.unlockButton.setOnClickListener(v -> {
                ui.dismissPopup();
                PurchaseManager.showPurchaseSplash(activity, "Options");
            });
        }
        return binding.getRoot();
    }

    /**
     * Tints the icon, adds the press effect and sets the listener, for rows that are not dockable
     * elements.
     */
    private static void setupButton(View button, android.widget.ImageView image, View.OnClickListener listener) {
        image.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(button, image);
        button.setOnClickListener(listener);
    }
}
