package com.dalvetec.infinitestudio;

import android.content.Context;

import com.dalvetec.infinitestudio.sketchbook.GestureView;

/**
 * Maps hardware input of a drawing activity (volume keys, gestures) to its actions. The base
 * does nothing; an app's controls override what they handle.
 */
public abstract class MainControls {

	/**
	 * Where an up or down action comes from.
	 */
	public enum Source {
		VolumeKeys
	}

	protected Context context;

	public MainControls() {
	}

	public MainControls(Context context) {
		this.context = context;
	}

	public void apply(GestureView gestureView) {
	}

	protected void handleGestureEvent(int type) {
	}

	public void handleVolumeDown(int state) {
	}

	public void handleVolumeUp(int state) {
	}

	public void handleDownAction(Source source, int state) {
	}

	public void handleUpAction(Source source, int state) {
	}
}
