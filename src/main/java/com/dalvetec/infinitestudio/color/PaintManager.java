package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The current paint: colour, opacity (0..255) and brush width, kept in the default shared
 * preferences.
 */
public class PaintManager {

	public static final String PREF_COLOR = "PREF_COLOR";
	public static final String PREF_ALPHA = "PREF_ALPHA_INT";
	public static final String PREF_WIDTH = "PREF_WIDTH";

	private static SharedPreferences prefs;

	public static int color = 0xFF000000;
	public static int alpha = 255;
	public static float width = 40f;

	/**
	 * Reads the stored paint; the values above stand for the ones never stored.
	 */
	public static void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		color = prefs.getInt(PREF_COLOR, color);
		alpha = prefs.getInt(PREF_ALPHA, alpha);
		width = prefs.getFloat(PREF_WIDTH, width);
	}

	/**
	 * Takes the current values as the paint and stores them (once init has run).
	 */
	public static void create() {
		if (alpha < 0) alpha = 0;
		if (alpha > 255) alpha = 255;
		if (prefs != null) {
			prefs.edit().putInt(PREF_COLOR, color).putInt(PREF_ALPHA, alpha).putFloat(PREF_WIDTH, width).apply();
		}
	}

	public static int getOpaqueColor(int color) {
		return color | 0xFF000000;
	}
}
