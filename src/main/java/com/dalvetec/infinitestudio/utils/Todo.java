package com.dalvetec.infinitestudio.utils;

import android.util.Log;

/**
 * Logs the places where work is still to be done.
 */
public class Todo {

	private static final String TAG = "Todo";

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void fix(String message) {
		Log.e(TAG, message);
	}
}
