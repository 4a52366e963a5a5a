/*
 * Keeps an add-on's on/off switch as a boolean preference under the key the subclass passes in.
 * Subclasses supply the name, the description, whether the add-on is installed, and the install,
 * screen and connect actions. load reads the switch back and treats a missing preference as off.
 * setActive stores the switch and then connects or disconnects at once.
 */
package com.dalvetec.painter.addons;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * A companion service that the app can use when it is installed. Whether it is active is kept in
 * the preferences under its key.
 */
public abstract class Addon {

    private final String key;
    private boolean active;

    protected Addon(String key) {
        this.key = key;
    }

    public abstract String getName();

    public abstract String getDescription();

    public abstract boolean isInstalled(Context context);

    public abstract void install(Activity activity);

    public abstract void uninstall(Activity activity);

    public abstract void showScreen(Activity activity);

    public abstract void connect(Context context);

    public abstract void disconnect(Context context);

    public boolean isActive() {
        return active;
    }

    /**
     * The preference is written with apply, so it is saved in the background.
     */
    public void setActive(Context context, boolean active) {
        this.active = active;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, active).apply();
        // Connects only when the add-on is both active and installed, so switching it on while it
        // is not installed still calls disconnect.
        if (active && isInstalled(context)) connect(context);
        else disconnect(context);
    }

    void load(Context context) {
        active = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
