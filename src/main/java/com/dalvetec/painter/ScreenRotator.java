/*
 * Keeps the drawing screen's orientation in static state shared by its three methods. lock reads
 * the display size, pins the activity to the matching portrait or landscape request, sets
 * FatFinger.angleOffset and clears pending. rotate sets pending, stores a click listener in
 * ActivityMain.saveAction that later flips the request, queues the selected layer for saving and
 * sends message 2 to Main.handler. update turns a rotation reading into an orientation and sends
 * message 10 whenever the tilted state changes, but it does nothing while pending is set, so it is
 * paused from rotate until the next lock.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.View;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.sketchbook.cursors.FatFinger;

public class ScreenRotator {
	static final int UNSPECIFIED = 0, PORTRAIT = 1, LANDSCAPE = 2;
	public static boolean isTablet = false, tilted = false, pending = false;
	private static int orientation = UNSPECIFIED;
	
	public static void lock(Activity activity) {
		tilted = false;
		DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels, h = dm.heightPixels;
		// A square display (w == h) counts as landscape; a 1080x1920 display gives PORTRAIT.
		orientation = (w < h)? PORTRAIT: LANDSCAPE;
		switch(orientation) {
		case PORTRAIT:
			// The request is made only when it differs from the current one.
			if(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
	            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case LANDSCAPE:
			if(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
	            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        }
			break;
		}
		// Offsets: tablet portrait 0, tablet landscape 270, phone landscape 180, phone portrait
		// 270.
		if(isTablet) {
			if(orientation == PORTRAIT) {
				FatFinger.angleOffset = 0;
			} else {
				FatFinger.angleOffset = 270;
			}
		} else {
			if(orientation == LANDSCAPE) {
				FatFinger.angleOffset = 180;
			} else {
				FatFinger.angleOffset = 270;
			}
		}
		pending = false;
	}
	
	public static void rotate(final Activity activity) {
		tilted = false;
		pending = true;
		// The listener reads orientation when it is clicked, not now, and asks for the other
		// orientation; while orientation is UNSPECIFIED it requests nothing.
		ActivityMain.saveAction = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(orientation == PORTRAIT) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if(orientation == LANDSCAPE) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		};
		// A save that is already queued keeps its layer; only when none is queued is the selected
		// layer taken.
		if(!PainterGraphicsRenderer.saveLayer) {
			PainterGraphicsRenderer.layer = LayersManager.getSelected();
			PainterGraphicsRenderer.saveLayer = true;
		}
		Main.handler.sendEmptyMessage(2);
	}
	
	public static void update(Activity activity, int rotation) {
		if(!pending) {
			int tiltedOrientation = 0;
			// The ranges are (45,135], (135,225] and (225,315]; everything else, including 0 to 45
			// and above 315, goes to the last branch. Tablets and phones get opposite results for
			// the same range. On a phone locked in portrait, a reading of 90 gives LANDSCAPE, so
			// tilted becomes true.
			if(rotation > 45 && rotation <= 135) {
				if(isTablet) {
					tiltedOrientation = PORTRAIT;
				} else {
					tiltedOrientation = LANDSCAPE;
				}
			} else if(rotation > 135 && rotation <= 225) {
				if(isTablet) {
					tiltedOrientation = LANDSCAPE;
				} else {
					tiltedOrientation = PORTRAIT;
				}
			} else if(rotation > 225 && rotation <= 315) {
				if(isTablet) {
					tiltedOrientation = PORTRAIT;
				} else {
					tiltedOrientation = LANDSCAPE;
				}
			} else {
				if(isTablet) {
					tiltedOrientation = LANDSCAPE;
				} else {
					tiltedOrientation = PORTRAIT;
				}
			}
			boolean old = tilted;
			// Before the first lock, orientation is UNSPECIFIED, so any reading counts as tilted.
			tilted = tiltedOrientation != UNSPECIFIED && tiltedOrientation != orientation;
			// Message 10 is sent only on a change of state, not on each reading.
			if(tilted != old) {
				Main.handler.sendEmptyMessage(10);
			}
		}
	}
	
}
