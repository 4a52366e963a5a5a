package com.dalvetec.infinitestudio.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dalvetec.infinitestudio.R;

public class NetworkUtils {

	/**
	 * True when the device is online; otherwise tells the user so and gives false.
	 */
	public static boolean checkNetworkOrNotifyUser(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) return true;
		Toast.makeText(activity, R.string.no_network_connection, Toast.LENGTH_LONG).show();
		return false;
	}
}
