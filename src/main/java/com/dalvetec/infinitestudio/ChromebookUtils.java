package com.dalvetec.infinitestudio;

import android.content.Context;

public class ChromebookUtils {

	/**
	 * True when the app runs in the Android runtime of ChromeOS, which declares this system
	 * feature.
	 */
	public static boolean isChromebook(Context context) {
		return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
	}
}
