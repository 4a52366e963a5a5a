package com.dalvetec.infinitestudio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Localised text. init reads the device language and the "force English" setting
 * (PREF_FORCE_ENGLISH_2); when it is set on a device in another language, every lookup comes
 * from the English resources.
 */
public class Strings {

    public static boolean forceEnglish = false;
    public static boolean isEnglish = true;

    private static Resources res;

    public static void init(Context context) {
        ResourceHelper.init(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        forceEnglish = prefs.getBoolean("PREF_FORCE_ENGLISH_2", false);
        Configuration config = context.getResources().getConfiguration();
        isEnglish = config.getLocales().get(0).getLanguage().equals(Locale.ENGLISH.getLanguage());
        if (forceEnglish && !isEnglish) {
            Configuration english = new Configuration(config);
            english.setLocale(Locale.ENGLISH);
            res = context.createConfigurationContext(english).getResources();
        } else {
            res = context.getResources();
        }
    }

    public static boolean isEnglish() {
        return isEnglish;
    }

    private static Resources resources() {
        return res != null ? res : ResourceHelper.getResources();
    }

    public static String get(int id) {
        return resources().getString(id);
    }

    public static String get(int id, Object... args) {
        return resources().getString(id, args);
    }

    /**
     * The string resource of that name; a name with no resource (a user's own) is shown as it is.
     */
    public static String get(String name) {
        int id = ResourceHelper.getStringId(name);
        return id != 0 ? get(id) : name;
    }
}
