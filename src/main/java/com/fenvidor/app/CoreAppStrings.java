package com.fenvidor.app;

import android.content.Context;

/**
 * Labels that come from the native engine are either plain text or the name of a string resource.
 */
public class CoreAppStrings {
    /**
     * Returns the string resource of that name, or the text itself when there is none.
     */
    public static String processString(Context context, String string) {
        if (string == null || string.isEmpty()) return string;
        int id = context.getResources().getIdentifier(string, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : string;
    }
}
