/*
 * Keeps account data in the app's default SharedPreferences: a stored user-info string, a lazily
 * created access scope, and further keys that clearInfo removes. The constructor wipes the account
 * keys when it finds a stored password or no stored access scope. So until fetchUserAccessScope
 * has saved a scope, every new UserInfoCache starts with its info cleared.
 */
package com.dalvetec.infinitestudio.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.exoplayer2.metadata.id3.mH.oblKz;

public class UserInfoCache {

    private static final String PREF_USER_INFO = "PREF_ACCOUNT_USER_INFO";
    private static final String PREF_USER_ACCESS_SCOPE = "PREF_USER_ACCESS_SCOPE";
    private static final String PREF_NAME = "PREF_ACCOUNT_NAME";
    private static final String PREF_EMAIL = "PREF_ACCOUNT_EMAIL";
    private static final String PREF_PASSWORD = "PREF_ACCOUNT_PASSWORD";
    private static final String PREF_USER_ID = "PREF_ACCOUNT_UID";
    private static final String PREF_CREATED_AT = "PREF_ACCOUNT_CREATED_AT";
    private static final String PREF_DIRECTORY = "PREF_ACCOUNT_DIRECTORY";
    private static final String PREF_PAINTER_PURCHASED = "PREF_ACCOUNT_PAINTER_PURCHASED";
    private static final String PREF_PAINTER_BETA_TESTER = "PREF_ACCOUNT_PAINTER_BETA_TESTER";
    private static final String PREF_DESIGN_PURCHASED = "PREF_ACCOUNT_DESIGN_PURCHASED";

    private final SharedPreferences prefs;

    public UserInfoCache(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (prefs.contains(PREF_PASSWORD)) clearInfo();
        // clearInfo never writes a scope, so a scope that is missing stays missing after this
        // clear and triggers another clear on the next construction.
        if (!prefs.contains(PREF_USER_ACCESS_SCOPE)) clearInfo();
    }

    public void clearInfo() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PREF_USER_INFO);
        editor.remove(oblKz.UavUNgJCRVmX);
        editor.remove(PREF_NAME);
        editor.remove(PREF_EMAIL);
        editor.remove(PREF_PASSWORD);
        editor.remove(PREF_USER_ID);
        editor.remove(PREF_CREATED_AT);
        editor.remove(PREF_DIRECTORY);
        editor.remove(PREF_PAINTER_PURCHASED);
        editor.remove(PREF_PAINTER_BETA_TESTER);
        editor.remove(PREF_DESIGN_PURCHASED);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a fetchInfo made right afterwards already returns null.
        editor.apply();
    }

    public String fetchInfo() {
        return prefs.getString(PREF_USER_INFO, null);
    }

    /**
     * The generator runs only when no scope is stored yet; after that, the stored value is
     * returned unchanged on every later call, so whatever the generator first returns is kept.
     */
    public String fetchUserAccessScope(GenerateAccessScope generateAccessScope) {
        String userAccessScope = prefs.getString(PREF_USER_ACCESS_SCOPE, null);
        if (userAccessScope == null) {
            userAccessScope = generateAccessScope.generate();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREF_USER_ACCESS_SCOPE, userAccessScope);
            editor.apply();
        }
        return userAccessScope;
    }

    /**
     * Overwrites any earlier info; passing null removes the key, because SharedPreferences treats
     * putString with null as a removal.
     */
    public void storeInfo(String info) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_USER_INFO, info);
        editor.apply();
    }

    public interface GenerateAccessScope {

        String generate();
    }
}
