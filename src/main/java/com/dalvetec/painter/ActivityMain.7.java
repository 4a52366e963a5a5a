package com.dalvetec.painter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.BoomerangInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Sketchbook;
import com.dalvetec.infinitestudio.ui.FloatingButtonDrawable;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.TouchView;
import com.dalvetec.infinitestudio.ui.TypefaceTextView;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.ui.PainterUI;
import com.dalvetec.painter.ui.SimpleUI;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends Main {

	private int darkMutedColor, mutedColor, vibrantColor;
	private ImageView editGroup;
	private View editOptions;
	private TextView emptyText;
	private FloatingButtonDrawable fab;
	private View galleryView;
	private RecyclerView grid;
	private float gridScrollY;
	ViewGroup inkingCanvasContainer;
	private ImageFetcher mImageFetcher;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private ImageView newProject;
	private View oldPreviewThumb;
	private View prevChild;
	private View preview;
	private ViewGroup previewContainer;
	private GalleryObject previewProject;
	private ProjectFolder selectedFolder;
	private SlideshowView slideshow;
	private View smokeScreen;
	private TextView title;
	private TouchView touchView;
	private PainterUI ui = new SimpleUI();
	public int columns = 0;
	private List<GalleryObject> galleryObjects = new ArrayList<>();
	private List<GalleryObject> list = new ArrayList<>();
	private GridAdapter2 gridAdapter = new GridAdapter2(list);
	public boolean fromMain = false;
	private Interpolator boomer = new BoomerangInterpolator();
	private Interpolator accel = new AccelInterpolator(4.0f);
	private boolean inFolder = false;
	private boolean edit = false;
	private List<GalleryObject> selectedProjects = new ArrayList<>();
	private boolean reorder = false;

	/**
	 * Common interface for grid items. Code here works with Project and ProjectFolder, and a
	 * folder keeps its items in projects.
	 */
	public abstract class GalleryObject {
		public abstract void bindViewHolder(ViewHolder holder);

		public abstract void delete();

		public abstract void deletePrompt();

		public abstract void duplicate();

		public abstract boolean exists();

		public abstract void export();

		public abstract String getName();

		public abstract void open();

		public abstract void rename(String name);

		public abstract JSONObject toJSON() throws JSONException;
	}

	/**
	 * Shows the project gallery over the painting screen, building it on first use, and clears the
	 * inking canvas container.
	 */
	public void showGallery(){
		ui.dismissPopup();

		darkMutedColor = ThemeManager.getBackgroundColor();
		mutedColor = ThemeManager.getForegroundColor();
		vibrantColor = -1;

		ViewGroup container = (ViewGroup) findViewById(R.id.hover_container);
		// The gallery view is inflated once and kept. A later call only resets preview state and
		// reloads the order, skipping the listener setup below.
		boolean hadGallery = (galleryView != null);
		if(!hadGallery){
			galleryView = getLayoutInflater().inflate(R.layout.activity_projects, null);
		}
		// Added to the container only when it is not already showing, so the view is never added
		// twice.
		if(!galleryShowing()){
			container.addView(galleryView);

			ImageView loadScreen = (ImageView) findViewById(R.id.load_screen_image);
			loadScreen.setImageBitmap(null);

			if(hadGallery){
				oldPreviewThumb = null;
				previewContainer.removeAllViews();
				preview = null;
				previewProject = null;
				smokeScreen.setVisibility(View.GONE);

				loadOrder();
				refresh();
				inkingCanvasContainer = null;
				ViewGroup canvasContainer = (ViewGroup) findViewById(R.id.inking_canvas_container);
				canvasContainer.removeAllViews();
			}else{
				// Runs on the first showing before loadOrder and the thumbnail cache need project
				// paths.
				FileManager.init(this, "Painter");

				fromMain = getIntent().getBooleanExtra("FROM_MAIN", false);

				// Initialize the gallery prefs and UI

				mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
				mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getApplicationContext(), "project_thumbs");
				cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
				mImageFetcher = new ImageFetcher(this, mImageThumbSize);
				mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
				
				touchView = (TouchView) galleryView.findViewById(R.id.touch_view);
				
				//Consume touches so they don't reach the views behind the gallery
				View root = galleryView.findViewById(R.id.root);
				root.setBackgroundColor(darkMutedColor);
				root.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				
				previewContainer = (ViewGroup) galleryView.findViewById(R.id.preview_container);
				smokeScreen = galleryView.findViewById(R.id.smoke_screen);
				smokeScreen.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hide(true, null);
					}
				});

				title = (TextView) galleryView.findViewById(R.id.title);
				final View topBar = galleryView.findViewById(R.id.top_bar);
				final View bottomBar = galleryView.findViewById(R.id.bottom_bar);
				
				grid = (RecyclerView) galleryView.findViewById(R.id.grid);
				grid.setHasFixedSize(true);
				
				float baseOffset = res.getDimension(R.dimen.fab_margin) - res.getDimension(R.dimen.fab_button_offset);
				final float maxTranslateY = -baseOffset;

				slideshow  = (SlideshowView) galleryView.findViewById(R.id.slideshow_view_1);
				slideshow.setSlideshowListener(new SlideshowView.SlideshowListener() {
					@Override
					public void onPaletteChanged(Palette newPalette) {
					}

					@Override
					public void onStart() {
						//Pause thumbnail loading while the slideshow animates
		                mImageFetcher.setPauseWork(true);
					}

					@Override
					public void onStop() {
						//Resume thumbnail loading once the animation stops
						mImageFetcher.setPauseWork(false);

						// Puts both bars in their final state once the slideshow settles, so no
						// part-faded alpha from a pull is left behind.
						if(slideshow.isShowing()) {
							topBar.setAlpha(0f);
							bottomBar.setAlpha(1f);
							topBar.setVisibility(View.GONE);
							bottomBar.setVisibility(View.VISIBLE);
						}else{
							topBar.setAlpha(1f);
							bottomBar.setAlpha(0f);
							bottomBar.setVisibility(View.GONE);
							topBar.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onPullDown(float offset) {
						// The top bar fades out over the first half of the pull. Offset 0 gives
						// alpha 1, 0.25 gives 0.5, and 0.5 or more gives 0 and the bar is removed
						// from layout.
						float alpha = 1.0f - 2*offset;
						if(alpha < 0) alpha = 0;
						if(alpha > 1) alpha = 1;
						topBar.setAlpha(alpha);
						if(alpha == 0) topBar.setVisibility(View.GONE);
						else topBar.setVisibility(View.VISIBLE);

						// The bottom bar fades in over a narrow band. Alpha is 0 up to offset
						// 0.5625, 0.75 at offset 0.75, and 1 from 0.8125.
						alpha = 0.75f + 4*(offset - 0.75f);
						if(alpha < 0) alpha = 0;
						if(alpha > 1) alpha = 1;
						bottomBar.setAlpha(alpha);
						if(alpha == 0) bottomBar.setVisibility(View.GONE);
						else bottomBar.setVisibility(View.VISIBLE);

						//Update FAB colors and icon
						int c = ThemeManager.getFABButtonColor();
						int ic = ThemeManager.getFABIconColor();

						// s is 0 at offset 0.5 and 1 at offsets 0 and 1. The 0.2 power keeps it
						// high most of the way, so offset 0.25 gives about 0.87. The FAB shrinks
						// to nothing at the midpoint, where its icon and color switch.
						float s = (float) Math.pow(Math.abs(offset - 0.5f) * 2, 0.2f);
						if(offset > 0.5f){
							c = Colors.HOLO_BLUE;
							ic = Colors.WHITE;
							if(newProject.getVisibility() == View.GONE) newProject.setVisibility(View.VISIBLE);
							newProject.setImageResource(R.drawable.uploads);
							int[] loc = new int[2];
							newProject.getLocationOnScreen(loc);
							// maxTranslateY is minus (fab_margin minus fab_button_offset), scaled
							// by s so the shift grows with the button.
							float newY = maxTranslateY * s;
							newProject.setTranslationY(newY);
						}else{
							newProject.setImageResource(R.drawable.add);
							newProject.setTranslationY(0f);
						}
						newProject.setScaleX(s);
						newProject.setScaleY(s);

						newProject.setColorFilter(ic);

						fab.setColor(c);
					}
				});
				slideshow.getParent().requestDisallowInterceptTouchEvent(true);
				
				slideshow.setNameView((TextView) galleryView.findViewById(R.id.artist_text));

				bottomBar.setVisibility(View.GONE);
				topBar.setVisibility(View.VISIBLE);

				fab = new FloatingButtonDrawable();
				galleryView.findViewById(R.id.new_projects_bar);
				newProject = (ImageView) galleryView.findViewById(R.id.new_project);
				UIManager.setPressAction(newProject);
				newProject.setBackgroundDrawable(fab);
				newProject.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The FAB has two roles: uploads while the slideshow is showing, the
						// new-project menu otherwise.
						if(slideshow.isShowing()){
							SessionTracker.trackUploadsFAB();
							Intent i = new Intent(ActivityMain.this, ActivityOnlineGallery.class);
							startActivity(i);
						}else{
							SessionTracker.trackNewFAB();

							final List<MenuOption> options = new ArrayList<>();
							final CustomDialog d = new CustomDialog(ActivityMain.this);
							// Computed once when the menu opens and shared by the image source
							// options below.
							String newProjectName = getNewProjectName("Project", false);
							options.add(new MenuOption("New Project", 0, R.drawable.clear){
								@Override
								public void onClicked() {
									d.dismiss();
									PainterGraphicsRenderer.pattern = false;

									DisplayMetrics dm = new DisplayMetrics();
									getWindowManager().getDefaultDisplay().getMetrics(dm);

									//Record the screen size the new canvas is sized from
									com.dalvetec.infinitestudio.sketchbook.Camera.screen_w = dm.widthPixels;
									com.dalvetec.infinitestudio.sketchbook.Camera.screen_h = dm.heightPixels;

									final CustomDialog d1 = new CustomDialog(ActivityMain.this);

									View view = getLayoutInflater().inflate(R.layout.new_project, null);

									String newProjectName = ActivityMain.getNewProjectName("Project", false);
									final EditText nameEdit = (EditText)view.findViewById(R.id.edit_name);
									nameEdit.setText(newProjectName);
									nameEdit.selectAll();
									// Kept so the text can go back to its normal color after being
									// marked red.
									final int startColor = nameEdit.getCurrentTextColor();
									//Mark the name red when a project with that name already exists
									nameEdit.addTextChangedListener(new TextWatcher() {

										@Override
										public void onTextChanged(CharSequence s, int start, int before, int count) {
											if(FileManager.directoryExists(FileManager.getProjectsPath(), s.toString())){
												nameEdit.setTextColor(Color.RED);
											}else{
												nameEdit.setTextColor(startColor);
											}
										}

										@Override
										public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
										@Override
										public void afterTextChanged(Editable s) {}
									});

									final AspectRatioView aspectRatioView = (AspectRatioView) view.findViewById(R.id.aspect_ratio_view);
									aspectRatioView.setBackgroundColor(ThemeManager.getIconColor());

									final EditText width = (EditText)view.findViewById(R.id.edit_width);
									final EditText height = (EditText)view.findViewById(R.id.edit_height);

									InputMethodManager mgr = (InputMethodManager) ActivityMain.this.getSystemService(Context.INPUT_METHOD_SERVICE);
									mgr.showSoftInput(nameEdit, 0);

									final int max = PainterGraphicsRenderer.resolution;
									final int maxSize = 2048;

									// diff and scale both come to the longer screen side over
									// resolution. On a 1080x1920 screen with resolution 2048 that
									// is 0.9375, giving a proposed 1152x2048 canvas with the
									// screen's aspect ratio.
									float maxX = (float)com.dalvetec.infinitestudio.sketchbook.Camera.screen_w/max;
									float maxY = (float)com.dalvetec.infinitestudio.sketchbook.Camera.screen_h/max;
									float diff = Math.max(maxX, maxY);

									float scale = (float) Math.max(com.dalvetec.infinitestudio.sketchbook.Camera.screen_w,
											com.dalvetec.infinitestudio.sketchbook.Camera.screen_h) / max;

									scale = Math.max(diff, scale);

									PainterCanvasView.scale = 1f;

									// The size fields accept up to 2048 even when resolution is
									// smaller.
									final int fauxMax = Math.max(maxSize, PainterGraphicsRenderer.resolution);
									aspectRatioView.setMaxSize(fauxMax);
									PainterCanvasView.newWidth = (int) (com.dalvetec.infinitestudio.sketchbook.Camera.screen_w / scale);
									PainterCanvasView.newHeight = (int) (com.dalvetec.infinitestudio.sketchbook.Camera.screen_h / scale);
									com.dalvetec.infinitestudio.sketchbook.Camera.w = max;
									com.dalvetec.infinitestudio.sketchbook.Camera.h = max;

									width.setText(""+PainterCanvasView.newWidth);
									height.setText(""+PainterCanvasView.newHeight);

									width.addTextChangedListener(new TextWatcher() {

										@Override
										public void onTextChanged(CharSequence s, int start, int before, int count) {}

										@Override
										public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

										@Override
										public void afterTextChanged(Editable s) {
											// Empty or non-numeric input counts as 1, and values
											// are clamped to 1..fauxMax. The setText call
											// re-enters this watcher with fauxMax, which is
											// already in range, so it does not loop.
											int w = 1;
											try{
												w = Integer.valueOf(width.getText().toString());
											}catch(NumberFormatException e){}
											if(w < 1) w = 1;
											if(w > fauxMax){
												w = fauxMax;
												width.setText(""+fauxMax);
											}
											PainterCanvasView.newWidth = w;
											aspectRatioView.postInvalidate();

										}
									});

									height.addTextChangedListener(new TextWatcher() {

										@Override
										public void onTextChanged(CharSequence s, int start, int before, int count) {}

										@Override
										public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

										@Override
										public void afterTextChanged(Editable s) {
											int h = 1;
											try{
												h = Integer.valueOf(height.getText().toString());
											}catch(NumberFormatException e){}
											if(h < 1) h = 1;
											if(h > fauxMax){
												h = fauxMax;
												height.setText(""+fauxMax);
											}
											PainterCanvasView.newHeight = h;
											aspectRatioView.postInvalidate();
										}
									});

									width.setEnabled(true);
									height.setEnabled(true);

									// Writes the size chosen on the aspect ratio view back into
									// the fields; the watchers above clamp it again.
									Handler handler = new Handler(){
										@Override
										public void handleMessage(Message msg) {
											width.setText(""+PainterCanvasView.newWidth);
											height.setText(""+PainterCanvasView.newHeight);
										}
									};
									aspectRatioView.setHandler(handler);

									TypefaceTextView positive = (TypefaceTextView) view.findViewById(R.id.positive_button);
									positive.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											SessionTracker.trackNewProject();
											String newProject = nameEdit.getText().toString();

											int w = PainterCanvasView.newWidth;
											int h = PainterCanvasView.newHeight;

			                                // Only a requested size larger than resolution on
			                                // either side is scaled down, by the larger ratio. At
			                                // resolution 2048, 4096x2048 gives s=2 and a 2048x1024
			                                // canvas; 1000x800 stays at s=1.
			                                float sw = (float)w/com.dalvetec.infinitestudio.sketchbook.Camera.w;
			                                float sh = (float)h/com.dalvetec.infinitestudio.sketchbook.Camera.h;
			                                float s;
			                                if(sw > 1 || sh > 1) s = Math.max(sw, sh);
			                                else s = 1;
			                                PainterCanvasView.scale = s;

											int nw = (int) (w/PainterCanvasView.scale);
											int nh = (int) (h/PainterCanvasView.scale);

											PainterCanvasView.width = nw;
											PainterCanvasView.height = nh;
											PainterCanvasView.resetCropRect();

											// commit() writes the project name synchronously
											// before openMain runs.
											Main.prefs.edit().putString("PREF_PROJECT_NAME", newProject).commit();
											Main.projectName = newProject;
											PainterGraphicsRenderer.loadProject = true;
											Sketchbook.images.clear();
											PainterGraphicsRenderer.background = -1;
											PainterGraphicsRenderer.usePaperTexture = false;
											openMain();
											d1.dismiss();
										}
									});
									UIManager.setPressAction(positive);

									TypefaceTextView negative = (TypefaceTextView) view.findViewById(R.id.negative_button);
									negative.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											d1.dismiss();
										}
									});
									UIManager.setPressAction(negative);

									d1.popup(ActivityMain.this, view, newProject);
								}
							});
							options.add(new MenuOption("From Image", 1, R.drawable.image){
								@Override
								public void onClicked() {
									SessionTracker.trackNewProjectFromImage();

									d.dismiss();

									final List<MenuOption> imageOptions = new ArrayList<>();
									final CustomDialog imageDialog = new CustomDialog(ActivityMain.this);

									imageOptions.add(new MenuOption(Strings.get(R.string.gallery), 1, R.drawable.gallery){
										@Override
										public void onClicked() {
											imageDialog.dismiss();
											PainterGraphicsRenderer.pattern = false;
											// The target path is stored in prefs before launching;
											// the result comes back with request code 10, while
											// camera uses 11 and clipboard 13.
											String extra = FileManager.getNewExtraPath(newProjectName);
											Main.prefs.edit().putString("FILE_PATH", extra).commit();
											Intent intent = new Intent();
											intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(extra)));
											intent.setType("image/*");
											intent.setAction(Intent.ACTION_GET_CONTENT);
											startActivityForResult(intent, 10);
										}
									});
									imageOptions.add(new MenuOption(Strings.get(R.string.camera), 2, R.drawable.camera_2){
										@Override
										public void onClicked() {
											imageDialog.dismiss();
											PainterGraphicsRenderer.pattern = false;
											String extra = FileManager.getNewExtraPath(newProjectName);
											Main.prefs.edit().putString("FILE_PATH", extra).commit();
											Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
											intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(extra)));
											startActivityForResult(intent, 11);
										}
									});
									imageOptions.add(new MenuOption(Strings.get(R.string.search), 3, R.drawable.search){
										@Override
										public void onClicked() {
											imageDialog.dismiss();
											PainterGraphicsRenderer.pattern = false;

											ImageRetriever.launchGoogleSearch(ActivityMain.this, newProjectName);
										}
									});
									
									// The clipboard source is offered only when hasEssentials() is
									// true.
									if(PurchaseManager.hasEssentials()){
										imageOptions.add(new MenuOption(Strings.get(R.string.clipboard), 2, R.drawable.clipboard){
											@Override
											public void onClicked() {
												imageDialog.dismiss();
												PainterGraphicsRenderer.pattern = false;
												String extra = FileManager.getNewExtraPath(newProjectName);
												Main.prefs.edit().putString("FILE_PATH", extra).commit();
												Intent intent = new Intent(ActivityMain.this, ActivityClipboard.class);
												startActivityForResult(intent, 13);
											}
										});
									}
									
									Collections.sort(options);
									d.setOnCancelListener(new DialogInterface.OnCancelListener() {
										
										@Override
										public void onCancel(DialogInterface dialog) {
										}
									});
									// v is the FAB that was tapped; the menu drops down from it
									// when present.
									if(v != null) imageDialog.showDropDown(ActivityMain.this, v, imageOptions);
									else{
										d.show();
										imageDialog.setOptions(imageOptions);
									}
								}
							});
							options.add(new MenuOption("New Pattern", 2, R.drawable.pattern_quilt){
								@Override
								public void onClicked() {
									SessionTracker.trackNewPatternProject();
									if(PurchaseManager.hasPatternTools()){
										LayersManager.forcePattern = true;

										d.dismiss();

										// With w and h taken from Camera.w and Camera.h, sw and sh
										// are 1, so s is 1 and the pattern canvas is Camera.w by
										// Camera.h.
										int w = com.dalvetec.infinitestudio.sketchbook.Camera.w;
										int h = com.dalvetec.infinitestudio.sketchbook.Camera.h;
										float sw = (float)w/com.dalvetec.infinitestudio.sketchbook.Camera.w;
										float sh = (float)h/com.dalvetec.infinitestudio.sketchbook.Camera.h;
										float s;
										if(sw > 1 || sh > 1) s = Math.max(sw, sh);
										else s = 1;
										PainterCanvasView.scale = s;

										int nw = (int) (w/PainterCanvasView.scale);
										int nh = (int) (h/PainterCanvasView.scale);

										PainterCanvasView.width = nw;
										PainterCanvasView.height = nh;
										PainterCanvasView.resetCropRect();

										String newProjectName = (getNewProjectName("Project", false));
										Main.prefs.edit().putString("PREF_PROJECT_NAME", newProjectName).commit();
										Main.projectName = newProjectName;
										PainterGraphicsRenderer.loadProject = true;
										Sketchbook.images.clear();
										PainterGraphicsRenderer.background = -1;
										PainterGraphicsRenderer.usePaperTexture = false;
										openMain();
									}else{
										PurchaseManager.launchPatternToolsDialog(ActivityMain.this);
									}

								}
							});
							Collections.sort(options);
							d.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
								}
							});
							if(v != null) d.showDropDown(ActivityMain.this, v, options);
							else{
								d.show();
								d.setOptions(options);
							}
						}
					}
				});

				//Edit mode options
				editOptions = galleryView.findViewById(R.id.projects_edit_options);
				ImageView editAccept = (ImageView) galleryView.findViewById(R.id.projects_edit_accept);
				UIManager.setPressAction(editAccept);
				editAccept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						edit(false);
						gridAdapter.notifyDataSetChanged();
					}
				});
				ImageView editDelete = (ImageView) galleryView.findViewById(R.id.projects_edit_delete);
				UIManager.setPressAction(editDelete);
				editDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						final CustomDialog d = new CustomDialog(ActivityMain.this);
						d.show();
						d.setMessage(Strings.get(R.string.prompt_delete_projects));
						d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Inside a folder the items are taken out of the folder before
								// being deleted.
								if(inFolder){
									for(GalleryObject o : selectedProjects){
										selectedFolder.projects.remove(o);
										o.delete();
									}
								}else {
									for (GalleryObject o : selectedProjects) {
										o.delete();
									}
								}
								edit(false);
								gridAdapter.notifyDataSetChanged();
							}
						});
						d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
				});
				editGroup = (ImageView) galleryView.findViewById(R.id.projects_edit_group);
				UIManager.setPressAction(editGroup);
				editGroup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inFolder){
							//Move the selection out of the open folder
							final List<GalleryObject> l = selectedFolder.projects;
							// Every item is inserted at the folder's old index, so the moved items
							// end up before the folder in reverse selection order. With the folder
							// at 3, moving A then B gives B at 3, A at 4 and the folder at 5.
							int index = galleryObjects.indexOf(selectedFolder);
							for(GalleryObject o : selectedProjects){
								l.remove(o);
								// Items are either Project or ProjectFolder; any other
								// GalleryObject would fail the cast.
								if(o instanceof Project) galleryObjects.add(index, o);
								else{
									ProjectFolder f = (ProjectFolder) o;
									for(GalleryObject os : f.projects) galleryObjects.add(index, os);
								}
							}
							// The folder view is closed before the new order is saved.
							edit(false);
							hideFolder();

							try {
								saveOrder();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}else {
							// The first selected folder becomes the target; the other selected
							// items, with folders flattened, are moved into it and removed from
							// the top level.
							ProjectFolder folder = null;
							for (GalleryObject o : selectedProjects) {
								if (o instanceof ProjectFolder) {
									folder = (ProjectFolder) o;
									break;
								}
							}
							if (folder != null) {
								//Merge the selection into the first selected folder
								List<GalleryObject> l = galleryObjects;
								for (GalleryObject o : selectedProjects) {
									if (folder != o) {
										l.remove(o);
										if (o instanceof Project) folder.projects.add(o);
										else {
											ProjectFolder f = (ProjectFolder) o;
											for (GalleryObject os : f.projects) folder.projects.add(os);
										}
									}
								}

								try {
									saveOrder();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								edit(false);
								refresh();
							} else {
								//Ask for a name and group the selection into a new folder
								final CustomDialog d = new CustomDialog(ActivityMain.this);
								d.show();

								View view = getLayoutInflater().inflate(R.layout.edit_text, null);
								String newProjectName = ActivityMain.getNewProjectName("Project", false);
								final EditText edit = (EditText) view.findViewById(R.id.edit_name);
								edit.setText(newProjectName);
								edit.selectAll();
								d.setView(view);

								d.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										d.dismiss();
										List<GalleryObject> l = galleryObjects;
										String folderName = edit.getText().toString().trim();
										ProjectFolder folder = new ProjectFolder();
										folder.name = folderName;
										// index starts at 0 and only takes minimums, so it ends as
										// 0 or -1; after the clamp the new folder always goes to
										// the front of the list.
										int index = 0;
										for (GalleryObject o : selectedProjects) index = Math.min(index, l.indexOf(o));
										if (index < 0) index = 0;
										l.add(index, folder);
										for (GalleryObject o : selectedProjects) {
											l.remove(o);
											if (o instanceof Project) folder.projects.add(o);
											else {
												ProjectFolder f = (ProjectFolder) o;
												for (GalleryObject os : f.projects) folder.projects.add(os);
											}
										}

										try {
											saveOrder();
										} catch (JSONException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
										edit(false);
										refresh();
									}
								});
								d.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										d.dismiss();
									}
								});

							}
						}
					}
				});
				
				int s = (int) getResources().getDimension(R.dimen.title_cover_size);
				
				galleryView.findViewById(R.id.title_bar);
				
				// Columns are worked out once, from screen width over thumbnail size with integer
				// division: 1080 over 200 gives 5. GridLayoutManager rejects a span count below 1,
				// so the thumbnail must not be wider than the screen.
				if(columns == 0){
					int size = (int) getResources().getDimension(R.dimen.image_thumbnail_size);
					int x = Camera.screen_w;
					columns = x/size;
				}
				
				GridLayoutManager manager = new GridLayoutManager(this, columns);
				grid.setLayoutManager(manager);
				grid.setBackgroundColor(ThemeManager.getBackgroundColor());

				grid.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						// Sums every scroll delta since setup; the drop math reads it.
						gridScrollY += dy;
					}
				});

				FileManager.clearCache();
				//Drag a tile to reorder it, or drop it onto another tile to group them into a folder
				grid.setOnDragListener(new View.OnDragListener() {
					@Override
					public boolean onDrag(View gridView, DragEvent event) {

						// Drags act on the open folder's contents while a folder is shown,
						// otherwise on the top-level items.
						List<GalleryObject> list = galleryObjects;
						if(inFolder) list = selectedFolder.projects;
						
						final View v = (View) event.getLocalState();
						event.getLocalState();

						float itemWidth = v.getWidth();
						float itemHeight = v.getHeight();

						float max = (float) Math.ceil((float)gridAdapter.getItemCount()/(float)columns);
						
						// The drop cell comes from the pointer: column is x over tile width and
						// row is (y plus a tenth of the accumulated scroll) over tile height. With
						// 200 px tiles, 5 columns, x=450, y=250 and no scroll, cx=2, cy=1 and
						// dropIndex=7; offsetX=50 gives p=0.25.
						int cx = (int) (event.getX() / itemWidth);
						float offsetX = event.getX() % itemWidth;
						int sy = (int) gridScrollY;
						// dragIndex and dropIndex are child positions in the grid, and the drop
						// branch uses them directly as positions in list.
						int dragIndex = grid.indexOfChild(v);
						int dropY = (int) ((event.getY() + sy * 0.1f) / itemHeight);
						int cy = (int) (dropY);
						int dropIndex = cx + columns * cy;
						switch(event.getAction()){
							// Runs whether or not the drop landed, so the hidden source tile
							// reappears and the slideshow resumes in every case.
							case DragEvent.ACTION_DRAG_ENDED:
								slideshow.play();
								
								v.setVisibility(View.VISIBLE);
								break;
							case DragEvent.ACTION_DRAG_LOCATION:
								if (!reorder){
									if (dragIndex != dropIndex) reorder = true;
								}
								if (reorder){
									if (dropIndex >= 0 && dropIndex < grid.getChildCount()){
										android.view.View child = grid.getChildAt(dropIndex);
										final View origChild = child;
										child = child.findViewById(R.id.tile);
										if (prevChild != null && child != prevChild){
											prevChild.setRotationY(0);
											prevChild.setTranslationX(0);
											prevChild.setScaleX(1f);
											prevChild.setScaleY(1f);
										}
										prevChild = child;
										// Over its own tile the drag only clears the previous
										// highlight.
										if (origChild == v) break;
										//Near a tile's edge means reorder, near its middle means group
										float p = offsetX / itemWidth;
										float pt = 0.35f;
										if(inFolder) pt = 0.50f;
										if (p < pt){
											float s = boomer.interpolate(1, p, pt);
											child.setTranslationX(itemWidth * s * 0.2f);
											s = accel.interpolate(1, p, pt);
											child.setScaleX(1f - 0.1f*s);
											child.setScaleY(1f - 0.1f*s);
										} else if (p > 1 - pt){
											float s = boomer.interpolate(1, 1 - p, pt);
											if(s < 0) s = 0;
											if(s > 1) s = 1;
											child.setTranslationX(itemWidth * s * -0.2f);
											s = accel.interpolate(1, 1 - p, pt);
											child.setScaleX(1f - 0.1f*s);
											child.setScaleY(1f - 0.1f*s);
										} else{
											child.setRotationY(0);
											child.setTranslationX(0);
											child.setScaleX(0.9f);
											child.setScaleY(0.9f);
										}

									} else{
										if (prevChild != null){
											prevChild.setRotationY(0);
											prevChild.setTranslationX(0);
											prevChild.setScaleX(1f);
											prevChild.setScaleY(1f);
										}
									}

								}
								break;
							case DragEvent.ACTION_DRAG_STARTED:
								slideshow.pause();

								v.setVisibility(View.INVISIBLE);
								reorder = true;
								break;
								
							case DragEvent.ACTION_DROP:
							{
								// Read before the reorder check because both branches need it.
								// When no reorder is under way, a drop selects the item and enters
								// edit mode instead of moving it.
								GalleryObject dragObject = list.get(dragIndex);
								
								if(reorder){
								
									if(dropIndex >= 0 && dropIndex < grid.getChildCount()){
										
										// Dropping a tile on itself leaves here, so the order is
										// not saved and the highlighted tile is not reset.
										if(dragIndex == dropIndex) break;

										GalleryObject dropObject = list.get(dropIndex);

										// Removing the dragged item shifts everything after it
										// down by one, so a later drop index drops by one too.
										// Dragging 1 onto 4: after the removal the target sits at
										// 3, p<pt inserts at 3 and p>1-pt inserts at 4.
										if(dropIndex > dragIndex) dropIndex -= 1;

										float p = offsetX / itemWidth;
										float pt = 0.35f;
										if(inFolder) pt = 0.50f;
										if(p < pt){
											final GalleryObject x = list.remove(dragIndex);
											list.add(dropIndex, x);
											gridAdapter.notifyDataSetChanged();
										}else if(p > 1 - pt){
											final GalleryObject x = list.remove(dragIndex);
											list.add(dropIndex+1, x);
											gridAdapter.notifyDataSetChanged();
										}else{
											if(dragObject instanceof Project){
												if(dropObject instanceof Project){
													// The dragged project is removed before the lookup
													// so targetIndex is the drop tile's position after
													// the shift. The new folder then takes that slot,
													// holding the drop target first and the dragged
													// project second.
													list.remove(dragObject);
													
													int targetIndex = list.indexOf(dropObject);
													
													list.remove(dropObject);
													
													ProjectFolder folder = new ProjectFolder();
													folder.projects.add((Project)dropObject);
													folder.projects.add((Project)dragObject);
													
													list.add(targetIndex, folder);
													gridAdapter.notifyDataSetChanged();
												}else{
													// Dropping a project on a folder adds it to that
													// folder and leaves the folder where it is.
													list.remove(dragObject);
													
													ProjectFolder folder = (ProjectFolder) dropObject;
													folder.projects.add((Project)dragObject);
													
													gridAdapter.notifyDataSetChanged();
												}
											}else{
												if(dropObject instanceof Project){
													list.remove(dragObject);
													
													int targetIndex = list.indexOf(dropObject);
													
													list.remove(dropObject);
													
													ProjectFolder folder = new ProjectFolder();
													folder.projects.add((Project)dropObject);
													
													// A dragged folder is flattened. Its projects follow
													// the drop target in a new folder, and the old
													// folder itself is dropped from the list.
													ProjectFolder oldFolder = (ProjectFolder)dragObject;
													for(GalleryObject project : oldFolder.projects){
														folder.projects.add(project);
													}
													
													list.add(targetIndex, folder);
													gridAdapter.notifyDataSetChanged();
												}else{
													list.remove(dragObject);
													
													ProjectFolder folder = (ProjectFolder) dropObject;
													
													ProjectFolder oldFolder = (ProjectFolder)dragObject;
													for(GalleryObject project : oldFolder.projects){
														folder.projects.add(project);
													}
													
													gridAdapter.notifyDataSetChanged();
												}
											}
										}
										
									}
									
									//Reset the tile that was highlighted as the drop target
									if (prevChild != null){
										prevChild.setRotationY(0);
										prevChild.setTranslationX(0);
										prevChild.setScaleX(1f);
										prevChild.setScaleY(1f);
									}

									try {
										saveOrder();
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
									refresh();

								}else{
									edit(true);
									selectProject(dragObject);
								}
								
								break;
							}
						}
						// Returning true, including for ACTION_DRAG_STARTED, keeps the grid
						// receiving the rest of the drag's events.
						return true;
					}
				});
				
				emptyText = (TextView) galleryView.findViewById(R.id.empty_text);
				grid.setAdapter(gridAdapter);
				loadOrder();

				refresh();

				inkingCanvasContainer = null;
				ViewGroup canvasContainer = (ViewGroup) findViewById(R.id.inking_canvas_container);
				canvasContainer.removeAllViews();

				//Start an untitled project if the gallery is empty
				if(galleryObjects.isEmpty()){

					final int max = PainterGraphicsRenderer.resolution;

					float maxX = (float)Camera.screen_w/max;
					float maxY = (float)Camera.screen_h/max;
					float diff = Math.max(maxX, maxY);

					float scale = (float) Math.max(Camera.screen_w, Camera.screen_h) / max;

					scale = Math.max(diff, scale);

					PainterCanvasView.scale = 1f;
					PainterCanvasView.newWidth = (int) (Camera.screen_w / scale);
					PainterCanvasView.newHeight = (int) (Camera.screen_h / scale);
					Camera.w = max;
					Camera.h = max;

					PainterCanvasView.resetCropRect();

					String newProjectName = ("Untitled");
					Main.prefs.edit().putString("PREF_PROJECT_NAME", newProjectName).commit();
					Main.projectName = newProjectName;
					PainterGraphicsRenderer.loadProject = true;
					PainterGraphicsRenderer.background = -1;
					PainterGraphicsRenderer.usePaperTexture = false;
					openMain();
				}

				slideshow.hide();

				edit(false);
			}
		}
	}
	

}
