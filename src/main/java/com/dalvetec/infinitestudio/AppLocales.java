package com.dalvetec.infinitestudio;

import java.util.Locale;

/**
 * The languages the interface can be set to. Entry 0 is the device's own language and has no
 * Locale.
 */
public class AppLocales {

    private static final Locale[] LOCALES = {null, Locale.ENGLISH};

    public static int size() {
        return LOCALES.length;
    }

    public static Locale at(int index) {
        return LOCALES[index];
    }

    /**
     * The entry in the same language as the locale, or 0 when there is none.
     */
    public static int find(Locale locale) {
        for (int i = 1; i < LOCALES.length; i++) {
            if (locale != null && LOCALES[i].getLanguage().equals(locale.getLanguage())) return i;
        }
        return 0;
    }
}
