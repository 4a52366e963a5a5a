package com.dalvetec.infinitestudio;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvetec.infinitestudio.sketchbook.Camera;

/**
 * Base of the drawing activities. It publishes the resources, the preferences and a main-thread
 * handler as statics for the canvas classes, sets the content from getContentView or getLayout,
 * and then calls setup.
 */
public abstract class Main extends AppCompatActivity {

	public static Resources res;
	public static SharedPreferences prefs;
	/**
	 * Messages sent here are passed to handleMessageCall of the activity that created it last.
	 */
	public static Handler handler;
	public static String projectName;
	public static boolean lock;

	protected MainControls controls;

	/**
	 * Override to give the content as a view. When this returns null, getLayout is inflated.
	 */
	public View getContentView() {
		return null;
	}

	public int getLayout() {
		return 0;
	}

	public abstract void setup();

	public abstract MainControls getMainControls();

	public abstract void launchExitOptions();

	public void handleMessageCall(Message msg) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The screen's size until the canvas's surface reports its own (the first start's blank
		// canvas is made before that, the size of the screen).
		Camera.screen_w = res.getDisplayMetrics().widthPixels;
		Camera.screen_h = res.getDisplayMetrics().heightPixels;
		handler = new Handler(Looper.getMainLooper(), msg -> {
			handleMessageCall(msg);
			return true;
		});
		View content = getContentView();
		if (content != null) {
			setContentView(content);
		} else if (getLayout() != 0) {
			setContentView(getLayout());
		}
		setup();
	}
}
