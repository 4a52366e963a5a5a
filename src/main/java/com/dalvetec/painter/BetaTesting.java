/*
 * Applies the beta-testing preferences to the painter library at startup. Beta mode is first
 * forced off, and the stored flag is read only when isTestVersion is set. A saved segment-preview
 * style replaces the library's current style only while beta mode is on; otherwise the current
 * style is written back unchanged.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BetaTesting {

	public static final String PREF_BETA_TESTING = "PREF_BETA_TESTING";
	public static final String PREF_BETA_SEGMENT_PREVIEW = "PREF_BETA_SEGMENT_PREVIEW";
	
	public static boolean isTestVersion = true;

	public static void init(Activity activity) {

		PainterLib.setBetaTesting(false);
		
		if(!isTestVersion) {
			return;
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		boolean betaTesting = prefs.getBoolean(PREF_BETA_TESTING, false);
		
		int segmentStyle = PainterLib.getPreviewSegmentsStyle();
		if (betaTesting) {
			segmentStyle = prefs.getInt(PREF_BETA_SEGMENT_PREVIEW, segmentStyle);
		}
		
		PainterLib.setBetaTesting(betaTesting);
		PainterLib.setPreviewSegmentsStyle(segmentStyle);

	}

}
