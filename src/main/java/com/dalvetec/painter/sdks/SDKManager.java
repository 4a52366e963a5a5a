package com.dalvetec.painter.sdks;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dalvetec.infinitestudio.MainControls;
import com.dalvetec.painter.databinding.StylusSettingsBinding;

/**
 * The hub for the SDKs of third-party styluses. This build bundles none, so no third-party
 * stylus is in use, no key is taken by an SDK and there are no extra stylus settings.
 */
public class SDKManager {

    private static SDKManager instance;

    public static SDKManager getInstance() {
        if (instance == null) instance = new SDKManager();
        return instance;
    }

    public void init(Activity activity, MainControls controls) {
    }

    public void loadPreferences(SharedPreferences prefs) {
    }

    public boolean usingThirdPartyStylus() {
        return false;
    }

    public void setupStylusSettings(StylusSettingsBinding binding) {
    }

    /**
     * Returns true when an SDK used the key.
     */
    public boolean handleOnKeyDownEvent(int keyCode) {
        return false;
    }

    public void notifyStylusInteractionStarted(int toolType) {
    }

    public void notifyStylusInteractionEnded() {
    }
}
