package com.dalvetec.infinitestudio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The interface language chosen in settings, kept as PREF_APP_LOCALE. No saved language means the
 * device's own.
 */
public class Localization {

    private static final String PREF_APP_LOCALE = "PREF_APP_LOCALE";

    public static Locale loadLocale(Context context) {
        String tag = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_APP_LOCALE, null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    /**
     * Stores the language and switches the app's resources to it; activities show it once they
     * are recreated.
     */
    public static void saveLocale(Context context, Locale locale) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (locale == null) editor.remove(PREF_APP_LOCALE);
        else editor.putString(PREF_APP_LOCALE, locale.toLanguageTag());
        editor.apply();

        Resources res = context.getApplicationContext().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale != null ? locale : Resources.getSystem().getConfiguration().getLocales().get(0));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
