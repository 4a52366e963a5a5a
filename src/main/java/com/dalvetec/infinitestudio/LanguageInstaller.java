package com.dalvetec.infinitestudio;

import android.content.Context;

/**
 * Makes a language's resources available before the interface switches to it. Every language in
 * AppLocales ships inside the app, so each one is installed already and installing only runs the
 * completion.
 */
public class LanguageInstaller {

    public LanguageInstaller(Context context) {
    }

    public boolean isInstalled(String language) {
        for (int i = 1; i < AppLocales.size(); i++) {
            if (AppLocales.at(i).getLanguage().equals(language)) return true;
        }
        return false;
    }

    public void install(String language, Runnable onInstalled) {
        onInstalled.run();
    }
}
