/*
 * Runs both the painting screen and a project gallery that is laid over it in hover_container, and
 * switches between the two. Code on both screens mostly sets static flags on
 * PainterGraphicsRenderer and LayersManager, such as saveLayer, loadProject or compress. It then
 * posts message 2 on the shared handler, which invalidates the canvas and redraws it.
 * handleMessageCall receives those codes and drives dialogs, the layer and reference panels, brush
 * size and opacity, and the saving of layer bitmaps through the one-shot saveAction and
 * savePostAction callbacks. The gallery lists project directories on disk and orders them through
 * projects.json (loadOrder and saveOrder); openMain then puts a fresh MainView in place for the
 * chosen project. onActivityResult sends a returned image into a new project, a clone source or
 * the open project, depending on whether the gallery is showing and on getClone.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import androidx.recyclerview.widget.RecyclerView;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalvetec.bristle.PatternManager;
import com.dalvetec.bristle.SourceManager;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.bristle.brushes.auto.AutoPaintBrushOld;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.BoomerangInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.sketchbook.ReferenceImage;
import com.dalvetec.infinitestudio.sketchbook.Sketchbook;
import com.dalvetec.infinitestudio.ui.FloatingButtonDrawable;
import com.dalvetec.infinitestudio.ui.TouchView;
import com.dalvetec.infinitestudio.ui.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.dalvetec.painter.ui.PainterUI;
import com.dalvetec.painter.ui.SimpleUI;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.dalvetec.infinitestudio.MainControls;
import com.dalvetec.infinitestudio.ui.TileDrawable;
import com.dalvetec.painter.settings.PainterMainControls;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.SeekBar;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorPickerView;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.ActionManager;
import com.dalvetec.infinitestudio.sketchbook.BitmapManager;
import com.dalvetec.infinitestudio.sketchbook.Symmetry;
import com.dalvetec.infinitestudio.sketchbook.tools.Eyedropper;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.PanelDrawable;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.activities.ActivityGradients;
import com.dalvetec.painter.tools.fill.PatternFill;
import android.animation.Animator;
import android.app.Fragment;
import android.graphics.RectF;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.image.ImageManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.tools.TransformFrame;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import java.util.Collections;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.KeyEvent;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.settings.WacomSetup;
import com.dalvetec.infinitestudio.sketchbook.cursors.FatFinger;
import com.dalvetec.infinitestudio.utils.Debugger;
import android.graphics.BitmapFactory;
import androidx.palette.graphics.Palette;
import android.view.MotionEvent;
import com.dalvetec.infinitestudio.color.HSLColor;
import com.dalvetec.infinitestudio.ui.RevealFrameLayout;
import com.dalvetec.infinitestudio.ui.SupportAnimator;
import com.dalvetec.infinitestudio.ui.TypefaceTextView;
import com.dalvetec.infinitestudio.ui.ViewAnimationUtils;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.image.ImageCache;
import android.content.ClipData;
import android.graphics.Canvas;
import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.infinitestudio.color.ColorPickerManager;
import com.dalvetec.painter.psd.model.Layer;
import com.dalvetec.painter.psd.model.Psd;
import com.dalvetec.painter.settings.PainterWacomSetup;
import java.io.ByteArrayOutputStream;
import android.graphics.Bitmap.CompressFormat;
import android.util.TypedValue;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

/**
 * Main activity for the painter. Layer and reference lists are shown newest first, so each list
 * position maps to the model index as size - 1 - position.
 *
 * Main activity for the painter. It reacts to handler message codes sent from the canvas, the
 * renderer and the menus.
 *
 * Gallery screen: keeps the top-level gallery list, the edit-mode selection, the open folder and
 * the enlarged preview card of one project.
 */
public class ActivityMain extends Main {


	/**
	 * Common base for one gallery tile, which is either a Project (one directory) or a
	 * ProjectFolder (a named group of them). GridAdapter2 calls bindViewHolder to draw it, refresh
	 * calls exists() and delete(), and toJSON gives the entry that saveOrder writes to
	 * projects.json.
	 */
	public abstract class GalleryObject {
		public abstract void bindViewHolder(ViewHolder viewHolder);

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
	 * Keys of projects.json. The top level is {"projects": [...]}. Each entry is either
	 * {"project": dirName} or {"name": folderName, "project-folder": [entries]}. loadOrder tells a
	 * folder from a project only by whether the "project-folder" key is present. The toJSON
	 * methods write the same strings as literals, so a key must be changed in both places.
	 */
	public static final String JSON_NAME = "name";
	public static final String JSON_PROJECTS = "projects";
	public static final String JSON_PROJECT = "project";
	public static final String JSON_PROJECT_FOLDER = "project-folder";

	/**
	 * Values of Message.what handled by handleMessageCall. Small literal codes go through the same
	 * handler: 2 invalidates and redraws the canvas, 3 toggles the menu bars, 4 and 5 undo and
	 * redo, and 11 refreshes the layers panel. 8 is sent with a status String in obj, and 10 is
	 * sent after brush or reference changes.
	 */
	public static final int REDRAW = 201;
	public static final int DISMISS_REDRAW = 202;
	public static final int SHARE_IMAGE = 203;
	public static final int UPDATE_REFS = 205;
	public static final int UPDATE_FPS = 206;
	public static final int HIDE_MENU_BARS = 207;
	public static final int SHOW_MENU_BARS = 208;
	public static final int LAUNCH_SCISSORS_OPTIONS = 209;
	public static final int GET_IMAGE = 211;
	public static final int UPDATE_BRUSH_PREVIEW = 212;
	public static final int SAVE_LAYER = 213;
	public static final int SAVE_AND_EXIT = 214;
	public static final int LAUNCH_PROGRESS_DIALOG = 215;
	public static final int DISMISS_PROGRESS_DIALOG = 216;
	public static final int LAUNCH_SETTINGS = 218;
	public static final int LAYER_DOWN_PRESSED = 219;
	public static final int LAYER_UP_PRESSED = 220;
	public static final int DECREASE_SIZE_PRESSED = 221;
	public static final int INCREASE_SIZE_PRESSED = 222;
	public static final int DECREASE_OPACITY_PRESSED = 223;
	public static final int INCREASE_OPACITY_PRESSED = 224;
	public static final int HIDE_LOAD_SCREEN = 226;
	public static final int EXIT = 227;
	public static final int UPDATE_SOURCE = 228;
	public static final int GET_CLONE = 229;
	public static final int LAUNCH_TRANSFORM_PROPERTIES = 231;
	public static final int LAUNCH_CROP_PROPERTIES = 232;
	public static final int LAUNCH_COLOR_PICKER = 234;
	public static final int GET_PATTERN = 235;
	public static final int GET_GRADIENT = 236;
	public static final int LAUNCH_PATTERN_OPTIONS = 237;
	public static final int SHOW_GALLERY = 238;
	public static final int UPDATE_PROJECT_THUMB = 239;
	public static final int OPEN_CAMERA = 240;
	public static final int RUN_ASYNCTASK = 241;
	public static final int LAUNCH_MAX_LAYERS_DIALOG = 242;
	public static final int SHOW_HELP_CLONE = 243;
	public static final int SAVE_PROJECT = 244;

	/**
	 * The clone or trace source in use. getSourceThumb draws a highlight border only on this exact
	 * object, compared by identity. UPDATE_SOURCE and message 11 show the trace row only while it
	 * is non-null.
	 */
	public static CloneSource selectedSource;
	/**
	 * Time in milliseconds recorded by onTrimMemory at TRIM_MEMORY_COMPLETE; 0 means nothing is
	 * recorded. onResume shows the gallery when more than ten minutes have passed since then, and
	 * always resets it to 0.
	 */
	public static long lastVisit = 0;
	/**
	 * onTrimMemory records lastVisit only while this is false. onCreate, onStart and
	 * onActivityResult set it to false.
	 */
	public static boolean stopped = false;
	
	/**
	 * Same name as the cache directory literal that showGallery passes to ImageCacheParams.
	 */
	private static final String IMAGE_CACHE_DIR = "project_thumbs";

	/**
	 * Adapter of the layers panel. setupLayersPanel also stores it in LayersManager.adapter, so
	 * code outside this class can notify it.
	 */
	LayersAdapter adapter;
	ReferenceImageAdapter refAdapter;
	private DragSortListView container;
	private DragSortListView refContainer;
	private TextView hiddenText;
	private TouchView touchView;
	private FloatingButtonDrawable fab;
	private TextView fps;
	/**
	 * Image share intent handed to the activity. onCreate reads it once and clears the field
	 * before importing it, so the same share is never imported twice.
	 */
	public static Intent shareIn;
	private View smokeScreen;
	protected android.hardware.Camera mCamera;
	private View galleryView;
	private TextView emptyText;
	private RecyclerView grid;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private ImageFetcher mImageFetcher;
	private TextView title;
	/**
	 * The folder whose contents the grid shows. It is non-null only while inFolder is true;
	 * hideFolder clears both together.
	 */
	private ProjectFolder selectedFolder;
	private ProgressDialog progressDialog;
	private ProgressDialog redrawingDialog;
	/**
	 * Running total of the grid's vertical scroll in pixels. The drag listener adds a tenth of it
	 * to the drop Y before working out which cell a drop lands on.
	 */
	private float gridScrollY;
	private ImageView editGroup;
	private View editOptions;
	private DragSortController layerController;
	private View layersBar;
	private View preview;
	/**
	 * Project whose enlarged card is open. onBindViewHolder keeps its tile invisible and hide()
	 * clears it when the card closes.
	 */
	private GalleryObject previewProject;
	/**
	 * Grid tile the open card grew from. hide() animates the card back to this tile's position and
	 * size, so onBindViewHolder updates it whenever that project's tile is bound again.
	 */
	private View oldPreviewThumb;
	private View prevChild;
	private ViewGroup previewContainer;
	private ImageView newProject;
	private SlideshowView slideshow;
	private ViewGroup mainContainer;
	private PainterCanvasView canvasView;
	private MainView inkingCanvas;
	ViewGroup inkingCanvasContainer;
	/**
	 * Runner started by loadImage that has not yet been passed back; while it is set, queued
	 * runners wait.
	 */
	private Runnable activeRunner;

	private OrientationEventListener orientationListener;

	public static final String PREF_LONGPRESS_TRANSLATION_PROMPT = "PREF_LONGPRESS_TRANSLATION_PROMPT";
	public static final String FROM_GALLERY = "FROM_GALLERY";
	public static final String FROM_MAIN = "FROM_MAIN";
	
	/**
	 * One-shot callbacks for a layer save. SAVE_LAYER hands them to SaveBitmapTask, or runs them
	 * itself when there is no bitmap, and clears both fields in either case. saveAction runs after
	 * the progress dialog is dismissed; savePostAction runs after it.
	 */
	public static View.OnClickListener saveAction;
	public static View.OnClickListener savePostAction;
	
	public static View.OnClickListener listener;
	public static View.OnLongClickListener longListener;

	/**
	 * Loaded from PREF_DISABLE_BACK. When true, back() always reports the key as handled, so
	 * onKeyUp never opens the exit options.
	 */
	private boolean disableBack;
	private int vibrantColor;
	/**
	 * Background colour of every tile frame, set from ThemeManager.getForegroundColor() each time
	 * showGallery runs.
	 */
	private int mutedColor;
	private int darkMutedColor;
	/**
	 * UI strategy used for binding views, popups and menu bars; onCreate also publishes it as
	 * UIManager.ui.
	 */
	private PainterUI ui = new SimpleUI();
	public static final String PREF_STARTUP_HELP = "PREF_STARTUP_HELP";
	public static final String PREF_HELP_CLONE = "PREF_HELP_CLONE";

	/**
	 * Set by GET_CLONE just before the image picker opens. onActivityResult takes it and clears
	 * it, so the next returned image becomes a clone source; GET_IMAGE clears it for a normal
	 * import.
	 */
	private boolean getClone;

	/**
	 * Resets static state in the brush, layer, renderer, source, pattern and auto-paint classes,
	 * and turns both mask flags off. openMain calls it after installing a new MainView, so a
	 * project never opens with settings left over from the previous one.
	 */
	private void cleanStart(){
		GLBrush.cleanStart();
		LayersManager.cleanStart();
		PainterGraphicsRenderer.cleanStart();
		SourceManager.cleanStart();
		PatternManager.cleanStart();
		AutoPaintBrushOld.cleanStart();
		PainterGraphicsRenderer.maskActive = false;
		PainterGraphicsRenderer.useMask = false;
	}
	
	/**
	 * True only when galleryView is a direct child of hover_container. A gallery that was inflated
	 * earlier but is not attached counts as hidden; many branches in handleMessageCall, onResume
	 * and onActivityResult depend on this.
	 */
	private boolean galleryShowing(){
		boolean showing = false;
		if(galleryView != null){
			ViewGroup container = (ViewGroup) findViewById(R.id.hover_container);
			for(int i = 0; i < container.getChildCount(); i++){
				if (container.getChildAt(i) == galleryView){
					showing = true;
					break;
				}
			}
		}
		return showing;
	}

	/**
	 * Returns the first free project name built from the given base. A trailing numeric word is
	 * dropped first, then "", " 1", " 2" and so on are tried until no directory has that name.
	 * Example: "Project 3" becomes "Project"; if "Project" and "Project 1" exist, the result is
	 * "Project 2". When createDistiction is true the directory is created, which reserves the
	 * name.
	 */
	public static String getNewProjectName(String projectName, boolean createDistiction){
		// Strip a trailing number so the next free numbered name is found
		String[] split = projectName.split(" ");
		if(split.length > 1){
			try{
				// The parse only tests whether the last word is a number. "My Art" throws here,
				// the exception is swallowed, and the name is kept whole. A single word such as
				// "7" is never stripped, because split.length is 1.
				Integer.parseInt(split[split.length - 1]);
				projectName = projectName.substring(0, projectName.lastIndexOf(" "));
			}catch(Exception ex){

			}
		}
		projectName = projectName.trim();
		boolean pass = false;
		int x = 0;
		// x = 0 tries the bare name, so a numbered suffix appears only when the bare name is
		// already taken.
		while(!pass){
			String name = projectName + (x > 0 ? " " + x : "");
			if(!FileManager.directoryExists(FileManager.getProjectsPath(), name)){
				pass = true;
				projectName = name;
				if(createDistiction){
					FileManager.createDirectory(FileManager.getProjectsPath(), projectName);
				}
			}else{
				x++;
			}
		}
		return projectName;

	}

	/**
	 * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
	 * row. managedQuery leaves the cursor's lifecycle to the activity. When the query returns no
	 * cursor, the Uri's own path is returned.
	 */
	public static String getPath(Activity activity, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		if(cursor != null){
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}else return uri.getPath();
	}

	/**
	 * Builds one Project for each directory under the projects path, except the "temp" working
	 * directory. Directories that hold no files are deleted from disk here instead of being
	 * listed. The resulting count is passed to SessionTracker.init.
	 */
	private ArrayList<Project> getProjects(){
		List<String> files = FileManager.getDirectories(FileManager.getProjectsPath());
		ArrayList<Project> list = new ArrayList<Project>();
		for(String path : files){
			if(path.compareTo("temp") != 0){
				String[] myFiles = FileManager.getFiles(FileManager.getProjectsPath() + File.separator + path, false);
				if(myFiles.length > 0){
					Project project = new Project(path);
					list.add(project);
				}else{
					FileManager.delete(FileManager.getProjectsPath(), path);
				}
			}
		} 
		SessionTracker.init(this, list.size());
		return list;
	}

	/**
	 * Serializes galleryObjects in their current order; folders embed their members (see
	 * ProjectFolder.toJSON).
	 */
	private JSONArray getProjectsJSON() throws JSONException{
		JSONArray array = new JSONArray();
		for(GalleryObject obj : galleryObjects){
			array.put(obj.toJSON());
		}
		return array;
	}

	/**
	 * Builds a device-derived UUID. The first half is the hashCode of "35" followed by seven
	 * digits, each the last digit of a Build field's length; a BOARD string of length 12 adds '2'.
	 * The second half is the hashCode of Build.SERIAL, read by reflection. If that read throws,
	 * the literal "serial" is hashed instead, so the method always returns a value.
	 */
	public static String getUniquePsuedoID()
	{
		String  serial = null;  
		String m_szDevIDShort = "35" +  
				Build.BOARD.length()%10 +
				Build.BRAND.length()%10 +
				Build.CPU_ABI.length()%10 +
				Build.DEVICE.length()%10 +
				Build.MANUFACTURER.length()%10 +
				Build.MODEL.length()%10 +
				Build.PRODUCT.length()%10; 
		try {
			// Reflection reads SERIAL without linking to the field directly; on success the UUID
			// is returned right away.
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		} catch (Exception exception) {
			serial = "serial";
		}
		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	}

	/**
	 * Deliberately empty; the dismiss listeners and lifecycle methods still call it.
	 */
	private void hideNavigationBar(){}

	/**
	 * Starts a new project for an imported image. It picks the next free "Project N" name without
	 * creating the directory, stores it as the current project in prefs and Main.projectName, sets
	 * loadProject and opens the canvas. The import options call it after setting their start flag,
	 * such as cropImage or startCloneProject.
	 */
	private void loadBitmap(){
		String name = getNewProjectName("Project", false);
		Main.prefs.edit().putString("PREF_PROJECT_NAME", name).commit();
		Main.projectName = name;
		PainterGraphicsRenderer.loadProject = true;
		openMain();
	}
	
	/**
	 * Rebuilds galleryObjects. Disk projects come from getProjects; the saved order and folders
	 * come from projects.json. Saved entries whose directory is gone are dropped (folders lose
	 * those members but stay), and every name already placed by the file is removed from the disk
	 * list. The result puts the remaining unplaced disk projects first, then the saved order.
	 * Example: disk {A,B,C}, file [B, folder{A,X}] gives [C, B, folder{A}].
	 */
	private void loadOrder(){
		List<Project> projects = getProjects();
		List<GalleryObject> list = new ArrayList<GalleryObject>();
		try{
			// When projects.json does not exist the method returns here, before galleryObjects is
			// cleared, so the list keeps whatever it held before.
			InputStream in = FileManager.getFile(FileManager.getProjectsPath(), "projects.json");
			if(in == null){
				return;
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuilder jsonString = new StringBuilder();
			String currentLine = null;
			try {
				while ((currentLine = br.readLine()) != null) {
					jsonString.append(currentLine);
				}
			} finally {
				br.close();
			}
			// The file must hold a JSON object. Any other top-level value fails the cast; the
			// generic catch below prints it and the merge then runs with whatever parsing
			// produced.
			JSONObject json = (JSONObject) new JSONTokener(jsonString.toString()).nextValue();
			JSONArray jSession = json.getJSONArray(JSON_PROJECTS);
			for(int i = 0; i < jSession.length(); i++){
				JSONObject post = jSession.getJSONObject(i);
				if(post.has(JSON_PROJECT_FOLDER)){
					ProjectFolder folder = new ProjectFolder();
					folder.name = post.getString(JSON_NAME);
					JSONArray jFolder = post.getJSONArray(JSON_PROJECT_FOLDER);
					for(int j = 0; j < jFolder.length(); j++){
						JSONObject folderPost = jFolder.getJSONObject(j);
						Project project = new Project(folderPost.getString(JSON_PROJECT));
						folder.projects.add(project);
					}
					list.add(folder);
				}else{
					Project project = new Project(post.getString(JSON_PROJECT));
					list.add(project);
				}
			}
			// Drop saved entries whose project directories no longer exist
			List<GalleryObject> trash = new ArrayList<GalleryObject>();
			// found is reset for each folder member. Folders themselves never go into trash, so an
			// emptied folder survives here; refresh deletes it later because its exists() is
			// false.
			for(GalleryObject obj : list){
				boolean found = false;
				if(obj instanceof ProjectFolder){
					ProjectFolder folder = (ProjectFolder) obj;
					List<GalleryObject> trash1 = new ArrayList<GalleryObject>();
					for(GalleryObject gobj : folder.projects){
						found = false;
						for(GalleryObject p : projects){
							if(gobj.getName().compareTo(p.getName()) == 0){
								found = true;
								break;
							}
						}
						if(!found){
							trash1.add(gobj);
						}
					}
					for(GalleryObject gobj : trash1){
						folder.projects.remove(gobj);
					}
				}else{
					for(GalleryObject p : projects){
						if(obj.getName().compareTo(p.getName()) == 0){
							found = true;
							break;
						}
					}
					if(!found){
						trash.add(obj);
					}
				}
			}
			for(GalleryObject gobj : trash){
				list.remove(gobj);
			}
			// Projects already listed in the saved order are removed from the unordered list
			List<GalleryObject> projects2 = new ArrayList<GalleryObject>();
			for(GalleryObject obj : projects){
				projects2.add(obj);
			}
			for(GalleryObject obj : list){
				if(obj instanceof ProjectFolder){
					ProjectFolder folder = (ProjectFolder) obj;
					for(GalleryObject gobj : folder.projects){
						for(GalleryObject p : projects2){
							if(gobj.getName().compareTo(p.getName()) == 0){
								projects.remove(p);
								break;
							}
						}
					}
				}else{
					for(GalleryObject p : projects2){
						if(obj.getName().compareTo(p.getName()) == 0){
							projects.remove(p);
							break;
						}
					}
				}
			}
		}catch(JSONException ex){
			ex.printStackTrace();
		}catch(IOException ex){
			ex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// This also runs after a caught exception. If parsing failed early, list is empty and
		// every disk project appears in directory order.
		galleryObjects.clear();
		for(GalleryObject obj : projects){
			galleryObjects.add(obj);
		}
		for(GalleryObject subobj : list){
			galleryObjects.add(subobj);
		}
	}

	/**
	 * Writes {"projects": [...]} to projects.json, closing the writer even when the write fails.
	 * An empty gallery is not written, so the previous file stays on disk; exceptions go to the
	 * caller, and every caller shown catches and prints them.
	 */
	private void saveOrder() throws JSONException, IOException{
		if(galleryObjects == null || galleryObjects.isEmpty()) return;
		JSONObject json = toJSON();
		Writer writer = null;
		try {
			OutputStream out = FileManager.getFileOutputStream(FileManager.getProjectsPath(), "projects.json");
			writer = new OutputStreamWriter(out);
			writer.write(json.toString());
		} finally {
			if(writer != null) writer.close();
		}
	}

	/**
	 * Refills the shared list that gridAdapter displays. Inside a folder it copies the folder's
	 * members, and an emptied folder is closed through hideFolder, which calls refresh again at
	 * top level. At top level, objects whose exists() is false are deleted from disk and from
	 * galleryObjects. Project.delete itself calls refresh and hide again, so a cleanup pass can
	 * nest refreshes.
	 */
	private void refresh(){
		list.clear();
		if(inFolder){
			for(GalleryObject obj : selectedFolder.projects){
				list.add(obj);
			}
			if(list.isEmpty()){
				hideFolder();
			}
		}else{
			// Deletions are collected first and done after the loop, because delete() removes the
			// object from galleryObjects, which is being iterated.
			List<GalleryObject> removes = new ArrayList<GalleryObject>();
			for(GalleryObject obj: galleryObjects){
				if(obj.exists()){
					list.add(obj);
				}else{
					removes.add(obj);
				}
			}
			for(GalleryObject obj : removes){
				obj.delete();
			}
		}
		gridAdapter.notifyDataSetChanged();
		emptyText.setVisibility(gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	// Shows the reference images in reverse order
	private class ReferenceImageAdapter extends ArrayAdapter<ReferenceImage> {
		public ReferenceImageAdapter(Context context, List<ReferenceImage> items) {
			super(context, R.layout.thumb_layer, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int count = getCount() - 1;
			// convertView is ignored and a new row is inflated each time. Example with 3 images:
			// count is 2, so position 0 shows image 2, the newest, and passes index 2 to
			// getReferenceThumb.
			return getReferenceThumb(ActivityMain.this, getLayoutInflater(), Sketchbook.images.get(count - position), (count - position));
		}
	}

	/**
	 * Moves a layer after a drag. from and to are list positions, turned into model indexes with
	 * count - position; with 4 layers (count 3), dragging row 0 to row 2 moves model index 3 to 1.
	 * LayersManager.selected is then set from where the previously selected layer object sits in
	 * LayersManager.layers at that moment, before reorder runs. compress and message 2 trigger the
	 * redraw.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener(){
		@Override
		public void drop(int from, int to) {
			int count = adapter.getCount() - 1;
			GLLayer selected = LayersManager.getSelected();
			GLLayer item = adapter.getItem(count - from);
			adapter.remove(item);
			adapter.insert(item, count - to);
			int index = LayersManager.layers.indexOf(selected);
			LayersManager.selected = index;
			LayersManager.reorder((count - from), (count - to));
			PainterGraphicsRenderer.compress = true;
			handler.sendEmptyMessage(2);
		}
	};

	/**
	 * A swipe only asks for confirmation through removeItem, using the model index; the layer's
	 * promptDelete handles the actual removal.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener(){
		@Override
		public void remove(int which) {
			int count = adapter.getCount() - 1;
			removeItem(count - which);
		}
	};

	/**
	 * Reorders references through refAdapter, which wraps Sketchbook.images, using the same count
	 * - position conversion as layers.
	 */
	private DragSortListView.DropListener onDrop2 = new DragSortListView.DropListener(){
		@Override
		public void drop(int from, int to) {
			int count = refAdapter.getCount() - 1;
			ReferenceImage item = refAdapter.getItem(count - from);
			refAdapter.remove(item);
			refAdapter.insert(item, count - to);
			handler.sendEmptyMessage(2);
		}
	};

	/**
	 * Top-level gallery order, holding projects and folders; saveOrder writes it to projects.json.
	 */
	private List<GalleryObject> galleryObjects = new ArrayList<GalleryObject>();
	/**
	 * What the grid shows: either galleryObjects or the open folder's members. gridAdapter holds
	 * this same list object, so refresh only clears and refills it and then notifies.
	 */
	private List<GalleryObject> list = new ArrayList<GalleryObject>();
	private GridAdapter2 gridAdapter = new GridAdapter2(list);
	boolean error = false;
	/**
	 * Grid column count. 0 means it is computed in showGallery from screen width;
	 * onConfigurationChanged recomputes it.
	 */
	public int columns = 0;
	private int page = 0;
	public boolean fromMain = false;
	
	/**
	 * Shape the drag-hover offset and scale of the tile under the finger (see ACTION_DRAG_LOCATION
	 * in the grid drag listener).
	 */
	private Interpolator boomer = new BoomerangInterpolator();
	private Interpolator accel = new AccelInterpolator(4);

	/**
	 * True while the grid shows selectedFolder's members instead of the top level; it changes
	 * which container delete, duplicate and drops work on.
	 */
	private boolean inFolder = false;
	private boolean edit = false;
	/**
	 * Gallery objects picked in edit mode. edit() clears it on every call, including when entering
	 * edit mode.
	 */
	private List<GalleryObject> selectedProjects = new ArrayList<GalleryObject>();
	/**
	 * Whether the current gesture is a reorder drag. ACTION_DOWN resets it; ACTION_DROP treats
	 * false as a long-press selection.
	 */
	private boolean reorder = false;
	/**
	 * FIFO of runners waiting for loadImage; only one runs at a time.
	 */
	private Queue<Runnable> runners = new LinkedList<Runnable>();

    /**
     * Connects the layers list to its DragSortController for drag sorting, swipe removal, tap
     * selection and the expand/collapse swipe of the layers bar. onCreate and bindInterface both
     * call it, because bindInterface inflates a new view tree.
     */
    private void setupLayersPanel(final View layersPanel) {

        adapter = new LayersAdapter(this, LayersManager.adapterList);
        LayersManager.adapter = adapter;

        layersPanel.findViewById(R.id.trace_thumb);
        layersPanel.findViewById(R.id.background_thumb);
        layersPanel.findViewById(R.id.selection_thumb);

        container = (DragSortListView) layersPanel.findViewById(R.id.container);
        container.setAdapter(adapter);

        // DragSortListView needs the controller both as float view manager and as touch listener
        // for drags to start from the drag handle.
        layerController = buildController(container);
        container.setFloatViewManager(layerController);
        container.setOnTouchListener(layerController);
        container.setDragEnabled(true);
        container.setRemoveListener(onRemove);
        layerController.setRemoveEnabled(true);

        // Tap on a layer row. In transform mode a tap adds the tapped layer to transformLayers or
        // removes it, except the selected layer, which stays in the transform. Otherwise a tap on
        // the selected row opens its options menu, and a tap on another row first queues a save of
        // the current layer and then selects the tapped one.
        layerController.setClickListener(new DragSortController.ClickListener() {
            @Override
            public void onClick(int location) {
                if (PainterGraphicsRenderer.transform) {
                    // Row to model index: with 5 layers, row 0 (top of the list) is layer 4.
                    int i = LayersManager.layers.size() - location - 1;
                    GLLayer layer = LayersManager.layers.get(i);
                    boolean selected = i == LayersManager.selected;
                    if (!selected) {
                        if (PainterGraphicsRenderer.transformLayers.contains(layer))
                            PainterGraphicsRenderer.transformLayers.remove(layer);
                        else PainterGraphicsRenderer.transformLayers.add(layer);
                    }
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessage(11);
                }
                else {
                    View v = container.getChildAt(location);
                    int[] position = new int[2];
                    if (v != null)
                        v.getLocationOnScreen(position);
                    int i = LayersManager.layers.size() - location - 1;
                    if (LayersManager.selected == i)
                        ui.showLayerOptions(ActivityMain.this, v);
                    else {
                        // A save is queued only when none is pending, so a layer waiting to be
                        // written is not swapped for another before it is saved.
                        if (!PainterGraphicsRenderer.saveLayer) {
                            PainterGraphicsRenderer.layer = LayersManager.getSelected();
                            PainterGraphicsRenderer.saveLayer = true;
                        }
                        PainterGraphicsRenderer.savePreview = true;
                        LayersManager.selected = i;
                        PainterGraphicsRenderer.compress = true;
                        // The handler can still be null when a tap comes early, so it is created
                        // here before use.
                        if (handler == null) setupHandler();
                        handler.sendEmptyMessage(2);
                        handler.sendEmptyMessage(11);
                        ui.update(ActivityMain.this);
                    }
                }
            }
        });

        layerController.bindExpandListener(findViewById(R.id.selection_over_button));
        layerController.bindExpandListener(findViewById(R.id.trace_over_button));
        layerController.bindExpandListener(findViewById(R.id.background_over_button));


        container.setDropListener(onDrop);
        container.setRemoveListener(onRemove);

        //the buttons for the layers panel
        final View layersAddImage = layersPanel.findViewById(R.id.layers_add_image_button);
        final View layersAddDuplicate = layersPanel.findViewById(R.id.layers_add_duplicate_button);
        final View layerSelectionText = layersPanel.findViewById(R.id.layer_selection_text);
        final View layerPhotoText = layersPanel.findViewById(R.id.layer_photo_text);
        final View layerBackgroundText = layersPanel.findViewById(R.id.layer_background_text);

        layerController.bindExpandListener(findViewById(R.id.layers_add_button));
        layerController.bindExpandListener(layersAddImage);
        layerController.bindExpandListener(layersAddDuplicate);
        layerController.bindExpandListener(layerSelectionText);
        layerController.bindExpandListener(layerPhotoText);
        layerController.bindExpandListener(layerBackgroundText);

        // Swipes on the bar and its buttons. A negative direction expands the bar: the right
        // margin animates to 0 and the add buttons show. Any other direction collapses it to
        // layer_panel_collapse_margin and brings back the text labels. willExpand therefore
        // accepts only negative directions.
        layerController.setExpandListener(new DragSortController.ExpandListener() {
            @Override
            public boolean willExpand(int direction) {
                return direction < 0 ? true : false;
            }

            @Override
            public void onExpandStarted(int direction, int location) {
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layersBar.getLayoutParams();
                int from = 0, to = 0;
                from = params.rightMargin;
                if (direction < 0) {
                    to = 0;

                    layersAddImage.setVisibility(View.VISIBLE);
                    layersAddDuplicate.setVisibility(View.VISIBLE);
                    layerSelectionText.setVisibility(View.GONE);
                    layerPhotoText.setVisibility(View.GONE);
                    layerBackgroundText.setVisibility(View.GONE);
                } else {
                    to = (int) res.getDimension(R.dimen.layer_panel_collapse_margin);

                    layersAddImage.setVisibility(View.GONE);
                    layersAddDuplicate.setVisibility(View.GONE);
                    layerSelectionText.setVisibility(View.VISIBLE);
                    layerPhotoText.setVisibility(View.VISIBLE);
                    layerBackgroundText.setVisibility(View.VISIBLE);

                    //already collapsed on a layer: toggle its clipping
                    if (to == from && location != -1) {
                        // Example: with 3 layers, a collapse swipe on row 0 flips clip on layer 2.
                        int index = LayersManager.layers.size() - 1 - location;
                        GLLayer layer = LayersManager.layers.get(index);
                        layer.clip = !layer.clip;
                        PainterGraphicsRenderer.compress = true;
                        handler.sendEmptyMessage(2);
                        handler.sendEmptyMessage(11);
                    }
                }

                // The margin moves over 200 ms with deceleration. From 0 to 120 px, an animated
                // value of 0.5 sets rightMargin to 60. Without a change nothing animates.
                if (to != from) {
                    final int start = from;
                    final int end = to;
                    ValueAnimator anim = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
                    anim.setDuration(200);
                    anim.setInterpolator(new DecelerateInterpolator(2f));
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            float value = (Float) animator.getAnimatedValue();
                            int rightMargin = (int) (start + (end - start) * value);
                            params.rightMargin = rightMargin;
                            layersBar.setLayoutParams(params);
                        }
                    });
                    anim.start();
                }
            }

            @Override
            public void onExpand(int height) {}

            @Override
            public void onExpandFinished() {}

            @Override
            public boolean isExpanded() {
                // Expansion state is read from the add-image button's visibility, which
                // onExpandStarted keeps in step with the margin.
                return layersAddImage.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Builds the references panel on each UPDATE_REFS with a new adapter over Sketchbook.images.
     * Swipe removal, in remove mode 1, asks first through removeItem2, whose dismiss listener
     * sends UPDATE_REFS again and rebuilds this panel. Expanding is turned off for references.
     */
    private void setupReferencesPanel(final View refsPanel) {
        refAdapter = new ReferenceImageAdapter(this, Sketchbook.images);

        refContainer = (DragSortListView) refsPanel.findViewById(R.id.container);
        refContainer.setAdapter(refAdapter);

        DragSortController mController = buildController(refContainer);
        mController.setRemoveEnabled(true);
        mController.setRemoveMode(1);
        mController.setExpandEnabled(false);
        refContainer.setFloatViewManager(mController);
        refContainer.setOnTouchListener(mController);
        refContainer.setDragEnabled(true);

        refContainer.setDropListener(onDrop2);
        refContainer.setRemoveListener(new DragSortListView.RemoveListener() {
            @Override
            public void remove(int location) {
                int index = refAdapter.getCount() - 1;
                removeItem2(refsPanel, index - location);
            }
        });

        // A tap toggles the reference's visible flag and its stripes overlay at once, then
        // redraws; the row is not rebound.
        mController.setClickListener(new DragSortController.ClickListener() {
            @Override
            public void onClick(int location) {
                View v = refContainer.getChildAt(location);
                int[] position = new int[2];
                if (v != null) v.getLocationOnScreen(position);
                // Example: with 4 references, tapping row 1 toggles Sketchbook.images.get(2).
                int i = Sketchbook.images.size() - location - 1;
                ReferenceImage reference = Sketchbook.images.get(i);
                reference.visible = !reference.visible;
                ImageView stripes = (ImageView) v.findViewById(R.id.lock_stripes);
                if (reference.visible) stripes.setVisibility(View.GONE);
                else stripes.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * True when the UI consumed back or when back is disabled; onKeyUp opens the exit options only
     * on false.
     */
    @Override
    public boolean back() {
        boolean b = ui.back(this);
        return b || disableBack;
    }

    /**
     * Replaces the whole interface inside mainContainer with a fresh inflation and rebinds the UI,
     * zoom label, layers bar, canvas views and controls. The old view objects are dropped, which
     * is why callers then send 2, 10 and 11. refAdapter is cleared so the next UPDATE_REFS builds
     * it for the new views.
     */
    public void bindInterface() {

        int size = (int) getResources().getDimension(R.dimen.image_thumbnail_size);

        mainContainer.removeAllViews();
        mainContainer.addView(getLayoutInflater().inflate(R.layout.activity_main_interface, null));

        ui.bind(this);
        zoom = (TextView) findViewById(R.id.zoom_text);
        zoom.setBackgroundDrawable(new TileDrawable());
        hiddenText = (TextView) findViewById(R.id.hidden_text);
        layersBar = findViewById(R.id.layers_bar);

        inkingCanvas = (MainView) findViewById(R.id.inkingCanvas);
        canvasView = (PainterCanvasView) findViewById(R.id.canvasView);
        // The new layout may not contain a MainView; onResume and openMain create one in that
        // case.
        if (inkingCanvas != null) {
            inkingCanvas.setCanvasView(canvasView);
        }

        fps = (TextView) findViewById(R.id.fps);

        controls = getMainControls();

        setupLayersPanel(layersBar);
        refAdapter = null;
    }

    /**
     * Shared controller setup: drag from the row's drag_handle, init mode 2, sorting and expanding
     * on. setupReferencesPanel turns expanding back off for references.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setExpandEnabled(true);
        controller.setSortEnabled(true);
        controller.setDragInitMode(2);
        return controller;
    }

    /**
     * Switches edit mode and always empties the selection. The pop-in animation plays only on a
     * real change: the edit bar when entering, the new-project button when leaving. Every tile is
     * rebound so unselected tiles dim or return to normal.
     */
    public void edit(boolean b) {
        boolean editing = edit;
        edit = b;
        selectedProjects.clear();
        if (edit) {
            if (!editing)
                editOptions.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_in_buttons));
            newProject.setVisibility(View.GONE);
            editOptions.setVisibility(View.VISIBLE);
        } else {
            if (editing)
                newProject.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_in_buttons));
            newProject.setVisibility(View.VISIBLE);
            editOptions.setVisibility(View.GONE);
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayout() {
        return ui.getContentId();
    }

    @Override
    public MainControls getMainControls() {
        return new PainterMainControls(this);
    }

    /**
     * Stores available memory in MemoryManager. availMem >> 10 is the value in KiB, which is then
     * multiplied by 1000: 2,097,152 bytes gives 2048 and then 2,048,000.
     */
    public void getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        MemoryManager.availableMemory = (outInfo.availMem >> 10) * 1000L;
    }

    /**
     * Thumbnail row for a reference: the in-memory bitmap when present, otherwise the thumbnail
     * file path loaded as a file Uri. Stripes show while the reference is hidden.
     */
    public View getReferenceThumb(Context main, LayoutInflater inflater, ReferenceImage image, int i) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.thumb_layer, null);
        ImageView iv = (ImageView) view.findViewById(R.id.surface);
        if (image.bitmap != null) iv.setImageBitmap(image.bitmap);
        else iv.setImageURI(Uri.fromFile(new File(image.thumb)));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setPadding(10, 10, 10, 10);

        View stripes = view.findViewById(R.id.lock_stripes);
        if (image.visible) stripes.setVisibility(View.GONE);
        else stripes.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Thumbnail row for a clone source, with the highlight colour on the border only when it is
     * selectedSource. The lock stripes are always hidden.
     */
    public View getSourceThumb(Context main, LayoutInflater inflater, final CloneSource source, int i) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.thumb_layer, null);
        ImageView iv = (ImageView) view.findViewById(R.id.surface);
        iv.setImageBitmap(source.thumb);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setPadding(10, 10, 10, 10);

        ImageView selectedBorder = (ImageView) view.findViewById(R.id.selected_border);
        if (selectedSource == source) selectedBorder.setBackgroundColor(Main.res.getColor(R.color.highlight));
        else selectedBorder.setBackgroundColor(Color.LTGRAY);

        view.findViewById(R.id.lock_stripes).setVisibility(View.GONE);
        return view;
    }

    /**
     * TextureView that OPEN_CAMERA lays over the canvas. Once the surface is available it opens
     * the default camera, previews into the given SurfaceTexture and shows it at 35% alpha. When
     * the surface is destroyed it stops and releases the camera. Returning true lets the system
     * release the texture.
     */
    @SuppressLint("NewApi")
    public TextureView getTextureView(SurfaceTexture surface) {
        final TextureView textureView = new TextureView(this);

        textureView.setSurfaceTexture(surface);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mCamera = android.hardware.Camera.open();

                mCamera.getParameters().getPreviewSize();
                textureView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                try {
                    mCamera.setPreviewTexture(surface);
                } catch (IOException t) {
                }
                mCamera.startPreview();
                textureView.setAlpha(0.35f);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                mCamera.stopPreview();
                mCamera.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        return textureView;
    }


    /**
     * Work passed in obj of a RUN_ASYNCTASK message: doInBackground runs on a worker thread,
     * onPostExecute on the main thread.
     */
    public interface AsyncTaskListener {
        void doInBackground( );
        void onPostExecute( );
    }

    /**
     * Static, so it holds only the listener and no reference to the activity. It forwards both
     * AsyncTask phases to that listener.
     */
    private static class Tasker extends AsyncTask<Void, Void, Void> {

        AsyncTaskListener task;

        public Tasker( AsyncTaskListener task ) {
            this.task = task;
        }

        @Override
        protected void onPostExecute(Void v) {
            task.onPostExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            task.doInBackground();
            return null;
        }

    }

    /**
     * Dispatches UI requests by msg.what; runs on the handler's thread. msg.obj must match the
     * code: a String for LAUNCH_PROGRESS_DIALOG, a View for UPDATE_REFS and GET_CLONE, a Point
     * for LAUNCH_COLOR_PICKER and LAUNCH_PATTERN_OPTIONS, a Uri for SHARE_IMAGE, a Bitmap or null
     * for SAVE_LAYER, an AsyncTaskListener for RUN_ASYNCTASK, and an OnClickListener or null for
     * EXIT. Any other type throws ClassCastException at the cast.
     */
    public void handleMessageCall(Message msg) {
        switch (msg.what) {
            // Undo and redo run only when their stack is not empty and the renderer has no undo or
            // redo flagged yet, so fast repeated presses do not queue extra steps.
            case 4:
                // UNDO
                if (!ActionManager.undosIsEmpty() && !PainterGraphicsRenderer.undo)
                    ActionManager.undo();
                break;
            case 5:
                // REDO
                if (!ActionManager.redosIsEmpty() && !PainterGraphicsRenderer.redo)
                    ActionManager.redo();
                break;
            case SHOW_MENU_BARS:
                // SHOW MENU
                ui.showMenuBars(this, true);
                break;
            case HIDE_MENU_BARS:
                // HIDE MENU
                ui.hideMenuBars(this, true);
                break;
            case REDRAW:
                //Redrawing show
                redrawingDialog = new ProgressDialog(this);
                redrawingDialog.setMessage(Strings.get(R.string.loading));
                redrawingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        hideNavigationBar();
                    }
                });
                // The dialog is shown before the redraw starts. Message DISMISS_REDRAW dismisses
                // it.
                redrawingDialog.show();
                inkingCanvas.redraw();
                break;
            case DISMISS_REDRAW:
                //Redrawing hide
                if (redrawingDialog != null && redrawingDialog.isShowing())
                    redrawingDialog.dismiss();
                break;
            case LAUNCH_PROGRESS_DIALOG:
                //Loading show
                if (!galleryShowing()) {
                    // If a loading dialog is already showing, only its text is replaced, so
                    // repeated LAUNCH_PROGRESS_DIALOG messages never stack dialogs. Nothing is
                    // shown while the gallery is visible.
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage((String) msg.obj);
                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                hideNavigationBar();
                            }
                        });
                        progressDialog.show();
                    } else {
                        progressDialog.setMessage((String) msg.obj);
                    }
                }
                break;
            case DISMISS_PROGRESS_DIALOG:
                //Loading hide
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                break;
            // obj is the references panel view. A new adapter and controller are bound to it each
            // time.
            case UPDATE_REFS:
                //Show references
                View refsPanel = (View)msg.obj;
                setupReferencesPanel(refsPanel);
                break;
            // getClone makes onActivityResult treat the picked image as a clone source.
            case GET_CLONE:
                //Launch import clone source options
                getClone = true;
                ImageRetriever.showOptions(this, (View)msg.obj, projectName, true);
                break;
            // Request code 8. onActivityResult reloads preferences for it and rebinds the
            // interface if the theme changed.
            case LAUNCH_SETTINGS:
                //Launch settings
                Intent settings = new Intent(this, ActivitySettings.class);
                startActivityForResult(settings, 8);
                break;
            // The preference is set to false before the help screen opens, so clone help appears
            // at most once.
            case SHOW_HELP_CLONE: {
                //Show clone help once
                if (prefs.getBoolean("PREF_HELP_CLONE", true)) {
                    prefs.edit().putBoolean("PREF_HELP_CLONE", false).commit();
                    ActivityHelp.type = 1;
                    Intent help = new Intent(this, ActivityHelp.class);
                    startActivity(help);
                }
                break;
            }
            // Unlike the layer switch cases, savePreview and the redraw are set only when no save
            // is pending.
            case SAVE_PROJECT:
                //Save selected layer
                if (!(PainterGraphicsRenderer.saveLayer)) {
                    PainterGraphicsRenderer.layer = LayersManager.getSelected();
                    PainterGraphicsRenderer.saveLayer = true;
                    PainterGraphicsRenderer.savePreview = true;
                    if (inkingCanvas != null)
                        inkingCanvas.redraw();
                }
                break;
            case 3:
                //Toggle menu bars
                ui.toggleMenuBars(this);
                break;
            // Startup help opens once, and only over the canvas, not over the gallery.
            case HIDE_LOAD_SCREEN: {
                //Hide splash screen
                ui.hideLoadScreen(this);
                if (!galleryShowing() && prefs.getBoolean("PREF_STARTUP_HELP", true)) {
                    prefs.edit().putBoolean("PREF_STARTUP_HELP", false).commit();
                    ActivityHelp.type = 0;
                    Intent help = new Intent(this, ActivityHelp.class);
                    startActivity(help);
                }
                break;
            }
            // Drops the cached thumbnail of the current project's preview file so the grid loads
            // the new one. Nothing happens before the gallery has been built once, because
            // mImageFetcher is still null then.
            case UPDATE_PROJECT_THUMB:
                //Project changed
                if (mImageFetcher != null) {
                    String loc = FileManager.getFilePath(FileManager.getProjectsPath(), projectName + File.separator + "preview");
                    mImageFetcher.purge(loc);
                    refresh();
                }
                break;
            case RUN_ASYNCTASK:
                //Run async task
                Tasker tasker = new Tasker((AsyncTaskListener)msg.obj);
                tasker.execute();
                break;
            case SHOW_GALLERY:
                //Show gallery
                showGallery();
                break;
            // TextureView needs API 14. The preview is added on top of mainContainer and fills it.
            case OPEN_CAMERA:
                //Add texture view
                if (Build.VERSION.SDK_INT >= 14) {
                    mainContainer.addView(getTextureView(PainterGraphicsRenderer.surfaceTexture));
                }
                break;
            case EXIT:
                // The listener runs after the exit dialog finishes its save, save copy or discard.
                View.OnClickListener listener = (View.OnClickListener)msg.obj;
                if (listener == null) {
                    // Without a caller-supplied listener, the exit options fall back to showing
                    // the gallery (SHOW_GALLERY).
                    listener = new View.OnClickListener() {
                        public void onClick(View v) {
                            handler.sendEmptyMessage(SHOW_GALLERY);
                        }
                    };
                }
                launchExitOptions(listener);
                break;
            // obj is the layer bitmap and arg1 its number; the file is "layer_<arg1>" in the
            // current project's directory.
            case SAVE_LAYER:
                //Save layer
                if (msg.obj != null) {
                    // The task gets the current saveAction and savePostAction in its constructor,
                    // so clearing the fields below does not affect it. It runs on the thread pool,
                    // so several saves can run in parallel.
                    new SaveBitmapTask(FileManager.getFilePath(FileManager.getProjectsPath() + File.separator + projectName, "layer_" + msg.arg1), Bitmap.CompressFormat.PNG, saveAction, savePostAction, (Bitmap)msg.obj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // With no bitmap nothing is written: the loading dialog is hidden
                    // (DISMISS_PROGRESS_DIALOG) before saveAction runs, then savePostAction runs.
                    // Both are called with a null View.
                    if (saveAction != null) {
                        handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                        saveAction.onClick(null);
                    }
                    if (savePostAction != null) {
                        savePostAction.onClick(null);
                    }
                }
                // The actions are cleared on both paths, so each pair set before a SAVE_LAYER
                // runs at most once.
                saveAction = null;
                savePostAction = null;
                break;
            // Runs only while the layers bar is visible. It invalidates the adapter and shows the
            // trace row when a source is selected and the selection row while masking. Stripes
            // mark a mask that is hidden or has zero opacity, and the background row gets its
            // visibility icon.
            case 11: {
                //Update layers
                if (layersBar.getVisibility() == View.VISIBLE) {
                    adapter.notifyDataSetInvalidated();
                    View traceContainer = (View)findViewById(R.id.trace_container);
                    if (selectedSource != null) {
                        traceContainer.setVisibility(View.VISIBLE);
                    } else {
                        traceContainer.setVisibility(View.GONE);
                    }
                    View selectionContainer = (View)findViewById(R.id.selection_container);
                    if (GraphicsRenderer.masking || GraphicsRenderer.maskActive) {
                        selectionContainer.setVisibility(View.VISIBLE);
                        if (PainterGraphicsRenderer.selectionLayer != null) {
                            ImageView logo = (ImageView)findViewById(R.id.selection_image);
                            logo.setImageBitmap(PainterGraphicsRenderer.selectionLayer.thumb);
                            logo.setColorFilter(Color.WHITE);
                            View banLogo = findViewById(R.id.selection_lock_stripes);
                            if (PainterGraphicsRenderer.maskVisible && PainterGraphicsRenderer.maskOpacity > 0)
                                banLogo.setVisibility(View.GONE);
                            else
                                banLogo.setVisibility(View.VISIBLE);

                            ImageView visibility = (ImageView)findViewById(R.id.selection_tray_visibility);
                            if (PainterGraphicsRenderer.maskVisible)
                                visibility.setImageResource(R.drawable.visibility_on);
                            else
                                visibility.setImageResource(R.drawable.visibility_off);
                        }
                    } else {
                        selectionContainer.setVisibility(View.GONE);
                    }
                    ImageView visibility = (ImageView)findViewById(R.id.background_tray_visibility);
                    if (PainterGraphicsRenderer.backgroundVisible)
                        visibility.setImageResource(R.drawable.visibility_on);
                    else
                        visibility.setImageResource(R.drawable.visibility_off);
                }
                break;
            }
            case LAUNCH_TRANSFORM_PROPERTIES:
                //Launch transform properties
                ui.launchTransformProperties(this);
                break;
            case LAUNCH_CROP_PROPERTIES:
                ui.launchCropProperties(this);
                break;
            // Down means a lower model index. The current layer is queued for saving unless a save
            // is already pending, the one below is selected, corrections are cleared and a status
            // string goes out on message 8. At index 0 only the "at bottom" message is sent; the
            // redraw and panel refresh run either way.
            case LAYER_DOWN_PRESSED:
                //Layer down
                if (LayersManager.selected > 0) {
                    if (!(PainterGraphicsRenderer.saveLayer)) {
                        PainterGraphicsRenderer.layer = LayersManager.getSelected();
                        PainterGraphicsRenderer.saveLayer = true;
                    }
                    PainterGraphicsRenderer.savePreview = true;
                    LayersManager.selected--;
                    PainterGraphicsRenderer.compress = true;
                    CorrectionManager.clear();
                    ui.update(this);
                    Message msg2 = handler.obtainMessage(8);
                    msg2.obj = Strings.get(R.string.moved_down);
                    handler.sendMessage(msg2);
                } else {
                    Message msg2 = handler.obtainMessage(8);
                    msg2.obj = Strings.get(R.string.at_bottom);
                    handler.sendMessage(msg2);
                }
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(11);
                break;
            // Mirror of LAYER_DOWN_PRESSED; the top limit is size - 1, so with 3 layers index 2
            // gets the "at top" message.
            case LAYER_UP_PRESSED:
                //Layer up
                if (LayersManager.selected < LayersManager.layers.size() - 1) {
                    if (!(PainterGraphicsRenderer.saveLayer)) {
                        PainterGraphicsRenderer.layer = LayersManager.getSelected();
                        PainterGraphicsRenderer.saveLayer = true;
                    }
                    PainterGraphicsRenderer.savePreview = true;
                    LayersManager.selected++;
                    PainterGraphicsRenderer.compress = true;
                    CorrectionManager.clear();
                    ui.update(this);
                    Message msg2 = handler.obtainMessage(8);
                    msg2.obj = Strings.get(R.string.moved_up);
                    handler.sendMessage(msg2);
                } else {
                    Message msg2 = handler.obtainMessage(8);
                    msg2.obj = Strings.get(R.string.at_top);
                    handler.sendMessage(msg2);
                }
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(11);
                break;

            // Refreshes the trace row for selectedSource: visibility icon, thumbnail and stripes
            // when hidden or at zero opacity. With no source the row is hidden and
            // SourceManager.selectedSource is cleared to match.
            case UPDATE_SOURCE: {
                View traceContainer = (View)ActivityMain.this.findViewById(R.id.trace_container);
                if (selectedSource != null) {
                    traceContainer.setVisibility(View.VISIBLE);

                    ImageView visibility = (ImageView)ActivityMain.this.findViewById(R.id.trace_tray_visibility);
                    if (PainterGraphicsRenderer.cloneVisible)
                        visibility.setImageResource(R.drawable.visibility_on);
                    else
                        visibility.setImageResource(R.drawable.visibility_off);

                    ImageView logo = (ImageView)ActivityMain.this.findViewById(R.id.trace_image);
                    logo.setImageBitmap(selectedSource.thumb);

                    handler.sendEmptyMessage(11);
                    View banLogo = findViewById(R.id.trace_lock_stripes);
                    if (PainterGraphicsRenderer.cloneVisible && PainterGraphicsRenderer.cloneOpacity > 0)
                        banLogo.setVisibility(View.GONE);
                    else
                        banLogo.setVisibility(View.VISIBLE);
                } else {
                    traceContainer.setVisibility(View.GONE);
                    SourceManager.selectedSource = null;
                }
                break;
            }
            // Alpha runs from 0 to 255 in steps of 5 and is clamped; 3 becomes -2 and then 0. The
            // message shows alpha / 2.55 truncated, so alpha 128 reads as 50%. PaintManager.create
            // and Symmetry.init are then called, and message 10 is sent.
            case DECREASE_OPACITY_PRESSED:
                //Opacity lower
                PaintManager.alpha = (int)(PaintManager.alpha - (5.0f));
                if (PaintManager.alpha < 0) {
                    PaintManager.alpha = 0;
                }
                PaintManager.create();
                Symmetry.init();
                Message msg3 = handler.obtainMessage(8);
                msg3.obj = Strings.get(R.string.opacity) + " = " + (int)(PaintManager.alpha / 2.55f) + "%";
                Main.handler.sendMessage(msg3);
                Main.handler.sendEmptyMessage(10);
                break;
            case INCREASE_OPACITY_PRESSED:
                //Opacity higher
                PaintManager.alpha = (int)(PaintManager.alpha + (5.0f));
                if (PaintManager.alpha > 255) {
                    PaintManager.alpha = 255;
                }
                PaintManager.create();
                Symmetry.init();

                Message msg4 = handler.obtainMessage(8);
                msg4.obj = Strings.get(R.string.opacity) + " = " + (int)(PaintManager.alpha / 2.55f) + "%";
                Main.handler.sendMessage(msg4);
                Main.handler.sendEmptyMessage(10);
                break;
            // Brush width moves in steps of 5 and is clamped to 1–100; 3 becomes -2 and then 1.
            // The message shows the width followed by '%'.
            case DECREASE_SIZE_PRESSED:
                //Brushstroke smaller
                PaintManager.width -= 5f;
                if (PaintManager.width < 1f) {
                    PaintManager.width = 1f;
                }
                PaintManager.create();
                Symmetry.init();
                Message msg2 = handler.obtainMessage(8);
                msg2.obj = Strings.get(R.string.size) + " = " + (int)(PaintManager.width) + "%";
                Main.handler.sendMessage(msg2);
                Main.handler.sendEmptyMessage(10);
                break;
            case INCREASE_SIZE_PRESSED:
                //Brushstroke bigger
                PaintManager.width += 5f;
                if (PaintManager.width > 100f) {
                    PaintManager.width = 100f;
                }
                PaintManager.create();
                Symmetry.init();
                Message msg1 = handler.obtainMessage(8);
                msg1.obj = Strings.get(R.string.size) + " = " + (int)(PaintManager.width) + "%";
                Main.handler.sendMessage(msg1);
                Main.handler.sendEmptyMessage(10);
                break;
            case LAUNCH_SCISSORS_OPTIONS:
                //Show scissors options
                ui.launchScissorsOptions(ActivityMain.this);
                break;
            // Invalidates the canvas view and redraws the inking canvas. In eyedropper mode it
            // samples first: when Sketchbook.onSample succeeds, the pixel at (0, 0) of the sample
            // bitmap becomes the eyedropper colour and no redraw happens. Afterwards the hint text
            // shows a hidden selected layer first, then clone mode without a source, otherwise it
            // is hidden.
            case 2:
                //Invalidate inking canvas
                if (canvasView != null)
                    canvasView.invalidate();
                if (inkingCanvas != null) {
                    if (PainterGraphicsRenderer.eyedropper) {
                        if (Sketchbook.onSample((int)Eyedropper.x, (int)Eyedropper.y, BitmapManager.getSampleCanvas())) {
                            Eyedropper.updateColor(BitmapManager.getSampleBitmap().getPixel(0, 0));
                        } else {
                            inkingCanvas.redraw();
                        }
                    } else {
                        inkingCanvas.redraw();
                    }
                }
                GLLayer layer = LayersManager.getSelected();
                if (layer != null && !layer.isVisible()) {
                    hiddenText.setText(Strings.get(R.string.layer_not_visible));
                    hiddenText.setVisibility(View.VISIBLE);
                } else if (PainterGraphicsRenderer.clone && selectedSource == null) {
                    hiddenText.setText(Strings.get(R.string.add_clone_source));
                    hiddenText.setVisibility(View.VISIBLE);
                } else {
                    hiddenText.setVisibility(View.GONE);
                }
                break;
            case GET_PATTERN:
                //Launch old patterns editor
                Intent patterns = new Intent(ActivityMain.this, ActivityPatternsOld.class);
                startActivity(patterns);
                break;
            case GET_GRADIENT:
                //Launch gradient editor
                Intent gradients = new Intent(ActivityMain.this, ActivityGradients.class);
                startActivity(gradients);
                break;
            // Popup with four 0–100 sliders mapped to PatternFill fields from 0 to 1; every change
            // redraws through message 2. The hue label shows degrees, progress * 3.6, so 50 reads
            // 180. obj gives the popup position.
            case LAUNCH_PATTERN_OPTIONS: {
                //Pattern options
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.options_fill_pattern, null);

                TextView hueValue = (TextView)view.findViewById(R.id.pattern_hue_seek_value);
                CustomSeekBar hueSeek = (CustomSeekBar)view.findViewById(R.id.pattern_hue_seek);
                UIManager.setSliderControl(this, hueSeek, new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        PatternFill.hue = progress / 100f;
                        Main.handler.sendEmptyMessage(2);
                        hueValue.setText("" + (int)(progress * 3.6f));
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });
                // The start position is set after the listener is registered, so the label is
                // filled from the current PatternFill value.
                hueSeek.setProgress((int)(PatternFill.hue * 100f));

                TextView satValue = (TextView)view.findViewById(R.id.pattern_saturation_seek_value);
                CustomSeekBar satSeek = (CustomSeekBar)view.findViewById(R.id.pattern_saturation_seek);
                UIManager.setSliderControl(this, satSeek, new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        PatternFill.sat = progress / 100f;
                        Main.handler.sendEmptyMessage(2);
                        satValue.setText("" + progress);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });
                satSeek.setProgress((int)(PatternFill.sat * 100f));

                TextView brightValue = (TextView)view.findViewById(R.id.pattern_bright_seek_value);
                CustomSeekBar brightSeek = (CustomSeekBar)view.findViewById(R.id.pattern_bright_seek);
                UIManager.setSliderControl(this, brightSeek, new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        PatternFill.bright = progress / 100f;
                        Main.handler.sendEmptyMessage(2);
                        brightValue.setText("" + progress);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });
                brightSeek.setProgress((int)(PatternFill.bright * 100f));

                TextView opacityValue = (TextView)view.findViewById(R.id.pattern_opacity_seek_value);
                CustomSeekBar opacitySeek = (CustomSeekBar)view.findViewById(R.id.pattern_opacity_seek);
                UIManager.setSliderControl(this, opacitySeek, new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        PatternFill.opacity = progress / 100f;
                        Main.handler.sendEmptyMessage(2);
                        opacityValue.setText("" + progress);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });
                opacitySeek.setProgress((int)(PatternFill.opacity * 100f));

                Point p = (Point)msg.obj;
                ui.popup(ActivityMain.this, view, (int)p.x, (int)p.y, 0, 0, new PanelDrawable(), true);
                break;
            }

            // Fill colour popup. arg1 is the start colour and obj a Point for the position. The
            // opacity slider shows alpha as a percentage, so alpha 128 starts at 50.
            case LAUNCH_COLOR_PICKER: {
                //Fill options
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.colors_fill, null);

                TextView opacityValue = (TextView)view.findViewById(R.id.opacity_value);
                int startColor = msg.arg1;
                Point p = (Point)msg.obj;
                CustomSeekBar opacitySeek = (CustomSeekBar)view.findViewById(R.id.opacity_seek);
                UIManager.setSliderControl(this, opacitySeek, new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        float opacity = (progress / 100f);
                        int startColor = FillTool.getColor();
                        // Only the alpha of the fill colour changes; slider 50 gives (int)(0.5 *
                        // 255) = 127 with the RGB unchanged.
                        FillTool.setColor(Color.argb((int)(opacity * 255), Color.red(startColor), Color.green(startColor), Color.blue(startColor)));
                        handler.sendEmptyMessage(2);
                        opacityValue.setText("" + progress);
                        Main.handler.sendEmptyMessage(2);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });
                opacitySeek.setProgress((int)(Color.alpha(startColor) / 2.55f));
                PainterColorPickerDialog.setupView(this, inflater, view, new ColorPickerView.OnColorChangeListener() {
                    public void colorChanged(int color) {
                        // A picked colour keeps the slider's opacity: RGB comes from the picker,
                        // alpha from the slider.
                        FillTool.setColor(Color.argb((int)((opacitySeek.getProgress() / 100f) * 255), Color.red(color), Color.green(color), Color.blue(color)));
                        handler.sendEmptyMessage(2);
                    }

                    public void colorChanging(int color) {
                        FillTool.setColor(Color.argb((int)((opacitySeek.getProgress() / 100f) * 255), Color.red(color), Color.green(color), Color.blue(color)));
                        handler.sendEmptyMessage(2);
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        ui.dismissPopup();
                    }
                }, startColor);
                ui.popup(ActivityMain.this, view, (int)p.x, (int)p.y, 0, 0, new PanelDrawable(), true);
                break;
            }
            // obj is the image Uri; it is shared as image/png through the system chooser.
            case SHARE_IMAGE: {
                //Share image
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                Uri uri = (Uri)msg.obj;
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, Strings.get(R.string.share)));
                break;
            }
            // A plain image request, so the next result is imported normally instead of becoming a
            // clone source.
            case GET_IMAGE:
                getClone = false;
                break;
            case LAUNCH_MAX_LAYERS_DIALOG: {
                //Show too many layers dialog
                final CustomDialog d = new CustomDialog(ActivityMain.this);
                d.show();
                d.setMessage("Cannot add more layers.");
                d.setPositiveButton("OK", new View.OnClickListener() {
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

	/**
	 * Shrinks the open card back into its grid tile over 80 ms, or at once when animate is false.
	 * Each frame blends size and position from card to tile: with a card 1000 px wide and a tile
	 * 200 px wide, a ratio of 0.5 gives 600 px. When it ends it calls listener with the tile,
	 * shows the tile again, empties previewContainer, clears the preview fields and resumes the
	 * slideshow and thumbnail loading.
	 */
	public void hide( boolean animate, final View.OnClickListener listener ) {

		slideshow.pause();

		View v = oldPreviewThumb;

		// With no card showing, only the fields are cleared; listener is not called in that case.
		if (v == null || preview == null) {
			oldPreviewThumb = null;
			preview = null;
			return;
		}

		smokeScreen.setVisibility( View.GONE );

		int[] loc = new int[2];
		v.getLocationOnScreen( loc );
		final int w = v.getWidth();
		final int h = v.getHeight();
		final int x = loc[0];
		final int y = loc[1];

		loc = new int[2];
		preview.getLocationOnScreen( loc );
		final int ow = preview.getWidth();
		final int oh = preview.getHeight();
		final int ox = loc[0];
		final int oy = loc[1];

		final ViewGroup.LayoutParams params = preview.getLayoutParams();

		ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
		animator.setDuration(animate ? 80 : 0);
		animator.setInterpolator(new DecelerateInterpolator(2));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float ratio = ((Number) animation.getAnimatedValue()).floatValue();
				// Positions come from getLocationOnScreen and are applied as translations, so the
				// card moves in screen coordinates.
				float hh = oh + (h - oh) * ratio;
				float ww = ow + (w - ow) * ratio;

				float xx = ox + (x - ox) * ratio;
				float yy = oy + (y - oy) * ratio;

				params.height = (int) hh;
				params.width = (int) ww;
				ActivityMain.this.preview.setLayoutParams( params );

				ActivityMain.this.preview.setTranslationX( xx );
				ActivityMain.this.preview.setTranslationY( yy );
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				ActivityMain.this.mImageFetcher.setPauseWork(true);
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) listener.onClick( v );
				v.setVisibility( View.VISIBLE );
				ActivityMain.this.previewContainer.removeAllViews();
				ActivityMain.this.oldPreviewThumb = null;
				ActivityMain.this.previewProject = null;
				ActivityMain.this.slideshow.play();
				ActivityMain.this.mImageFetcher.setPauseWork(false);
			}

			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
		});
		animator.start();

		// These run right after start() is called, so the card drops its bars and switches to a
		// cropped image, looking like a tile, while it shrinks.
		View top = preview.findViewById( R.id.options_bar );
		View name = preview.findViewById( R.id.name_bar );
		top.setVisibility( View.GONE );
		name.setVisibility( View.GONE );
		ImageView img = (ImageView) preview.findViewById(R.id.preview);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setPadding(0, 0, 0, 0);
		View nameBar = preview.findViewById(R.id.small_name_bar);
		nameBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves the open folder. refresh runs after inFolder is cleared so the grid shows the top
	 * level, and the title click handler is removed.
	 */
	public void hideFolder() {
		inFolder = false;
		selectedFolder = null;
		this.refresh();
		this.title.setText(Strings.get(R.string.projects));
		this.title.setOnClickListener( null );
		this.editGroup.setImageResource(R.drawable.folder);
	}

	/**
	 * Always false outside edit mode, whatever selectedProjects holds.
	 */
	public boolean isProjectSelected( GalleryObject o ) {
		if (!edit) return false;
		return selectedProjects.contains( o );
	}

	/**
	 * Posts EXIT with no listener, so choosing an exit option ends by showing the gallery.
	 */
	@Override
	public void launchExitOptions() {
		handler.sendEmptyMessage( EXIT );
	}

	/**
	 * Exit dialog with save, save copy and discard. Nothing opens once the activity is finishing.
	 * listener runs after the chosen option finishes: at once when a save is already pending,
	 * otherwise from saveAction when the queued layer save completes.
	 */
	public void launchExitOptions( final View.OnClickListener listener ) {

		if ( isFinishing()) return;

		final CustomDialog d = new CustomDialog( this );
		d.show();

		List<MenuOption> options = new ArrayList<MenuOption>();

		//save
		options.add(new MenuOption(Strings.get(R.string.save ), 0, R.drawable.save_thin) {
			@Override
			public void onClicked() {
				// With no save pending, the "temp" directory is deleted and a save of the selected
				// layer and preview is queued. saveAction, called after SAVE_LAYER, closes the
				// dialog and continues.
				if (PainterGraphicsRenderer.saveLayer == false) {
					FileManager.delete(FileManager.getProjectsPath(), "temp");
					saveAction = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
							listener.onClick(v);
						}
					};
					PainterGraphicsRenderer.layer = LayersManager.getSelected();
					PainterGraphicsRenderer.saveLayer = true;
					PainterGraphicsRenderer.savePreview = true;
				} else {
					d.dismiss();
					listener.onClick(null);
				}

				handler.sendEmptyMessage(2);
			}
		});
		//save as
		options.add(new MenuOption(Strings.get(R.string.save_copy), 0, R.drawable.save_as) {
			@Override
			public void onClicked() {
				// The current directory is renamed to a new free name, which becomes the open
				// project. "temp" is then renamed to the old name, so the old name ends up with
				// the contents of "temp". Example: editing "Cat" gives "Cat 1" as the open
				// project.
				String name = getNewProjectName(projectName, false);

				FileManager.rename(FileManager.getProjectsPath(), projectName, name);
				FileManager.rename(FileManager.getProjectsPath(), "temp", projectName);

				projectName = name;
				prefs.edit().putString("PREF_PROJECT_NAME", name ).apply();

				if ( PainterGraphicsRenderer.saveLayer == false ) {
					saveAction = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
							listener.onClick(v);
						}
					};
					PainterGraphicsRenderer.layer = LayersManager.getSelected();
					PainterGraphicsRenderer.saveLayer = true;
					PainterGraphicsRenderer.savePreview = true;
				} else {
					d.dismiss();
					listener.onClick(null);
				}

				handler.sendEmptyMessage(2);
			}
		});
		//discard changes
		options.add(new MenuOption(Strings.get(R.string.discard_changes), 0, R.drawable.reset) {
			@Override
			public void onClicked() {
				// The open project's directory is deleted. If "temp" holds files it is renamed to
				// the project name; otherwise the directory is simply gone. loadProject makes the
				// renderer load whatever is now under the name.
				String[] unload = FileManager.getFiles(FileManager.getProjectsPath() + File.separator + "temp", false);
				if (unload.length == 0) {
					FileManager.delete(FileManager.getProjectsPath(), projectName);
				} else {
					FileManager.delete(FileManager.getProjectsPath(), projectName);
					FileManager.rename(FileManager.getProjectsPath(), "temp", projectName);
				}

				PainterGraphicsRenderer.loadProject = true;
				d.dismiss();
				listener.onClick(null);
			}
		});

		d.setOptions( options );
	}

	/**
	 * Serial runner queue: passing the active runner clears it, and any other runner is queued
	 * at the back. Passing null only tries to start the next one. Each next runner is started
	 * on the calling thread, and until the active one is passed back nothing else runs.
	 */
	public void loadImage( Runnable runner ) {
		// Example: with A running and B queued, loadImage(A) clears A and starts B at once;
		// loadImage(C) while B runs only queues C.
		if (runner == activeRunner) activeRunner = null;
		else if (runner != null) runners.add( runner );
		if (!runners.isEmpty() && activeRunner == null) {
			activeRunner = runners.remove();
			activeRunner.run();
		}
	}
	
	/**
	 * Handles a returned activity result. PurchaseManager may consume the result, and only
	 * messages 10 and 2 follow. Request 8 reloads preferences and possibly the theme, and a
	 * canceled result (code 0) does nothing. Otherwise the image goes into a new project while the
	 * gallery shows, becomes a clone source after GET_CLONE, or is added to the open project.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		stopped = false;

		// Taken and cleared before branching, so the clone request covers this one result only.
		boolean isClone = getClone;
		getClone = false;

		if ( PurchaseManager.onActivityResult(requestCode, resultCode, data) == false ) {

		//preferences may have changed
		if (requestCode == 8){

			PurchaseManager.init( this );
        	updateFromPreferences();

			if ( ThemeManager.refresh ) {
				ThemeManager.refresh = false;
				ThemeManager.init( this );
				bindInterface();

				handler.sendEmptyMessage( 2 );
				handler.sendEmptyMessage( 10 );
				handler.sendEmptyMessage( 11 );
			}

        }

        else if (resultCode == 0) {}
        
        //import into a new project
        else if ( galleryShowing() ) {

        	// Default canvas size for an import. With resolution 2048 and a 1080x1920 screen,
        	// import_scale is 1920/2048 = 0.9375, giving newWidth 1152 and newHeight 2048.
        	// Camera.w and Camera.h become the full resolution.
        	int res = PainterGraphicsRenderer.resolution;

        	float scale = Math.max((float) Camera.screen_w / res, (float) Camera.screen_h / res);
        	float import_scale = (float)Math.max( Camera.screen_w, Camera.screen_h ) / res;
        	scale = Math.max( scale,  import_scale);

        	//set the default scale of the bitmap
        	PainterCanvasView.scale = 1f;
        	PainterCanvasView.newWidth = (int) (Camera.screen_w / import_scale );
        	PainterCanvasView.newHeight = (int) (Camera.screen_h / import_scale );
        	Camera.w = res;
        	Camera.h = res;
        	//set the cropped rect
			PainterCanvasView.resetCropRect();
			Sketchbook.images.clear();
			PainterGraphicsRenderer.background = -1;
			PainterGraphicsRenderer.usePaperTexture = false;

			// The callback asks how to import the image; a PSD is handed to the ImportPSDTask,
			// created for a new project.
			ImageRetriever.handleReturn(this, data, requestCode,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final CustomDialog d = new CustomDialog( ActivityMain.this );
						List<MenuOption> options = new ArrayList<MenuOption>();
						options.add( new MenuOption( Strings.get(R.string.layer ), 0, R.drawable.layer ) {
							@Override
							public void onClicked() {
								d.dismiss();
								SessionTracker.trackImportLayer();
								PainterGraphicsRenderer.cropImage = true;
								ActivityMain.this.loadBitmap();
							}
						});
						options.add( new MenuOption(Strings.get(R.string.reference), 0, R.drawable.refs ) {
							@Override
							public void onClicked() {
								d.dismiss();
								SessionTracker.trackImportReference();
								PainterGraphicsRenderer.startReferenceProject = true;
								ActivityMain.this.loadBitmap();
							}
						});
						if ( PurchaseManager.hasEssentials() ) {
							// The clone option appears only with the essentials purchase and is
							// checked again on click.
							options.add( new MenuOption(Strings.get(R.string.clone), 0, R.drawable.clone, false) {
								@Override
								public void onClicked() {
									SessionTracker.trackImportClone();
									if ( PurchaseManager.hasEssentials() ) {
										d.dismiss();
										PainterGraphicsRenderer.startCloneProject = true;
										ActivityMain.this.loadBitmap();
									} else
										PurchaseManager.launchEssentialsDialog( ActivityMain.this );
								}
							});
						}
						options.add( new MenuOption(Strings.get(R.string.trace), 0, R.drawable.trace_thin ) {
							@Override
							public void onClicked() {
								SessionTracker.trackImportTrace();
								d.dismiss();
								PainterGraphicsRenderer.startTraceProject = true;
								ActivityMain.this.loadBitmap();
							}
						});
						// Options are ordered with Collections.sort instead of insertion order.
						Collections.sort( options );
						d.show();
						d.setOptions(options);
						d.setMessage(Strings.get(R.string.import_as ));
					}
				},
				new ImportPSDTask( true ) );
            handler.sendEmptyMessage(2);
        } 
        
        //from clone
        else if ( isClone ) {

			ImageRetriever.handleReturn( this, data, requestCode,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Turns the image into the clone source. Clone mode with auto paint
							// and brush refresh is switched on, enhance, adjust and masking are
							// turned off, and transform mode 3 starts on a reset frame. The
							// gallery check repeats here because the callback may run later.
							CloneSource source = new CloneSource( ImageManager.imageUri );
							selectedSource = source;
							PainterGraphicsRenderer.loadSource = true;
							PainterGraphicsRenderer.clone = true;
							PainterGraphicsRenderer.enhance = false;
							PainterGraphicsRenderer.adjust = false;
							PainterGraphicsRenderer.masking = false;

							PainterGraphicsRenderer.refreshBrushes = true;
							PainterGraphicsRenderer.startAutoPaint = true;

							PainterGraphicsRenderer.transformMode = 3;
							PainterGraphicsRenderer.transform = true;
							TransformFrame.reset(new RectF());
							PainterGraphicsRenderer.computeLayerBounds = true;

							if ( galleryShowing() ) ActivityMain.this.loadBitmap();
							handler.sendEmptyMessage(11);
							handler.sendEmptyMessage(UPDATE_SOURCE);
							handler.sendEmptyMessage(10);
							handler.sendEmptyMessage(2);
							handler.sendEmptyMessage(SHOW_HELP_CLONE);
						}
					},
					null);

        }
        
        //from anything else
        else {

			// Import into the open project. Layer sets addImage, reference appends a
			// ReferenceImage, clone switches to clone mode as above, and trace only sets the
			// source, without clone mode.
			ImageRetriever.handleReturn(this, data, requestCode,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final CustomDialog d = new CustomDialog( ActivityMain.this );
							List<MenuOption> options = new ArrayList<MenuOption>();
							options.add( new MenuOption( Strings.get(R.string.layer ), 0, R.drawable.layer ) {
								@Override
								public void onClicked() {
									d.dismiss();
									PainterGraphicsRenderer.addImage = true;
									handler.sendEmptyMessage(2);
								}
							});
							options.add( new MenuOption(Strings.get(R.string.reference), 0, R.drawable.refs ) {
								@Override
								public void onClicked() {
									d.dismiss();
									Sketchbook.images.add( new ReferenceImage( ImageManager.imageUri) );
									handler.sendEmptyMessage(10);
									handler.sendEmptyMessage(2);
								}
							});
							if ( PurchaseManager.hasEssentials() ) {
								options.add( new MenuOption(Strings.get(R.string.clone), 0, R.drawable.clone, false) {
									@Override
									public void onClicked() {
										if ( PurchaseManager.hasEssentials() ) {
											d.dismiss();

											CloneSource source = new CloneSource(ImageManager.imageUri);
											selectedSource = source;
											PainterGraphicsRenderer.loadSource = true;
											PainterGraphicsRenderer.clone = true;
											PainterGraphicsRenderer.enhance = false;
											PainterGraphicsRenderer.adjust = false;
											PainterGraphicsRenderer.masking = false;

											PainterGraphicsRenderer.startAutoPaint = true;
											PainterGraphicsRenderer.refreshBrushes = true;

											PainterGraphicsRenderer.transformMode = 3;
											PainterGraphicsRenderer.transform = true;
											TransformFrame.reset(new RectF());
											PainterGraphicsRenderer.computeLayerBounds = true;

											handler.sendEmptyMessage(11);
											handler.sendEmptyMessage(UPDATE_SOURCE);

											handler.sendEmptyMessage(10);
											handler.sendEmptyMessage(2);
											handler.sendEmptyMessage(SHOW_HELP_CLONE);
										} else
											PurchaseManager.launchEssentialsDialog(ActivityMain.this);
									}
								});
							}
							options.add( new MenuOption(Strings.get(R.string.trace), 0, R.drawable.trace_thin ) {
								@Override
								public void onClicked() {
									d.dismiss();

									CloneSource source = new CloneSource(ImageManager.imageUri);
									selectedSource = source;
									PainterGraphicsRenderer.loadSource = true;

									handler.sendEmptyMessage(11);
									handler.sendEmptyMessage(UPDATE_SOURCE);

									handler.sendEmptyMessage(10);
									handler.sendEmptyMessage(2);
								}
							});
							Collections.sort( options );
							d.show();
							d.setOptions(options);
							d.setMessage(Strings.get(R.string.import_as ));
						}
					},
					new ImportPSDTask( false ) );

			handler.sendEmptyMessage(2);

        }

		}

		// Sent on every path, including after PurchaseManager has consumed the result.
		handler.sendEmptyMessage(10);
		handler.sendEmptyMessage(2);
        
    }

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * When the new orientation does not match the stored screen size, Camera.matrix is shifted by
	 * half the size difference to keep the drawing centred. The interface is then rebuilt, and the
	 * gallery too if it was showing. columns becomes screen_h / thumbnail size in both branches.
	 */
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
			// Example: screen_w 1200 and screen_h 1920 give (1200 - 1920) / 2 = -360 in integer
			// arithmetic, so the translation is (360, -360).
			int translate = (int) (offset);
			Matrix temp = new Matrix();
			temp.setTranslate(-translate, translate);
			Camera.matrix.postConcat(temp);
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
		// Clearing galleryView makes showGallery inflate and wire a new gallery for the new
		// configuration instead of reattaching the old one.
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
        	// The open card is shown again without animation for the tile remembered in
        	// oldPreviewThumb.
        	showGallery();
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

	/**
	 * Order: managers, interface and UI binding; on a fresh start, the gallery when
	 * PREF_STARTUP_MODE is 0. Then a pending share import, the layers panel and paint setup, the
	 * current project (created on first run, loaded otherwise), preferences, a one-time
	 * translation hint and an orientation listener.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		hideNavigationBar();

		// Shared through UIManager so other classes use the same UI object.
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
			// Taken and cleared first so the share is imported once. It uses request code 10, a
			// white background and pattern off, unlike the gallery import, which uses background
			// -1.
			Intent i = shareIn;
			shareIn = null;

			int max = PainterGraphicsRenderer.resolution;
			float wRatio = (float) Camera.screen_w / (float) max;
			float hRatio = (float) Camera.screen_h / (float) max;
			float baseRatio = Math.max(wRatio, hRatio);
			float s = (float) Math.max(Camera.screen_w, Camera.screen_h) / (float) max;
			float maxRatio = Math.max(baseRatio, s);
			PainterCanvasView.scale =  1f;
			// Same sizing as the gallery import: 1080x1920 with resolution 2048 gives a 1152x2048
			// canvas.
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
		
		if(projectName == null) {
        	// No current project means a first run. "My First Project", or the next free numbered
        	// name, is created on disk at once.
        	String newProject = getNewProjectName("My First Project", true);
        	projectName = newProject;
        	prefs.edit().putString("PREF_PROJECT_NAME", newProject).commit();
        } else {
        	// An existing project is flagged for loading, and the redraw lets the renderer act on
        	// it.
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
				// Shown only to non-English users; the preference is cleared only when OK is
				// pressed, so dismissing another way shows it again next time.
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
				// OrientationEventListener reports -1 when the device lies flat, and those
				// readings are skipped. FatFinger.ang is the negated angle in radians, so 90 gives
				// about -1.571.
				if (angle >= 0) {
					ScreenRotator.update(ActivityMain.this, angle);
					FatFinger.ang = (float) -Math.toRadians(angle);
		        }
			}};
		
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
		// The orientation listener is disabled here.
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
		case KeyEvent.KEYCODE_HOME:
			// Home queues a save of the selected layer and its preview.
			if(!PainterGraphicsRenderer.saveLayer) {
				PainterGraphicsRenderer.layer = LayersManager.getSelected();
				PainterGraphicsRenderer.saveLayer = true;
			}
			PainterGraphicsRenderer.savePreview = true;
			handler.sendEmptyMessage(2);
		break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		// These keys are consumed on key down so that onKeyUp decides what they do.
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
			// In the gallery, back closes in this order: the open card, the slideshow, edit mode,
			// the open folder; otherwise the activity finishes. On the canvas, back goes to
			// back(), and exit options open when it returns false.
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
			// Volume keys call the controls in the mode set by PREF_VOLUME_MODE and are always
			// consumed.
			controls.handleVolumeUp(MainView.volumeMode);
			//eat the event
		break;
		case KeyEvent.KEYCODE_VOLUME_DOWN: //volume down
			controls.handleVolumeDown(MainView.volumeMode);
			//eat the event
		break;
		case KeyEvent.KEYCODE_MENU: //express key 2 - menu
			// When isAsterix() holds, the menu and search keys act as the express keys, mapped to
			// volume up and down with expressKeysMode. Otherwise menu toggles the menu bars and
			// search does nothing.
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
	
	/**
	 * On every pause the gallery order is saved and the canvas paused. When the canvas is showing,
	 * the selected layer and preview are also queued for saving.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Debugger.print("Lifecycle Event: PAUSE");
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

				// A MainView is created only when none exists or the container lost it. The load
				// screen shows while loadProject is pending.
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
		// Example: lastVisit recorded and resumed 11 minutes later (660,000 ms > 600,000 ms), so
		// the gallery opens. lastVisit is reset on every resume.
		if(lastVisit != 0L && System.currentTimeMillis() - lastVisit > 10 * 60 * 1000L) { //ten minutes
			showGallery();
		}
		lastVisit = 0L;
		// The slideshow starts hidden each time the gallery is visible on resume.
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
		stopped = false;
		Debugger.print("Lifecycle Event: START");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Debugger.print("Lifecycle Event: STOP");
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if(!stopped) {
			// Only the first COMPLETE trim is recorded; lastVisit stays until onResume resets it.
			if(level >= TRIM_MEMORY_COMPLETE && lastVisit == 0L) {
				lastVisit = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * Opens the chosen project on the canvas. The gallery order is saved, a new MainView replaces
	 * whatever was in the canvas container, and static painting state is reset. Then come a
	 * redraw, the load screen, and the palette and pattern preloads. The card state is cleared at
	 * once with hide(false, null).
	 */
	protected void openMain() {

		Camera.center();
		try {
			saveOrder();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		inkingCanvas = new MainView(this);
		inkingCanvas.setId(R.id.inkingCanvas);
		inkingCanvas.setCanvasView(canvasView);

		inkingCanvasContainer = (ViewGroup) findViewById(R.id.inking_canvas_container);
		inkingCanvasContainer.removeAllViews();
		inkingCanvasContainer.addView(inkingCanvas, params);

		// Runs after the new MainView is in place and before the first redraw, so that redraw
		// starts from reset state.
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
	
	/**
	 * index is a model index; the layer's promptDelete asks and deletes.
	 */
	public void removeItem(int index){
		LayersManager.layers.get(index).promptDelete(this);
	}
	
	/**
	 * Confirm dialog for deleting reference i, a model index. Yes removes it through refAdapter,
	 * which also changes Sketchbook.images, and sends 10 and 2.
	 */
	public void removeItem2(final View v, final int i){
		final CustomDialog d = new CustomDialog(this);
		d.show();
		d.setMessage(Strings.get(R.string.prompt_delete_reference));
		d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
			@Override
			public void onClick(View iv) {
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
		// This runs on every dismissal, whether by yes, no or cancel, so message UPDATE_REFS with
		// the view is always sent.
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Message m = handler.obtainMessage(UPDATE_REFS);
				m.obj = v;
				handler.sendMessage(m);
			}
		});
	}

	/**
	 * Holds a project_card view and its folder grid container, preview image and name; getView
	 * returns the whole card.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		public ViewGroup container;
		public ImageView imageView;
		public TypefaceTextView textView;
		public ViewHolder(View view) {
			super(view);
			this.view = view;
			container = (ViewGroup) view.findViewById(R.id.container);
			imageView = (ImageView) view.findViewById(R.id.preview);
			textView = (TypefaceTextView) view.findViewById(R.id.name);
		}

		private View view;
		public View getView() {
			return view;
		}
	}

	/**
	 * Toggles one object's selection in edit mode and rebinds only its tile, found by its position
	 * in the shown list.
	 */
	public void selectOrUnselectProject(GalleryObject object) {
		if (edit) {
			if(isProjectSelected(object)) {
				unselectProject(object);
			} else {
				selectedProjects.add(object);
			}
			gridAdapter.notifyItemChanged(gridAdapter.list.indexOf(object));
		}
	}

	/**
	 * Adds to the selection without rebinding; the callers run edit(true) first, which rebinds
	 * every tile.
	 */
	public void selectProject(GalleryObject object) {
		if (edit) {
			if(!isProjectSelected(object)) {
				selectedProjects.add(object);
			}
		}
	}

	@Override
	public void setup() {
	}

	/**
	 * Opens a full-size card for a tile. A project_card inside a RevealFrameLayout fills
	 * previewContainer and the tile is hidden. Its buttons duplicate, share, delete, ungroup (only
	 * inside a folder) and open the project. The background fades from grey to a muted palette
	 * colour of the thumbnail, and with animate the card is revealed as a circle from the last
	 * touch point.
	 */
	public void show(View v, final Project project, boolean animate) {
		slideshow.pause();
		oldPreviewThumb = v;
		previewProject = project;
		smokeScreen.setVisibility(View.VISIBLE);

		previewContainer.removeAllViews();

		final View view = getLayoutInflater().inflate(R.layout.project_card, null);
		final ViewHolder viewHolder = new ViewHolder(view);
		project.bindViewHolder(viewHolder);

		RevealFrameLayout publishLayout = new RevealFrameLayout(this);
		publishLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// consume touches so they don't reach the grid underneath
		publishLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		publishLayout.addView(view);
		preview = publishLayout;

		// The tile is hidden so the card appears to have lifted it out of the grid; hide() shows
		// it again.
		v.setVisibility(View.INVISIBLE);
		previewContainer.addView(preview);

		// Read right after the card is added, so these are the container's current size, used
		// below for the reveal radius.
		final int screenWidth = previewContainer.getWidth();
		final int screenHeight = previewContainer.getHeight();

		int size = Math.min(screenWidth, screenHeight);

		int loc[] = new int[2];
		v.getLocationOnScreen(loc);
		int oldWidth = v.getWidth();
		int oldHeight = v.getHeight();
		int startX = loc[0];
		int startY = loc[1];

		loc = new int[2];
		previewContainer.getLocationOnScreen(loc);

		ViewGroup.LayoutParams params = preview.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		preview.setLayoutParams(params);
		final View background = preview.findViewById(R.id.background);
		background.setBackgroundColor(0x00000000);

		final View options = preview.findViewById(R.id.options_bar);
		final View name = preview.findViewById(R.id.name_bar);
		ImageView type = (ImageView)preview.findViewById(R.id.top_hint_type);
		type.setColorFilter(0xFFFFFFFF);
		if (project.isPattern)
			type.setImageResource(R.drawable.pattern_quilt);
		else
			type.setImageResource(R.drawable.image);

		options.setVisibility(View.VISIBLE);
		name.setVisibility(View.VISIBLE);

		final ImageView duplicate = (ImageView) preview.findViewById(R.id.duplicate);
		UIManager.setPressAction(duplicate);
		duplicate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The card closes instantly (animate false) and the duplicate is made in its end
				// callback.
				hide(false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						project.duplicate();
					}
				});
			}
		});
		final ImageView duplicateImage = (ImageView) preview.findViewById(R.id.duplicate_image);

		final ImageView share = (ImageView) preview.findViewById(R.id.share);
		UIManager.setPressAction(share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// location is the project's directory name, passed as is.
				ShareManager.launchShareOptions(ActivityMain.this, project.location);
			}
		});
		final ImageView shareImage = (ImageView) preview.findViewById(R.id.share_image);
		final View shareTile = preview.findViewById(R.id.share_tile);
		if (project.hasFullPreview)
			shareTile.setVisibility(View.VISIBLE);
		else
			shareTile.setVisibility(View.GONE);

		final ImageView delete = (ImageView) preview.findViewById(R.id.delete);
		UIManager.setPressAction(delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				project.deletePrompt();
			}
		});
		final ImageView deleteImage = (ImageView) preview.findViewById(R.id.delete_image);

		final View ungroupTile = preview.findViewById(R.id.ungroup_tile);
		final ImageView ungroup = (ImageView) preview.findViewById(R.id.ungroup);
		if (inFolder) {
			ungroupTile.setVisibility(View.VISIBLE);
			UIManager.setPressAction(ungroup);
			ungroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hide(false, new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					// Moves the project out of the folder to the slot right after it: with the
					// folder at index 3, the project lands at 4. A folder left empty is removed
					// and closed before the refresh.
					int index = selectedFolder.projects.indexOf(project);
					GalleryObject object = selectedFolder.projects.get(index);

					// move the project out of the folder, right after it
					selectedFolder.projects.remove(object);
					index = galleryObjects.indexOf(selectedFolder);
					galleryObjects.add(index+1, object);
					if (selectedFolder.projects.isEmpty()) {
						galleryObjects.remove(selectedFolder);
						hideFolder();
					}
					refresh();
				}
			});
		} else {
			ungroupTile.setVisibility(View.GONE);
		}
		final ImageView ungroupImage = (ImageView) preview.findViewById(R.id.ungroup_image);

		final ImageView previewThumb = (ImageView) preview.findViewById(R.id.preview);
		UIManager.setPressAction(previewThumb);
		previewThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
		previewThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The load screen shows the full-size preview when there is one, otherwise it is
				// cleared. Copying the tile's image matrix into Camera.matrix makes the canvas
				// open at the thumbnail's framing.
				ImageView loadScreen = (ImageView)findViewById(R.id.load_screen_image);

				if (project.hasFullPreview)
					loadScreen.setImageBitmap(BitmapFactory.decodeFile(project.getLocation() + "_full"));
				else
					loadScreen.setImageBitmap(null);

				com.dalvetec.infinitestudio.sketchbook.Camera.matrix.set(previewThumb.getImageMatrix());

				project.open();
			}
		});
		final View smallNameBar = preview.findViewById(R.id.small_name_bar);
		smallNameBar.setVisibility(View.GONE);
		final TextView name_text = (TextView) preview.findViewById(R.id.name);
		name_text.setTextColor(0xFFFFFFFF);
		// When the preview file cannot be decoded this is null, no palette is made and the
		// background stays grey.
		Bitmap bitmap = BitmapFactory.decodeFile(project.getLocation());

		if (bitmap != null) {
			Palette.generateAsync(bitmap,
					new Palette.PaletteAsyncListener() {
						public void onGenerated(Palette palette) {
							int backColor;

							// Any failure while reading the muted swatch falls back to grey
							// 0xFF888888.
							try {
								backColor = palette.getMutedColor().getRgb();
							} catch (Exception e) {
								backColor = 0xFF888888;
							}

							// desaturate the muted palette color
							float hsl[] = new float[3];
							HSLColor.fromRGB(backColor, hsl);
							// Example: saturation 0.6 becomes 0.3. Lightness below 0.5 then gains
							// 0.3 for textColor (0.4 to 0.7), otherwise loses 0.3 (0.8 to 0.5).
							hsl[1] *= .5f;
							backColor = HSLColor.toRGB(hsl);

							int textColor = backColor;
							if (hsl[2] < .5f)
								hsl[2] += .3f;
							else
								hsl[2] -= .3f;
							textColor = HSLColor.toRGB(hsl);

							final int endColor = backColor;
							// Animated cards fade from grey over 1200 ms; otherwise the end colour
							// is set at once.
							if (animate) {
								ValueAnimator colorAnimation = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
								colorAnimation.setDuration(1200);
								colorAnimation.setInterpolator(new DecelerateInterpolator(2));
								colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

									@Override
									public void onAnimationUpdate(ValueAnimator animator) {
										// blend each channel from grey to the end color
										float fraction = (Float) animator.getAnimatedValue();
										int a = 0xFF, r, g, b;
										int v1 = 0xFF888888, v2 = endColor;

										int a1 = Color.alpha(v1);
										int r1 = Color.red(v1);
										int g1 = Color.green(v1);
										int b1 = Color.blue(v1);

										int a2 = Color.alpha(v2);
										int r2 = Color.red(v2);
										int g2 = Color.green(v2);
										int b2 = Color.blue(v2);

										// Example: at fraction 0.5, a red channel going from 0x88
										// (136) to 200 is 168.
										a = (int) (a1 + (fraction * (a2 - a1)));
										r = (int) (r1 + (fraction * (r2 - r1)));
										g = (int) (g1 + (fraction * (g2 - g1)));
										b = (int) (b1 + (fraction * (b2 - b1)));


										view.setBackgroundColor(Color.argb(a, r, g, b));
									}
								});
								colorAnimation.start();
							} else {
								view.setBackgroundColor(endColor);
							}

						}
					});
		}
		duplicateImage.setColorFilter(0xFFFFFFFF);
		shareImage.setColorFilter(0xFFFFFFFF);
		deleteImage.setColorFilter(0xFFFFFFFF);
		ungroupImage.setColorFilter(0xFFFFFFFF);


		final int startColor1 = 0xFF888888;

		view.setBackgroundColor(startColor1);

		// reveal radius reaches the farthest corner from the touch point
		float revealX = touchView.getX();
		float revealY = touchView.getY();
		// Example: a touch at (100, 100) in a 1000x800 container is farthest from (1000, 800), a
		// distance of about 1140.2, so the reveal starts at about 912.1.
		float distanceTL = UsefulMethods.dist(revealX, revealY, 0, 0);
		float distanceTR = UsefulMethods.dist(revealX, revealY, screenWidth, 0);
		float distanceBL = UsefulMethods.dist(revealX, revealY, 0, screenHeight);
		float distanceBR = UsefulMethods.dist(revealX, revealY, screenWidth, screenHeight);
		float finalRadius = Math.max(distanceTL, distanceTR);
		finalRadius = Math.max(finalRadius, distanceBL);
		finalRadius = Math.max(finalRadius, distanceBR);
		float startRadius = finalRadius * 0.8f;

		if (animate) {
			final SupportAnimator reveal = ViewAnimationUtils.createCircularReveal(view, (int) revealX, (int) revealY, startRadius, finalRadius);
			reveal.setInterpolator(new DecelerateInterpolator(2));
			reveal.setDuration(360);
			reveal.addListener(new SupportAnimator.AnimatorListener() {
				@Override
				public void onAnimationStart() {
					mImageFetcher.setPauseWork(true);
					slideshow.pause();
				}

				@Override
				public void onAnimationEnd() {
					slideshow.play();
					mImageFetcher.setPauseWork(false);
				}

				@Override
				public void onAnimationCancel() {

				}

				@Override
				public void onAnimationRepeat() {

				}
			});
			reveal.start();
		}
	}

	/**
	 * Opens a folder in the grid: refresh shows its members, the title reads "projects | name" and
	 * a tap on it closes the folder, and the group button turns into ungroup.
	 */
	public void showFolder(ProjectFolder folder) {
		selectedFolder = folder;
		inFolder = true;

		refresh();
		title.setText(Strings.get(R.string.projects) + " | " + folder.name);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inFolder)
					hideFolder();
			}
		});

		editGroup.setImageResource(R.drawable.ungroup);
		title.setAlpha(1);
		title.setVisibility(View.VISIBLE);

	}


	/**
	 * Attaches the gallery to hover_container. The first time it inflates the gallery and wires
	 * everything: image cache, slideshow, FAB menu, edit buttons, grid and drag listener. On later
	 * calls it only resets the card, reloads order, refreshes and empties the canvas container.
	 * Nothing happens while it is already attached. A first build that finds no projects opens an
	 * "Untitled" project at once.
	 */
	public void showGallery(){
		ui.dismissPopup();

		darkMutedColor = ThemeManager.getBackgroundColor();
		mutedColor = ThemeManager.getForegroundColor();
		vibrantColor = -1;

		ViewGroup container = (ViewGroup) findViewById(R.id.hover_container);
		// Recorded before inflating, because the branch below depends on whether the view already
		// existed.
		boolean hadGallery = (galleryView != null);
		if(!hadGallery){
			galleryView = getLayoutInflater().inflate(R.layout.activity_projects, null);
		}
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
				// First build only. touchView, previewContainer, grid and slideshow are assigned
				// here and reused by later calls.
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
				// Returning true makes the gallery root swallow touches so they never reach the
				// canvas below.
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
				
				// Negative distance, so the FAB rises by this much when the slideshow is pulled
				// down.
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

						// When the slideshow settles, only one bar stays: the bottom bar while the
						// slideshow shows, the top bar otherwise.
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
						// Fades the bars with the pull offset. Top alpha is 1 - 2·offset, so 0.25
						// gives 0.5 and 0.5 or more hides it. Bottom alpha is 0.75 + 4·(offset -
						// 0.75), so 0.6 gives 0.15, and the bar is hidden up to 0.5625 and fully
						// shown from 0.8125.
						float alpha = 1.0f - 2*offset;
						if(alpha < 0) alpha = 0;
						if(alpha > 1) alpha = 1;
						topBar.setAlpha(alpha);
						if(alpha == 0) topBar.setVisibility(View.GONE);
						else topBar.setVisibility(View.VISIBLE);

						alpha = 0.75f + 4*(offset - 0.75f);
						if(alpha < 0) alpha = 0;
						if(alpha > 1) alpha = 1;
						bottomBar.setAlpha(alpha);
						if(alpha == 0) bottomBar.setVisibility(View.GONE);
						else bottomBar.setVisibility(View.VISIBLE);

						//Update FAB colors and icon
						int c = ThemeManager.getFABButtonColor();
						int ic = ThemeManager.getFABIconColor();

						// FAB scale is (|offset - 0.5|·2)^0.2: 0 at offset 0.5, 1 at 0 or 1, about
						// 0.871 at 0.75. Past the midpoint the FAB turns into the uploads button
						// and rises by maxTranslateY·s.
						float s = (float) Math.pow(Math.abs(offset - 0.5f) * 2, 0.2f);
						if(offset > 0.5f){
							c = Colors.HOLO_BLUE;
							ic = Colors.WHITE;
							if(newProject.getVisibility() == View.GONE) newProject.setVisibility(View.VISIBLE);
							newProject.setImageResource(R.drawable.uploads);
							int[] loc = new int[2];
							newProject.getLocationOnScreen(loc);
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
				// With the slideshow showing, the FAB opens the online gallery; otherwise it
				// offers New Project, From Image and New Pattern.
				newProject.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(slideshow.isShowing()){
							SessionTracker.trackUploadsFAB();
							Intent i = new Intent(ActivityMain.this, ActivityOnlineGallery.class);
							startActivity(i);
						}else{
							SessionTracker.trackNewFAB();

							final List<MenuOption> options = new ArrayList<>();
							final CustomDialog d = new CustomDialog(ActivityMain.this);
							// Worked out once when the menu opens; the From Image options use it
							// for their output file path.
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

									// Dialog for the name and size of a new project, with an
									// aspect preview limited to fauxMax.
									final CustomDialog d1 = new CustomDialog(ActivityMain.this);

									View view = getLayoutInflater().inflate(R.layout.new_project, null);

									String newProjectName = ActivityMain.getNewProjectName("Project", false);
									final EditText nameEdit = (EditText)view.findViewById(R.id.edit_name);
									nameEdit.setText(newProjectName);
									nameEdit.selectAll();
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

									// Default size fits the screen into the resolution. With 2048
									// and 1080x1920, scale is 0.9375, so the fields start at 1152
									// x 2048. fauxMax is at least 2048.
									final int max = PainterGraphicsRenderer.resolution;
									final int maxSize = 2048;

									float maxX = (float)com.dalvetec.infinitestudio.sketchbook.Camera.screen_w/max;
									float maxY = (float)com.dalvetec.infinitestudio.sketchbook.Camera.screen_h/max;
									float diff = Math.max(maxX, maxY);

									float scale = (float) Math.max(com.dalvetec.infinitestudio.sketchbook.Camera.screen_w,
											com.dalvetec.infinitestudio.sketchbook.Camera.screen_h) / max;

									scale = Math.max(diff, scale);

									PainterCanvasView.scale = 1f;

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
											// Empty or non-numeric text gives 1. A value above
											// fauxMax is clamped and written back into the field,
											// which calls this watcher again with the clamped
											// text; "5000" becomes 2048.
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

									// Created on the main thread; aspectRatioView posts to it so
									// the text fields follow the size set by dragging.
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

			                                // Sizes larger than the camera are scaled down into it
			                                // by the larger ratio. With Camera 2048x2048 and
			                                // 3000x1500, s = 3000/2048 = 1.46484375, so the canvas
			                                // is 2048 x 1024. Sizes that fit keep scale 1.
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

											// The typed name becomes the current project as is;
											// only the red text colour marks an existing name.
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
							// Picks a source image for a new project: gallery (request 10) or
							// camera (request 11), both writing to a file path saved in FILE_PATH;
							// search through ImageRetriever; and clipboard (request 13) with the
							// essentials purchase. The result comes back while the gallery is
							// showing, so onActivityResult imports it as a new project.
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
									
									Collections.sort(imageOptions);
									d.setOnCancelListener(new DialogInterface.OnCancelListener() {
										
										@Override
										public void onCancel(DialogInterface dialog) {
										}
									});
									if(v != null) imageDialog.showDropDown(ActivityMain.this, v, imageOptions);
									else{
										d.show();
										imageDialog.setOptions(imageOptions);
									}
								}
							});
							// Needs the pattern tools purchase, otherwise the purchase dialog
							// opens. w and h are Camera.w and Camera.h themselves, so sw and sh
							// are both 1, the scale stays 1 and the canvas matches the camera
							// size.
							options.add(new MenuOption("New Pattern", 2, R.drawable.pattern_quilt){
								@Override
								public void onClicked() {
									SessionTracker.trackNewPatternProject();
									if(PurchaseManager.hasPatternTools()){
										LayersManager.forcePattern = true;

										d.dismiss();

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

										// A fresh name is chosen here, separate from the one
										// computed when the menu opened.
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
							// v is the FAB, so the menu drops down from it.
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
				// Asks first, then deletes every selected object. In a folder each one leaves the
				// folder before delete(). Project.delete also removes from galleryObjects or the
				// open folder and refreshes.
				editDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						final CustomDialog d = new CustomDialog(ActivityMain.this);
						d.show();
						d.setMessage(Strings.get(R.string.prompt_delete_projects));
						d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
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
				// Group button. In a folder it moves the selection back to the top level. At the
				// top level it merges the selection into the first selected folder, or asks for a
				// name and makes a new folder. Selected folders are always flattened into their
				// projects.
				editGroup = (ImageView) galleryView.findViewById(R.id.projects_edit_group);
				UIManager.setPressAction(editGroup);
				editGroup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inFolder){
							//Move the selection out of the open folder
							final List<GalleryObject> l = selectedFolder.projects;
							int index = galleryObjects.indexOf(selectedFolder);
							// Each item is inserted at the folder's own index, so later ones land
							// in front. With the folder at index 2 and selection [A, B], the
							// result is [..., B, A, folder].
							for(GalleryObject o : selectedProjects){
								l.remove(o);
								if(o instanceof Project) galleryObjects.add(index, o);
								else{
									ProjectFolder f = (ProjectFolder) o;
									for(GalleryObject os : f.projects) galleryObjects.add(index, os);
								}
							}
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
									// The target folder skips itself; every other selected object
									// leaves the top level and its projects join the folder.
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
										int index = 0;
										// index starts at 0 and only Math.min is applied, so after
										// clamping the new folder is always inserted at position
										// 0.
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
				
				// Computed only when no value exists yet: a 1080 px screen with 200 px thumbnails
				// gives 5 columns.
				if(columns == 0){
					int size = (int) getResources().getDimension(R.dimen.image_thumbnail_size);
					int x = Camera.screen_w;
					columns = x/size;
				}
				
				GridLayoutManager manager = new GridLayoutManager(this, columns);
				grid.setLayoutManager(manager);
				grid.setBackgroundColor(ThemeManager.getBackgroundColor());

				// Only the running dy total is kept; it feeds the drop row calculation.
				grid.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						gridScrollY += dy;
					}
				});

				FileManager.clearCache();
				//Drag a tile to reorder it, or drop it onto another tile to group them into a folder
				grid.setOnDragListener(new View.OnDragListener() {
					@Override
					public boolean onDrag(View gridView, DragEvent event) {

						// Drags act on the list the grid shows: the open folder's members or the
						// top level.
						List<GalleryObject> list = galleryObjects;
						if(inFolder) list = selectedFolder.projects;
						
						// The local state is the tile passed to startDrag in GridAdapter2's touch
						// listener.
						final View v = (View) event.getLocalState();
						event.getLocalState();

						float itemWidth = v.getWidth();
						float itemHeight = v.getHeight();

						float max = (float) Math.ceil((float)gridAdapter.getItemCount()/(float)columns);
						
						// Finds the cell under the finger. Example: 200x300 tiles, 5 columns, drop
						// at (450, 650) with no scroll gives column 2 and row 2, so dropIndex 12.
						// offsetX is 50, so p is 0.25, near the left edge. dragIndex is the tile's
						// position among the grid's attached children.
						int cx = (int) (event.getX() / itemWidth);
						float offsetX = event.getX() % itemWidth;
						int sy = (int) gridScrollY;
						int dragIndex = grid.indexOfChild(v);
						int dropY = (int) ((event.getY() + sy * 0.1f) / itemHeight);
						int cy = (int) (dropY);
						int dropIndex = cx + columns * cy;
						switch(event.getAction()){
							case DragEvent.ACTION_DRAG_ENDED:
								slideshow.play();
								
								v.setVisibility(View.VISIBLE);
								break;
							case DragEvent.ACTION_DRAG_LOCATION:
								// A drag that has not moved off its own cell does not count as a
								// reorder yet.
								if (!reorder){
									if (dragIndex != dropIndex) reorder = true;
								}
								if (reorder){
									// Only cells backed by an attached child get hover feedback;
									// outside them the last highlighted tile is reset.
									if (dropIndex >= 0 && dropIndex < grid.getChildCount()){
										android.view.View child = grid.getChildAt(dropIndex);
										final View origChild = child;
										child = child.findViewById(R.id.tile);
										// The previously highlighted tile is reset when the finger
										// moves to another, so only one tile shows feedback.
										if (prevChild != null && child != prevChild){
											prevChild.setRotationY(0);
											prevChild.setTranslationX(0);
											prevChild.setScaleX(1f);
											prevChild.setScaleY(1f);
										}
										prevChild = child;
										// No feedback over the dragged tile's own cell.
										if (origChild == v) break;
										//Near a tile's edge means reorder, near its middle means group
										float p = offsetX / itemWidth;
										// At the top level, the outer 35% on each side reorders
										// and the middle 30% groups. In a folder pt is 0.5, so
										// only p exactly 0.5 falls in the middle band.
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
							// The dragged tile is hidden while its shadow moves and the slideshow
							// pauses. reorder is set for drags started from this view.
							case DragEvent.ACTION_DRAG_STARTED:
								slideshow.pause();

								v.setVisibility(View.INVISIBLE);
								reorder = true;
								break;
								
							case DragEvent.ACTION_DROP:
							{
								// Read before any changes; dragIndex must still match list order,
								// which holds while the attached children line up with list
								// positions.
								GalleryObject dragObject = list.get(dragIndex);
								
								if(reorder){
								
									if(dropIndex >= 0 && dropIndex < grid.getChildCount()){
										
										// A drop on its own cell changes nothing; the break leaves
										// the whole switch, skipping the reset and save below.
										if(dragIndex == dropIndex) break;

										GalleryObject dropObject = list.get(dropIndex);

										// The dragged item is removed before insertion, so later
										// targets shift down one. Example: dragging 1 onto the
										// left edge of 4 inserts at 3, just before the original
										// item 4; a right-edge drop inserts at dropIndex + 1.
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
											// Grouping: a project dropped on a project puts both
											// in a new folder at the target's place, target first.
											// A project dropped on a folder joins it. A dragged
											// folder gives all its projects to the new or target
											// folder and disappears.
											if(dragObject instanceof Project){
												if(dropObject instanceof Project){
													list.remove(dragObject);
													
													// Taken after the dragged item is removed, so the
													// new folder takes the target's current slot.
													int targetIndex = list.indexOf(dropObject);
													
													list.remove(dropObject);
													
													ProjectFolder folder = new ProjectFolder();
													folder.projects.add((Project)dropObject);
													folder.projects.add((Project)dragObject);
													
													list.add(targetIndex, folder);
													gridAdapter.notifyDataSetChanged();
												}else{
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
									// A drop without a reorder ends a long press: edit mode starts
									// with the dragged object selected.
									edit(true);
									selectProject(dragObject);
								}
								
								break;
							}
						}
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

					// Same sizing as a new project. The project is named exactly "Untitled",
					// without a free-name search, and opens at once.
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

				// The first build ends with the slideshow hidden and edit mode off.
				slideshow.hide();

				edit(false);
			}
		}
	}
	


	/**
	 * Top-level document of projects.json; it must keep the "projects" key that loadOrder reads.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("projects", getProjectsJSON());
		return json;
	}

	/**
	 * Reloads strings and settings from preferences: colour picker type, vibration, gesture,
	 * volume, express-key and stylus button modes, canvas rotation, blending and disableBack.
	 * onCreate calls it, and so does a result for request 8.
	 */
	public void updateFromPreferences() {
		Strings.init(this);
		ColorPickerManager.type = prefs.getInt("PREF_COLOR_PICKER_TYPE", 2);
		vibrateOn = prefs.getBoolean("PREF_VIBRATE_ON", true);
		MainView.doubleTapMode = prefs.getInt("PREF_DOUBLE_TAP_MODE", 0);
		MainView.longPressMode = prefs.getInt("PREF_LONGPRESS_MODE", 0);
		MainView.fingerMode = prefs.getInt("PREF_FINGER_MODE", 0);
		MainView.volumeMode = prefs.getInt("PREF_VOLUME_MODE", 1);
		MainView.expressKeysMode = prefs.getInt("PREF_WACOM_EXPRESS_KEYS_MODE", 2);
		MainView.stylusButton1 = prefs.getInt("PREF_STYLUS_BUTTON_1_MODE", 2);
		MainView.stylusButton2 = prefs.getInt("PREF_STYLUS_BUTTON_2_MODE", 3);
		Camera.rotate = prefs.getBoolean("PREF_ROTATE_CANVAS", true);
		BlendSettings.loadPreferences();
		disableBack = prefs.getBoolean("PREF_DISABLE_BACK", false);
		// The setup screen starts with request 8. The flag is cleared right after it starts, so
		// the screen does not open again even if setup is abandoned.
		if (WacomSetup.isAsterix()) {
			// show the Wacom setup screen only the first time
			boolean showSetup = prefs.getBoolean("PREF_WACOM_SETUP", true);
			if (showSetup) {
				Intent i = new Intent(this, PainterWacomSetup.class);
				startActivityForResult(i, 8);
			}
			prefs.edit().putBoolean("PREF_WACOM_SETUP", false).commit();
		}
	}
	
	
	/******************************************************* Projects Menu *************************************************************************************/

	public void unselectProject(GalleryObject object){
		// Selection changes happen only in edit mode; callers rebind the tile themselves.
		if(edit) selectedProjects.remove(object);
	}

	/**
	 * Binds the shared list to project_card tiles. Tap opens a folder or a project card, or
	 * toggles selection in edit mode. Long press and then moving more than 50 px starts a drag for
	 * reorder or grouping; long press and lifting enters edit mode. longpressView and the down
	 * point are shared by all tiles, which is enough because one gesture runs at a time.
	 */
	private class GridAdapter2 extends RecyclerView.Adapter<ViewHolder> {
		private List<GalleryObject> list;
		private View longpressView;
		private float downX;
		private float downY;

		public GridAdapter2(List<GalleryObject> files) {
			this.list = files;
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		public boolean isEmpty() {
			return list.isEmpty();
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			final GalleryObject o = list.get(position);
			o.bindViewHolder(holder);

			final View v = holder.getView();
			// The card's project keeps an invisible tile. oldPreviewThumb follows the newly bound
			// view so hide() animates back to a tile that is on screen.
			if (previewProject == o) {
				oldPreviewThumb = v;
				v.setVisibility(View.INVISIBLE);
			}
			UIManager.setPressAction(v);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (edit) {
						selectOrUnselectProject(o);
					} else {
						if (o instanceof ProjectFolder)
							o.open();
						else
							show(v, (Project) o, true);
					}
				}
			});

			// Returns false so the click and long-click listeners still get the events; this
			// listener only watches the gesture.
			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							reorder = false;
							longpressView = null;
							downX = event.getX();
							downY = event.getY();
							break;
						// A long press followed by lifting without dragging selects the tile in
						// edit mode.
						case MotionEvent.ACTION_UP:
							if (longpressView != null) {
								reorder = false;
								edit(true);
								selectProject(o);
							}
							longpressView = null;
							break;
						case MotionEvent.ACTION_MOVE:
							if (longpressView == v) {
								float dist = UsefulMethods.dist(downX, downY, event.getX(), event.getY());
								// A move beyond 50 px after a long press starts the drag once;
								// clearing longpressView stops repeats.
								if (dist > 50) {
									reorder = true;
									// The clip data is empty; the drag listener reads the tile
									// from the local state.
									ClipData data = ClipData.newPlainText("name", "");
									View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
									v.startDrag(data, shadowBuilder, v, 0);
									longpressView = null;
								}
							}
							break;
						default:
							longpressView = null;
							break;
					}
					return false;
				}
			});

			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returns true so the click listener does not also run. It only marks the
					// tile; the touch listener turns it into a drag or a selection.
					longpressView = v;
					return true;
				}
			});

		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.project_card, viewGroup, false);
			return new ViewHolder(view);
		}
	}
	
	/******************************************************* Project Options *************************************************************************************/
	
	public class ImportPSDTask extends AsyncTask<Psd, Integer, Void>{
		
		/**
		 * ImportPSDTask writes each PSD layer as a PNG layer of the current project while this
		 * non-cancelable dialog shows progress. With newProject it first picks a fresh project
		 * name and at the end resizes the canvas to the PSD and saves the project. onPostExecute
		 * opens the canvas for a new project and sets psdImport.
		 */
		private ProgressDialog dialog;
		private boolean newProject;
		
		public ImportPSDTask(boolean newProject){
			this.newProject = newProject;
		}

		@Override
		protected Void doInBackground(Psd... arg0) {
			// Runs on the worker thread; the name is written to prefs and projectName before any
			// layer is created.
			if(newProject){
				String newProjectName = ActivityMain.getNewProjectName("Project", false);
				prefs.edit().putString("PREF_PROJECT_NAME", newProjectName).commit();
				projectName = newProjectName;
			}
			
			Psd psd = arg0[0];
			Layer layer;
			
			int size = psd.getLayersCount();
			
			// One reusable bitmap the size of the camera; each layer is drawn into it at the PSD
			// offset plus the centring offset and saved at full size.
			Bitmap full = Bitmap.createBitmap(Camera.w, Camera.h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(full);
			// offsets that center the PSD on the screen-sized bitmap
			int dx = (int)((Camera.w-psd.getWidth())/2f);
			int dy = (int)((Camera.h-psd.getHeight())/2f);
			for(int i = 0; i < size; i++){
				// Progress is the midpoint of each layer: 4 layers report 12, 37, 62 and 87.
				publishProgress((int)((i+.5f)/(float)size*100));
				layer = psd.getLayer(i);
				
				GLLayer glLayer = new GLLayer();
				int id = LayersManager.getNextLayerId();
				glLayer.id = id;
				glLayer.name = layer.toString();
				glLayer.opacity = layer.getAlpha() / 255f;
				glLayer.lockTransparency = layer.isTransparencyProtected();
				glLayer.visible = layer.isVisible();
				glLayer.clip = layer.isClipping();
				glLayer.blendMode = LayersManager.getBlendModeFromPSDLayer(layer);
				
				// Cleared each pass so earlier layers do not bleed into the next file.
				full.eraseColor(Color.TRANSPARENT);
				Bitmap bitmap = layer.getImage();
				c.drawBitmap(bitmap, layer.getX() + dx, layer.getY() + dy, null);
	            
    			Bitmap.CompressFormat compressor = Bitmap.CompressFormat.PNG;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    			full.compress(compressor, 100, bytes);
    			FileManager.save(glLayer.getBitmapLocation(), bytes.toByteArray());
				
				// the first imported layer of a new project replaces the existing layers
				if(i==0 && newProject){
			    	// The old layers are copied first because deleteLayer changes
			    	// LayersManager.layers, which would break a loop over it. The new layer is
			    	// added before the deletes, so the project is never left with no layers.
			    	List<GLLayer> oldLayers = new ArrayList<GLLayer>();
			    	for(GLLayer l : LayersManager.layers) oldLayers.add(l);
			    	LayersManager.add(glLayer);
			    	for(GLLayer l : oldLayers) LayersManager.deleteLayer(l);
				}
				else LayersManager.add(glLayer);
			}
			
			if(newProject){
				CanvasView.width = psd.getWidth();
				CanvasView.height = psd.getHeight();
				
				CanvasView.scale = 1f;
				CanvasView.resetCropRect();
				
				Camera.center();
	            
				LayersManager.saveProject();
			}
            
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			dialog.setProgress(progress[0]);
		}
		
        @Override
        protected void onPostExecute(Void v) {
        	// Exceptions from dismissing are ignored, so the open and redraw below still run.
        	try{ dialog.dismiss(); }catch(Exception e){}
        	if(newProject) openMain();
        	PainterGraphicsRenderer.psdImport = true;
        	handler.sendEmptyMessage(2);
        }
        
        @Override
        protected void onPreExecute() {
			// Horizontal and non-cancelable, so the import cannot be interrupted from the dialog;
			// onProgressUpdate fills it.
			dialog = new ProgressDialog(ActivityMain.this);
			dialog.setMessage("Importing PSD...");
		    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		    dialog.setIndeterminate(false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					hideNavigationBar();
				}
			});
		    dialog.setProgress(0);
		    dialog.setCancelable(false);
		    dialog.show();
        }
	}
	
	/**
	 * Adapter over LayersManager.adapterList that draws rows newest first and reads layers under a
	 * lock on LayersManager.layers. Rows are highlighted when selected or part of the current
	 * transform.
	 */
	protected class LayersAdapter extends ArrayAdapter<GLLayer> {

		public LayersAdapter(Context context, List<GLLayer> layers) {
			super(context, R.layout.thumb_layer, layers);
		}

		@Override
		public synchronized View getView(int position, View convertView, ViewGroup parent) {
			// Example: with 3 rows, position 0 shows layer 2.
			int index = getCount() - 1 - position;

			View v;
			synchronized (LayersManager.layers) {
				// With no layers, a blank GLLayer fills the row so the list can still draw.
				if (LayersManager.layers.isEmpty()) {
					GLLayer blank = new GLLayer();
					v = convertView == null ? getLayoutInflater().inflate(R.layout.thumb_layer, null) : convertView;
					blank.refreshView(ActivityMain.this, v, true, layerController);
					return v;
				}
				if (index < 0) index = 0;																										// keeps bad things from happening when removing a layer
				if (index >= LayersManager.layers.size()) index = LayersManager.layers.size() - 1;
				GLLayer layer = LayersManager.layers.get(index);
				v = convertView == null ? getLayoutInflater().inflate(R.layout.thumb_layer, null) : convertView;									// reusing the convertView is important for performance
				// The highlight test uses the unclamped index from position, so a row whose index
				// was clamped is not marked as selected.
				layer.refreshView(ActivityMain.this, v, LayersManager.selected == getCount() - 1 - position || PainterGraphicsRenderer.transformLayers.contains(layer), layerController);
				return v;
			}
		}
	}


	/**
	 * A project directory under the projects path; location is both its directory name and display
	 * name. The constructor reads three facts once: whether a full preview exists, whether it is a
	 * pattern project, and project.json's modified time. rename changes only location, so those
	 * facts stay as first read.
	 */
	public class Project extends GalleryObject
	{
		String location;
		boolean isPattern = false;
		boolean hasFullPreview;
		/**
		 * File.lastModified gives 0 when project.json does not exist.
		 */
		long modified;

		public Project(String location)
		{
			this.location = location;
			File info = new File(FileManager.getFilePath(FileManager.getProjectsPath() + File.separator + location, "project.json"));
			hasFullPreview = FileManager.fileExists(FileManager.getProjectsPath() + File.separator + location, "preview_full");
			isPattern = FileManager.fileExists(FileManager.getProjectsPath() + File.separator + location, "pattern.json");
			modified = info.lastModified();
		}

		public String getLocation()
		{
			// Path of the small "preview" thumbnail; callers add "_full" for the full-size
			// preview.
			return FileManager.getFilePath(FileManager.getProjectsPath(), location + File.separator + "preview");
		}

		@Override
		public String getName()
		{
			return location;
		}

		@Override
		public void	open()
		{
			// Makes this project current in prefs and Main.projectName and flags it for loading
			// before openMain.
			prefs.edit().putString("PREF_PROJECT_NAME", location).commit();
			Main.projectName = location;
			PainterGraphicsRenderer.loadProject = true;

			SessionTracker.trackOpenProject();

			openMain();
		}

		@Override
		public void export()
		{
		}

		@Override
		public void delete()
		{
			// The container is chosen by the current view: inside a folder it removes from the
			// open folder, otherwise from the top level. It then purges the cached thumbnail,
			// deletes the directory, refreshes and closes the card.
			if(inFolder)
				selectedFolder.projects.remove(this);
			else
				galleryObjects.remove(this);
			mImageFetcher.purge(this.getLocation());
			FileManager.delete(FileManager.getProjectsPath(), location);
			refresh();
			hide(false, null);
		}

		@Override
		public void deletePrompt() {

			CustomDialog d = new CustomDialog(ActivityMain.this);
			d.show();
			d.setMessage(Strings.get(R.string.prompt_delete_project));
			d.setPositiveButton(Strings.get(R.string.yes), new OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
			d.setNegativeButton(Strings.get(R.string.no), new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		@Override
		public void duplicate()
		{
			// The copy gets the next free numbered name, created on disk: "Sketch 2" gives
			// "Sketch" if free, else "Sketch 1" and so on. It becomes the current project in prefs
			// without being opened.
			String newProject = getNewProjectName(location, true);
			prefs.edit().putString("PREF_PROJECT_NAME", newProject).commit();
			Main.projectName = newProject;

			FileManager.createDirectory(FileManager.getProjectsPath(), newProject);
			File src = new File(FileManager.getFilePath(FileManager.getProjectsPath(), location));
			File dst = new File(FileManager.getFilePath(FileManager.getProjectsPath(), newProject));
			try {
				FileManager.copyDirectory(src, dst);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Any cached thumbnail under the copy's path is dropped so its tile loads the copied
			// preview.
			mImageFetcher.purge(FileManager.getFilePath(FileManager.getProjectsPath(), newProject + File.separator + "preview"));
			Project project = new Project(newProject);

			// The copy goes first in the open folder or at the top level.
			if(inFolder)
				selectedFolder.projects.add(0, project);
			else
				galleryObjects.add(0, project);
			refresh();
		}

		@Override
		public JSONObject toJSON() throws JSONException
		{
			JSONObject json = new JSONObject();
			json.put("project", getName());
			return json;
		}

		@Override
		public void rename(String newName)
		{
			// The cache is purged under the old path before renaming, because getLocation depends
			// on location.
			mImageFetcher.purge(this.getLocation());
			FileManager.rename(FileManager.getProjectsPath(), location, newName);
			location = newName;
			gridAdapter.notifyDataSetChanged();
		}

		@Override
		public boolean exists()
		{
			// A project counts as existing once its folder holds at least one layer file
			boolean newFormat = false;
			// Old-format directories without layer files fail this test, so refresh deletes them.
			String[] files = FileManager.getFiles(FileManager.getProjectsPath() + File.separator + location, false);
			for(String file : files)
				if(file.startsWith("layer"))
					newFormat = true;
			return newFormat;
		}

		@Override
		public void bindViewHolder(ViewHolder holder)
		{
			final View view = holder.getView();
			View previewContainer = view.findViewById(R.id.preview_container);
			View frame = view.findViewById(R.id.background);
			// The frame takes mutedColor from the last showGallery; the folder grid is hidden and
			// the preview shown.
			frame.setBackgroundColor(mutedColor);

			final TextView nameText = (TextView)view.findViewById(R.id.small_name);
			nameText.setText(location);
			final ImageView hintIcon = (ImageView)view.findViewById(R.id.hint_type);

			if(isPattern)
				hintIcon.setImageResource(R.drawable.pattern_quilt);
			else
				hintIcon.setImageResource(R.drawable.image);

			holder.container.setVisibility(View.GONE);
			previewContainer.setVisibility(View.VISIBLE);

			// The card's own project shows its full preview decoded directly; every other tile
			// goes through the thumbnail cache.
			if(hasFullPreview && previewProject == this)
				holder.imageView.setImageBitmap(BitmapFactory.decodeFile(getLocation() + "_full"));
			else
				mImageFetcher.loadImage(getLocation(), holder.imageView, true);

			final View finalView = view;
			final TypefaceTextView textView = holder.textView;
			holder.textView.setText(this.location);

			// Tapping the name opens the card even in edit mode; tapping elsewhere on the tile
			// goes through the adapter's click listener.
			holder.textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					show(finalView, Project.this, true);
				}
			});

			// Long press on either name view opens a rename dialog filled with the current name.
			// OK renames the directory and updates the label.
			holder.textView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					CustomDialog cd = new CustomDialog(ActivityMain.this);
					cd.show();
					View vw = getLayoutInflater().inflate(R.layout.rename, null);
					final EditText edit = (EditText)vw.findViewById(R.id.edit_name);
					edit.setText(Project.this.getName());
					edit.selectAll();
					cd.setView(vw);
					cd.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
						@Override
						public void onClick(View v) {
							String newName = edit.getText().toString();
							textView.setText(newName);
							rename(newName);
							cd.dismiss();
						}
					});
					cd.setNegativeButton(Strings.get(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
						}
					});
					return true;
				}
			});

			nameText.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					CustomDialog cd = new CustomDialog(ActivityMain.this);
					cd.show();
					View vw = getLayoutInflater().inflate(R.layout.rename, null);
					final EditText edit = (EditText)vw.findViewById(R.id.edit_name);
					edit.setText(Project.this.getName());
					edit.selectAll();
					cd.setView(vw);
					cd.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
						@Override
						public void onClick(View v) {
							String newName = edit.getText().toString();
							textView.setText(newName);
							rename(newName);
							cd.dismiss();
						}
					});
					cd.setNegativeButton(Strings.get(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
						}
					});
					return true;
				}
			});

			if(view.getAnimation() != null)
				view.getAnimation().cancel();
			// In edit mode, unselected tiles shrink to 0.9 and fade to 0.25; selected tiles and
			// all tiles outside edit mode look normal. A running animation is canceled first so it
			// cannot undo these values.
			if(edit && !isProjectSelected(this))
			{
				view.setScaleX(0.9f);
				view.setScaleY(0.9f);
				view.setAlpha(0.25f);
			}
			else
			{
				view.setScaleX(1);
				view.setScaleY(1);
				view.setAlpha(1);
			}
		}
	}

	/**
	 * A named group of projects that exists only in projects.json, with no directory on disk. It
	 * exists only while it has members, so refresh deletes an empty one at the top level.
	 * Duplicate and export do nothing for folders.
	 */
	public class ProjectFolder extends GalleryObject
	{
		List<GalleryObject> projects = new ArrayList<GalleryObject>();
		String name = "Folder";

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void open() {
			showFolder(this);
		}

		@Override
		public void export() {
		}

		@Override
		public void delete() {
			// Each member deletes its own directory; the folder then drops from the top level and
			// the grid refreshes.
			for(GalleryObject o: this.projects)
				o.delete();
			projects.clear();
			galleryObjects.remove(this);
			refresh();
		}

		@Override
		public void deletePrompt() {

			CustomDialog d = new CustomDialog(ActivityMain.this);
			d.show();
			d.setMessage(Strings.get(R.string.prompt_delete_folder_projects));
			d.setPositiveButton(Strings.get(R.string.yes), new OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
			d.setNegativeButton(Strings.get(R.string.no), new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		@Override
		public void duplicate() {
		}

		@Override
		public JSONObject toJSON() throws JSONException
		{
			// Written as {"name": ..., "project-folder": [{"project": ...}, ...]}, the shape
			// loadOrder reads.
			JSONArray json = new JSONArray();
			for(GalleryObject p : projects)
				json.put(p.toJSON());
			JSONObject folderJSON = new JSONObject();
			folderJSON.put("name", getName());
			folderJSON.put("project-folder", json);
			return folderJSON;
		}

		@Override
		public void rename(String newName) {
			this.name = newName;
			gridAdapter.notifyDataSetChanged();
		}

		@Override
		public boolean exists() {
			return !projects.isEmpty();
		}

		@Override
		public void bindViewHolder(ViewHolder holder)
		{
			final View view = holder.getView();
			View previewContainer = view.findViewById(R.id.preview_container);
			View frame = view.findViewById(R.id.background);
			frame.setBackgroundColor(mutedColor);

			// Folders show the small-thumbnail grid instead of the single preview image; it is
			// rebuilt from scratch on every bind.
			holder.container.setVisibility(View.VISIBLE);
			previewContainer.setVisibility(View.GONE);

			holder.container.removeAllViews();

			// Thumbnails of the folder's projects are laid out in a square grid
			int m = getResources().getDimensionPixelSize(R.dimen.margin_small);
			// Square grid: ceil(sqrt(n)) rows and as many columns. 4 projects fill 2x2; 5 use 3x3,
			// leaving 4 cells empty.
			int cols = (int)Math.ceil(Math.sqrt(projects.size()));
			final TextView nameText = (TextView)view.findViewById(R.id.small_name);
			nameText.setText(name);
			final ImageView hintIcon = (ImageView)view.findViewById(R.id.hint_type);
			hintIcon.setImageResource(R.drawable.folder);

			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			rowParams.weight = 1;
			int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
					(Main.res).getDisplayMetrics());
			LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			thumbParams.weight = 1;
			thumbParams.setMargins(m, m, m, m);

			// Every member must be a Project; any other type throws ClassCastException at this
			// cast.
			List<Project> list = new ArrayList<Project>();
			for(GalleryObject object: projects)
				list.add((Project)object);
			for(int r = 0; r < cols; r++)
			{
				LinearLayout row = new LinearLayout(ActivityMain.this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setLayoutParams(rowParams);
				for(int c = 0; c < cols; c++)
				{
					ImageView imageView = new ImageView(ActivityMain.this);
					imageView.setLayoutParams(thumbParams);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setPadding(margin, margin, margin, margin);
					// Cells fill left to right, top to bottom; once the projects run out the rest
					// stay empty ImageViews.
					if(!list.isEmpty())
					{
						Project project = list.remove(0);
						mImageFetcher.loadImage(project.getLocation(), imageView, true);
					}
					row.addView(imageView);
				}
				holder.container.addView(row);
			}

			holder.textView.setText(this.name);

			// Tapping the name opens the folder the same way a tile tap does outside edit mode.
			holder.textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					open();
				}
			});

			holder.textView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					CustomDialog cd = new CustomDialog(ActivityMain.this);
					cd.show();
					View vw = getLayoutInflater().inflate(R.layout.rename, null);
					final EditText edit = (EditText)vw.findViewById(R.id.edit_name);
					edit.setText(ProjectFolder.this.getName());
					edit.selectAll();
					cd.setView(vw);
					cd.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
						@Override
						public void onClick(View v) {
							String newName = edit.getText().toString();
							rename(newName);
							cd.dismiss();
						}
					});
					cd.setNegativeButton(Strings.get(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
						}
					});
					return true;
				}
			});

			nameText.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					CustomDialog cd = new CustomDialog(ActivityMain.this);
					cd.show();
					View vw = getLayoutInflater().inflate(R.layout.rename, null);
					final EditText edit = (EditText)vw.findViewById(R.id.edit_name);
					edit.setText(ProjectFolder.this.getName());
					edit.selectAll();
					cd.setView(vw);
					cd.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
						@Override
						public void onClick(View v) {
							String newName = edit.getText().toString();
							rename(newName);
							cd.dismiss();
						}
					});
					cd.setNegativeButton(Strings.get(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
						}
					});
					return true;
				}
			});

			if(view.getAnimation() != null)
				view.getAnimation().cancel();
			// Same edit-mode dimming as Project tiles.
			if(edit && !isProjectSelected(this))
			{
				view.setScaleX(0.9f);
				view.setScaleY(0.9f);
				view.setAlpha(0.25f);
			}
			else
			{
				view.setScaleX(1);
				view.setScaleY(1);
				view.setAlpha(1);
			}
		}

	}

	/**
	 * Writes one layer bitmap to disk off the main thread, then runs the save callbacks on the
	 * main thread. The bitmap is recycled after compressing, so the caller must not use it once
	 * the task is started.
	 */
	private class SaveBitmapTask extends AsyncTask<Void, Void, Void> {
		View.OnClickListener action;
		OnClickListener postAction;
		Bitmap bitmap;
		String filename;
		CompressFormat compressor;

		public SaveBitmapTask(String filename, CompressFormat compressor, View.OnClickListener action, OnClickListener postAction, Bitmap bitmap) {
			this.action = action;
			this.postAction = postAction;
			this.filename = filename;
			this.compressor = compressor;
			this.bitmap = bitmap;
		}

		@Override
		protected Void doInBackground(Void... unused) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 makes no difference here.
			bitmap.compress(compressor, 100, bytes);
			FileManager.save(filename, bytes.toByteArray());
			try {
				bytes.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bitmap.recycle();
			bitmap = null;
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Same order as the no-bitmap path of SAVE_LAYER: progress dialog dismissed, then
			// action, then postAction, both called with a null View.
			if(action != null)
			{
				handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				action.onClick(null);
			}
			if(postAction != null)
				postAction.onClick(null);
		}
	}
}
