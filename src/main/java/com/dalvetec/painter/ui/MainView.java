/*
 * Connects a GL drawing surface to a native painting engine, turning finger, stylus, mouse and
 * hover input into engine calls and render requests. A gesture controller built in init decides
 * which listener gets each event. Most listeners copy the pointer data on the UI thread, queue the
 * engine work onto the GL thread with queueEvent, then request a frame. Because those queued
 * runnables run in order, fields such as isStylus, pressure, downColor, startX/startY and
 * overrideTwoFingerGesture are written by one queued step and read by a later one. The listeners
 * dereference handler and opacityControl, so setSharedMessageHandler and setOpacityControl must be
 * called before input arrives. The EGL config is picked by a mutable-render-buffer chooser when
 * zero latency is supported, and that chooser reports the resulting zero-latency mode back to the
 * UI thread.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SurfaceHolder;
import android.view.View;

import com.dalvetec.infinitestudio.ChromebookUtils;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.gestures.GestureViewController;
import com.dalvetec.infinitestudio.gestures.listeners.FingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.FourFingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.HoverListener;
import com.dalvetec.infinitestudio.gestures.listeners.LongpressDragListener;
import com.dalvetec.infinitestudio.gestures.listeners.MouseScrollListener;
import com.dalvetec.infinitestudio.gestures.listeners.PullListener;
import com.dalvetec.infinitestudio.gestures.listeners.StylusButtonListener;
import com.dalvetec.infinitestudio.gestures.listeners.StylusListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerSlideHorizontalListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerSlideVerticalListener;
import com.dalvetec.infinitestudio.gestures.listeners.TwoFingerListener;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.Pointer;
import com.dalvetec.infinitestudio.sketchbook.PressureCooker;
import com.dalvetec.infinitestudio.sketchbook.tools.Hand;
import com.dalvetec.painter.OpacityControl;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PainterZeroLatency;
import com.dalvetec.painter.R;
import com.dalvetec.painter.SharedMessageHandler;
import com.dalvetec.painter.nativeobjs.brushes.settings.HeadSettingsNative;
import com.dalvetec.painter.nativeobjs.tools.LiquifyToolNative;
import com.dalvetec.painter.nativeobjs.tools.ToolManagerNative;
import com.dalvetec.painter.sdks.SDKManager;
import com.dalvetec.painter.ui.viewcontrollers.ColorWheelViewController;
import com.dalvetec.painter.zeroLatency.InkPoint;
import com.dalvetec.painter.zeroLatency.InkPredictor;
import com.dalvetec.painter.zeroLatency.ZeroLatencyCompat;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Serves as the RenderView for PainterGraphicsRenderer, which receives this view in its
 * constructor and draws into the surface it owns.
 */
public class MainView extends GLSurfaceView implements PainterGraphicsRenderer.RenderView {

	/**
	 * Set on the GL thread when a stroke starts in down; cancel reads it so it only restores the
	 * eyedropper colour for finger strokes.
	 */
	private boolean isStylus;
	/**
	 * Last pressure passed to the engine. getPressure updates it, and up reuses it as-is rather
	 * than computing pressure for the lift point.
	 */
	private float pressure;

	/**
	 * Mirrors the mode last given to GLSurfaceView, so setRenderMode can skip redundant calls and
	 * requestRender can tell whether an explicit request is needed.
	 */
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

	private PainterGraphicsRenderer renderer = new PainterGraphicsRenderer(this);
	
	/**
	 * Mode numbers read by the listeners below: longPressMode 1 picks a colour, 2 resets the view
	 * and 3 flips it; doubleTapMode 1 resets and 2 flips; stylus button values are handled by
	 * handleStylusButton.
	 */
	public static int expressKeysMode, volumeMode, stylusPrimaryButton, stylusSecondaryButton, doubleTapMode, longPressMode;
	
	/**
	 * Screen position of the previous finger sample in finger mode 4, so each move pans the camera
	 * by only the new delta.
	 */
	private float startX, startY;
	
	private SharedMessageHandler handler;
	/**
	 * Screen rotation in quarter turns, subtracted as multiples of π/2 from the stylus tilt
	 * orientation.
	 */
	private float screenRotation;
	private GestureViewController controller;
	private OpacityControl opacityControl;

	/**
	 * Separate pressure curves for stylus and finger input; getPressure only uses the stylus one.
	 */
	private PressureCooker stylusCooker, fingerCooker;

	private boolean mHasRotationSupport;

	/**
	 * Result of PainterLib.twoDown for the current two-finger gesture: true sends moves and the
	 * lift to the engine, false sends them to camera navigation through Hand.
	 */
	private boolean overrideTwoFingerGesture;
	
	/**
	 * Camera matrix before and after a long-press view reset, kept so lifting the finger can
	 * animate back to the earlier view.
	 */
	private final Matrix prevOldResetMatrix = new Matrix(), prevNewResetMatrix = new Matrix();

	/**
	 * When true, both EGL config paths ask for 8 stencil bits instead of none.
	 */
	private boolean usesStencil = false;
	
	/**
	 * Colour slot 0 saved when finger eyedropper mode begins, so cancel can put it back.
	 */
	private int downColor;

	// <editor-fold desc="Constructors">
	
	public MainView(Context context) {
		super(context);
		// Both constructors end in init, so the view is set up the same way whether it is built in
		// code or inflated from a layout.
		init(context);
	}

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	// </editor-fold>
	
	private void init(Context context) {
		
		// The controller turns raw MotionEvents into the finger, stylus and multi-finger callbacks
		// registered by setupGestureListeners.
		controller = new GestureViewController(this);
		
		mHasRotationSupport = ZeroLatencyCompat.hasZeroLatencyWithRotationSupport(context);

		// Each cooker is given its own tag string.
		stylusCooker = new PressureCooker(context, "STYLUS-COOKER");
		fingerCooker = new PressureCooker(context, "FINGER-COOKER");
		
		// GLES 3.x
		setEGLContextClientVersion(3);
        
        // Pick an EGLConfig according to the platform specs:
		if (ZeroLatencyCompat.hasZeroLatencySupport(getContext())) {
			// This chooser sets PainterZeroLatency mode itself, to 2 or 0, once it knows which
			// config it found.
			setEGLConfigChooser(new MutableRenderBufferConfigChooser(context));
		} else {
			// 8bit color, no alpha or depth
			setEGLConfigChooser(8, 8, 8, 0, 0, usesStencil ? 8: 0);
			// Without platform support, zero latency is forced to mode 0 here, because no chooser
			// will set it.
			PainterZeroLatency.setMode(getContext(), 0);
		}
        
        // The opaque format matches the configs requested here, none of which has an alpha
        // channel.
        getHolder().setFormat(PixelFormat.OPAQUE);
        // GLSurfaceView needs the context version and config chooser to be set before setRenderer,
        // because setRenderer starts the GL thread.
        setRenderer(renderer);
        // renderMode already starts as RENDERMODE_CONTINUOUSLY, so the override skips the super
        // call; GLSurfaceView is continuous by default anyway.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Keeps the EGL context, and the engine's GL resources with it, across pause and resume
        // where the device allows.
        setPreserveEGLContextOnPause(true);
        requestRender();

        setupGestureListeners();
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Mouse wheel and similar generic events go to the controller first; only unhandled ones
		// reach the default view handling.
		if (controller.onGenericMotionEvent(event)) {
			return true;
		}
		
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		// Hover events are never passed to the superclass; the controller's answer is returned
		// directly.
		return controller.onHoverEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// requestUnbufferedDispatch exists from API 30, and it makes Android deliver move samples
		// as they arrive instead of batching them per frame, which the latency preview needs.
		if (ChromebookUtils.isChromebook(getContext()) || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			if (PainterLib.getPreviewSegmentsStyle() >= 2) {
				// Unbuffered dispatch while zero latency preview is enabled
				requestUnbufferedDispatch(event);
			}
		}

		if (controller.onTouchEvent(event)) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * A vertical three-finger slide changes the brush size, or the liquify intensity when tool
	 * type 5 is active, relative to the value captured at touch-down.
	 */
	private void setThreeFingerSlideVerticalListener() {
		controller.setThreeFingerSlideVerticalListener(new ThreeFingerSlideVerticalListener() {
			
			// Start value in the 0..1 range: brush size divided by 100, or liquify intensity.
			float downSize;
			LiquifyToolNative liquifyTool;

			@Override
			public void onCancel() {
				PainterLib.setChangingValue(false);
				requestRender();
			}

			@Override
			public void onDown(float x, float y) {
				// Tells the engine a value is being adjusted for the length of the gesture; onUp
				// and onCancel clear it.
				PainterLib.setChangingValue(true);
				requestRender();

				ToolManagerNative toolmanager = new ToolManagerNative(PainterLib.getToolManager());
				liquifyTool =  toolmanager.getLiquifyTool();

				// Tool type 5 adjusts the liquify intensity instead of the brush size
				boolean affects = PainterLib.getToolType() == 5;
				
				float val = PainterLib.getBrushSize() / 100f;
				
				if(affects) {
					val = liquifyTool.getIntensity();
				}
				
				downSize = val;
			}

			@Override
			public void onMove(float distance) {
				float value = distance / 2;

				boolean affects = PainterLib.getToolType() == 5;
				
				// Works on a square-root scale: start at sqrt(downSize)*100 and subtract half the
				// distance, scaled by 400 over the shorter screen side. Example: downSize 0.25
				// gives 50; distance 200 on a 1000 px short side subtracts 40, giving 10. A
				// positive distance lowers the value.
				value = (float) (Math.pow(downSize, 0.5) * 100) - value * (400f / Math.min(Camera.screen_w, Camera.screen_h));
				
				// Clamped to 1..100 so the squared result below stays between 0.0001 and 1.
				if(value > 100) {
					value = 100;
				} else if(value < 1) {
					value = 1;
				}
				
				if(affects) {
					// Squaring undoes the square root. Value 10 becomes intensity 0.01, or brush
					// size 1 in the else branch, so equal finger travel gives finer steps at small
					// sizes.
					liquifyTool.setIntensity((float) Math.pow(value / 100, 2));
				} else {
					PainterLib.setBrushSize((float) (Math.pow(value / 100, 2) * 100));
				}
				requestRender();

				if (affects) {
					// Liquify shows the 1..100 slider value as a percentage. Brush size shows real
					// pixels, with one decimal below 10 px.
					handler.showMessage(Strings.get(R.string.size) + ": " + (int)value + "%");
				} else {
					float size = PainterLib.getBrushPixelSize();
					String val;
					if (size < 10) {
						val = String.format("%.1f", size);
					} else {
						val = String.format("%d", (int) size);
					}
					handler.showMessage(Strings.get(R.string.size) + ": " + val + " px");
				}
				handler.updateUI();
			}

			@Override
			public void onUp() {
				// Only a completed slide asks the renderer to save a new brush preview; onCancel
				// just clears the changing flag.
				PainterGraphicsRenderer.saveBrushPreview = true;
				PainterLib.setChangingValue(false);
				requestRender();
				handler.updateUI();
			}
		});
	}
	
	/**
	 * A horizontal three-finger slide sets opacity, flow or softness, as chosen by
	 * opacityControl.affects. It only applies with tool type 0.
	 */
	private void setThreeFingerSlideHorizontalListener() {
		controller.setThreeFingerSlideHorizontalListener(new ThreeFingerSlideHorizontalListener() {

			float downValue;
			// Fetched fresh in each onDown, and onMove uses it for flow and softness.
			HeadSettingsNative headSettings = null;
			
			@Override
			public void onCancel() {
				// Unlike the other callbacks, cancel clears the changing flag without checking the
				// tool type.
				PainterLib.setChangingValue(false);
				requestRender();
			}
			
			@Override
			public void onUp() {
				if (PainterLib.getToolType() != 0) {
					return;
				}

				PainterGraphicsRenderer.saveBrushPreview = true;
				PainterLib.setChangingValue(false);
				requestRender();
				handler.updateUI();
			}
			
			@Override
			public void onMove(float distance) {
				if(PainterLib.getToolType() != 0) {
					return;
				}

				
				float value = distance / 2;
				
				// Linear mapping: start value*100 plus half the distance, scaled by 400 over the
				// shorter screen side. Example: downValue 0.5, distance 100 and an 800 px short
				// side give 50 + 25 = 75, stored as 0.75.
				value = downValue * 100 + value * (400f / Math.min(Camera.screen_w, Camera.screen_h));
				if(value > 100) {
					value = 100;
				} else if(value < 1) {
					value = 1;
				}
				
				float currentValue = value / 100;
				
				// Stays 0 when affects is not 0, 1 or 2; in that case nothing is changed, but the
				// message is still built.
				int msg = 0;
				
				// 0: opacity, 1: flow, 2: softness
				switch(opacityControl.affects) {
					case 0:
						PainterLib.setBrushOpacity(currentValue);
						msg = R.string.opacity;
						break;
					case 1:
						headSettings.setFlow(currentValue);
						msg = R.string.flow;
						break;
					case 2:
						headSettings.setSoftness(currentValue);
						msg = R.string.softness;
				}
				
				requestRender();
				
				handler.showMessage(Strings.get(msg) + ": " + (int)(currentValue * 100) + "%");
				handler.updateUI();
			}
			
			@Override
			public void onDown(float x, float y) {
				if(PainterLib.getToolType() != 0) {
					return;
				}

				// The native head-settings handle is wrapped at each touch-down, so changes to
				// flow and softness go to the brush that is current then.
				headSettings = new HeadSettingsNative(PainterLib.getBrushHeadSettings());
				
				PainterLib.setChangingValue(true);
				requestRender();
				
				// Captures the start value in 0..1 that onMove adds the slide to; with any other
				// affects value, downValue keeps its previous contents.
				switch(opacityControl.affects) {
					case 0:
						downValue = PainterLib.getBrushOpacity();
						break;
					case 1:
						downValue = headSettings.getFlow();
						break;
					case 2:
						downValue = headSettings.getSoftness();
						break;
				}
			}
		});
	}
	
	private void setFourFingerListener() {
		controller.setFourFingerListener(new FourFingerListener() {
			
			@Override
			public void onUp(List<Pointer> pointers, boolean complete) {
				// The interface is toggled only when the controller reports the four-finger
				// gesture as complete, not on a partial lift.
				if(complete) {
					handler.toggleInterface();
				}
			}
			
			@Override
			public void onMove(List<Pointer> pointers) {}
			
			@Override
			public void onDown(List<Pointer> pointers) {}
			
			@Override
			public void onCancel() {}
		});
	}
	
	private void setThreeFingerListener() {
		controller.setThreeFingerListener(new ThreeFingerListener() {
			
			@Override
			public void onUp(List<Pointer> pointers, boolean complete) {
				// A completed three-finger tap redoes one step, when the engine has a step to
				// redo.
				if(complete) {
					if(PainterLib.canRedo()) {
						PainterLib.setRedo();
						handler.updateUI();
					}
				}
			}
			
			@Override
			public void onMove(List<Pointer> pointers) {}
			
			@Override
			public void onDown(List<Pointer> pointers) {
				GuideLines.onUp(null);
			}
			
			@Override
			public void onCancel() {}
		});
	}

	/**
	 * Installs a static callback on Hand that resets the camera to the image's crop rectangle when
	 * a pinch asks for it; it is public, so callers outside this class can install it again.
	 */
	public void setTwoFingerPinchListener() {
		Hand.pinchListener = () -> Camera.reset(PainterLib.getCropLeft(), PainterLib.getCropTop(), PainterLib.getCropRight(), PainterLib.getCropBottom(), false, a -> handler.requestRender());
	}
	
	/**
	 * Queued on the GL thread after onDown's event, so it reads the decision made there: a drawing
	 * gesture ends in the engine through engineEnd, a navigating one lets the camera settle.
	 */
	private void endTwoFingerGesture(Runnable engineEnd) {
		queueEvent(() -> {
			if(overrideTwoFingerGesture) {
				engineEnd.run();
			} else {
				// Hand.onMultiUp and the camera icon update run on the UI thread through the
				// handler, not on the GL thread this runnable runs on.
				handler.post(() -> {
					Hand.onMultiUp(a -> {
						handler.updateCameraIcon();
						handler.requestRender();
					}, null);
					handler.updateCameraIcon();
				});
			}
			// The navigating flag is cleared on both paths, matching the setNavigating(true) in
			// onDown.
			PainterLib.setNavigating(false);
			handler.updateUI();
		});

		// Asks for a frame so the queued runnable is processed even in RENDERMODE_WHEN_DIRTY.
		requestRender();
	}

	private void setTwoFingerListener() {
		controller.setTwoFingerListener(new TwoFingerListener() {
			
			@Override
			public void onUp(List<Pointer> pointers) {
				// The same three gates as onMove and onDown: fewer than two pointers, a camera
				// animation already running, or a navigation lock ends the callback without
				// touching the engine.
				if (pointers.size() < 2) {
					return;
				}
				
				if(Camera.isAnimating()) {
					return;
				}

				if(PainterLib.getNavigationLock()) {
					return;
				}
				
				PainterLib.setPlaybackNeedsFrame(true);

				// Lifting drawing fingers ends the engine's two-finger gesture through twoUp;
				// cancel passes PainterLib::cancel instead.
				endTwoFingerGesture(PainterLib::twoUp);
			}
			
			@Override
			public void onMove(List<Pointer> pointers) {
				if (pointers.size() < 2) {
					return;
				}
				
				if(Camera.isAnimating()) {
					return;
				}

				if(PainterLib.getNavigationLock()) {
					return;
				}
				
				PainterLib.setPlaybackNeedsFrame(true);

				// Copies are taken here so the queued work reads this event's coordinates, not
				// whatever the pointer objects hold when the GL thread runs.
				final Pointer pointer0 = pointers.get(0).copy();
				final Pointer pointer1 = pointers.get(1).copy();

				queueEvent(() -> {
					if (overrideTwoFingerGesture) {
						// The engine expects image coordinates, so the reverse camera matrix maps
						// the screen points. Hand navigation below takes raw screen coordinates.
						Matrix reverseMatrix = Camera.getReverseMatrix();

						Point p0 = new Point(pointer0.x, pointer0.y);
						Point p1 = new Point(pointer1.x, pointer1.y);
						p0.transform(reverseMatrix);
						p1.transform(reverseMatrix);

						PainterLib.twoMove(p0.x, p0.y, p1.x, p1.y);
					} else {
						Hand.onMultiMove(pointer0.x, pointer0.y, pointer1.x, pointer1.y);
						handler.updateCameraIcon();
					}
				});

				requestRender();
			}
			
			@Override
			public void onDown(List<Pointer> pointers) {
				
				if(Camera.isAnimating()) {
					return;
				}

				if (pointers.size() < 2) {
					return;
				}
				
				if(PainterLib.getNavigationLock()) {
					return;
				}

				PainterLib.setPlaybackNeedsFrame(true);

				final Pointer pointer0 = pointers.get(0).copy();
				final Pointer pointer1 = pointers.get(1).copy();

				// Aborts any one-finger stroke the first finger may have begun. Its queued work
				// runs before twoDown, because both go through queueEvent in order.
				cancel();

				queueEvent(() -> {
					Matrix reverseMatrix = Camera.getReverseMatrix();

					Point p0 = new Point(pointer0.x, pointer0.y);
					Point p1 = new Point(pointer1.x, pointer1.y);
					p0.transform(reverseMatrix);
					p1.transform(reverseMatrix);

					// The engine decides here whether it takes over the gesture; this field then
					// routes every later move and the lift.
					overrideTwoFingerGesture = PainterLib.twoDown(p0.x, p0.y, p1.x, p1.y);

					if(!overrideTwoFingerGesture) {
						Hand.onMultiDown(pointer0.x, pointer0.y, pointer1.x, pointer1.y);
					}
					PainterLib.setNavigating(true);
				});

				requestRender();
			}
			
			@Override
			public void onCancel() {
				
				if(PainterLib.getNavigationLock()) {
					return;
				}

				endTwoFingerGesture(PainterLib::cancel);
			}

			@Override
			public void onClick(List<Pointer> pointers) {
				// A two-finger tap undoes one step, unless corrections are disabled for the
				// current challenge, in which case only a message is shown.
				if (PainterLib.getChallengeCorrectionsDisabled()) {
					handler.showMessage(Strings.get(R.string.no_undo_toast));
				} else {
					if (PainterLib.canUndo()) {
						PainterLib.setUndo();
						handler.updateUI();
					}
				}
			}
		});
	}
	
	private void setStylusButtonListener() {
		controller.setStylusButtonListener(new StylusButtonListener() {
			
			@Override
			public void onSecondaryButtonClicked() {
				// The button action numbers live in static fields, so they can change without
				// registering the listener again.
				handleStylusButton(stylusSecondaryButton);
			}
			
			@Override
			public void onPrimaryButtonClicked() {
				handleStylusButton(stylusPrimaryButton);
			}
		});
	}
	
	private void setStylusListener() {
		controller.setStylusListener(new StylusListener() {

			@Override
			public void onMove(Pointer pointer, int aggregate, int size, boolean eraser, boolean predicted) {
				// The aggregate, size, eraser and predicted arguments are not used; every stylus
				// sample goes through the same move path as fingers.
				move(pointer);
			}

			@Override
			public void onUp(Pointer pointer, boolean eraser, boolean predicted) {
				up(pointer);
				SDKManager.getInstance().notifyStylusInteractionEnded();
			}

			@Override
			public void onDown(Pointer pointer, boolean eraser, boolean predicted) {
				down(pointer);
				// Tells the SDK manager which drawing tool is active when the stylus lands, and
				// onUp and onCancel report the end.
				SDKManager.getInstance().notifyStylusInteractionStarted(PainterLib.getDrawingToolType());
			}

			@Override
			public void onCancel() {
				MainView.this.cancel();
				SDKManager.getInstance().notifyStylusInteractionEnded();
			}
			
		});
	}

	private void setFingerListener() {
		controller.setFingerListener(new FingerListener() {
			
			@Override
			public void onMove(Pointer pointer, int aggregate, int size) {
				// Finger mode 5 ignores single-finger input completely: no stroke, no pan and no
				// cancel.
				if(PainterLib.getFingerMode() != 5) {
					move(pointer);
				}
			}
			
			@Override
			public void onUp(Pointer pointer) {
				if(PainterLib.getFingerMode() != 5) {
					up(pointer);
				}
			}
			
			@Override
			public void onDown(Pointer pointer) {
				if(PainterLib.getFingerMode() != 5) {
					down(pointer);
				}
			}
			
			@Override
			public void onCancel() {
				if(PainterLib.getFingerMode() != 5) {
					cancel();
				}
			}
		});
	}

	private void setMouseScrollListener() {
		controller.setMouseScrollListener(new MouseScrollListener() {
			@Override
			public void onScroll(Pointer pointer, float scrollX, float scrollY) {
				if (scrollX != 0) {
					// Horizontal scroll zooms around the screen centre by 1 + scrollX/64. Example:
					// scrollX 1 scales by 1.015625 and scrollX -1 by 0.984375. Vertical scroll is
					// ignored.
					float s = 1.0f + scrollX / 64.0f;
					Camera.matrix.postScale(s, s, 0.5f * Camera.screen_w, 0.5f * Camera.screen_h);
					requestRender();
				}
				// Playback is flagged for a new frame even when scrollX is 0 and the camera did
				// not change.
				PainterLib.setPlaybackNeedsFrame(true);
			}

			@Override
			public void onPan(Pointer pointer, float scrollX, float scrollY) {
			}
		});
	}
	
	private void setLongpressDragListener() {
		controller.setOnLongpressDragListener(new LongpressDragListener() {
			
			@Override
			public boolean onDown(Pointer pointer) {
				// Only fingers can start a long-press drag; stylus long presses return false and
				// are not consumed.
				if(!pointer.isFinger()) {
					return false;
				}
				
				Point point = new Point(pointer.x, pointer.y);
				Matrix matrix = Camera.getReverseMatrix();
				point.transform(matrix);
				
				switch (longPressMode) {
					case 1:
						// Mode 1 switches to the eyedropper and starts an engine stroke at the
						// press point, which onMove and onUp then continue.
						PainterLib.setEyedropper(true, 0);
						MainView.this.down(pointer);
						return true;
					case 2:
						// Mode 2 drops any stroke in progress and saves the current view, then
						// resets the camera. The callback records the reset view for onUp.
						MainView.this.cancel();
						
						prevOldResetMatrix.set(Camera.getMatrix());
						
						Camera.reset(PainterLib.getCropLeft(), PainterLib.getCropTop(), PainterLib.getCropRight(), PainterLib.getCropBottom(), false, a -> {
							prevNewResetMatrix.set(Camera.getMatrix());

							handler.requestRender();
						});
						return true;
				}
				
                return false;
			}
			
			@Override
			public void onMove(Pointer pointer) {
				// Only the eyedropper mode follows the finger; in mode 2 the reset view stays
				// still until lift.
				if(longPressMode == 1) {
					MainView.this.move(pointer);
				}
			}
			
			@Override
			public void onUp(Pointer pointer) {
				switch(longPressMode) {
					case 1:
						MainView.this.up(pointer);
						// After the eyedropper stroke ends, the floating colour wheel is refreshed
						// so it shows the colour just picked.
						ColorWheelViewController.updateFloatingWheel();
						break;
					case 2:
						// Animate the image corners from the reset view back to the previous view
						Matrix matrix = prevNewResetMatrix;
						int width = PainterLib.getImageWidth();
						int height = PainterLib.getImageHeight();
						
						// The four image corners, taken clockwise from the origin, are mapped once
						// through the reset view (p0..p3) and once through the saved earlier view
						// (primary0..3). The camera then animates from the first quad to the
						// second.
						Point p0 = new Point(0, 0);
						Point p1 = new Point(width, 0);
						Point p2 = new Point(width, height);
						Point p3 = new Point(0, height);
						
						Point primary0 = p0.copy();
						Point primary1 = p1.copy();
						Point primary2 = p2.copy();
						Point primary3 = p3.copy();
						
						p0.transform(matrix);
						p1.transform(matrix);
						p2.transform(matrix);
						p3.transform(matrix);
						
						// Cleared to identity once read, so a later reset starts without the
						// matrix from this one.
						prevNewResetMatrix.reset();
						
						matrix = prevOldResetMatrix;
						
						primary0.transform(matrix);
						primary1.transform(matrix);
						primary2.transform(matrix);
						primary3.transform(matrix);
						
						Camera.animate(
								new float[] {
										p0.x, p0.y,
										p1.x, p1.y,
										p2.x, p2.y,
										p3.x, p3.y
								}, new float[] {
										primary0.x, primary0.y,
										primary1.x, primary1.y,
										primary2.x, primary2.y,
										primary3.x, primary3.y
								},
								a -> handler.requestRender());
						
						break;
				}
			}
			
		});
	}
	
	private void setLongpressListener() {
		controller.setOnLongpressListener(pointer -> {
			// Long-press mode 3 flips the view about the press point in screen coordinates, after
			// dropping any stroke begun by the press.
			if(longPressMode == 3) {
				cancel();
				
				Camera.flip(pointer.x, pointer.y, true, a -> handler.updateUI());
				
				handler.requestRender();
				return true;
			}
			return false;
		});
	}
	
	private void setDoubleTapListener() {
        controller.setOnDoubleTapListener(motionEvent -> {
            // Only the down event of the second tap triggers; other actions in the double-tap
            // sequence are left unconsumed.
            if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }

            Point point = new Point(motionEvent.getX(), motionEvent.getY());
            Matrix matrix = Camera.getReverseMatrix();
            point.transform(matrix);
            // The engine gets the first chance at the tap, in image coordinates; doubleTapMode
            // applies only when it declines.
            boolean used = PainterLib.doubleTap(point.x, point.y);
            if (used) {
                return true;
            }

            switch (doubleTapMode) {
                case 1:
                    cancel();
                    // Mode 1 resets the camera to the crop rectangle; mode 2 flips about the tap
                    // point. Both drop any stroke the tap may have started first.
                    Camera.reset(PainterLib.getCropLeft(), PainterLib.getCropTop(), PainterLib.getCropRight(), PainterLib.getCropBottom(), false, a -> handler.requestRender());
                    return true;
                case 2:
                    cancel();
                    Camera.flip(motionEvent.getX(), motionEvent.getY(), true, a -> handler.updateUI());
                    handler.requestRender();
                    return true;
            }

            return false;
        });
    }
	
	private void setHoverListener() {
		controller.setHoverListener(new HoverListener() {

			// The cursor icon in use before hovering began, restored on exit.
			PointerIcon prev = null;

			public void onEnter(Pointer pointer) {
				// Show a crosshair cursor while hovering
				prev = getPointerIcon();
				// The crosshair cursor is set on the UI thread; only the engine call goes to the
				// GL thread.
				setPointerIcon(PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_CROSSHAIR));

				Pointer normalizedPtr = pointer.copy();
				queueEvent(() -> {
					// The hover check runs on the GL thread, so hover events stay ordered with the
					// stroke events queued there.
					if (PainterLib.handlesHover()) {
						Pointer pointerCopy = normalizedPtr.copy();
						pointerCopy.transform(Camera.getReverseMatrix());

						float tilt = getTiltAngleFromPointer(pointerCopy);
						float orientation = getTiltOrientationFromPointer(pointerCopy);
						// Tilt, orientation and distance are calculated after mapping into image
						// coordinates, the same way as for strokes.
						float distanceNormalized = getNormalizedHoverDistanceFromScreen(pointerCopy);

						PainterLib.hoverEnter(pointerCopy.x, pointerCopy.y, distanceNormalized, tilt, orientation);
						requestRender();
					}
				});

				// The outer request makes sure a frame runs so the queued event is processed; the
				// inner one redraws after the engine has updated its hover state.
				requestRender();
			}

			@Override
			public void onExit() {
				queueEvent(() -> {
					if (PainterLib.handlesHover()) {
						PainterLib.hoverExit();
						requestRender();
					}
				});
				requestRender();

				// Restore the onscreen cursor
				setPointerIcon(prev);
			}

			@Override
			public void onMove(Pointer pointer) {
				// Copied before queueing so the GL thread sees this sample's position, not a later
				// one.
				Pointer normalizedPtr = pointer.copy();

				queueEvent(() -> {
					if (PainterLib.handlesHover()) {
						Pointer pointerCopy = normalizedPtr.copy();
						pointerCopy.transform(Camera.getReverseMatrix());

						float tilt = getTiltAngleFromPointer(pointerCopy);
						float orientation = getTiltOrientationFromPointer(pointerCopy);
						float distanceNormalized = getNormalizedHoverDistanceFromScreen(pointerCopy);

						PainterLib.hoverMove(pointerCopy.x, pointerCopy.y, distanceNormalized, tilt, orientation);
						requestRender();
					}
				});
				requestRender();
			}
		});
	}
	
	private void setTopEdgePullListener() {
		controller.setTopEdgePullListener(new PullListener() {
			
			@Override
			public void onPullStart() {
			}
			
			@Override
			public void onPullFinish() {
			}
			
			@Override
			public void onPull(float startx, float starty, float pullx, float pully, float amount) {
			}
		});
	}

	/**
	 * Each setter replaces the controller's listener for one gesture type, so calling this once
	 * during init is enough.
	 */
	private void setupGestureListeners() {
		setTopEdgePullListener();
        setMouseScrollListener();
		setFingerListener();
		setStylusListener();
		setStylusButtonListener();
		setTwoFingerListener();
		setTwoFingerPinchListener();
		setThreeFingerListener();
		setThreeFingerSlideVerticalListener();
		setThreeFingerSlideHorizontalListener();
		setFourFingerListener();
		setDoubleTapListener();
		setLongpressListener();
        setLongpressDragListener();
        setHoverListener();
    }

	private float getTiltAngleFromPointer(Pointer pointer) {
		// Tilt angle in radians, normalized by about 2*PI/5 and clamped to 1.0
		float tiltAngle = (float) Math.abs(pointer.tilt / 1.2566370801612687);
		if (tiltAngle > 1.0f) {
			tiltAngle = 1.0f;
		}

		return tiltAngle;
	}

	private float getTiltOrientationFromPointer(Pointer pointer) {
		// Tilt orientation in radians, adjusted for camera flip, camera rotation and screen rotation
		double iPadWorldOffset = Math.PI / 2.0;

		float adjustedOrientation;

	 	// A flipped camera mirrors the view, so the orientation's sign is negated after adding the
	 	// quarter-turn offset.
	 	if (Camera.isFlipped()) {
			adjustedOrientation = - ((float) (pointer.rotation + iPadWorldOffset));
		} else {
			adjustedOrientation = ((float) (pointer.rotation + iPadWorldOffset));
		}
		double rot = Math.toRadians(Camera.getRotation());
		adjustedOrientation -= rot;

		// Example: pointer rotation 0, no flip, camera rotation 90° and screenRotation 1 give π/2
		// - π/2 - π/2 = -π/2. The result is not wrapped into any range.
		double tiltOffset = screenRotation * Math.PI / 2;
		adjustedOrientation -= tiltOffset;

		return adjustedOrientation;
	}

	private float getNormalizedHoverDistanceFromScreen(Pointer pointer) {
		// Range: 0 - 100 for Stylus on Android
		float maxHoverDistance = 100.0f;
		// Example: distance 40 gives 0.4, 250 clamps to 1 and a negative value gives 0.
		float distance = pointer.distance / maxHoverDistance;

		if (distance < 0) {
			return 0;
		} else if (distance > 1) {
			return 1;
		}

		return distance;
	}

	/**
	 * Writes the adjusted value back into the pointer. Fingers always get pressure 1, so they draw
	 * at full pressure.
	 */
	private float getPressure(Pointer pointer, boolean fast) {
		if(pointer.isStylus()) {
			pointer.pressure = stylusCooker.getAdjustedPressure(pointer.pressure);
		} else {
			pointer.pressure = 1;
		}
		
		// fast is true for a touch-down and starts at the new value. Otherwise the value moves a
		// quarter of the way each sample. Example: current 0.2, new 0.6 gives 0.3, then 0.375.
		if(fast) {
			pressure = pointer.pressure;
		} else {
			float fin = pointer.pressure;
			pressure += (fin - pressure) * 0.25f;
		}
		return pressure;
	}
 
	/**
	 * Ends a stroke on the GL thread, using the last smoothed pressure and, for a stylus, the lift
	 * point's tilt.
	 */
	private void up(Pointer pointer) {
		PainterLib.setPlaybackNeedsFrame(true);

		Pointer normalizedPtr = pointer.copy();

		queueEvent(() -> {
			normalizedPtr.transform(Camera.getReverseMatrix());

			if(normalizedPtr.isStylus()) {
				float angle = getTiltAngleFromPointer(normalizedPtr);
				float orientation = getTiltOrientationFromPointer(normalizedPtr);

				PainterLib.up(normalizedPtr.x, normalizedPtr.y, pressure, angle, orientation, normalizedPtr.eventTime, false);
			} else {
				// Finger mode 4 is the camera pan started in down, which never opened an engine
				// stroke, so no up is sent for it.
				if(PainterLib.getToolType() == 0) {
					if(PainterLib.getFingerMode() != 4) {
						PainterLib.up(normalizedPtr.x, normalizedPtr.y, pressure, 0, 0, normalizedPtr.eventTime, true);
					}
				} else if(PainterLib.getFingerMode() != 4) {
					PainterLib.up(normalizedPtr.x, normalizedPtr.y, pressure, 0, 0, normalizedPtr.eventTime, true);
				}
			}
			// Marks the renderer dirty after the engine state changes, as cancel also does.
			renderer.needsUpdate = true;

			handler.updateUI();
		});
		requestRender();
	}

	/**
	 * Public, so callers outside the listeners can start a stroke from a pointer given in screen
	 * coordinates.
	 */
	public void down(final Pointer pointer) {
		PainterLib.setPlaybackNeedsFrame(true);

		final Pointer normalizedPtr = pointer.copy();
		// Prepare single buffer mode before the queued event runs
		if (PainterZeroLatency.mode == 2) {
			PainterLib.prepareSingleBufferMode();
		}
		queueEvent(() -> {
			PainterLib.setChangingValue(false);

			// Screen coordinates are saved before the transform, because finger pan mode compares
			// raw screen positions.
			float x = normalizedPtr.x;
			float y = normalizedPtr.y;

			normalizedPtr.transform(Camera.getReverseMatrix());
			isStylus = normalizedPtr.isStylus();

			if (PainterLib.getPreviewSegmentsStyle() >= 2) {
				// Reset predictor, as we're starting a new line
				InkPredictor predictor = PainterZeroLatency.getPredictor();
				predictor.reset();

				List<InkPoint> newPoints = new ArrayList<InkPoint>(1);
				newPoints.add(new InkPoint(normalizedPtr.eventTime, normalizedPtr.x, normalizedPtr.y, normalizedPtr.pressure, null));
				predictor.addPoints(newPoints);
			}

			if (normalizedPtr.isStylus()) {
				float angle = getTiltAngleFromPointer(normalizedPtr);
				float orientation = getTiltOrientationFromPointer(normalizedPtr);

				// Stylus strokes carry tilt and orientation, and finger strokes send 0 for both.
				// The last argument tells the engine whether the input is a finger.
				PainterLib.down(normalizedPtr.x, normalizedPtr.y, getPressure(normalizedPtr,true), angle, orientation, normalizedPtr.eventTime, false);
			} else {
				// With tool 0 in finger mode 3, the touch becomes an eyedropper pick. The current
				// colour is saved first so cancel can restore it.
				if (PainterLib.getToolType() == 0 && PainterLib.getFingerMode() == 3) {
					downColor = PainterLib.getColor(0);

					PainterLib.setEyedropper(true, 0);
				}
				// Mode 4 records the start of a camera pan instead of opening an engine stroke.
				if (PainterLib.getFingerMode() == 4) {
					startX = x;
					startY = y;
				} else {
					PainterLib.down(normalizedPtr.x, normalizedPtr.y, getPressure(normalizedPtr,true), 0, 0, normalizedPtr.eventTime, true);
				}
			}

		});
		requestRender();
	}

	private void move(final Pointer pointer) {
		PainterLib.setPlaybackNeedsFrame(true);
		final Pointer normalizedPtr = pointer.copy();
		queueEvent(() -> {
			Matrix mat = Camera.getReverseMatrix();
			float x = normalizedPtr.x;
			float y = normalizedPtr.y;

			normalizedPtr.transform(mat);

			// With the latency preview on (style 2 or higher), each image-space sample is also fed
			// to the predictor that down reset.
			if (PainterLib.getPreviewSegmentsStyle() >= 2) {
				List<InkPoint> newPoints = new ArrayList<>(1);
				newPoints.add(new InkPoint(normalizedPtr.eventTime, normalizedPtr.x, normalizedPtr.y, normalizedPtr.pressure, null));
				PainterZeroLatency.getPredictor().addPoints(newPoints);
			}

			if (normalizedPtr.isStylus()) {
				float angle = getTiltAngleFromPointer(normalizedPtr);
				float orientation = getTiltOrientationFromPointer(normalizedPtr);

				// fast is false here, so stylus pressure is smoothed across move samples.
				PainterLib.move(normalizedPtr.x, normalizedPtr.y, getPressure(normalizedPtr, false), angle, orientation, normalizedPtr.eventTime, false);
			} else {
				if (PainterLib.getFingerMode() == 4) {
					boolean locked = PainterLib.getNavigationLock();

					if (!locked) {
						Matrix matrix = new Matrix();
						// Pans by the screen-space change since the last sample. Example: startX
						// 100 and x 130 move the camera 30 px right, then startX becomes 130.
						matrix.setTranslate(x - startX, y - startY);
						Camera.matrix.postConcat(matrix);
						startX = x;
						startY = y;
					}
				} else {
					PainterLib.move(normalizedPtr.x, normalizedPtr.y, getPressure(normalizedPtr, false), 0, 0, normalizedPtr.eventTime, true);
				}
			}
		});

		requestRender();
	}
	
	/**
	 * Aborts the current engine stroke on the GL thread. It does not request a frame itself; the
	 * callers here either request one next or are followed by other engine calls.
	 */
	private void cancel() {
		queueEvent(() -> {
			if (!isStylus) {
				// Unpacks the saved 0xRRGGBB colour. Example: 0xFF8040 gives r 255, g 128, b 64,
				// passed as 1.0, about 0.502 and about 0.251.
				int r = downColor >> 16 & 0xFF, g = downColor >> 8 & 0xFF, b = downColor & 0xFF;
				if (PainterLib.getToolType() == 0 && PainterLib.getFingerMode() == 3) {
					// An aborted finger eyedropper pick puts back the previous tool and the colour
					// saved in down, then refreshes the floating wheel.
					PainterLib.setTool(PainterLib.getPreviousToolType());
					PainterLib.setColor(0, r / 255f, g / 255f, b / 255f);

					ColorWheelViewController.updateFloatingWheel();
				}
			}
			PainterLib.cancel();
			renderer.needsUpdate = true;

			handler.updateUI();
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// The controller is told about focus changes too, after the default handling.
		controller.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Button actions: 1 toggles blend, 2 toggles the interface, 3 redoes or else undoes, 4 toggles
	 * erase and 5 picks the eyedropper. Any other value does nothing. Case 3 does not call
	 * updateUI.
	 */
	public void handleStylusButton(int button) {
		switch(button) {
		case 1:
			PainterLib.setBlend(!PainterLib.isBlending());
			handler.updateUI();
			break;
		case 2:
			handler.toggleInterface();
			break;
		case 3:
			if(PainterLib.canRedo()) {
				PainterLib.setRedo();
			} else if(PainterLib.canUndo()) {
				PainterLib.setUndo();
			}
			break;
		case 4:
			PainterLib.setErase(!PainterLib.isErasing());
			handler.updateUI();
			break;
		case 5:
			PainterLib.setEyedropper(true, 0);
			handler.updateUI();
			break;
		}
	}
	
	@Override
    public View getView() {
		return this;
	}
	
	@Override
    public void registerContentReceiver() {
		//DO nothing
	}

	@Override
    public int getSurfaceHeight() {
		// Reads the holder's current surface frame, not the view's layout size.
		return getHolder().getSurfaceFrame().height();
	}

	@Override
    public int getSurfaceWidth() {
		return getHolder().getSurfaceFrame().width();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Posted, so the render request runs on a later pass of the UI thread's message loop,
		// after this configuration change returns.
		post(() -> requestRender());
	}
	
	@Override
	public void setOpacityControl(OpacityControl opacityControl) {
		this.opacityControl = opacityControl;
	}

	@Override
	public void setSharedMessageHandler(SharedMessageHandler handler) {
		this.handler = handler;
		
		renderer.setSharedMessageHandler(handler);
	}
	
	@Override
	public void setRenderMode(int mode) {
		// Forwards to GLSurfaceView only on a real change, keeping renderMode in step with the
		// mode actually set.
		if (renderMode != mode) {
			renderMode = mode;
			super.setRenderMode(mode);
		}
	}
	
	@Override
	public void stopAnimation() {
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
	
	@Override
	public void startAnimation() {
		setRenderMode(RENDERMODE_CONTINUOUSLY);
		requestRenderFromSuper();
	}
	
	@Override
	public void requestRender() {
		// In continuous mode frames are drawn anyway, so GLSurfaceView is only asked for one in
		// when-dirty mode. The renderer's startAnimation is called in both modes.
		if (renderMode == RENDERMODE_WHEN_DIRTY) {
			super.requestRender();
		}
		
		renderer.startAnimation();
	}
	
	/**
	 * Same when-dirty request as requestRender, without calling renderer.startAnimation.
	 */
	public void requestRenderFromSuper() {
		if (renderMode == RENDERMODE_WHEN_DIRTY) {
			super.requestRender();
		}
	}

	@Override
	public void setScreenRotation(int rotation) {
		this.screenRotation = rotation;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mHasRotationSupport) {
			// Starts from the display's rotation in quarter turns (0..3), and adds the panel's
			// native orientation read from a system property.
			int surfaceRotation = getDisplay().getRotation();

			// SystemProperties is reached by reflection. If any reflection step fails, the display
			// rotation is used alone; the default value ORIENTATION_0 adds nothing.
			try {
				String val = (String) Class.forName("android.os.SystemProperties")
						.getDeclaredMethod("get", String.class, String.class)
						.invoke(null, "ro.surface_flinger.primary_display_orientation", "ORIENTATION_0");

				if (val.compareTo("ORIENTATION_90") == 0) {
					surfaceRotation += 1;
				} else if (val.compareTo("ORIENTATION_180") == 0) {
					surfaceRotation += 2;
				} else if (val.compareTo("ORIENTATION_270") == 0) {
					surfaceRotation += 3;
				}
			} catch (ClassNotFoundException |
					 NoSuchMethodException |
					 InvocationTargetException |
					 IllegalAccessException ignore) {
			}

			// Folds the sum to 0 or 1, so opposite rotations share a value. Example: display
			// rotation 1 plus ORIENTATION_180 gives 3, then 1; rotation 3 plus ORIENTATION_90
			// gives 4, then 0.
			surfaceRotation = surfaceRotation % 4;
			if (surfaceRotation == 2)
			{
				surfaceRotation = 0;
			} else if (surfaceRotation == 3) {
				surfaceRotation = 1;
			}
			// The buffer rotation is set before GLSurfaceView's own handling of the size change.
			ZeroLatencyCompat.setBufferRotation(this, surfaceRotation);
		}

		super.surfaceChanged(holder, format, width, height);
	}

	// Config chooser for mutable render buffer support.
	private class MutableRenderBufferConfigChooser
			implements GLSurfaceView.EGLConfigChooser {
		/**
		 * Context used to check zero-latency support and to set the mode.
		 */
		private Context mContext;
		private boolean usingFallbackConfig = false;

		public MutableRenderBufferConfigChooser(Context context) {
			mContext = context;
		}

		// Querys a config that fits the request descriptors
		public EGLConfig chooseConfigBySpec(EGL10 egl, EGLDisplay display, int[] attribList) {
			int[] num_config = new int[1];
			if (!egl.eglChooseConfig(display, attribList, null, 0, num_config)) {
				// Query failed, invalidate the number to help it fall back
				num_config[0] = 0;
			}

			int numberConfigs = num_config[0];
			if (numberConfigs <= 0) {
				return null;
			}

			EGLConfig[] configs = new EGLConfig[numberConfigs];
			if (!egl.eglChooseConfig(display, attribList, configs, numberConfigs, num_config)) {
				// Unlike the count query, a failure here is treated as an error, because configs
				// were already reported to match.
				throw new IllegalArgumentException("eglChooseConfig#2 failed");
			}

			return configs[0];
		}

		// Try to find a config that matches 888 mutable-render-buffer criteria
		public EGLConfig tryChooseMutableBufferConfig(EGL10 egl, EGLDisplay display) {
			// 24-bit RGB with no alpha or depth, matching the opaque holder format set in init.
			int[] configSpec = new int[] {
					EGL10.EGL_BUFFER_SIZE, 24,
					EGL10.EGL_RED_SIZE, 8,
					EGL10.EGL_GREEN_SIZE, 8,
					EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_ALPHA_SIZE, 0,
					EGL10.EGL_DEPTH_SIZE, 0,
					EGL10.EGL_STENCIL_SIZE, usesStencil ? 8 : 0,
					// OpenGL ES 2 bit
					EGL10.EGL_RENDERABLE_TYPE, 4,
					// Window bit | mutable render buffer bit
					EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT | 0x1000,
					EGL10.EGL_NONE,
			};
			return chooseConfigBySpec(egl, display, configSpec);
		}

		public EGLConfig fallbackConfigChooser(EGL10 egl, EGLDisplay display) {
			// Same config without the mutable render buffer
			int[] configSpec = new int[] {
					EGL10.EGL_BUFFER_SIZE, 24,
					EGL10.EGL_RED_SIZE, 8,
					EGL10.EGL_GREEN_SIZE, 8,
					EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_ALPHA_SIZE, 0,
					EGL10.EGL_DEPTH_SIZE, 0,
					EGL10.EGL_STENCIL_SIZE, usesStencil ? 8: 0,
					EGL10.EGL_RENDERABLE_TYPE, 4,
					EGL10.EGL_NONE
			};

			return chooseConfigBySpec(egl, display, configSpec);
		}


		// Main chooser
		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			EGLConfig config = null;

			// First attempt, assume platform is capable
			if (ZeroLatencyCompat.hasZeroLatencySupport(mContext)) {
				// Mode 2 is posted only when a mutable render buffer config was found.
				config = tryChooseMutableBufferConfig(egl, display);
				if (config != null) {
					post(() -> PainterZeroLatency.setMode(MainView.this.getContext(), 2));
				}
			}

			// Second attempt, non-zero-latency
			if (config == null) {
				// Without a mutable buffer config, the same colour config is requested without the
				// surface bit, and zero latency is turned off with mode 0.
				config = fallbackConfigChooser(egl, display);
				usingFallbackConfig = true;
				post(() -> PainterZeroLatency.setMode(MainView.this.getContext(), 0));
			}

			if (config == null) {
				// Throws when even the fallback has no match, so the GL thread fails rather than
				// run with a null config.
				throw new IllegalArgumentException("eglChooseConfig failed");
			}

			return config;
		}
	}

	/**
	 * Creates window surfaces that ask EGL to render straight into a single buffer, and destroys
	 * them with the plain EGL call.
	 */
	private class SingleBufferWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
		public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
											  EGLConfig config, Object nativeWindow) {
			return egl.eglCreateWindowSurface(display, config, nativeWindow,
					new int[] {EGL10.EGL_RENDER_BUFFER, EGL10.EGL_SINGLE_BUFFER, EGL10.EGL_NONE});
		}

		public void destroySurface(EGL10 egl, EGLDisplay display,
								   EGLSurface surface) {
			egl.eglDestroySurface(display, surface);
		}
	}

}
