/*
 * Builds the request addresses and form bodies for the app's own server and for the reference
 * manual, joining name/value pairs through HttpUtil. Bodies for user actions are built by
 * userForm, which puts the signed-in user's id and token first, followed by the action's own
 * fields. Challenge list responses are parsed once and kept in a static map under numeric handles.
 * Callers read items through those handles and must release each list with deleteChallengeItems.
 * The handle methods that touch the map are synchronized on the class, so the map is safe to use
 * from several threads.
 */
package com.dalvetec.infinitestudio.apis.infinitestudio;

import com.dalvetec.infinitestudio.utils.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Addresses and form bodies of the app's own server (community gallery, accounts, brushes,
 * challenges, discover items, reference manual), and the reading of the challenge lists it sends.
 * Requests that act for a user carry the signed-in session's user id and access token.
 */
public class InfiniteStudioAPI {

    private static final String SERVER = "https://www.gallery-server.example/";
    private static final String MANUAL = "https://www.opencanvas.example/painter/help/reference/";

    /**
     * Percent-encodes one value as UTF-8 and turns null into an empty string. UTF-8 is always
     * supported, so the catch is not expected to run.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins name/value pairs into an x-www-form-urlencoded body, e.g. ("id","4 2") gives "id=4+2".
     */
    private static String form(String... namesAndValues) {
        List<String[]> pairs = new ArrayList<>();
        // The loop stops before a trailing unpaired name, so ("a","1","b") yields only a=1.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            pairs.add(new String[]{namesAndValues[i], namesAndValues[i + 1]});
        }
        return HttpUtil.getParamsString(pairs);
    }

    /**
     * A body for a request made as the signed-in user; without one the credentials are empty and
     * the server refuses the request.
     */
    private static String userForm(String... namesAndValues) {
        String[] user = InfiniteStudioSession.signedInCredentials();
        String credentials = form("user_id", user[0], "access_token", user[1]);
        String rest = form(namesAndValues);
        // The joining ampersand is added only when there are extra fields; with none, the body is
        // just the credentials.
        return rest.isEmpty() ? credentials : credentials + "&" + rest;
    }

    /**
     * order: 0 newest, 1 trending, 2 most loved.
     */
    public static String getArtworkURL(int page, int pageSize, int order, boolean staging, String app) {
        // The staging flag is appended after the encoded pairs; for example, page 2, size 20,
        // order 1 with staging ends in "...order=1&app=...&staging=1".
        return SERVER + "users/listImages.php?" + form("page", "" + page, "page_size", "" + pageSize,
                "order", "" + order, "app", app) + (staging ? "&staging=1" : "");
    }

    public static String getReportedArtworkURL(int page, int pageSize, boolean staging, String app) {
        return SERVER + "users/listReportedImages.php?" + form("page", "" + page, "page_size", "" + pageSize,
                "app", app) + (staging ? "&staging=1" : "");
    }

    public static String getRegisterURL() {
        return SERVER + "users/register.php";
    }

    public static String getRegisterPostData(String name, String email, String password, String accessScope) {
        return form("name", name, "email", email, "password", password, "scope", accessScope);
    }

    public static String getLoginURL() {
        return SERVER + "users/login.php";
    }

    public static String getLoginPostData(String email, String password, String accessScope) {
        return form("email", email, "password", password, "scope", accessScope);
    }

    public static String getResetPasswordURL() {
        return SERVER + "users/reset_password.php";
    }

    public static String getResetPasswordPostData(String email) {
        return form("email", email);
    }

    public static String getReportArtworkURL() {
        return SERVER + "users/report.php";
    }

    public static String getReportArtworkPostData(String reason, String message, String itemId) {
        return userForm("id", itemId, "reason", reason, "message", message);
    }

    public static String getUnreportArtworkURL() {
        return SERVER + "users/unreport.php";
    }

    public static String getUnreportArtworkPostData(String itemId) {
        return userForm("id", itemId);
    }

    public static String getLoveArtworkURL() {
        return SERVER + "users/love.php";
    }

    public static String getLoveArtworkPostData(String itemId) {
        return userForm("id", itemId);
    }

    public static String getDeleteArtworkURL() {
        return SERVER + "users/delete.php";
    }

    public static String getDeleteArtworkPostData(String itemId) {
        return userForm("id", itemId);
    }

    public static String getAdminDeleteArtworkURL() {
        return SERVER + "admin/delete_artwork.php";
    }

    public static String getAdminDeleteArtworkPostData(String itemId) {
        return userForm("id", itemId);
    }

    public static String getAdminDeleteUserURL() {
        return SERVER + "admin/delete_user.php";
    }

    public static String getAdminDeleteUserPostData(String userId) {
        return userForm("id", userId);
    }

    public static String getAdminDeletePatternURL() {
        return SERVER + "admin/delete_pattern.php";
    }

    public static String getAdminDeletePatternPostData(String itemId) {
        return userForm("id", itemId);
    }

    public static String getAdminDeletePaletteURL() {
        return SERVER + "admin/delete_palette.php";
    }

    public static String getAdminDeletePalettePostData(String itemId) {
        return userForm("id", itemId);
    }

    public static String getAdminDeleteBrushURL() {
        return SERVER + "admin/delete_brush.php";
    }

    public static String getAdminDeleteBrushPostData(String itemId) {
        return userForm("id", itemId);
    }

    public static String getCheckUserVerifiedURL() {
        return SERVER + "users/verified.php";
    }

    public static String getSendUserEmailVerificationURL() {
        return SERVER + "users/send_verification.php";
    }

    public static String getDiscoverItemsURL() {
        return SERVER + "discover/list.php";
    }

    public static String getDiscoverItemsPostData(String app, String platform, String language) {
        return form("app", app, "platform", platform, "language", language);
    }

    public static String getReferenceManualPageURL(String key) {
        // The key is percent-encoded before ".html" is added, so spaces and slashes in it cannot
        // change the page path.
        return MANUAL + encode(key) + ".html";
    }

    public static String getBrushesURL() {
        return SERVER + "users/listBrushes.php";
    }

    /**
     * loc is the brush's location as the brush list gives it.
     */
    public static String getBrushPreviewURL(String loc) {
        return SERVER + "users/brush_preview.php?" + form("loc", loc);
    }

    public static String getBrushDownloadURL(String loc) {
        return SERVER + "users/brush_download.php?" + form("loc", loc);
    }

    public static String getChallengesURL() {
        return SERVER + "challenges/list.php";
    }

    public static String getChallengePreviewURL(String challengeId) {
        return SERVER + "challenges/preview.php?" + form("id", challengeId);
    }

    public static String getDownloadChallengeURL(String challengeId) {
        return SERVER + "challenges/download.php?" + form("id", challengeId);
    }

    /*
     * Challenge lists are read into handles: a list handle names a parsed list, and an item handle
     * is its list handle shifted left 16 bits plus the item's index + 1. Both stay valid until
     * deleteChallengeItems releases the list.
     */
    private static final Map<Long, JSONArray> challengeLists = new HashMap<>();
    /**
     * Starts at 0 and is pre-incremented, so the first handle is 1 and 0 stays free to mean
     * failure.
     */
    private static long lastChallengeList = 0;

    /**
     * Reads {"responseData":{"results":[{"id","type","sub_challenges":[ids]}]}}. Returns 0 when
     * the text is not such a list.
     */
    public static synchronized long getChallengeItemsFromResponse(String response) {
        try {
            // A null response ends up in the caught NullPointerException, so both null and
            // malformed text return 0 without storing anything.
            JSONArray results = new JSONObject(response).getJSONObject("responseData").getJSONArray("results");
            long handle = ++lastChallengeList;
            challengeLists.put(handle, results);
            return handle;
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }

    public static synchronized int getChallengeItemsCount(long itemsHandle) {
        JSONArray list = challengeLists.get(itemsHandle);
        // An unknown or released handle, including 0, counts as an empty list.
        return list == null ? 0 : list.length();
    }

    public static long getChallengeItem(long itemsHandle, int index) {
        // Works without the map, so it is not synchronized. The low 16 bits hold index + 1; for
        // example, list 3 and index 0 give (3 << 16) | 1 = 196609. Indexes must stay below 65535
        // to fit in those bits.
        return (itemsHandle << 16) | (index + 1);
    }

    private static synchronized JSONObject item(long itemHandle) {
        // Reverses getChallengeItem. For 196609, shifting right 16 bits gives list 3, and the low
        // bits 1 minus 1 give index 0.
        JSONArray list = challengeLists.get(itemHandle >> 16);
        JSONObject item = list == null ? null : list.optJSONObject((int) (itemHandle & 0xFFFF) - 1);
        // A missing list or index gives an empty object, so the getters below return "" or 0
        // instead of throwing.
        return item == null ? new JSONObject() : item;
    }

    public static String getChallengeItemId(long itemHandle) {
        return item(itemHandle).optString("id");
    }

    public static String getChallengeItemType(long itemHandle) {
        return item(itemHandle).optString("type");
    }

    public static int getChallengeItemSubChallengesCount(long itemHandle) {
        JSONArray subChallenges = item(itemHandle).optJSONArray("sub_challenges");
        return subChallenges == null ? 0 : subChallenges.length();
    }

    public static String getChallengeItemSubChallengeId(long itemHandle, int index) {
        JSONArray subChallenges = item(itemHandle).optJSONArray("sub_challenges");
        // An index past the end of the array also gives an empty string, because optString returns
        // "" for it.
        return subChallenges == null ? "" : subChallenges.optString(index);
    }

    public static synchronized void deleteChallengeItems(long itemsHandle) {
        // After this call, every handle made from this list reads as empty; removing an unknown
        // handle does nothing.
        challengeLists.remove(itemsHandle);
    }
}
