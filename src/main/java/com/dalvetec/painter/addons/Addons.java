package com.dalvetec.painter.addons;

import android.app.Activity;

/**
 * The add-ons the app knows, connected while the main activity is started.
 */
public class Addons {

    public static final InstaPick instaPick = new InstaPick();

    public static void setup(Activity activity) {
        instaPick.load(activity);
    }

    public static void start(Activity activity) {
        if (instaPick.isActive() && instaPick.isInstalled(activity)) instaPick.connect(activity);
    }

    public static void stop(Activity activity) {
        instaPick.disconnect(activity);
    }
}
