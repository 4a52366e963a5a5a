package com.samsung.android.penup.internal.sso;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.ResponseResult;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * AuthUtil handles the common part of the web service authentication.
 */
public class AuthUtil {
    private static final String FRAGMENT_KEY_ACCESS_TOKEN = "access_token";
    private static final String FRAGMENT_KEY_EXPIRES_IN = "expires_in";
    private static final String FRAGMENT_KEY_STATE = "state";
    private static final String RESPONSE_CODE = "code";
    private static final String RESPONSE_MESSAGE = "message";

    public static final String OAUTH_LOGIN_URL = "https://apis.penup.com/login";
    public static final String OAUTH_ERROR_URL = "https://apis.penup.com/error";

    /**
     * Appends "key=value&" with no encoding of either part, so the caller gets a trailing "&". For
     * example, key "a" and value "b" give "a=b&".
     */
    public static void addQueryString(StringBuilder queryString, String key, String value) {
        queryString.append(key).append("=").append(value).append("&");
    }

    /**
     * Joins scopes with "+", so ["read", "write"] gives "read+write". A null or empty list gives
     * an empty string.
     */
    public static String createScopeList(ArrayList<String> scopeList) {
        StringBuilder scopeListSb = new StringBuilder();
        if (scopeList != null && scopeList.size() != 0) {
            for (String scope : scopeList) {
                scopeListSb.append(scope).append("+");
            }
            // Removes the "+" left after the last scope. This only runs when at least one scope
            // was appended, so the builder is never empty here.
            scopeListSb.deleteCharAt(scopeListSb.length() - 1);
        }
        return scopeListSb.toString();
    }

    /**
     * Returns the hex MD5 digest of a random number in [0, 10000000). If MD5 or UTF-8 is
     * unavailable, the exception is only printed and an empty string is returned.
     */
    public static String createState() {
        String state = "";

        MessageDigest m;
        try {
            SecureRandom r = new SecureRandom();
            m = MessageDigest.getInstance("MD5");
            m.update(Integer.valueOf(r.nextInt(10000000)).toString().getBytes("UTF-8"));
            byte stateMD5[] = m.digest();

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < stateMD5.length; i++) {
                // Masking with 0xFF maps negative bytes to 0..255, so byte -1 becomes "ff" rather
                // than "ffffffff".
                sb.append(Integer.toHexString((int) stateMD5[i] & 0xFF));
            }
            state = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return state;
    }

    /**
     * Reads the "code" and "message" query parameters of an error redirect. A missing or
     * non-numeric code makes parseInt throw NumberFormatException.
     */
    public static ResponseResult parseErrorUrl(String url) {
        Uri redirectUri = Uri.parse(url);

        int code = Integer.parseInt(redirectUri.getQueryParameter(RESPONSE_CODE));
        String message = redirectUri.getQueryParameter(RESPONSE_MESSAGE);

        return new ResponseResult(code, message);
    }

    /**
     * Parse the redirected url and check the validation.
     * 1) Access token has to exist.<br>
     * 2) Expires-in field has to exist.<br>
     *
     * @param url redirected url from the server
     * @param client to send status changes to
     * @return true if the url has all values properly.
     */
    public static boolean parseRedirectUrl(String url, PenupClient client) {
        String tokenExpiresDelimiter = "#";
        String fragmentParameterDelimiter = "&";
        String keyValueDelimiter = "=";

        // The fragment is taken as the text after the first "#". A url without "#" makes index 1
        // throw ArrayIndexOutOfBoundsException.
        String[] tokenAndExpires = url.split(tokenExpiresDelimiter);
        String[] fragmentValues = tokenAndExpires[1].split(fragmentParameterDelimiter);

        String accessToken = null;
        // -1 marks expires_in as not found, and the check below relies on this value.
        long expiresIn = -1;

        for (String keyAndValue : fragmentValues) {
            // A pair matches when it contains the key name anywhere. Its value is the text between
            // the first and second "=".
            if (keyAndValue.contains(FRAGMENT_KEY_ACCESS_TOKEN)) {
                accessToken = keyAndValue.split(keyValueDelimiter)[1];
            } else if (keyAndValue.contains(FRAGMENT_KEY_EXPIRES_IN)) {
                expiresIn = Long.parseLong(keyAndValue.split(keyValueDelimiter)[1]);
            }
        }

        // The session is updated only when both values were found. Otherwise it is left untouched
        // and false is returned.
        if (accessToken == null || expiresIn == -1) {
            return false;
        }

        client.getSession().setAuthResult(client.getClientId(), client.getScopeList(), accessToken, expiresIn);

        return true;
    }

    /**
     * Parse the redirected url and check the validation.
     * 1) State field has to exist and it should have the same value as the value that you have sent to the server before.<br>
     * 2) Access token has to exist.<br>
     * 3) Expires-in field has to exist.<br>
     *
     * @param url redirected url from the server
     * @param state the state value of sso
     * @param client to send status changes to
     * @return true if the url has all values properly.
     */
    public static boolean parseRedirectUrl(String url, String state, PenupClient client) {
        String tokenExpiresDelimiter = "#";
        String fragmentParameterDelimiter = "&";
        String keyValueDelimiter = "=";

        String[] tokenAndExpires = url.split(tokenExpiresDelimiter);
        String[] fragmentValues = tokenAndExpires[1].split(fragmentParameterDelimiter);

        String accessToken = null;
        long expiresIn = -1;
        String resultState = null;

        for (String keyAndValue : fragmentValues) {
            if (keyAndValue.contains(FRAGMENT_KEY_ACCESS_TOKEN)) {
                accessToken = keyAndValue.split(keyValueDelimiter)[1];
            } else if (keyAndValue.contains(FRAGMENT_KEY_EXPIRES_IN)) {
                expiresIn = Long.parseLong(keyAndValue.split(keyValueDelimiter)[1]);
            } else if (keyAndValue.contains(FRAGMENT_KEY_STATE)) {
                resultState = keyAndValue.split(keyValueDelimiter)[1];
            }
        }

        // A missing state, or one different from the value passed in, rejects the redirect before
        // the session is touched.
        if (resultState == null || !resultState.equals(state)) {
            return false;
        }

        if (accessToken == null || expiresIn == -1) {
            return false;
        }

        client.getSession().setAuthResult(client.getClientId(), client.getScopeList(), accessToken, expiresIn);

        return true;
    }

    /**
     * Send the authorization error result to the listener
     *
     * @param callback the callback object specified by the applications.
     * @param errorCode the error code
     * @param errorMessage the error message.
     */
    public static void sendErrorResult(final PenupClient.ConnectionCallback callback, final int errorCode, final String errorMessage) {
        // Posting to the main looper makes onConnectionFailed run on the UI thread, whichever
        // thread calls this, such as a binder thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ResponseResult responseResult = new ResponseResult(errorCode, errorMessage);
                callback.onConnectionFailed(responseResult);
            }
        });
    }
}
