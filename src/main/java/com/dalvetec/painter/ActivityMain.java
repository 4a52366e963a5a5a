package com.dalvetec.painter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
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

public class ActivityMain extends Main {

	/**
	 * Common shape for gallery entries, whether single projects or folders, so they can be listed
	 * and saved in one order.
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
	 * Keys read and written in projects.json. Renaming them makes existing files unreadable by
	 * loadOrder.
	 */
	public static final String JSON_NAME = "name";
	public static final String JSON_PROJECTS = "projects";
	public static final String JSON_PROJECT = "project";
	public static final String JSON_PROJECT_FOLDER = "project-folder";

	/**
	 * Message codes for the handler. Each value must stay distinct.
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

	public static CloneSource selectedSource;
	public static long lastVisit = 0;
	public static boolean stopped = false;
	
	private static final String IMAGE_CACHE_DIR = "project_thumbs";

	LayersAdapter adapter;
	ReferenceImageAdapter refAdapter;
	private DragSortListView container;
	private DragSortListView refContainer;
	private TextView hiddenText;
	private TouchView touchView;
	private FloatingButtonDrawable fab;
	private TextView fps;
	public static Intent shareIn;
	private View smokeScreen;
	protected Camera mCamera;
	private View galleryView;
	private TextView emptyText;
	private RecyclerView grid;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private ImageFetcher mImageFetcher;
	private TextView title;
	private ProjectFolder selectedFolder;
	private ProgressDialog progressDialog;
	private ProgressDialog redrawingDialog;
	private float gridScrollY;
	private ImageView editGroup;
	private View editOptions;
	private DragSortController layerController;
	private View layersBar;
	private View preview;
	private GalleryObject previewProject;
	private View oldPreviewThumb;
	private View prevChild;
	private ViewGroup previewContainer;
	private ImageView newProject;
	private SlideshowView slideshow;
	private ViewGroup mainContainer;
	private PainterCanvasView canvasView;
	private MainView inkingCanvas;
	ViewGroup inkingCanvasContainer;
	private Runnable activeRunner;

	private OrientationEventListener orientationListener;

	public static final String PREF_LONGPRESS_TRANSLATION_PROMPT = "PREF_LONGPRESS_TRANSLATION_PROMPT";
	public static final String FROM_GALLERY = "FROM_GALLERY";
	public static final String FROM_MAIN = "FROM_MAIN";
	
	public static View.OnClickListener saveAction;
	public static View.OnClickListener savePostAction;
	
	public static View.OnClickListener listener;
	public static View.OnLongClickListener longListener;

	private boolean disableBack;
	private int vibrantColor;
	private int mutedColor;
	private int darkMutedColor;
	private PainterUI ui = new SimpleUI();
	public static final String PREF_STARTUP_HELP = "PREF_STARTUP_HELP";
	public static final String PREF_HELP_CLONE = "PREF_HELP_CLONE";

	private boolean getClone;

	/**
	 * Resets the static state held by the rendering and brush managers, and turns off both mask
	 * flags, so nothing carries over from a previous session.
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
	 * True only while galleryView is a direct child of hover_container. A null galleryView gives
	 * false.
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
	 * Drops a trailing number, then tries the bare name, then "name 1", "name 2", and so on until
	 * no directory of that name exists under the projects path. For example, "Project 3" with
	 * "Project" and "Project 1" taken returns "Project 2". A single word is never stripped, so "7"
	 * stays "7". With createDistiction the directory is created at once, so a second call cannot
	 * hand out the same name.
	 */
	public static String getNewProjectName(String projectName, boolean createDistiction){
		// Strip a trailing number so the next free numbered name is found
		String[] split = projectName.split(" ");
		if(split.length > 1){
			try{
				Integer.parseInt(split[split.length - 1]);
				projectName = projectName.substring(0, projectName.lastIndexOf(" "));
			}catch(Exception ex){

			}
		}
		projectName = projectName.trim();
		boolean pass = false;
		int x = 0;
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

	public static String getPath(Activity activity, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		// With no cursor, the URI's own path is returned.
		if(cursor != null){
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}else return uri.getPath();
	}

	/**
	 * Side effects: empty project directories are deleted, and SessionTracker is initialised with
	 * the count. The "temp" directory is never listed.
	 */
	private ArrayList<Project> getProjects(){
		List<String> files = FileManager.getDirectories(FileManager.getProjectsPath());
		ArrayList<Project> list = new ArrayList<Project>();
		for(String path : files){
			if(path.compareTo("temp") != 0){
				File[] myFiles = FileManager.getFiles(FileManager.getProjectsPath() + File.separator + path, false);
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

	private JSONArray getProjectsJSON() throws JSONException{
		JSONArray array = new JSONArray();
		for(GalleryObject obj : galleryObjects){
			array.put(obj.toJSON());
		}
		return array;
	}

	/**
	 * The short ID is "35" followed by seven digits, each a Build field's length mod 10. A BOARD
	 * of 12 characters, for example, gives the digit 2. If the SERIAL field cannot be read, the
	 * literal "serial" is hashed instead.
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
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		} catch (Exception exception) {
			serial = "serial";
		}
		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	}

	private void hideNavigationBar(){}

	private void loadBitmap(){
		// Picks a free name without creating its directory. The name is committed to prefs before
		// the project is flagged to load and openMain runs.
		String name = getNewProjectName("Project", false);
		Main.prefs.edit().putString("PREF_PROJECT_NAME", name).commit();
		Main.projectName = name;
		PainterGraphicsRenderer.loadProject = true;
		openMain();
	}
	
	private void loadOrder(){
		List<Project> projects = getProjects();
		List<GalleryObject> list = new ArrayList<GalleryObject>();
		try{
			InputStream in = FileManager.getFile(FileManager.getProjectsPath(), "projects.json");
			// Returning here skips the rebuild at the end, so with no projects.json galleryObjects
			// keeps whatever it held before.
			if(in == null){
				return;
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuilder jsonString = new StringBuilder();
			String currentLine = null;
			while ((currentLine = br.readLine()) != null) {
				jsonString.append(currentLine);
			}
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
			// Saved folders are kept even when all their projects are dropped. Only top-level
			// projects go to trash.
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
		// Final order is projects not named in the saved order first, then the saved entries.
		// After a parse error part way through, the entries read so far still come after the
		// leftover projects.
		galleryObjects.clear();
		for(GalleryObject obj : projects){
			galleryObjects.add(obj);
		}
		for(GalleryObject subobj : list){
			galleryObjects.add(subobj);
		}
	}

	private void saveOrder() throws JSONException, IOException{
		// An empty gallery never overwrites projects.json, so the saved order survives an empty
		// listing.
		if(galleryObjects == null || galleryObjects.isEmpty()) return;
		JSONObject json = toJSON();
		Writer writer = null;
		try {
			OutputStream out = FileManager.getFileOutputStream(FileManager.getProjectsPath(), "projects.json");
			writer = new OutputStreamWriter(out);
			writer.write(json.toString());
		} finally {
			// Closed in finally so the file handle is released even if writing throws.
			if(writer != null) writer.close();
		}
	}

	private void refresh(){
		list.clear();
		if(inFolder){
			for(GalleryObject obj : selectedFolder.projects){
				list.add(obj);
				if(list.isEmpty()){
					hideFolder();
				}
			}
		}else{
			// Missing entries are collected first and deleted after the loop, not while
			// galleryObjects is being iterated.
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
			// Position 0 shows the last image. With 3 images, position 0 is index 2 and position 2
			// is index 0.
			int count = getCount() - 1;
			return getReferenceThumb(ActivityMain.this, getLayoutInflater(), Sketchbook.images.get(count - position), (count - position));
		}
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener(){
		@Override
		public void drop(int from, int to) {
			int count = adapter.getCount() - 1;
			// The selected layer is captured before the move, and its index is looked up again
			// afterwards, so the selection follows the same layer rather than the same slot.
			GLLayer selected = LayersManager.getSelected();
			// The list shows layers top-first, so list position p is layer index count - p. With 4
			// layers, dragging from 0 to 2 moves layer 3 to index 1.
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

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener(){
		@Override
		public void remove(int which) {
			// Same reversed mapping as onDrop: list position which is layer index count - which.
			int count = adapter.getCount() - 1;
			removeItem(count - which);
		}
	};

	private DragSortListView.DropListener onDrop2 = new DragSortListView.DropListener(){
		@Override
		public void drop(int from, int to) {
			// Reference images use the same reversed mapping as layers.
			int count = refAdapter.getCount() - 1;
			ReferenceImage item = refAdapter.getItem(count - from);
			refAdapter.remove(item);
			refAdapter.insert(item, count - to);
			handler.sendEmptyMessage(2);
		}
	};

	private List<GalleryObject> galleryObjects = new ArrayList<GalleryObject>();
	private List<GalleryObject> list = new ArrayList<GalleryObject>();
	/**
	 * The adapter is built on list, so refresh must change list in place rather than replace it,
	 * or the grid stops seeing updates.
	 */
	private GridAdapter2 gridAdapter = new GridAdapter2(list);
	boolean error = false;
	public int columns = 0;
	private int page = 0;
	public boolean fromMain = false;
	
	private Interpolator boomer = new BoomerangInterpolator();
	private Interpolator accel = new AccelInterpolator(4);

	private boolean inFolder = false;
	private boolean edit = false;
	private List<GalleryObject> selectedProjects = new ArrayList<GalleryObject>();
	private boolean reorder = false;
	private Queue<Runnable> runners = new LinkedList<Runnable>();
}
