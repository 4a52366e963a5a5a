/*
 * Drives the painter's single drawing screen. It reads preferences, binds the MainView and builds
 * a Handler that other classes reach through Container.handler. It fills a horizontal bar with one
 * of four button rows: main, corrections, navigation or layers. Hardware keys toggle those rows,
 * step between layers or undo, and the accelerometer feeds a tilt angle to FatFinger. Images
 * picked from the gallery, camera, web search or the canvas itself end up in
 * ImageManager.imageUri, followed by a MainView bitmap load. Each pause writes the project to
 * "temp" on a worker thread, which onDestroy joins before it tears down LayersManager and empties
 * the cache folder.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabelio.sketch.ActionManager;
import com.drabelio.sketch.BrushDialog;
import com.drabelio.sketch.BrushManager;
import com.drabelio.sketch.BrushPicker;
import com.drabelio.sketch.Camera;
import com.drabelio.sketch.ClipManager;
import com.drabelio.sketch.ColorButton;
import com.drabelio.sketch.Container;
import com.drabelio.sketch.ImageManager;
import com.drabelio.sketch.Layer;
import com.drabelio.sketch.LayersManager;
import com.drabelio.sketch.LoadProjectDialog;
import com.drabelio.sketch.MainView;
import com.drabelio.sketch.OnBrushChangedListener;
import com.drabelio.sketch.PaintManager;
import com.drabelio.sketch.Pressure;
import com.drabelio.sketch.ReferenceImage;
import com.drabelio.sketch.Tutorial;
import com.drabelio.sketch.brushes.Eraser;
import com.drabelio.sketch.brushes.FatFinger;
import com.drabelio.sketch.brushes.FreePoly;
import com.drabelio.sketch.brushes.ImageRubberControl;
import com.drabelio.sketch.brushes.Knife;
import com.drabelio.sketch.brushes.LazyFinger;
import com.drabelio.sketch.brushes.Simple;
import com.drabelio.sketch.brushes.Symmetry;
import com.drabelio.sketch.brushes.TangentGuide;
import com.drabelio.sketch.brushes.TouchFilter;
import com.samsung.sdraw.example4.NoteActivity;

import custom.utils.Debugger;
import custom.utils.Line;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * The main drawing activity. Handles user input and the menus.
 * 
 */
public class Main extends Activity implements SensorEventListener {

	/**
	 * Codes for msg.what in mHandler's switch. SETTINGS shares the value 8 with LAUNCH_REDRAW, but
	 * SETTINGS is only used as a request code for startActivityForResult, so the two never meet in
	 * the same switch.
	 */
	public static final int DISMISS_REDRAW = 9;
	public static final int LAUNCH_REDRAW = 8;
	public static final int SETTINGS = 8;
	public static final int UPDATE_BUTTONS = 4;
	public static final int HIDE_ACTION_BAR = 2;
	public static final int LIGHT_VIBRATE = 3;

	/**
	 * Bundle key read by the TOAST_MODE case. The int stored under it picks the banner text: 0
	 * draw, -1 erase, 1 hand, 2 layers, 3 image.
	 */
	public static final String TOAST_MODE_KEY = "mode";
	public static final int TOAST_MODE = 7;
	public static final int LOAD_LAST_PROJECT = 6;

	/**
	 * Values for menuMode. They record which row the bar shows, and the key handlers compare
	 * against them to decide whether a press opens a row or acts on the row already shown.
	 */
	private static final int MENU_MAIN = 0;
	private static final int MENU_CORRECTIONS = 1;
	private static final int MENU_NAVIGATION = 2;
	private static final int MENU_LAYERS = 3;

	/**
	 * Request codes checked in onActivityResult; together with SETTINGS (8) they run 8 to 13 with
	 * no repeats. RETURNING_FROM_NOTE has the same number as the handler code SHOW_IMAGE_EDIT, but
	 * it is only used as a request code.
	 */
	public static final int RETURNING_IMAGE_FOR_BACKGROUND = 9;
	public static final int RETURNING_IMAGE_FROM_GALLERY = 10;
	public static final int RETURNING_IMAGE_FROM_CAMERA = 11;
	public static final int RETURNING_IMAGE_FROM_WEB_SEARCH = 12;
	public static final int SHOW_IMAGE_EDIT = 13;
	public static final int HIDE_IMAGE_EDIT = 14;
	public static final int RETURNING_FROM_NOTE = 13;

	/**
	 * Further handler codes: 10 opens the gallery to pick a background, 11 shows a
	 * LoadProjectDialog and 12 shows the image source chooser.
	 */
	public static final int GET_IMAGE_FOR_BACKGROUND = 10;
	public static final int LAUNCH_LOAD_PROJECT = 11;
	public static final int GET_IMAGE = 12;

	/**
	 * SharedPreferences keys for tutorials shown only once. Each defaults to true and is set to
	 * false the first time its tutorial starts.
	 */
	public static final String PREF_TUTORIAL = "PREF_TUTORIAL";
	public static final String PREF_IMAGE_TUTORIAL = "PREF_IMAGE_TUTORIAL";
	public static final String PREF_LAYER_TUTORIAL = "PREF_LAYER_TUTORIAL";
	/**
	 * Handler code that finishes the activity.
	 */
	public static final int CLOSE = 0;

	/**
	 * Canvas view. It also holds the mode number, view.mode, that the menus and keys read and
	 * change through changeMode.
	 */
	private MainView view;

	private SharedPreferences prefs;

	private SensorManager sensorManager = null;

	/**
	 * Shown by the "save first" path of the Open button. The "No" path and LAUNCH_LOAD_PROJECT
	 * build a fresh LoadProjectDialog instead.
	 */
	LoadProjectDialog loadDialog;

	/**
	 * Buttons restyled by UPDATE_BUTTONS. Only the buttons of the row currently shown are
	 * non-null, because each menu builder calls nullButtons first and the handler checks every
	 * field for null.
	 */
	private Button images, undo, redo, eraser, knife, hand, newLayer, downLayer,
			upLayer, merge, seeLayer;

	private LinearLayout menuContainer;
	private HorizontalScrollView menuBar;

	/**
	 * Created on the UI thread in onCreate and published as Container.handler, so any code holding
	 * that reference can post the codes above and have them handled on the UI thread.
	 */
	private Handler mHandler;

	private Resources res;
	/**
	 * Read in onCreate and again by updateFromPreferences. While it is false, LIGHT_VIBRATE does
	 * nothing.
	 */
	private boolean vibrateOn;
	/**
	 * Spinner shown by LAUNCH_REDRAW and hidden by DISMISS_REDRAW.
	 */
	ProgressBar pr;

	/**
	 * LOAD_LAST_PROJECT and its loader thread dismiss this dialog whenever it is non-null. The
	 * fit-to-screen action uses its own local ProgressDialog with the same name.
	 */
	ProgressDialog pd = null;

	/**
	 * True between LAUNCH_REDRAW and DISMISS_REDRAW, so a burst of launch messages shows the
	 * spinner only once. A short back press also skips its undo while this is true.
	 */
	boolean progress = false;
	/**
	 * Starts as MENU_MAIN. It is updated when a key press opens a row.
	 */
	int menuMode = MENU_MAIN;

	/**
	 * Long-press flags for back and search; menuLongPressed is declared further down. onKeyDown
	 * clears them, onKeyLongPress sets them, and onKeyUp skips the short-press action when one is
	 * set, then clears it.
	 */
	private boolean backLongPressed;
	private boolean searchLongPressed;
	/**
	 * The most recent "temp" save started by onPause. onDestroy joins it so the save finishes
	 * before the cache is emptied and LayersManager.destroy runs.
	 */
	private Thread saveThread;

	/**
	 * Applies the orientation, binds the views, registers the accelerometer, builds the message
	 * handler, publishes it through Container, loads the preference-driven settings and resumes
	 * the view with the handler. The order matters: updateFromPreferences reads menuBar, so
	 * menuBar must be bound first, and view.resume takes mHandler, so the handler must exist
	 * before that call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The orientation follows PREF_LANDSCAPE_MODE. A new requested orientation may restart the
		// activity, so setRequestedOrientation is only called when the current request differs.
		boolean landscape = prefs.getBoolean("PREF_LANDSCAPE_MODE", false);
		if (!landscape) {
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		if (landscape) {
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		setContentView(R.layout.main);

		// Non-null only when the activity is recreated after a configuration change, because
		// onRetainNonConfigurationInstance returns 1.
		Object data = getLastNonConfigurationInstance();
		if (data == null) {
			Bundle b = getIntent().getExtras();
			if (b != null && !b.isEmpty()) {
			}
		} else {
			int code = (Integer) data;
		}

		res = getResources();

		final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		pr = (ProgressBar) findViewById(R.id.progressImage);

		view = (MainView) findViewById(R.id.main_view);

		// True until the first-run tutorial has been started. It is captured here and read later
		// by the LOAD_LAST_PROJECT case.
		boolean starting = prefs.getBoolean(PREF_TUTORIAL, true);
		vibrateOn = prefs.getBoolean("PREF_VIBRATE_ON", true);
		
		// add sensor detection
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Accelerometer readings arrive in onSensorChanged. onStop unregisters the listener and
		// onResume registers it again at the normal rate.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);

		loadDialog = new LoadProjectDialog(this);

		// Static resolver shared with ImageManager. onActivityResult and the SELF option set it
		// again before each image load.
		ImageManager.contentResolver = this.getContentResolver();

		menuBar = (HorizontalScrollView) findViewById(R.id.menu_bar);
		menuBar.setHorizontalScrollBarEnabled(false);
		menuContainer = (LinearLayout) findViewById(R.id.menu_container);
		final TextView modeText = (TextView) findViewById(R.id.mode_text);

		// Keeps the screen on while this activity is in front.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		imageEdit = (Button) findViewById(R.id.image_edit);
		// Tapping the image-edit button while it is visible clears ImageRubberControl.closed and
		// hides the button. SHOW_IMAGE_EDIT and HIDE_IMAGE_EDIT show and hide it from other code.
		imageEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imageEdit.getVisibility() == View.VISIBLE) {
					ImageRubberControl.closed = false;
					imageEdit.setVisibility(View.GONE);
				}
			}
		});

		// Handles events sent from the views and the menus
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Handler codes from 0 to 14 are all distinct, so each message reaches exactly one
				// case. Unknown codes are ignored.
				switch (msg.what) {
				case HIDE_IMAGE_EDIT:
					imageEdit.setVisibility(View.GONE);
					break;
				case SHOW_IMAGE_EDIT:
					imageEdit.setVisibility(View.VISIBLE);
					break;
				case CLOSE:
					finish();
					break;
				// Picks an image from shared storage. The result comes back as
				// RETURNING_IMAGE_FOR_BACKGROUND and is applied in onActivityResult.
				case GET_IMAGE_FOR_BACKGROUND:
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, RETURNING_IMAGE_FOR_BACKGROUND);
					break;
				// A 50 ms buzz used as touch feedback by most buttons. It is skipped when
				// vibration is off in the settings.
				case LIGHT_VIBRATE:
					if (vibrateOn) {
						vibrator.vibrate(50);
					}
					break;
				// Acts only while the bar is showing. When the main row was on screen, the color
				// and size buttons had been forced visible, so their hide flags go back to the
				// preference values.
				case HIDE_ACTION_BAR:
					if (menuBar.getVisibility() == View.VISIBLE) {
						menuBar.setVisibility(View.GONE);
						if (menuMode == MENU_MAIN) {
							menuBar.setVisibility(View.GONE);
							ColorButton.hideColorButton = prefs.getBoolean("PREF_HIDE_COLOR_BUTTON",
									false);
							ColorButton.hideSizeButton = prefs.getBoolean("PREF_HIDE_SIZE_BUTTON",
									false);
						}
					}
					break;
				// Restyles the buttons of the current row. Alpha 255 means enabled, alpha 100
				// means dimmed, and "pressed" drawables mark the active tool or mode.
				case UPDATE_BUTTONS:

					if (redo != null) {
						// Redo is lit only while redoCount exceeds undoCount. For example,
						// undoCount 3 and redoCount 5 give alpha 255, while equal counts give 100.
						// This is the same test the redo button's click handler uses.
						if (LayersManager.redoCount > LayersManager.undoCount) {
							Drawable dr = redo.getBackground();
							dr.setAlpha(255);
							redo.setBackgroundDrawable(dr);
						} else {
							Drawable dr = redo.getBackground();
							dr.setAlpha(100);
							redo.setBackgroundDrawable(dr);
						}
					}

					if (undo != null) {
						// Undo dims when undoCount is 0, the case in which the undo button's click
						// does nothing.
						if (LayersManager.undoCount == 0) {
							Drawable dr = undo.getBackground();
							dr.setAlpha(100);
							undo.setBackgroundDrawable(dr);
						} else {
							Drawable dr = undo.getBackground();
							dr.setAlpha(255);
							undo.setBackgroundDrawable(dr);
						}
					}
					if (images != null) {
						// Mode 3 is image mode, the same number the TOAST_MODE case labels IMAGE
						// MODE.
						if (view.mode == 3) {
							images.setBackgroundDrawable(res.getDrawable(R.drawable.images_pressed));
						} else {
							images.setBackgroundDrawable(res.getDrawable(R.drawable.images));
						}
					}
					if (eraser != null) {
						// Brush type -3 is the eraser and -1 is the knife, as set by the
						// corrections row buttons. The unpressed drawable is given full alpha.
						if (BrushManager.brush.type == -3) {
							eraser.setBackgroundDrawable(res
									.getDrawable(R.drawable.eraser_pressed));
						} else {
							eraser.setBackgroundDrawable(res.getDrawable(R.drawable.eraser));
							Drawable dr = eraser.getBackground();
							dr.setAlpha(255);
							eraser.setBackgroundDrawable(dr);
						}
					}
					if (knife != null) {
						if (BrushManager.brush.type == -1) {
							knife.setBackgroundDrawable(res.getDrawable(R.drawable.knife_pressed));
						} else {
							knife.setBackgroundDrawable(res.getDrawable(R.drawable.knife));
							Drawable dr = knife.getBackground();
							dr.setAlpha(255);
							knife.setBackgroundDrawable(dr);
						}
					}
					if (hand != null) {
						// Mode 1 is hand mode, toggled by the hand button in the navigation row.
						if (view.mode == 1) {
							hand.setBackgroundDrawable(res.getDrawable(R.drawable.hand_pressed));
						} else {
							hand.setBackgroundDrawable(res.getDrawable(R.drawable.hand));
						}
					}

					if (downLayer != null) {
						// Down and merge both need a layer below the selected one, so both dim
						// when the bottom layer, index 0, is selected.
						if (LayersManager.selected == 0) {
							Drawable dr = downLayer.getBackground();
							dr.setAlpha(100);
							downLayer.setBackgroundDrawable(dr);
						} else {
							Drawable dr = downLayer.getBackground();
							dr.setAlpha(255);
							downLayer.setBackgroundDrawable(dr);
						}
					}
					if (newLayer != null) {
						// The cap is six layers. With six layers this button dims, matching the
						// size check in its click handler.
						if (LayersManager.layers.size() >= 6) {
							Drawable dr = newLayer.getBackground();
							dr.setAlpha(100);
							newLayer.setBackgroundDrawable(dr);
						} else {
							Drawable dr = newLayer.getBackground();
							dr.setAlpha(255);
							newLayer.setBackgroundDrawable(dr);
						}
					}
					if (upLayer != null) {
						// Up dims on the top layer; for example, with 4 layers it dims when
						// selected is 3.
						if (LayersManager.selected == LayersManager.layers.size() - 1) {
							Drawable dr = upLayer.getBackground();
							dr.setAlpha(100);
							upLayer.setBackgroundDrawable(dr);
						} else {
							Drawable dr = upLayer.getBackground();
							dr.setAlpha(255);
							upLayer.setBackgroundDrawable(dr);
						}
					}
					if (merge != null) {
						if (LayersManager.selected == 0) {
							Drawable dr = merge.getBackground();
							dr.setAlpha(100);
							merge.setBackgroundDrawable(dr);
						} else {
							Drawable dr = merge.getBackground();
							dr.setAlpha(255);
							merge.setBackgroundDrawable(dr);
						}
					}

					if (seeLayer != null) {
						// The icon mirrors the selected layer's visible flag, which seeLayer
						// toggles.
						if (LayersManager.getSelected().visible) {
							seeLayer.setBackgroundResource(R.drawable.eye);
						} else {
							seeLayer.setBackgroundResource(R.drawable.no_eye);
						}
					}
					break;
				case LOAD_LAST_PROJECT:
					// There are three cases. Past the first run with an empty canvas, the "export"
					// project is loaded if the launching intent carried extras; otherwise the
					// "temp" project written by onPause is loaded on a worker thread. If paths
					// already exist, nothing is loaded. On the first run with an empty canvas, the
					// tutorial flag is cleared and tutorial mode 1 starts.
					if (!starting && LayersManager.getNumberOfPaths() == 0) {
						Bundle b = getIntent().getExtras();
						if (b != null && !b.isEmpty()) {
							try {
								LayersManager.load(Main.this, "export");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// The loader runs off the UI thread. If loading throws, it falls back
							// to a white, reset canvas. It clears progress and dismisses pd itself
							// when done, because the dismissal after this block runs before the
							// load finishes.
							Runnable runner = new Runnable() {
								@Override
								public void run() {
									try {
										LayersManager.load(Main.this, "temp");
									} catch (Exception e) {
										LayersManager.background = Color.argb(255, 255,
												255, 255);
										view.reset();
										e.printStackTrace();
									}
									if (pd != null) {
										pd.dismiss();
									}
									progress = false;
								}
							};

							Thread thread = new Thread(runner);
							thread.start();
						}
					} else if (LayersManager.getNumberOfPaths() > 0) {
						// Do nothing
					} else {
						// First run: the flag is stored as false so the tutorial starts
						// automatically only once.
						Editor edit = prefs.edit();
						edit.putBoolean(PREF_TUTORIAL, false);
						edit.commit();
						Tutorial.setMode(1);
					}
					if (pd != null) {
						pd.dismiss();
					}
					break;
				case Main.TOAST_MODE:
					// The mode number picks the text. Any other number leaves the previous text in
					// place, but the banner still animates.
					switch (msg.getData().getInt(Main.TOAST_MODE_KEY)) {
					case 0:
						modeText.setText("DRAW MODE");
						break;
					case -1:
						modeText.setText("ERASE MODE");
						break;
					case 1:
						modeText.setText("HAND MODE");
						break;
					case 2:
						modeText.setText("LAYERS MODE");
						break;
					case 3:
						modeText.setText("IMAGE MODE");
						break;
					}
					// The banner fades in over 2 s. When fadeIn ends it starts a 1 s fade-out, and
					// the end of the fade-out hides the text, so the banner lasts about 3 s in
					// all.
					Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
					fadeIn.setDuration(2000);
					final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
					fadeOut.setDuration(1000);
					fadeIn.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							modeText.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							modeText.startAnimation(fadeOut);
						}
					});
					fadeOut.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							modeText.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							modeText.setVisibility(View.GONE);
						}
					});
					modeText.startAnimation(fadeIn);
					break;
				// The spinner is shown once per run of redraw requests, while every message still
				// triggers a redraw.
				case LAUNCH_REDRAW:
					if (!progress) {
						view.showProgress();
						pr.setVisibility(View.VISIBLE);
						progress = true;
					}
					MainView.redraw();
					break;
				// Hides the spinner only if it is showing, then redraws.
				case DISMISS_REDRAW:
					if (progress) {
						pr.setVisibility(View.GONE);
						view.dismissProgress();
						progress = false;
					}
					MainView.redraw();
					break;
				case GET_IMAGE:
					// The index of the tapped item picks a case below: 0 gallery, 1 camera, 2 web
					// search, 3 a snapshot of the canvas.
					CharSequence[] items = { "GALLERY", "CAMERA", "GOOGLE IMAGE SEARCH", "SELF" };

					AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
					builder.setTitle("Other Options");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
							case 0:
								Intent i = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(i, RETURNING_IMAGE_FROM_GALLERY);
								break;
							case 1:
								// The camera writes its photo to Infinite Design/Cache/camera.jpg
								// on external storage, and the folder is created first if needed.
								// The web search and SELF results are read from the same path, and
								// onDestroy empties the folder.
								String f = Environment.getExternalStorageDirectory()
										+ File.separator + "Infinite Design"
										+ File.separator + "Cache";
								File fi = new File(f);
								if (!fi.isDirectory()) {
									fi.mkdirs();
								}
								File picture = new File(f + File.separator + "camera.jpg");
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(picture));
								startActivityForResult(intent,
										RETURNING_IMAGE_FROM_CAMERA);
								break;
							case 2:
								Intent searchIntent = new Intent(Main.this,
										GoogleImageSearch.class);
								startActivityForResult(searchIntent,
										RETURNING_IMAGE_FROM_WEB_SEARCH);
								break;
							case 3:
								// Uses a snapshot of the current canvas as the image
								LayersManager.saveSelf();
								String c = Environment.getExternalStorageDirectory()
										+ File.separator + "Infinite Design"
										+ File.separator + "Cache" + File.separator
										+ "camera.jpg";

								ImageManager.contentResolver = getContentResolver();

								ImageManager.imageUri = c;
								Debugger.print(ImageManager.imageUri);
								ReferenceImage.thumb = null;
								// Without a surface the bitmap is not loaded now; view.loadImage
								// is set instead for the view to act on. With a surface,
								// loadBitmap runs at once.
								if (!view.hasSurface) {
									view.loadImage = true;
								} else {
									view.loadBitmap();
								}
								break;
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					break;
				case LAUNCH_LOAD_PROJECT:
					// A fresh dialog is built for each request.
					LoadProjectDialog dialog = new LoadProjectDialog(Main.this);
					dialog.show();
					break;
				}
			}
		};

		// Published as statics so other classes can post to this handler and read resources.
		// onDestroy sets both back to null.
		Container.handler = mHandler;
		Container.res = res;

		updateFromPreferences();

		// Saved state, when present, is restored before the view resumes. onRestoreInstanceState
		// passes the bundle to the view again later in the lifecycle.
		if (savedInstanceState == null) {
			view.resume(mHandler);
		} else {
			view.restoreState(savedInstanceState);
			view.resume(mHandler);
		}

		// Requests the first frame.
		MainView.redraw();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Gives the handler back to the view after onPause paused it.
		view.resume(mHandler);

		// Registers the accelerometer again after onStop dropped it.
		if (sensorManager != null) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}

		MainView.redraw();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the project as "temp" and then calls saveLast, both on a worker thread. An
		// IOException is only printed, and saveLast still runs. The thread is kept in saveThread
		// so onDestroy can wait for it. The view is paused without waiting.
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				try {
					LayersManager.save(Main.this, "temp");
				} catch (IOException e) {
					e.printStackTrace();
				}
				LayersManager.saveLast();
			}
		};
		Thread thread = new Thread(runner);
		thread.start();
		saveThread = thread;

		view.pause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (sensorManager != null) {
			// Sensor updates stop while the activity is not visible.
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Waits for the last onPause save, so the cache cleanup and LayersManager.destroy below
		// cannot run while it is still writing.
		if (saveThread != null) {
			try {
				saveThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Deletes the entries directly inside Infinite Design/Cache, including the camera.jpg file
		// used to pass images around.
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator
				+ "Infinite Design" + File.separator + "Cache");
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (File f : files) {
				f.delete();
			}
		}

		// Drops references in turn: the bar background, the dialog, the view's resources, the
		// statics set in onCreate and the LayersManager state. It then asks the runtime for
		// finalization and a collection.
		menuBar.setBackgroundDrawable(null);
		loadDialog = null;

		view.destroyAll();
		Container.handler = null;
		Container.res = null;

		view = null;
		LayersManager.destroy();

		System.runFinalization();
		System.gc();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The view reads back the state it wrote in onSaveInstanceState.
		view.restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// MainView writes its own state into the bundle. The state is restored in onCreate or
		// onRestoreInstanceState.
		view.saveState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from Preferences reapplies every preference-driven setting. A result from the
		// note activity is ignored.
		if (requestCode == SETTINGS) {
			updateFromPreferences();
		} else if (requestCode == RETURNING_FROM_NOTE) {
		} else {
			// A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled pick changes nothing.
			if (resultCode == 0) {
			} else {
				// The first image brought in starts tutorial mode 3, once.
				boolean show = prefs.getBoolean(PREF_IMAGE_TUTORIAL, true);
				if (show) {
					Editor edit = prefs.edit();
					edit.putBoolean(PREF_IMAGE_TUTORIAL, false);
					edit.commit();
					Tutorial.setMode(3);
				}
				// A background pick resets LayersManager with white and stores the file path of
				// the chosen image in LayersManager.imageUri, turning the content URI into a path
				// through getRealPathFromURI.
				if (requestCode == RETURNING_IMAGE_FOR_BACKGROUND) {
					Uri targetUri = data.getData();
					ImageManager.contentResolver = Main.this.getContentResolver();
					LayersManager.init(Color.WHITE, getBaseContext());
					LayersManager.imageUri = getRealPathFromURI(targetUri);
				} else if (requestCode == RETURNING_IMAGE_FROM_GALLERY) {
					// A gallery pick becomes the reference image through ImageManager. It is
					// loaded now, or deferred when there is no surface yet, as in the chooser.
					Uri targetUri = data.getData();
					ImageManager.contentResolver = Main.this.getContentResolver();
					ImageManager.imageUri = getRealPathFromURI(targetUri);
					ReferenceImage.thumb = null;
					if (!view.hasSurface) {
						view.loadImage = true;
					} else {
						view.loadBitmap();
					}
				} else if (requestCode == RETURNING_IMAGE_FROM_CAMERA) {
					// Camera results are read from the fixed cache file that the capture intent
					// was told to write.
					String c = Environment.getExternalStorageDirectory()
							+ File.separator + "Infinite Design" + File.separator
							+ "Cache" + File.separator + "camera.jpg";

					ImageManager.contentResolver = getContentResolver();

					ImageManager.imageUri = c;
					Debugger.print(ImageManager.imageUri);
					ReferenceImage.thumb = null;

					if (!view.hasSurface) {
						view.loadImage = true;
					} else {
						view.loadBitmap();
					}
				} else if (requestCode == RETURNING_IMAGE_FROM_WEB_SEARCH) {
					// Web search results are read from the same cache file as camera results.
					String c = Environment.getExternalStorageDirectory()
							+ File.separator + "Infinite Design" + File.separator
							+ "Cache" + File.separator + "camera.jpg";

					ImageManager.contentResolver = getContentResolver();

					ImageManager.imageUri = c;
					Debugger.print(ImageManager.imageUri);
					ReferenceImage.thumb = null;

					if (!view.hasSurface) {
						view.loadImage = true;
					} else {
						view.loadBitmap();
					}
				}
			}
		}

	}

	/**
	 * Copies the settings into static fields of the brush helpers; it runs from onCreate and after
	 * Preferences returns. While the main row is on screen, the color and size buttons stay
	 * visible; otherwise they follow the preferences. Defaults: FatFinger 100, LazyFinger radius
	 * 40, touch filter 10, pressure mul and amp 1. The touch filter amount is stored under the key
	 * PREF_LAZY_FILTER.
	 */
	private void updateFromPreferences() {
		vibrateOn = prefs.getBoolean("PREF_VIBRATE_ON", true);

		if (menuBar.getVisibility() == View.VISIBLE && menuMode == MENU_MAIN) {
			ColorButton.hideColorButton = false;
			ColorButton.hideSizeButton = false;
		} else {
			ColorButton.hideColorButton = prefs.getBoolean("PREF_HIDE_COLOR_BUTTON", false);
			ColorButton.hideSizeButton = prefs.getBoolean("PREF_HIDE_SIZE_BUTTON", false);
		}

		FatFinger.active = prefs.getBoolean("PREF_FAT_ACTIVE", false);
		FatFinger.fatMag = prefs.getInt("PREF_FAT_MAG", 100);

		LazyFinger.active = prefs.getBoolean("PREF_LAZY_ACTIVE", false);
		LazyFinger.radius = prefs.getInt("PREF_LAZY_MAG", 40);

		TouchFilter.active = prefs.getBoolean("PREF_TOUCH_ACTIVE", false);
		TouchFilter.touchFilter = prefs.getInt("PREF_LAZY_FILTER", 10);

		TangentGuide.active = prefs.getBoolean("PREF_TANGENT_ACTIVE", false);

		Pressure.mul = prefs.getInt("PREF_PRESSURE_MUL", 1);
		Pressure.amp = prefs.getInt("PREF_PRESSURE_AMP", 1);

		// Same orientation rule as in onCreate, so a changed landscape setting takes effect on
		// return from the settings screen.
		boolean landscape = prefs.getBoolean("PREF_LANDSCAPE_MODE", false);
		if (!landscape) {
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		if (landscape) {
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	/**
	 * Queries the MediaStore DATA column for the URI and returns the first row's value, a file
	 * path. It returns null when that column is missing or the cursor has no rows. The finally
	 * block closes the cursor on every return path.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		try {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index < 0 || !cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(column_index);
		} finally {
			cursor.close();
		}
	}

	// Handling hardware buttons

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press first asks for a button refresh through Container.handler, which
		// onCreate set to this activity's mHandler.
		boolean handled = true;
		Container.handler.sendEmptyMessage(UPDATE_BUTTONS);
		switch (keyCode) {
		// Volume up selects the layer above, if there is one; for example, with 3 layers, selected
		// 1 becomes 2. The layer is saved and the layers rebuilt, and a toast reports either the
		// move or that the top was reached.
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (LayersManager.selected < LayersManager.layers.size() - 1) {
				LayersManager.selected++;
				LayersManager.saveLayer();
				LayersManager.buildLayers();
				Toast.makeText(this, "Moved Up a layer.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "At Top Layer.", Toast.LENGTH_SHORT).show();
			}
			break;
		// Volume down mirrors volume up, stopping at index 0.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (LayersManager.selected > 0) {
				LayersManager.selected--;
				LayersManager.saveLayer();
				LayersManager.buildLayers();
				Toast.makeText(this, "Moved Down a Layer.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "At Bottom Layer.", Toast.LENGTH_SHORT).show();
			}
			break;
		// Back, menu and search start tracking so that holding the key reaches onKeyLongPress.
		// Their flags are cleared here so each new press starts out as a short one.
		case KeyEvent.KEYCODE_BACK:
			backLongPressed = false;
			event.startTracking();
			break;
		case KeyEvent.KEYCODE_MENU:
			event.startTracking();
			menuLongPressed = false;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			searchLongPressed = false;
			event.startTracking();
			break;
		// Other keys keep their default behavior, and the handled value comes from Activity.
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// A long menu press starts tutorial mode 1, but only in draw mode (0). The flag then
			// makes onKeyUp skip the short action.
			if (view.mode == 0) {
				Tutorial.setMode(1);
			}
			menuLongPressed = true;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			// A long search press buzzes and calls Camera.doubleTap.
			mHandler.sendEmptyMessage(LIGHT_VIBRATE);
			Camera.doubleTap();
			searchLongPressed = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			// A long back press closes the activity. The flag stops the release from also running
			// the short-back action.
			backLongPressed = true;
			finish();
			break;
		default:
			handled = super.onKeyLongPress(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		// Volume keys are consumed here with no action, since onKeyDown already moved the layer.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			break;
		case KeyEvent.KEYCODE_BACK:
			// Short back restores the previous brush, rebuilds the brush and symmetry, and leaves
			// hand, layers or image mode for draw mode. If the corrections row is not showing, it
			// is shown; if it is, one action is undone unless a redraw is running or the undo list
			// is empty. While a tutorial runs, all of this waits for "Yes" in a quit dialog.
			if (!backLongPressed) {
				if (Tutorial.mode != 0) {
					AlertDialog.Builder quitAlert = new AlertDialog.Builder(this);
					quitAlert.setMessage("Would you like to quit the tutorial?");
					quitAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Tutorial.setMode(0);
							BrushManager.brush = BrushManager.prevBrush;
							BrushManager.create();
							MainView.redraw();
							Symmetry.init();
							if (view.mode == 1) {
								view.changeMode(0);
							} else if (view.mode == 2) {
								view.changeMode(0);
							} else if (view.mode == 3) {
								view.changeMode(0);
								mHandler.sendEmptyMessage(UPDATE_BUTTONS);
							}

							Debugger.logHeap(getClass());

							if (menuBar.getVisibility() != View.VISIBLE
									|| menuMode != MENU_CORRECTIONS) {
								createCorrectionsMenu();
								menuBar.setVisibility(View.VISIBLE);
								menuMode = MENU_CORRECTIONS;
							} else {
								if (!progress && !ActionManager.undos.isEmpty()) {
									mHandler.sendEmptyMessage(LIGHT_VIBRATE);
									ActionManager.undo();
								}
							}
							// If erase mode (-1) remains and the selected layer has no paths,
							// erasing has nothing to act on, so the code returns to draw mode with
							// the previous brush.
							if (LayersManager.getSelected().paths.isEmpty()
									&& view.mode == -1) {
								view.changeMode(0);
								BrushManager.brush = BrushManager.prevBrush;
								Symmetry.init();
								mHandler.sendEmptyMessage(UPDATE_BUTTONS);
							}

						}
					});
					quitAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					quitAlert.show();
				} else {
					BrushManager.brush = BrushManager.prevBrush;
					BrushManager.create();
					MainView.redraw();
					Symmetry.init();
					if (view.mode == 1) {
						view.changeMode(0);
					} else if (view.mode == 2) {
						view.changeMode(0);
					} else if (view.mode == 3) {
						view.changeMode(0);
						mHandler.sendEmptyMessage(UPDATE_BUTTONS);
					}

					Debugger.logHeap(getClass());

					if (menuBar.getVisibility() != View.VISIBLE
							|| menuMode != MENU_CORRECTIONS) {
						createCorrectionsMenu();
						menuBar.setVisibility(View.VISIBLE);
						menuMode = MENU_CORRECTIONS;
					} else {
						if (!progress && !ActionManager.undos.isEmpty()) {
							mHandler.sendEmptyMessage(LIGHT_VIBRATE);
							ActionManager.undo();
						}
					}
					if (LayersManager.getSelected().paths.isEmpty()
							&& view.mode == -1) {
						view.changeMode(0);
						BrushManager.brush = BrushManager.prevBrush;
						Symmetry.init();
						mHandler.sendEmptyMessage(UPDATE_BUTTONS);
					}
				}
			} else {
				backLongPressed = false;
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			// Short search leaves erase or image mode with the previous brush restored. It then
			// shows the navigation row, or hides the bar if that row is already showing. During a
			// tutorial this runs after "Yes" in the quit dialog.
			if (!searchLongPressed) {
				if (Tutorial.mode != 0) {
					AlertDialog.Builder quitAlert = new AlertDialog.Builder(this);
					quitAlert.setMessage("Would you like to quit the tutorial?");
					quitAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Tutorial.setMode(0);
							if (view.mode == -1 || view.mode == 3) {
								view.changeMode(0);
								mHandler.sendEmptyMessage(UPDATE_BUTTONS);
								BrushManager.brush = BrushManager.prevBrush;
								Symmetry.init();
							}

							if (menuBar.getVisibility() != View.VISIBLE
									|| menuMode != MENU_NAVIGATION) {
								createNavigationMenu();
								menuBar.setVisibility(View.VISIBLE);
								menuMode = MENU_NAVIGATION;
							} else {
								menuBar.setVisibility(View.GONE);

							}
						}
					});
					quitAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					quitAlert.show();
				} else {
					if (view.mode == -1 || view.mode == 3) {
						view.changeMode(0);
						mHandler.sendEmptyMessage(UPDATE_BUTTONS);
						BrushManager.brush = BrushManager.prevBrush;
						Symmetry.init();
					}

					if (menuBar.getVisibility() != View.VISIBLE
							|| menuMode != MENU_NAVIGATION) {
						createNavigationMenu();
						menuBar.setVisibility(View.VISIBLE);
						menuMode = MENU_NAVIGATION;
					} else {
						menuBar.setVisibility(View.GONE);

					}
				}
			} else {
				searchLongPressed = false;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			// Short menu returns to draw mode, restoring the brush when leaving erase or image
			// mode. It then shows the main row with the color and size buttons forced visible, or
			// hides the bar and reapplies the preference hide flags. During a tutorial this runs
			// after "Yes" in the quit dialog.
			if (!menuLongPressed) {
				if (Tutorial.mode != 0) {
					AlertDialog.Builder quitAlert = new AlertDialog.Builder(this);
					quitAlert.setMessage("Would you like to quit the tutorial?");
					quitAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Tutorial.setMode(0);
							if (view.mode != 0) {
								if (view.mode == -1
										|| view.mode == 3) {
									BrushManager.brush = BrushManager.prevBrush;
									Symmetry.init();
								}
								view.changeMode(0);
								mHandler.sendEmptyMessage(UPDATE_BUTTONS);
							}
							mHandler.sendEmptyMessage(UPDATE_BUTTONS);
							if (menuBar.getVisibility() != View.VISIBLE
									|| menuMode != MENU_MAIN) {
								ColorButton.hideColorButton = false;
								ColorButton.hideSizeButton = false;
								createMainMenu();
								menuBar.setVisibility(View.VISIBLE);
								menuMode = MENU_MAIN;
							} else {
								menuBar.setVisibility(View.GONE);
								ColorButton.hideColorButton = prefs.getBoolean(
										"PREF_HIDE_COLOR_BUTTON", false);
								ColorButton.hideSizeButton = prefs.getBoolean(
										"PREF_HIDE_SIZE_BUTTON", false);
							}
						}
					});
					quitAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					quitAlert.show();
				} else {
					if (view.mode != 0) {
						if (view.mode == -1 || view.mode == 3) {
							BrushManager.brush = BrushManager.prevBrush;
							Symmetry.init();
						}
						view.changeMode(0);
						mHandler.sendEmptyMessage(UPDATE_BUTTONS);
					}
					mHandler.sendEmptyMessage(UPDATE_BUTTONS);
					if (menuBar.getVisibility() != View.VISIBLE
							|| menuMode != MENU_MAIN) {
						ColorButton.hideColorButton = false;
						ColorButton.hideSizeButton = false;
						createMainMenu();
						menuBar.setVisibility(View.VISIBLE);
						menuMode = MENU_MAIN;
					} else {
						menuBar.setVisibility(View.GONE);
						ColorButton.hideColorButton = prefs.getBoolean(
								"PREF_HIDE_COLOR_BUTTON", false);
						ColorButton.hideSizeButton = prefs.getBoolean("PREF_HIDE_SIZE_BUTTON",
								false);
					}
				}
			} else {
				menuLongPressed = false;
			}
			break;
		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * Works like backLongPressed, for the menu key.
	 */
	private boolean menuLongPressed;
	/**
	 * Shown by SHOW_IMAGE_EDIT and hidden by HIDE_IMAGE_EDIT or by its own click.
	 */
	private Button imageEdit;

	/**
	 * Accuracy changes need no action.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Turns the x and y acceleration into a line from the origin and stores its angle in
	 * FatFinger.ang. The axes swap with the screen shape: in portrait (width < height) the end
	 * point is (aX, -aY), and in landscape it is (-aY, -aX). For example, aX 2 and aY 9 give (2,
	 * -9) in portrait and (-9, -2) in landscape.
	 */
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float aX = sensorEvent.values[0];
			float aY = sensorEvent.values[1];
			Line l;
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			if (width < height) {
				l = new Line(0, 0, aX, -aY);
			} else {
				l = new Line(0, 0, -aY, -aX);
			}
			FatFinger.ang = l.getAngle();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// A non-null marker that lets onCreate tell a configuration-change restart from a fresh
		// start.
		return 1;
	}

	// Main menu contains neccessary functions to work with app on a bare level
	// View manipulation is located in another menu
	private void createMainMenu() {
		// Each menu builder clears the row and the old button fields, then adds square 50 dp
		// buttons. At a density factor of 2.0, 50 dp becomes 100 px.
		menuContainer.removeAllViews();
		nullButtons();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
						res.getDisplayMetrics()), (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics()));

		// Opens the brush picker. Once the brush changes, the paint, brush, symmetry and image
		// rubber control are rebuilt in this order, and the picker closes.
		Button brush = new Button(this);
		brush.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				// Creates a popup menu to change size, color and many other
				// properties
				final BrushPicker brushPicker = new BrushPicker(Main.this);
				brushPicker.show();
				brushPicker.setOnBrushChangedListener(new OnBrushChangedListener() {
					@Override
					public void brushChanged() {
						PaintManager.create();
						BrushManager.create();
						Symmetry.init();
						brushPicker.dismiss();
						ImageRubberControl.init();
					}
				});
			}
		});
		brush.setBackgroundResource(R.drawable.brush_ops);
		menuContainer.addView(brush, params);

		// Opens layer menu
		Button layerOps = new Button(this);
		// Enters layers mode (2), swaps in the layers row, saves the current layer on a worker
		// thread, and starts tutorial mode 2 the first time.
		layerOps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				view.changeMode(2);
				mHandler.sendEmptyMessage(UPDATE_BUTTONS);
				createLayersMenu();
				Runnable runner = new Runnable() {
					public void run() {
						LayersManager.saveLayer();
					}
				};
				Thread thread = new Thread(runner);
				thread.start();

				boolean show = prefs.getBoolean(PREF_LAYER_TUTORIAL, true);
				if (show) {
					Editor edit = prefs.edit();
					edit.putBoolean(PREF_LAYER_TUTORIAL, false);
					edit.commit();
					Tutorial.setMode(2);
				}
			}
		});
		layerOps.setBackgroundResource(R.drawable.layer_ops);
		menuContainer.addView(layerOps, params);

		// Opens the symmetry settings
		final Button sym = new Button(this);
		// Opens the symmetry dialog. On dismiss, the icon shows whether Symmetry.type is 0 (off)
		// or not; the same test sets the starting icon below.
		sym.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				BrushDialog brushDialog = new BrushDialog(Main.this, Symmetry.setupDialog());
				brushDialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (Symmetry.type == 0) {
							sym.setBackgroundResource(R.drawable.sym);
						} else {
							sym.setBackgroundResource(R.drawable.sym_on);
						}
					}
				});
				brushDialog.show();
			}
		});
		if (Symmetry.type == 0) {
			sym.setBackgroundResource(R.drawable.sym);
		} else {
			sym.setBackgroundResource(R.drawable.sym_on);
		}
		menuContainer.addView(sym, params);

		// Toggles image mode or picks an image
		images = new Button(this);
		// In image mode (3), this leaves for draw mode, after a confirm dialog if a tutorial is
		// running. Otherwise it opens the image source chooser through GET_IMAGE, or reloads the
		// bitmap directly when ImageRubberControl.returning is set.
		images.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				if (view.mode == 3) {
					if (Tutorial.mode != 0) {
						AlertDialog.Builder quitAlert = new AlertDialog.Builder(Main.this);
						quitAlert.setMessage("Would you like to quit the tutorial?");
						quitAlert.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Tutorial.setMode(0);
										view.changeMode(0);
									}
								});
						quitAlert
								.setNegativeButton("No", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								});
						quitAlert.show();

					} else {
						view.changeMode(0);
					}
				} else {
					if (!ImageRubberControl.returning) {
						mHandler.sendEmptyMessage(GET_IMAGE);
					} else {
						view.loadBitmap();
					}
				}
				mHandler.sendEmptyMessage(UPDATE_BUTTONS);
			}
		});
		images.setBackgroundResource(R.drawable.images);
		menuContainer.addView(images, params);

		// Saves to gallery or inside application
		Button save = new Button(this);
		// Save project asks for a name, prefilled with LoadProjectDialog.loadedName, and shows a
		// toast if the save fails. The image saves, with or without background, then broadcast
		// ACTION_MEDIA_MOUNTED for external storage so the media scanner rescans it.
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				CharSequence[] items = { "SAVE PROJECT", "SAVE IMAGE WITH BACKGROUND",
						"SAVE IMAGE WITHOUT BACKGROUND" };

				AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
				builder.setTitle("Save Options");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							AlertDialog.Builder saveAlert = new AlertDialog.Builder(Main.this);
							final EditText saveInput = new EditText(Main.this);
							saveInput.setText(LoadProjectDialog.loadedName + "");
							saveAlert.setView(saveInput);
							saveAlert.setMessage("Enter a Project Name:");
							saveAlert.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											String value = saveInput.getText().toString()
													.trim();
											String pathName = value;
											try {
												LayersManager.save(Main.this, pathName);
											} catch (IOException e) {
												e.printStackTrace();
												Toast.makeText(Main.this, "Project could not be saved.",
														Toast.LENGTH_SHORT).show();
											}
										}
									});
							saveAlert.setCancelable(true);
							saveAlert.show();
							break;
						case 1:
							LayersManager.saveImage(true);
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
									Uri.parse("file://"
											+ Environment.getExternalStorageDirectory())));
							break;
						case 2:
							LayersManager.saveImage(false);
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
									Uri.parse("file://"
											+ Environment.getExternalStorageDirectory())));
							break;
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		save.setBackgroundResource(R.drawable.save);
		menuContainer.addView(save, params);

		// Open projects that are saved on this system
		Button open = new Button(this);
		// Asks whether to save first. "Yes" saves under the entered name, hides the keyboard, and
		// opens loadDialog only if the save succeeded. "No" opens a new LoadProjectDialog. show
		// returns at once, so the "temp" save below runs before the user answers.
		open.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				AlertDialog.Builder openAlert = new AlertDialog.Builder(Main.this);
				openAlert.setMessage("Would you like to save the current project first?");
				openAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						AlertDialog.Builder alert = new AlertDialog.Builder(Main.this);
						final EditText input = new EditText(Main.this);
						input.setText(LoadProjectDialog.loadedName + "");
						alert.setView(input);
						alert.setMessage("Enter a Project Name:");
						alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								String value = input.getText().toString().trim();
								String pathName = value;
								try {
									LayersManager.save(Main.this, pathName);
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(Main.this, "Project could not be saved.",
											Toast.LENGTH_SHORT).show();
									return;
								}
								loadDialog.show();
								loadDialog.update();
							}
						});
						alert.setCancelable(false);
						alert.show();
					}
				});
				openAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						LoadProjectDialog dialog2 = new LoadProjectDialog(Main.this);
						dialog2.show();
					}
				});
				openAlert.show();

				try {
					LayersManager.save(Main.this, "temp");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		open.setBackgroundResource(R.drawable.open);
		menuContainer.addView(open, params);

		// Opens an email to the developer with the subject preloaded
		Button bug = new Button(this);
		// Builds an email intent whose subject carries the app version read from the package
		// manager. If that lookup fails, the subject is left out.
		bug.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { "developer@mail.example" });
				try {
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Infinite Painter Message " + 
							"(Version " + getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionName + ")");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(emailIntent,
						"Send Bug to the Developer"));
			}
		});
		bug.setBackgroundResource(R.drawable.bug);
		menuContainer.addView(bug, params);

		// Program settings
		Button settings = new Button(this);
		// Opened with the SETTINGS request code, so onActivityResult reapplies the preferences on
		// return.
		settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				Intent settingsIntent = new Intent(Main.this, Preferences.class);
				startActivityForResult(settingsIntent, SETTINGS);
			}
		});
		settings.setBackgroundResource(R.drawable.settings);
		menuContainer.addView(settings, params);

		// Additional options
		Button more = new Button(this);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				// The index of the tapped item picks the action: 0 clears the canvas, 1 and 2 fill
				// the bar with the corrections or navigation row, 3 fits the paths to the screen,
				// 4 starts the tutorial and 5 finishes the activity.
				CharSequence[] items = { "CLEAR CANVAS",
						"OPEN CORRECTIONS MENU", "OPEN NAVIGATION MENU",
						"FIT PATHS TO SCREEN", "OPEN TUTORIAL", "EXIT" };

				AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
				builder.setTitle("Other Options");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							// Clear leaves erase mode with the previous brush, returns to draw
							// mode, sets MainView.hide, resets the view and hides the bar.
							if (view.mode == -1) {
								BrushManager.brush = BrushManager.prevBrush;
								Symmetry.init();
							}
							if (view.mode != 0) {
								view.changeMode(0);
							}
							MainView.hide = true;
							List<Layer> layers = new LinkedList<Layer>();
							for (Layer l : LayersManager.layers) {
								layers.add(l);
							}

							int clipNum = ClipManager.clipNum;
							int selected = LayersManager.selected;
							int id = LayersManager.id;

							view.reset();
							mHandler.sendEmptyMessage(HIDE_ACTION_BAR);

							mHandler.sendEmptyMessage(UPDATE_BUTTONS);
							break;
						case 1:
							createCorrectionsMenu();
							break;
						case 2:
							createNavigationMenu();
							break;
						case 3:
							// Shows a progress dialog that cannot be cancelled, and dismisses it
							// from the worker thread once setToFullScreen returns.
							final ProgressDialog pd = ProgressDialog.show(Main.this,
									"Calculating...", "Fitting Paths to Screen", true, false);
							Runnable runner = new Runnable() {
								@Override
								public void run() {
									LayersManager.setToFullScreen(false);
									pd.dismiss();
								}
							};
							Thread thread = new Thread(runner);
							thread.start();
							break;
						case 4:
							Tutorial.setMode(1);
							break;
						case 5:
							Main.this.finish();
							break;
						default:

						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		more.setBackgroundResource(android.R.drawable.ic_menu_more);
		menuContainer.addView(more, params);

		mHandler.sendEmptyMessage(UPDATE_BUTTONS);
	}

	private void createCorrectionsMenu() {
		menuContainer.removeAllViews();
		nullButtons();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
						res.getDisplayMetrics()), (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics()));

		undo = new Button(this);
		// Undo acts only while undoCount is above 0. The brush and symmetry are rebuilt before
		// ActionManager.undo runs.
		undo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LayersManager.undoCount > 0) {
					mHandler.sendEmptyMessage(LIGHT_VIBRATE);
					BrushManager.create();
					Symmetry.init();
					ActionManager.undo();
				}
			}
		});
		undo.setBackgroundResource(R.drawable.undo);
		menuContainer.addView(undo, params);

		// The knife is created before the eraser's handler is set. Each tool's handler resets the
		// other tool's icon when it switches on.
		knife = new Button(this);
		eraser = new Button(this);
		eraser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching the eraser on enters mode -1. Coming from a drawing brush, that brush
				// is kept in prevBrush and a Simple brush is wrapped. Coming from the knife,
				// prevBrush already holds the drawing brush, so a copy of it is wrapped. Softness
				// is reset to 0. Switching off returns to draw mode and to prevBrush when one is
				// stored.
				if (BrushManager.brush.type != -3) {
					mHandler.sendEmptyMessage(LIGHT_VIBRATE);
					if (view.mode != -1) {
						view.changeMode(-1);
					}
					if (BrushManager.brush.type != -1) {
						BrushManager.prevBrush = BrushManager.brush;
						BrushManager.brush = new Eraser(new Simple(PaintManager.paint, true));
					} else {
						BrushManager.brush = new Eraser(BrushManager.prevBrush.copy());
					}
					Symmetry.init();
					Eraser.softness = 0;
					eraser.setBackgroundDrawable(res.getDrawable(R.drawable.eraser_pressed));
					knife.setBackgroundDrawable(res.getDrawable(R.drawable.knife));
				} else {
					if (view.mode == -1) {
						view.changeMode(0);
					}
					if (BrushManager.prevBrush != null) {
						BrushManager.brush = BrushManager.prevBrush;
					}
					Symmetry.init();
					eraser.setBackgroundDrawable(res.getDrawable(R.drawable.eraser));
				}
			}
		});
		eraser.setBackgroundResource(R.drawable.eraser);
		menuContainer.addView(eraser, params);

		Button clear = new Button(this);
		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Besides the reset done by More > clear canvas, this button also clears the
				// background image path.
				LayersManager.imageUri = "";

				if (view.mode == -1) {
					BrushManager.brush = BrushManager.prevBrush;
					Symmetry.init();
				}
				if (view.mode != 0) {
					view.changeMode(0);
				}
				MainView.hide = true;

				view.reset();
				mHandler.sendEmptyMessage(HIDE_ACTION_BAR);
				mHandler.sendEmptyMessage(UPDATE_BUTTONS);

			}
		});
		clear.setBackgroundResource(R.drawable.new_layer);
		menuContainer.addView(clear, params);

		knife.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The knife mirrors the eraser. Coming from a drawing brush, that brush is kept in
				// prevBrush; coming from the eraser, prevBrush is left as it is. In both cases the
				// knife wraps a FreePoly.
				if (BrushManager.brush.type != -1) {
					mHandler.sendEmptyMessage(LIGHT_VIBRATE);
					if (view.mode != -1) {
						view.changeMode(-1);
					}
					if (BrushManager.brush.type != -3) {
						BrushManager.prevBrush = BrushManager.brush;
						BrushManager.prevBrush.copy();
						BrushManager.brush = new Knife(new FreePoly(PaintManager.paint, true,
								true));
					} else {
						BrushManager.prevBrush.copy();
						BrushManager.brush = new Knife(new FreePoly(PaintManager.paint, true,
								true));
					}
					Symmetry.init();
					Eraser.softness = 0;
					knife.setBackgroundDrawable(res.getDrawable(R.drawable.knife_pressed));
					eraser.setBackgroundDrawable(res.getDrawable(R.drawable.eraser));
				} else {
					if (view.mode == -1) {
						view.changeMode(0);
					}
					if (BrushManager.prevBrush != null) {
						BrushManager.brush = BrushManager.prevBrush;
					}
					Symmetry.init();
					knife.setBackgroundDrawable(res.getDrawable(R.drawable.knife));
				}
			}
		});
		knife.setBackgroundResource(R.drawable.knife);
		menuContainer.addView(knife, params);

		redo = new Button(this);
		redo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redo acts only while undoCount is below redoCount, the same test UPDATE_BUTTONS
				// uses to light the button.
				if (LayersManager.undoCount < LayersManager.redoCount) {
					mHandler.sendEmptyMessage(LIGHT_VIBRATE);
					ActionManager.redo();
				}
			}
		});
		redo.setBackgroundResource(R.drawable.redo);
		menuContainer.addView(redo, params);

		mHandler.sendEmptyMessage(UPDATE_BUTTONS);
	}

	private void createNavigationMenu() {

		menuContainer.removeAllViews();
		nullButtons();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
						res.getDisplayMetrics()), (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics()));

		Button zoomIn = new Button(this);
		// Zoom steps by 0.1 per tap (1.0 becomes 1.1), then the camera matrix is applied to the
		// paths and the canvas redrawn.
		zoomIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				Camera.zoom += .1f;
				Camera.applyMatrixToPaths(true);
				MainView.redraw();
			}
		});
		zoomIn.setBackgroundResource(R.drawable.zoom_in);
		menuContainer.addView(zoomIn, params);

		hand = new Button(this);
		// Toggles hand mode (1) and swaps the icon directly, without waiting for UPDATE_BUTTONS.
		hand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				if (view.mode != 1) {
					view.changeMode(1);
					hand.setBackgroundDrawable(res.getDrawable(R.drawable.hand_pressed));
				} else {
					view.changeMode(0);
					hand.setBackgroundDrawable(res.getDrawable(R.drawable.hand));
				}
			}
		});
		hand.setBackgroundResource(R.drawable.hand);
		menuContainer.addView(hand, params);

		Button zoomOut = new Button(this);
		// Zooms out by 0.1 per tap (1.0 becomes 0.9), the mirror of zoomIn.
		zoomOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				Camera.zoom -= .1f;
				Camera.applyMatrixToPaths(true);
				MainView.redraw();
			}
		});
		zoomOut.setBackgroundResource(R.drawable.zoom_out);
		menuContainer.addView(zoomOut, params);

		mHandler.sendEmptyMessage(UPDATE_BUTTONS);

	}

	private void createLayersMenu() {
		// Leaves split state whenever the layers row opens.
		view.split = false;
		menuContainer.removeAllViews();
		nullButtons();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
						res.getDisplayMetrics()), (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics()));
		Button layerOps2 = new Button(this);
		// Returns from layers mode to draw mode and the main row, and rebuilds the layers. During
		// a tutorial it first asks for confirmation.
		layerOps2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				if (Tutorial.mode != 0) {
					AlertDialog.Builder quitAlert = new AlertDialog.Builder(Main.this);
					quitAlert.setMessage("Would you like to quit the tutorial?");
					quitAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Tutorial.setMode(0);
							view.changeMode(0);
							createMainMenu();
							LayersManager.buildLayers();
						}
					});
					quitAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					quitAlert.show();
				} else {
					view.changeMode(0);
					createMainMenu();
					LayersManager.buildLayers();
				}
			}
		});
		layerOps2.setBackgroundResource(R.drawable.layers_on);
		menuContainer.addView(layerOps2, params);

		Button spen = new Button(this);
		spen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				// Drops LayersManager's cached canvas and image references and requests a
				// collection before NoteActivity starts. Its result is ignored in
				// onActivityResult.
				LayersManager.lastCanvas = null;
				LayersManager.last = null;
				LayersManager.belowCanvas = null;
				LayersManager.below = null;
				LayersManager.topCanvas = null;
				LayersManager.top = null;
				System.gc();
				Intent note = new Intent(Main.this, NoteActivity.class);
				startActivityForResult(note, RETURNING_FROM_NOTE);
			}
		});
		spen.setBackgroundResource(R.drawable.spen);
		menuContainer.addView(spen, params);

		newLayer = new Button(this);
		newLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inserts the new layer just above the selected one and selects it. For example,
				// with 3 layers and selected 1, the new layer goes to index 2, selected becomes 2
				// and the size becomes 4. Nothing happens at 6 layers.
				if (LayersManager.layers.size() < 6) {
					mHandler.sendEmptyMessage(LIGHT_VIBRATE);
					int selected = LayersManager.selected;
					Layer l = new Layer(LayersManager.id);
					LayersManager.layers.add(selected + 1, l);
					LayersManager.id++;
					LayersManager.selected++;
					LayersManager.createNewLayer();
					mHandler.sendEmptyMessage(UPDATE_BUTTONS);
				}
			}
		});
		newLayer.setBackgroundResource(R.drawable.new_layer);
		menuContainer.addView(newLayer, params);

		Button duplicate = new Button(this);
		duplicate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				// Duplicates the selected layer through LayersManager and refreshes the buttons,
				// whose limits depend on the layer count.
				LayersManager.duplicateSelected();
				mHandler.sendEmptyMessage(UPDATE_BUTTONS);
			}
		});
		duplicate.setBackgroundResource(R.drawable.duplicate);
		menuContainer.addView(duplicate, params);

		upLayer = new Button(this);
		upLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the selected layer with the one above. With [A, B, C] and selected 0,
				// removing A gives [B, C], and adding it back at 1 gives [B, A, C]; selected
				// becomes 1.
				int selected = LayersManager.selected;
				int size = LayersManager.layers.size();
				if (selected < size - 1) {
					mHandler.sendEmptyMessage(LIGHT_VIBRATE);
					LayersManager.layers.add(selected + 1, LayersManager.layers
							.remove(selected));
					LayersManager.selected++;
					mHandler.sendEmptyMessage(UPDATE_BUTTONS);
					LayersManager.moveSelectedUp();
				}
			}
		});
		upLayer.setBackgroundResource(R.drawable.up);
		menuContainer.addView(upLayer, params);

		downLayer = new Button(this);
		downLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the selected layer with the one below. With [A, B, C] and selected 2,
				// removing C gives [A, B], and adding it back at 1 gives [A, C, B]; selected
				// becomes 1.
				int selected = LayersManager.selected;
				if (selected > 0) {
					mHandler.sendEmptyMessage(LIGHT_VIBRATE);
					LayersManager.layers.add(selected - 1, LayersManager.layers
							.remove(selected));
					LayersManager.selected--;
					mHandler.sendEmptyMessage(UPDATE_BUTTONS);
					LayersManager.moveSelectedDown();
				}
			}
		});
		downLayer.setBackgroundResource(R.drawable.down);
		menuContainer.addView(downLayer, params);

		merge = new Button(this);
		merge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets MainView.touch on every tap, but merges only when there is a layer below
				// the selection.
				MainView.touch = true;
				int selected = LayersManager.selected;
				if (selected > 0) {
					mHandler.sendEmptyMessage(LIGHT_VIBRATE);
					LayersManager.mergeSelectedDown();
				}
				mHandler.sendEmptyMessage(UPDATE_BUTTONS);
			}
		});
		merge.setBackgroundResource(R.drawable.merge);
		menuContainer.addView(merge, params);

		Button flipHorizontal = new Button(this);
		flipHorizontal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				// Flips through LayersManager, then refreshes the buttons.
				LayersManager.flipHorizontal();
				mHandler.sendEmptyMessage(UPDATE_BUTTONS);
			}
		});
		flipHorizontal.setBackgroundResource(R.drawable.flip_horizontal2);
		menuContainer.addView(flipHorizontal, params);

		Button flipVertical = new Button(this);
		flipVertical.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				LayersManager.flipVertical();
				mHandler.sendEmptyMessage(UPDATE_BUTTONS);
			}
		});
		flipVertical.setBackgroundResource(R.drawable.flip_vertical2);
		menuContainer.addView(flipVertical, params);

		seeLayer = new Button(this);
		seeLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				// Toggles the selected layer's visibility. UPDATE_BUTTONS then switches the eye
				// icon.
				boolean vis = LayersManager.getSelected().visible;
				LayersManager.getSelected().visible = !vis;
				mHandler.sendEmptyMessage(UPDATE_BUTTONS);
			}
		});
		seeLayer.setBackgroundResource(R.drawable.eye);
		menuContainer.addView(seeLayer, params);

		Button deleteLayer = new Button(this);
		deleteLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(LIGHT_VIBRATE);
				final AlertDialog.Builder alert = new AlertDialog.Builder(Main.this);
				alert.setMessage("Are you sure you want to delete this layer?");
				alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// With more than one layer, the selected layer is removed. If the index
						// now points past the end, it moves to the new top and the layers are
						// rebuilt; otherwise deleteSelected runs. For example, with 3 layers and
						// selected 2, the size becomes 2 and selected becomes 1. With one layer
						// left, the canvas is reset instead.
						if (LayersManager.layers.size() > 1) {
							LayersManager.layers.remove(LayersManager.selected);
							if (LayersManager.selected > LayersManager.layers.size() - 1) {
								LayersManager.selected = LayersManager.layers.size() - 1;
								LayersManager.buildLayers();
							} else {
								LayersManager.deleteSelected();
							}
						} else {
							if (view.mode != 0) {
								view.changeMode(0);
								MainView.hide = true;
								mHandler.sendEmptyMessage(HIDE_ACTION_BAR);
							}
							view.reset();
						}
						mHandler.sendEmptyMessage(UPDATE_BUTTONS);
					}
				});
				alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				alert.show();
			}
		});
		deleteLayer.setBackgroundResource(R.drawable.trash);
		menuContainer.addView(deleteLayer, params);

		mHandler.sendEmptyMessage(UPDATE_BUTTONS);

	}

	/**
	 * Clears the backgrounds and fields of all eleven buttons that UPDATE_BUTTONS restyles, so
	 * buttons missing from the new row are skipped there.
	 */
	private void nullButtons() {
		if (redo != null) {
			redo.setBackgroundDrawable(null);
			redo = null;

		}
		if (undo != null) {
			undo.setBackgroundDrawable(null);
			undo = null;
		}

		if (images != null) {
			images.setBackgroundDrawable(null);
			images = null;
		}

		if (eraser != null) {
			eraser.setBackgroundDrawable(null);
			eraser = null;
		}

		if (knife != null) {
			knife.setBackgroundDrawable(null);
			knife = null;
		}

		if (hand != null) {
			hand.setBackgroundDrawable(null);
			hand = null;
		}

		if (newLayer != null) {
			newLayer.setBackgroundDrawable(null);
			newLayer = null;
		}

		if (downLayer != null) {
			downLayer.setBackgroundDrawable(null);
			downLayer = null;
		}

		if (upLayer != null) {
			upLayer.setBackgroundDrawable(null);
			upLayer = null;
		}

		if (merge != null) {
			merge.setBackgroundDrawable(null);
			merge = null;
		}

		if (seeLayer != null) {
			seeLayer.setBackgroundDrawable(null);
			seeLayer = null;
		}
	}

}
