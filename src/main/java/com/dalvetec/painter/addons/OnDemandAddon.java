package com.dalvetec.painter.addons;

import android.app.Activity;
import android.content.Context;

/**
 * An add-on delivered on demand by the app store as a module of this app. No delivery service is
 * reachable in this build, so an install ends at once without the module.
 */
public abstract class OnDemandAddon extends Addon {

    public interface OnInstallListener {
        void updateProgress(int progress, int max);
        void onCompleted(boolean completed);
    }

    protected OnDemandAddon(String key) {
        super(key);
    }

    @Override
    public boolean isInstalled(Context context) {
        return false;
    }

    public void install(Context context, OnInstallListener listener) {
        listener.onCompleted(false);
    }

    @Override
    public void install(Activity activity) {
        install(activity, new OnInstallListener() {
            @Override
            public void updateProgress(int progress, int max) {
            }

            @Override
            public void onCompleted(boolean completed) {
            }
        });
    }

    @Override
    public void uninstall(Activity activity) {
        setActive(activity, false);
    }
}
