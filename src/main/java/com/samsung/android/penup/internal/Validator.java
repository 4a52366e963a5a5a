/*
 * Static argument checks for request fields: five of them throw IllegalArgumentException with the
 * caller-supplied field name in the message, while checkPageToken and isNetworkConnected return a
 * boolean instead. The client's connect method uses isNetworkConnected to decide between starting
 * authentication and reporting a network error through its callback.
 */
package com.samsung.android.penup.internal;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.net.URLDecoder;

/**
 * Validator class for validating the argument of the request
 */
public final class Validator {

    private static final String CHARSET_UTF_8 = "UTF-8";

    private Validator() {
    }

    /**
     * Checks run from cheapest to costliest (existence on disk, then name suffix, then a
     * header-only decode), and the first failure throws.
     */
    public static void checkFileValidation(Uri fileUri, String fieldName) {

        String fileUrl = fileUri.getPath();
        if (!new File(fileUrl).exists()) {
            throw new IllegalArgumentException("The '" + fieldName + "' is invalid.");
        }

        // With no dot, lastIndexOf gives -1, so the whole path becomes the extension;
        // "/sdcard/pic" therefore fails.
        String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
        if (!extension.equalsIgnoreCase("png") && !extension.equalsIgnoreCase("jpg")) {
            throw new IllegalArgumentException("The '" + fieldName + "' is neither a png file nor a jpg file.");
        }

        // inJustDecodeBounds reads only the image header without allocating pixels; a file that
        // cannot be decoded leaves the dimensions at -1, so a renamed non-image is rejected here.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileUrl, options);
        if (options.outWidth < 0 || options.outHeight < 0) {
            throw new IllegalArgumentException("The '" + fieldName + "' is neither a png file nor a jpg file.");
        }
    }

    public static void checkLength(String field, int maxLength, String fieldName) {
        // A null field passes; with maxLength 140, a 141-character string throws.
        if (field != null && field.length() > maxLength) {
            throw new IllegalArgumentException("The length of  '" + fieldName + "' is greater than " + maxLength);
        }
    }

    public static void checkMaxResults(int maxResults, String fieldName) {
        if (maxResults < 1 || maxResults > 100) {
            throw new IllegalArgumentException("The  '" + fieldName + "' is less than 1 or greater than 100.");
        }
    }

    public static void checkNull(Object obj, String fieldName) {
        if (obj == null) {
            throw new IllegalArgumentException("The  '" + fieldName + "' is null.");
        }
    }

    public static void checkNullOrEmpty(String field, String fieldName) {
        if (field == null || field.length() == 0) {
            throw new IllegalArgumentException("The  '" + fieldName + "' is null or empty.");
        }
    }

    /**
     * The decoded text is discarded; decoding only proves the token is valid UTF-8
     * percent-encoding, so a stray "%" without two hex digits returns false.
     */
    public static boolean checkPageToken(String saveNextPageToken) {
        if (saveNextPageToken == null || saveNextPageToken.isEmpty()) {
            return false;
        }

        try {
            URLDecoder.decode(saveNextPageToken,CHARSET_UTF_8);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network and one that exists but is not connected both count as offline.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return false;
        }
        return true;
    }
}
