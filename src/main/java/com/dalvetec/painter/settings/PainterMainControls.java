/*
 * Maps the painter's hardware and gesture inputs to actions. Volume keys run in one of four modes,
 * chosen by the VOLUME_* constants. The handleVolume methods post numbered messages to
 * Main.handler. The handleDown/UpAction methods instead call the SharedMessageHandler given to the
 * second constructor. Fit and flip gestures clear the in-progress stroke and then animate the
 * camera, asking for a redraw on each animation frame. apply disables long-press and double-tap
 * handling on the gesture view by installing listeners that do nothing.
 */
package com.dalvetec.painter.settings;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MainControls;
import com.dalvetec.infinitestudio.sketchbook.BitmapManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GestureView;
import com.dalvetec.infinitestudio.sketchbook.cursors.FatFinger;
import com.dalvetec.painter.SharedMessageHandler;

public class PainterMainControls extends MainControls {

	/**
	 * Set only by the handler constructor. The Context constructor leaves it null, so
	 * handleDownAction and handleUpAction need an instance built with a handler.
	 */
	private SharedMessageHandler handler;

	public PainterMainControls(Context context) {
		super(context);
	}

	public PainterMainControls(SharedMessageHandler handler) {
		this.handler = handler;
	}

	/**
	 * The volume-key actions of the message handler: down undoes, selects the layer below or
	 * decreases; up redoes, selects the layer above or increases.
	 */
	@Override
	public void handleDownAction(Source source, int state) {
		switch(state){
		case VOLUME_UNDO:
			handler.undoPressed();
			break;
		case VOLUME_LAYERS:
			handler.selectLayerBelow();
			break;
		case VOLUME_SIZE:
			handler.decreaseSize();
			break;
		case VOLUME_OPACITY:
			handler.decreaseOpacity();
			break;
		}
	}

	/**
	 * Mirror of handleDownAction. Each state calls the opposite handler method: redo, the layer
	 * above, or an increase. Any other state, including VOLUME_NONE, does nothing.
	 */
	@Override
	public void handleUpAction(Source source, int state) {
		switch(state){
		case VOLUME_UNDO:
			handler.redoPressed();
			break;
		case VOLUME_LAYERS:
			handler.selectLayerAbove();
			break;
		case VOLUME_SIZE:
			handler.increaseSize();
			break;
		case VOLUME_OPACITY:
			handler.increaseOpacity();
			break;
		}
	}

	/**
	 * Replaces any existing long-press and double-tap listeners with empty ones. The double-tap
	 * listener returns false, so it reports the tap as not handled.
	 */
	@Override
	public void apply(GestureView gestureView){
		gestureView.setOnLongpressListener(new GestureView.OnLongpressListener() {
			@Override
			public void longpress(MotionEvent e) {
			}
		});
		gestureView.setOnDoubleTapListener(new GestureView.OnDoubleTapListener() {
			@Override
			public boolean doubleTap(MotionEvent e) {
				return false;
			}
		});
	}

	/**
	 * Both gestures first destroy the FatFinger cursor and erase the current stroke bitmap to
	 * transparent. This keeps a half-drawn stroke from being left behind while the view moves.
	 * GESTURE_NONE and unknown types match no case and do nothing.
	 */
	@Override
	protected void handleGestureEvent(int type) {
		switch (type) {
			case GESTURE_FLIP:
				FatFinger.destroy();
				BitmapManager.getCurrentStrokeBitmap().eraseColor(Color.TRANSPARENT);
				// The flip pivots on the screen centre. Its third argument is true only while
				// zoomed in past 1.0. Every animation frame posts message 2 to Main.handler.
				Camera.flip(Camera.screen_w / 2.0F, Camera.screen_h / 2.0F, Camera.getZoom() > 1.0F, new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						Main.handler.sendEmptyMessage(2);
					}
				});
				break;
			case GESTURE_FIT:
				FatFinger.destroy();
				BitmapManager.getCurrentStrokeBitmap().eraseColor(Color.TRANSPARENT);
				Camera.animateCenter(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						Main.handler.sendEmptyMessage(2);
					}
				});
				break;
		}
	}

	/**
	 * Volume-key modes, used as the state argument of the handle methods. Each mode selects one
	 * down/up pair of actions.
	 */
	public static final int VOLUME_NONE = 0;
	public static final int VOLUME_UNDO = 1;
	public static final int VOLUME_LAYERS = 2;
	public static final int VOLUME_SIZE = 3;
	public static final int VOLUME_OPACITY = 4;

	/**
	 * Down and up use adjacent message numbers for each mode: 4/5, 219/220, 221/222 and 223/224.
	 * Down always takes the lower number. VOLUME_NONE sends nothing.
	 */
	@Override
	public void handleVolumeDown(int state) {
		if(!setupVolumKeys(state)){
			switch(state){
			case VOLUME_UNDO:
				Main.handler.sendEmptyMessage(4);
				break;
			case VOLUME_LAYERS:
				Main.handler.sendEmptyMessage(219);
				break;
			case VOLUME_SIZE:
				Main.handler.sendEmptyMessage(221);
				break;
			case VOLUME_OPACITY:
				Main.handler.sendEmptyMessage(223);
				break;
			}
		}
	}

	@Override
	public void handleVolumeUp(int state) {
		if(!setupVolumKeys(state)){
			switch(state){
			case VOLUME_UNDO:
				Main.handler.sendEmptyMessage(5);
				break;
			case VOLUME_LAYERS:
				Main.handler.sendEmptyMessage(220);
				break;
			case VOLUME_SIZE:
				Main.handler.sendEmptyMessage(222);
				break;
			case VOLUME_OPACITY:
				Main.handler.sendEmptyMessage(224);
				break;
			}
		}
	}

	public static final int STYLUS_1_NONE = 0;
	public static final int STYLUS_1_BLEND = 1;
	public static final int STYLUS_1_MENUS = 2;
	public static final int STYLUS_1_UNDO = 3;
	public static final int STYLUS_1_ERASER = 4;
	public static final int STYLUS_1_EYEDROPPER = 5;

	/**
	 * Only FIT and FLIP have cases in handleGestureEvent.
	 */
	public static final int GESTURE_NONE = 0;
	public static final int GESTURE_FIT = 1;
	public static final int GESTURE_FLIP = 2;

	public static final int FINGER_NONE = 0;
	public static final int FINGER_BLEND = 1;
	public static final int FINGER_ERASE = 2;
	public static final int FINGER_PICKER = 3;
	public static final int FINGER_TRANSLATE = 4;
	public static final int FINGER_DISABLE = 5;

	public static final int LONGPRESS_NONE = 0;
	public static final int LONGPRESS_EYEDROPPER = 1;
	public static final int LONGPRESS_FLIP = 2;

	public static final int DOUBLE_TAP_NONE = 0;
	public static final int DOUBLE_TAP_FIT = 1;
	public static final int DOUBLE_TAP_FLIP = 2;

	/**
	 * Preference key name, stored as a string equal to the constant's own name.
	 */
	public static final String PREF_SETUP_VOLUME = "PREF_SETUP_VOLUME";

	private boolean setupVolumKeys(int state){
		return false;
	}
}
