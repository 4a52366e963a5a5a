package com.dalvetec.infinitestudio.utils;

import android.os.Build;

/**
 * What the running Android version supports.
 */
public class ApiHelper {

	public static final boolean USE_888_PIXEL_FORMAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
}
