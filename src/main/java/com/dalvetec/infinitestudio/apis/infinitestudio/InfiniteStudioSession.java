package com.dalvetec.infinitestudio.apis.infinitestudio;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The signed-in account of the painter library's user session. Every screen makes its own
 * instance from the same session handle, so the account is kept per handle and an instance made
 * later sees a login done through an earlier one.
 *
 * The user info is the server's JSON description of the account: uid, name, email, access_token,
 * verified and core_access.
 */
public class InfiniteStudioSession {

    private static final Map<Long, InfiniteStudioSession.Account> accounts = new HashMap<>();
    private static Account signedIn;

    private static class Account {
        JSONObject info = new JSONObject();
        String accessScope;
        boolean loggedIn;
    }

    private final Account account;

    public InfiniteStudioSession(long nativeSession) {
        synchronized (accounts) {
            Account known = accounts.get(nativeSession);
            if (known == null) {
                known = new Account();
                accounts.put(nativeSession, known);
            }
            account = known;
        }
    }

    /**
     * A new random scope that names this install's logins to the server.
     */
    public static String createAccessScope() {
        return UUID.randomUUID().toString();
    }

    /**
     * User id and access token of the signed-in account, empty strings when nobody is signed in.
     */
    static String[] signedInCredentials() {
        synchronized (accounts) {
            if (signedIn == null) return new String[]{"", ""};
            return new String[]{signedIn.info.optString("uid"), signedIn.info.optString("access_token")};
        }
    }

    /**
     * Unreadable user info leaves the session logged out.
     */
    public void loginUser(String userInfo, String accessScope) {
        synchronized (accounts) {
            try {
                account.info = new JSONObject(userInfo);
                account.accessScope = accessScope;
                account.loggedIn = true;
                signedIn = account;
            } catch (JSONException | NullPointerException e) {
                logoutUser();
            }
        }
    }

    public void logoutUser() {
        synchronized (accounts) {
            account.info = new JSONObject();
            account.loggedIn = false;
            if (signedIn == account) signedIn = null;
        }
    }

    public boolean isUserLoggedIn() {
        return account.loggedIn;
    }

    public boolean isUserVerified() {
        return account.info.optBoolean("verified", false);
    }

    public boolean userHasCoreAccess() {
        return account.loggedIn && account.info.optBoolean("core_access", false);
    }

    public String getUserId() {
        return account.info.optString("uid");
    }

    public String getUserAccessToken() {
        return account.info.optString("access_token");
    }

    public String getAccessScope() {
        return account.accessScope;
    }

    public String getUserName() {
        return account.info.optString("name");
    }

    public String getUserEmailAddress() {
        return account.info.optString("email");
    }

    /**
     * Reads the server's answer to a verification check ({"verified":true}) into the session and
     * returns the stored user info with the flag updated. Any other answer, such as none at all,
     * returns the stored info unchanged.
     */
    public String updateUserVerified(String userInfo, String response) {
        try {
            boolean verified = new JSONObject(response).getBoolean("verified");
            JSONObject info = new JSONObject(userInfo);
            info.put("verified", verified);
            synchronized (accounts) {
                account.info.put("verified", verified);
            }
            return info.toString();
        } catch (JSONException | NullPointerException e) {
            return userInfo;
        }
    }
}
