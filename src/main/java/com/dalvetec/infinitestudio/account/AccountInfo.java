/*
 * Stores the signed-in account in the app's default SharedPreferences. populate writes a password
 * plus whichever fields a JSON object carries, the getters read those values back with a fallback
 * when a key is absent, and logout removes every stored key. Each PREF_ constant is a preference
 * key, and each KEY_ constant is the matching JSON field name read by populate. isUserLoggedIn
 * only reports true after populate has stored both a password and an email.
 */
package com.dalvetec.infinitestudio.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {

	/**
	 * Preference keys under which each account value is saved; every value is written and read as
	 * a string.
	 */
	private static String PREF_EMAIL = "PREF_ACCOUNT_EMAIL";
	private static String PREF_PASSWORD = "PREF_ACCOUNT_PASSWORD";
	private static String PREF_UID = "PREF_ACCOUNT_UID";
	private static String PREF_NAME = "PREF_ACCOUNT_NAME";
	private static String PREF_CREATED_AT = "PREF_ACCOUNT_CREATED_AT";
	private static String PREF_DIRECTORY = "PREF_ACCOUNT_DIRECTORY";
	private static String PREF_PAINTER_PURCHASED = "PREF_ACCOUNT_PAINTER_PURCHASED";
	private static String PREF_PAINTER_BETA_TESTER = "PREF_ACCOUNT_PAINTER_BETA_TESTER";
	private static String PREF_DESIGN_PURCHASED = "PREF_ACCOUNT_DESIGN_PURCHASED";

	/**
	 * JSON field names checked by populate, one for each preference key except the password, which
	 * arrives as a separate argument.
	 */
	public static String KEY_NAME = "name";
	public static String KEY_EMAIL = "email";
	public static String KEY_UID = "uid";
	public static String KEY_CREATED_AT = "created_at";
	public static String KEY_DIRECTORY = "directory";
	public static String KEY_PAINTER_PURCHASED = "painter_purchased";
	public static String KEY_PAINTER_BETA_TESTER = "painter_betatester";
	public static String KEY_DESIGN_PURCHASED = "design_purchased";
	
	private SharedPreferences prefs;
	
	public AccountInfo(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Yields "0" when the key was never stored or was removed by logout; otherwise it yields the
	 * stored string unparsed. The two painter getters and getUserId follow the same pattern.
	 */
	public String getDesignPurchased() {
		String value = "0";
		if(prefs.contains(PREF_DESIGN_PURCHASED))
			value = prefs.getString(PREF_DESIGN_PURCHASED, null);
		return value;
	}
	
	/**
	 * An absent email yields an empty string, not null.
	 */
	public String getEmail(){
		String email = "";
		if(prefs.contains(PREF_EMAIL))
			email = prefs.getString(PREF_EMAIL, null);
		return email;
	}

	public String getName(){
		String name = "";
		if(prefs.contains(PREF_NAME))
			name = prefs.getString(PREF_NAME, null);
		return name;
	}
	
	public String getPainterBetaTester() {
		String value = "0";
		if(prefs.contains(PREF_PAINTER_BETA_TESTER))
			value = prefs.getString(PREF_PAINTER_BETA_TESTER, null);
		return value;
	}
	
	public String getPainterPurchased() {
		String value = "0";
		if(prefs.contains(PREF_PAINTER_PURCHASED))
			value = prefs.getString(PREF_PAINTER_PURCHASED, null);
		return value;
	}
	
	public String getPassword() {
		String password = "";
		if(prefs.contains(PREF_PASSWORD))
			password = prefs.getString(PREF_PASSWORD, null);
		return password;
	}

	/**
	 * Both keys must exist. populate always writes the password but writes the email only when the
	 * JSON has it, so a response without an email leaves this false.
	 */
	public boolean isUserLoggedIn(){
		return prefs.contains(PREF_EMAIL) && prefs.contains(PREF_PASSWORD);
	}

	public String getUserId() {
		String uid = "0";
		if(prefs.contains(PREF_UID))
			uid = prefs.getString(PREF_UID, null);
		return uid;
	}
	
	/**
	 * Each key is removed and committed in its own edit, covering all nine PREF_ keys, so every
	 * getter returns its default afterwards.
	 */
	public void logout(){
		prefs.edit().remove(PREF_NAME).commit();
		prefs.edit().remove(PREF_EMAIL).commit();
		prefs.edit().remove(PREF_PASSWORD).commit();
		prefs.edit().remove(PREF_UID).commit();
		prefs.edit().remove(PREF_CREATED_AT).commit();
		prefs.edit().remove(PREF_DIRECTORY).commit();
		prefs.edit().remove(PREF_PAINTER_PURCHASED).commit();
		prefs.edit().remove(PREF_PAINTER_BETA_TESTER).commit();
		prefs.edit().remove(PREF_DESIGN_PURCHASED).commit();
	}
	
	/**
	 * The password is committed first and unconditionally. Fields missing from the JSON keep any
	 * earlier stored value. If a getString call throws, the commits made before it remain.
	 */
	public void populate(String password, JSONObject json) throws JSONException {
		prefs.edit().putString(PREF_PASSWORD, password).commit();
		
		if(json.has(KEY_NAME)) prefs.edit().putString(PREF_NAME, json.getString(KEY_NAME)).commit();
		if(json.has(KEY_EMAIL)) prefs.edit().putString(PREF_EMAIL, json.getString(KEY_EMAIL)).commit();
		if(json.has(KEY_UID)) prefs.edit().putString(PREF_UID, json.getString(KEY_UID)).commit();
		if(json.has(KEY_CREATED_AT)) prefs.edit().putString(PREF_CREATED_AT, json.getString(KEY_CREATED_AT)).commit();
		if(json.has(KEY_DIRECTORY)) prefs.edit().putString(PREF_DIRECTORY, json.getString(KEY_DIRECTORY)).commit();
		
		if(json.has(KEY_PAINTER_PURCHASED)) prefs.edit().putString(PREF_PAINTER_PURCHASED, json.getString(KEY_PAINTER_PURCHASED)).commit();
		if(json.has(KEY_PAINTER_BETA_TESTER)) prefs.edit().putString(PREF_PAINTER_BETA_TESTER, json.getString(KEY_PAINTER_BETA_TESTER)).commit();
		if(json.has(KEY_DESIGN_PURCHASED)) prefs.edit().putString(PREF_DESIGN_PURCHASED, json.getString(KEY_DESIGN_PURCHASED)).commit();
	}


}
