/*
 * Entry activity that fills the app's shared static state (crash reporting, strings, FileManager
 * for "Painter", preferences, resources, the SimpleUI and the screen size) and then starts
 * ActivityMain. An image shared in through ACTION_SEND reaches ActivityMain via its static shareIn
 * field.
 */
package com.dalvetec.painter;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.Utils;
import com.dalvetec.painter.ui.SimpleUI;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class ActivityStartup extends FragmentActivity {

	public static final String PREF_STARTUP_MODE = "PREF_STARTUP_MODE";
	/**
	 * Positions of the on-launch spinner in settings, stored under PREF_STARTUP_MODE.
	 */
	public static final int GALLERY = 0, PREVIOUS_PROJECT = 1, SHARE_IN = 2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		Strings.init(this);
		FileManager.init(this, "Painter");
		Main.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Main.res = getResources();
		// Main.prefs is assigned on the line above, before ImageRetriever.init receives it.
		ImageRetriever.init(Main.prefs);
		UIManager.ui = new SimpleUI();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Camera.screen_w = dm.widthPixels;
		Camera.screen_h = dm.heightPixels;
		// Uses the shorter screen side, e.g. 1080 on a 1080x1920 screen, passed to
		// Utils.nextPowerOf2.
		PainterGraphicsRenderer.resolution = Utils.nextPowerOf2(Math
				.min(Camera.screen_w, Camera.screen_h));

		Main.prefs.getInt(PREF_STARTUP_MODE, 0);
		Intent intent;

		Main.lock = false;

		// Only one ActivityMain is started: the share path launches it itself and returns true.
		if(!handleShareIn()) {
			intent = new Intent(this, ActivityMain.class);
			startActivity(intent);
		}
	}

	private boolean handleShareIn() {
		Intent i = getIntent();
		String action = i.getAction();
		String type =	i.getType();
		// type is null-checked before startsWith; non-image types and other actions return false
		// and fall back to a normal start.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				Intent intent = new Intent(this, ActivityMain.class);
				// Set before startActivity so the intent is already in place when ActivityMain is
				// created.
				ActivityMain.shareIn = i;
				startActivity(intent);
				return true;
			}
		}
		return false;
	}

}
