package com.dalvetec.infinitestudio.utils;

import android.util.Log;

/**
 * The debugging helpers of custom.utils.Debugger, plus timing of a piece of work.
 */
public class Debugger extends custom.utils.Debugger {

	private static final String TAG = "Debugger";

	private static long trackingStart;

	public static void startTracking() {
		trackingStart = System.nanoTime();
	}

	/**
	 * Logs the milliseconds since the last startTracking under the given label.
	 */
	public static void stopTracking(String label) {
		Log.v(TAG, label + ": " + (System.nanoTime() - trackingStart) / 1000000f + " ms");
	}
}
