package com.dalvetec.painter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.settings.WacomSetup;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.ReferenceImage;
import com.dalvetec.infinitestudio.sketchbook.Sketchbook;
import com.dalvetec.infinitestudio.sketchbook.cursors.FatFinger;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.TileDrawable;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.Debugger;
import com.dalvetec.painter.ui.PainterUI;
import com.dalvetec.painter.ui.SimpleUI;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;

public class ActivityMain extends Main {

	private MainView inkingCanvas;
	private ViewGroup mainContainer;
	private PainterUI ui = new SimpleUI();
	private PainterCanvasView canvasView;
	private TextView fps;
	private TextView hiddenText;
	
	//listeners
	private OrientationEventListener orientationListener;
	
	//gallery
	private RecyclerView grid;
	public int columns = 0;
	private GridAdapter2 gridAdapter = new GridAdapter2(list);
	private boolean inFolder = false;
	private SlideshowView slideshow;
	private View galleryView;
	private ImageView newProject;
	private boolean edit = false;
	private GalleryObject previewProject;
	private ViewGroup previewContainer;
	private View oldPreviewThumb;
	
	ViewGroup inkingCanvasContainer;
	private View layersBar;
	
	ReferenceImageAdapter refAdapter;
	
	/**
	 * Zero means no full memory trim has been recorded since the last resume.
	 */
	public static long lastVisit = 0L;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
        boolean landscape = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	landscape = true;
        }
        int maxSize = (int) getResources().getDimension(R.dimen.image_thumbnail_size);
        //new orientation
        if(landscape && Camera.screen_h > Camera.screen_w) { 
        	//landscape drawing on portrait tablet
			float offset = (Camera.screen_w - Camera.screen_h) / 2;
			int translate = (int) (offset);
			Matrix temp = new Matrix();
			temp.setTranslate(-translate, translate);
			Camera.matrix.postConcat(temp);
			// The column count changes only in these two branches. If the new orientation already
			// matches the screen sides, the old count is kept.
			columns = Camera.screen_h / maxSize;
        } else if(!landscape && Camera.screen_w > Camera.screen_h) {
        	//portrait drawing on landscape tablet
			float offset = (Camera.screen_h - Camera.screen_w) / 2;
			int translate = (int) (offset);
			Matrix temp = new Matrix();
			temp.setTranslate(translate, -translate);
			Camera.matrix.postConcat(temp);
			columns = Camera.screen_h / maxSize;
		}
        //recreate the interface
        boolean showing = galleryShowing();
		galleryView = null;
        bindInterface();
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(10);
        handler.sendEmptyMessage(11);
        if(showing) {
        	if(grid != null) {
        		GridLayoutManager manager = new GridLayoutManager(this, columns);
            	grid.setLayoutManager(manager);
        	}
        	showGallery();
        	// A preview that was open before the rebind is shown again for the same project and
        	// thumbnail.
        	if(previewContainer.getChildCount() > 0) {
        		show(oldPreviewThumb, (Project) previewProject, false);
        	}
        	slideshow.handleConfigurationChange();
        	grid.forceLayout();
        	gridAdapter.notifyDataSetChanged();
        }
		
	}
	
	@Override
	public void onContentChanged() {
		
		super.onContentChanged();
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		hideNavigationBar();

		UIManager.ui = ui;
		
		FileManager.init(this, "Painter");
		ThemeManager.init(this);
		PurchaseManager.init(this);

		ScreenRotator.isTablet = res.getBoolean(R.bool.isTablet);

		mainContainer = (ViewGroup) findViewById(R.id.main_container);
		mainContainer.removeAllViews();
		mainContainer.addView(getLayoutInflater().inflate(R.layout.activity_main_interface, null));
		
		ui.bind(this);

		canvasView = (PainterCanvasView) findViewById(R.id.canvasView);

		if(savedInstanceState == null) {
			//see if we start with main or gallery
			int startup = prefs.getInt("PREF_STARTUP_MODE", 0);
			switch(startup) {
			case 0: //gallery
				showGallery();
				break;
			case 1:
				break;
			case 2:
				
				break;
			}
				
		}

		if(shareIn != null) {
			// Clear the static intent before handling it so a later onCreate does not import the
			// same share again.
			Intent i = shareIn;
			shareIn = null;

			int max = PainterGraphicsRenderer.resolution;
			float wRatio = (float) Camera.screen_w / (float) max;
			float hRatio = (float) Camera.screen_h / (float) max;
			float baseRatio = Math.max(wRatio, hRatio);
			// Scale so the longer screen side maps to the renderer resolution. For example, a
			// 1280x800 screen at 2048 gives s = 0.625, newWidth 2048 and newHeight 1280.
			float s = (float) Math.max(Camera.screen_w, Camera.screen_h) / (float) max;
			float maxRatio = Math.max(baseRatio, s);
			PainterCanvasView.scale =  1f;
			PainterCanvasView.newWidth = (int) (Camera.screen_w / s);
			PainterCanvasView.newHeight = (int) (Camera.screen_h / s);
			Camera.w = max;
			Camera.h = max;
			PainterCanvasView.resetCropRect();
			Sketchbook.images.clear();
			PainterGraphicsRenderer.background = Color.WHITE;
			PainterGraphicsRenderer.usePaperTexture = false;
			PainterGraphicsRenderer.pattern = false;

			ImageRetriever.handleReturn(this, i, 10, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//prompt to import as layer, reference, clone or trace
					List<MenuOption> options2 = new ArrayList<MenuOption>();
					final CustomDialog d = new CustomDialog(ActivityMain.this);
					options2.add(new MenuOption(Strings.get(R.string.layer), 0, R.drawable.layer){
						@Override
						public void onClicked() {
							d.dismiss();
							SessionTracker.trackImportLayer();
							PainterGraphicsRenderer.cropImage = true;
							ActivityMain.this.loadBitmap();
						}
					});
					options2.add(new MenuOption(Strings.get(R.string.reference), 0, R.drawable.refs){
						@Override
						public void onClicked() {
							d.dismiss();
							SessionTracker.trackImportReference();
							PainterGraphicsRenderer.startReferenceProject = true;
							ActivityMain.this.loadBitmap();
						}
					});
					// Clone is offered only with the essentials purchase. The click checks again
					// and leaves the dialog open while the purchase dialog is launched.
					if(PurchaseManager.hasEssentials()) {
						options2.add(new MenuOption(Strings.get(R.string.clone), 0, R.drawable.clone, false){
							@Override
							public void onClicked() {
								SessionTracker.trackImportClone();
								if(PurchaseManager.hasEssentials()) {
									d.dismiss();
									PainterGraphicsRenderer.startCloneProject = true;
									ActivityMain.this.loadBitmap();
								} else {
									PurchaseManager.launchEssentialsDialog(ActivityMain.this);
								}
							}
						});
					}
					options2.add(new MenuOption(Strings.get(R.string.trace), 0, R.drawable.trace_thin){
						@Override
						public void onClicked() {
							SessionTracker.trackImportTrace();
							d.dismiss();
							PainterGraphicsRenderer.startTraceProject = true;
							ActivityMain.this.loadBitmap();
						}
					});
					// Display order comes from the options' natural ordering, not from the order
					// they were added.
					Collections.sort(options2);
					d.show();
					d.setOptions(options2);
					d.setMessage(Strings.get(R.string.import_as));
				}
			}, new ImportPSDTask(true));
			handler.sendEmptyMessage(2);
		}
		
		zoom = (TextView) findViewById(R.id.zoom_text);
		zoom.setBackgroundDrawable(new TileDrawable());
		hiddenText = (TextView) findViewById(R.id.hidden_text);
		layersBar = findViewById(R.id.layers_bar);
		setupLayersPanel(layersBar);
		
		PaintManager.init(this);
		
		res = getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// With no stored project, create a fresh name and persist it. Otherwise flag the stored
		// project for loading.
		if(projectName == null) {
        	String newProject = getNewProjectName("My First Project", true);
        	projectName = newProject;
        	prefs.edit().putString("PREF_PROJECT_NAME", newProject).commit();
        } else {
        	PainterGraphicsRenderer.loadProject = true;
			handler.sendEmptyMessage(2);
        }
		
		ImageRetriever.init(prefs);
		
		fps = (TextView) findViewById(R.id.fps);
		
		controls = getMainControls();
		
		updateFromPreferences();
		
		if(!Strings.isEnglish()) {
			//tell non-English users about the long press translation, once
			if(prefs.getBoolean("PREF_LONGPRESS_TRANSLATION_PROMPT", true)) {
				final CustomDialog d = new CustomDialog(this);
				d.show();
				d.setMessage(Strings.get(R.string.longpress_translation_prompt));
				d.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
						prefs.edit().putBoolean("PREF_LONGPRESS_TRANSLATION_PROMPT", false).commit();
					}
				});
			}
		}
		
		orientationListener = new OrientationEventListener(this){

			@Override
			public void onOrientationChanged(int angle) {
				// Negative angles are the listener's unknown-orientation value, for example when
				// the device lies flat. Those are ignored.
				if (angle >= 0) {
					ScreenRotator.update(ActivityMain.this, angle);
					// Convert to radians with the sign flipped: 90 degrees gives about -1.571.
					FatFinger.ang = (float) -Math.toRadians(angle);
		        }
			}};
		
		// Enable the listener only when a sensor can report orientation.
		if(orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
		
		stopped = false;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Debugger.print("Lifecycle Event: DESTROY");
		PurchaseManager.destroy();
		orientationListener.disable();
		finish();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		// Keep a layer save that is already pending. Only start one for the selected layer if none
		// is queued.
		case KeyEvent.KEYCODE_HOME:
			if(!PainterGraphicsRenderer.saveLayer) {
				PainterGraphicsRenderer.layer = LayersManager.getSelected();
				PainterGraphicsRenderer.saveLayer = true;
			}
			PainterGraphicsRenderer.savePreview = true;
			handler.sendEmptyMessage(2);
		break;
		// These keys are consumed on key down so the system does not also act on them. Their
		// actions run in onKeyUp.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH: //express key 1
		case KeyEvent.KEYCODE_BACK:
			//eat the event
		break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back unwinds the gallery one level at a time: preview, slideshow, edit mode, folder,
			// and only then finishes the activity.
			if(galleryShowing()) {
				//there is a preview shown, hide it
				if(previewContainer.getChildCount() > 0) {
					hide(true, null);
				} else if(slideshow.isShowing()) {
					slideshow.hide();
				} else if(edit) {
					edit(false);					
					gridAdapter.notifyDataSetChanged();
				} else if(inFolder) {
					hideFolder();
				} else {
					finish();
				}
			} else if(!back()) {
				//show exit options
				launchExitOptions();
			}
		break;
		case KeyEvent.KEYCODE_VOLUME_UP: //volume up
			controls.handleVolumeUp(MainView.volumeMode);
			//eat the event
		break;
		case KeyEvent.KEYCODE_VOLUME_DOWN: //volume down
			controls.handleVolumeDown(MainView.volumeMode);
			//eat the event
		break;
		case KeyEvent.KEYCODE_MENU: //express key 2 - menu
			// On Asterix hardware the express keys reuse the volume handlers under the express-key
			// mode.
			if(WacomSetup.isAsterix()) {
				controls.handleVolumeUp(MainView.expressKeysMode);
			} else {
				handler.sendEmptyMessage(3);
			}
			//eat the event
		break;
		case KeyEvent.KEYCODE_SEARCH: //express key 1
			if(WacomSetup.isAsterix()) {
				controls.handleVolumeDown(MainView.expressKeysMode);
			}
		break;
		default:
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Debugger.print("Lifecycle Event: PAUSE");
		// A failure to save the order is only logged. Pausing continues and the canvas is still
		// paused.
		try {
			saveOrder();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(inkingCanvas != null) {
			inkingCanvas.onPause();
		}
		// The project is saved on pause only when the drawing screen, not the gallery, is in
		// front.
		if(!galleryShowing()) {
			if(!PainterGraphicsRenderer.saveLayer) {
				PainterGraphicsRenderer.layer = LayersManager.getSelected();
				PainterGraphicsRenderer.saveLayer = true;
			}
			PainterGraphicsRenderer.savePreview = true;
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Debugger.print("Lifecycle Event: RESTART");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			//failures while restoring state are ignored
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		if(!galleryShowing()) {
			
			if(PainterGraphicsRenderer.loadProject) {

				// A project load can be pending while the canvas view is missing or its container
				// is empty. The view is rebuilt so the load has a target.
				if(inkingCanvas == null || inkingCanvasContainer == null || inkingCanvasContainer.getChildCount() == 0) {
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					inkingCanvas = new MainView(this);
					inkingCanvas.setId(R.id.inkingCanvas);
					inkingCanvas.setCanvasView(canvasView);

					inkingCanvasContainer = (ViewGroup) findViewById(R.id.inking_canvas_container);
					inkingCanvasContainer.removeAllViews();
					inkingCanvasContainer.addView(inkingCanvas, params);
				}

				ui.showLoadScreen(this);

			} else {
				ui.hideLoadScreen(this);
			}
		} else {
			ui.hideLoadScreen(this);
		}

		if(inkingCanvas != null) {
			inkingCanvas.onResume();
		}
		
		Debugger.print("Lifecycle Event: RESUME");
		if(handler != null) {
			handler.sendEmptyMessage(2);
		}
		// Return to the gallery only if memory was fully trimmed more than ten minutes ago (600000
		// ms). The stamp is cleared just below so it counts once per resume.
		if(lastVisit != 0L && System.currentTimeMillis() - lastVisit > 10 * 60 * 1000L) { //ten minutes
			showGallery();
		}
		lastVisit = 0L;
		// The slideshow is always hidden on resume while the gallery is showing.
		if(galleryShowing()) {
			slideshow.hide();
		}
		hideNavigationBar();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Debugger.print("Lifecycle Event: SAVE INSTANCE STATE");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set here and in onCreate. While it is false, a full memory trim records lastVisit.
		stopped = false;
		Debugger.print("Lifecycle Event: START");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Debugger.print("Lifecycle Event: STOP");
	}

	public static boolean stopped;
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if(!stopped) {
			// Keep the first stamp: once lastVisit is nonzero, later trim calls leave it alone, so
			// the ten-minute check measures from the earliest full trim.
			if(level >= TRIM_MEMORY_COMPLETE && lastVisit == 0L) {
				lastVisit = System.currentTimeMillis();
			}
		}
	}
	
	protected void openMain() {

		Camera.center();
		try {
			// The gallery order is saved before leaving the gallery. A failure only logs, and the
			// editor still opens.
			saveOrder();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A new MainView replaces whatever was in the container, so each opened project gets a
		// fresh canvas view.
		inkingCanvas = new MainView(this);
		inkingCanvas.setId(R.id.inkingCanvas);
		inkingCanvas.setCanvasView(canvasView);

		inkingCanvasContainer = (ViewGroup) findViewById(R.id.inking_canvas_container);
		inkingCanvasContainer.removeAllViews();
		inkingCanvasContainer.addView(inkingCanvas, params);

		cleanStart();

		handler.sendEmptyMessage(2);

		ui.showLoadScreen(this);

		//dismiss pop up here if its left open
		ui.dismissPopup();

		//preload palettes and patterns
		ColourLovers.populateNewestPalettes(null);
		ColourLovers.populatePopularPalettes(null);
		ColourLovers.populateNewestPatterns(null);
		ColourLovers.populatePopularPatterns(null);
		
		hide(false, null);
	}

	public static Intent shareIn = null;
	
	public void removeItem(int index){
		LayersManager.layers.get(index).promptDelete(this);
	}
	
	public void removeItem2(final View v, final int i){
		final CustomDialog d = new CustomDialog(this);
		d.show();
		d.setMessage(Strings.get(R.string.prompt_delete_reference));
		d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
			@Override
			public void onClick(View iv) {
				// The index i was captured when the dialog was built, so the reference list must
				// not change while it is open.
				refAdapter.remove(refAdapter.getItem(i));
				handler.sendEmptyMessage(10);
				handler.sendEmptyMessage(2);
			}
		});
		d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
			@Override
			public void onClick(View iv) {
				
			}
		});
		// This runs on every dismissal, whether by yes, no or cancel, so message 205 with the view
		// is always sent.
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Message m = handler.obtainMessage(205);
				m.obj = v;
				handler.sendMessage(m);
			}
		});
	}
}
