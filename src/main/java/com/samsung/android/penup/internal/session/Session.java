/*
 * Keeps an access token and its absolute expiry time in memory and in a private SharedPreferences
 * file named session, together with the client id and one boolean for each of three scopes. The
 * constructor loads the stored token only when the stored client id and all three scope flags
 * match what the caller asks for. setAuthResult and clear write new values through saveAuthResult,
 * which also updates the in-memory copy. checkAccessToken decides validity from the in-memory
 * fields alone.
 */
package com.samsung.android.penup.internal.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Session {

    private static String SESSION = "session";
    private static String KEY_ACCESS_TOKEN = "access_token";
    private static String KEY_EXPIRATION_TIME = "expiration_time";
    private static String KEY_CLIENT_ID = "client_id";
    private static String SCOPE_READ_MY_RESOURCES = "read_my_resources";
    private static String SCOPE_READ_RESOURCES = "read_resources";
    private static String SCOPE_POST_RESOURCES = "post_resources";

    /**
     * Client id written by clear, so that a later load with a real client id no longer matches the
     * stored one.
     */
    private static String INVALID_CLIENT_ID = "-1";

    private Context mContext;
    private String mAccessToken = null;
    /**
     * -1 marks that no expiry is known; checkAccessToken treats it as already expired.
     */
    private long mExpirationTime = -1;

    public Session(Context context, String clientId, ArrayList<String> permission) {
        mContext = context;
        loadAuthResult(clientId, permission);
    }

    /**
     * Returns true when the stored flag for key agrees with whether permission contains key. A
     * stored true needs the scope to be requested; a stored false or absent flag needs it not to
     * be. For example, a stored read_resources of true and a request without that scope gives
     * false.
     */
    private boolean checkSharedPreferences(SharedPreferences pref, ArrayList<String> permission, String key) {
        if (pref.getBoolean(key, false)) {
            if (!permission.contains(key)) {
                return false;
            }
        } else {
            if (permission.contains(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * clientId and permission must be non-null. A mismatch in the client id or in any scope
     * returns early, leaving mAccessToken null and mExpirationTime at -1, so the session starts
     * without a usable token.
     */
    private synchronized void loadAuthResult(String clientId, ArrayList<String> permission) {

        SharedPreferences pref = null;
        try {
            pref = mContext.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            throw  e;
        }
        if (pref != null && clientId.equals(pref.getString(KEY_CLIENT_ID, ""))) {

            if (!(checkSharedPreferences(pref, permission, SCOPE_READ_MY_RESOURCES))) {
                return;
            }

            if (!(checkSharedPreferences(pref, permission, SCOPE_READ_RESOURCES))) {
                return;
            }

            if (!(checkSharedPreferences(pref, permission, SCOPE_POST_RESOURCES))) {
                return;
            }

            String accessToken = pref.getString(KEY_ACCESS_TOKEN, "");
            mAccessToken = SessionUtil.decrypt(mContext, accessToken);
            mExpirationTime = pref.getLong(KEY_EXPIRATION_TIME, -1);
        }
    }

    /**
     * A null permission skips the scope writes, so earlier flags stay in preferences. commit
     * writes synchronously before the in-memory fields are changed.
     */
    private synchronized void saveAuthResult(String clientId, ArrayList<String> permission, String accessToken, long expirationTime) {
        Editor edit = mContext.getSharedPreferences(SESSION, Context.MODE_PRIVATE).edit();
        edit.putString(KEY_CLIENT_ID, clientId);

        if (permission != null) {
            setSharedPreferences(edit, permission, SCOPE_READ_MY_RESOURCES);
            setSharedPreferences(edit, permission, SCOPE_READ_RESOURCES);
            setSharedPreferences(edit, permission, SCOPE_POST_RESOURCES);
        }

        try {
            edit.putString(KEY_ACCESS_TOKEN, SessionUtil.encrypt(mContext, accessToken.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        edit.putLong(KEY_EXPIRATION_TIME, expirationTime);
        edit.commit();

        mAccessToken = accessToken;
        mExpirationTime = expirationTime;
    }

    private void setSharedPreferences(Editor edit, ArrayList<String> permission, String key) {
        if (permission.contains(key)) {
            edit.putBoolean(key, true);
        } else {
            edit.putBoolean(key, false);
        }
    }

    /**
     * Only a non-empty token whose expiry lies strictly in the future counts as valid; an expiry
     * equal to the current time is already expired.
     */
    public synchronized boolean checkAccessToken() {
        if (mAccessToken == null || mAccessToken.equals("") || mExpirationTime <= System.currentTimeMillis()) {
            return false;
        }
        return true;
    }

    /**
     * Stores client id "-1", an empty token and expiry -1. Because permission is null, the scope
     * flags are left as they were.
     */
    public void clear() {
        saveAuthResult(INVALID_CLIENT_ID, null, "", -1);
    }

    public synchronized String getAccessToken() {
        return mAccessToken;
    }

    /**
     * expiresIn is in seconds from now. For example, 3600 at time T milliseconds is stored as
     * expiry T + 3,600,000.
     */
    public void setAuthResult(
            String clientId, ArrayList<String> permission, String accessToken, long expiresIn) {
        saveAuthResult(
                clientId, permission,
                accessToken,
                expiresIn * 1000 + System.currentTimeMillis());
    }
}
