package com.dalvetec.painter;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorPickerManager;
import com.dalvetec.infinitestudio.settings.WacomSetup;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.TypefaceTextView;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.dslv.DragSortController;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.psd.model.Layer;
import com.dalvetec.painter.psd.model.Psd;
import com.dalvetec.painter.settings.PainterWacomSetup;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends Main {
	
	private List<GalleryObject> list = new ArrayList<ActivityMain.GalleryObject>();
	private boolean edit = false;
	private List<GalleryObject> selectedProjects = new ArrayList<GalleryObject>();
	
	private ImageView newProject;

	private GalleryObject previewProject;
	private View oldPreviewThumb;

	private boolean reorder = false;

	private boolean disableBack;

	private DragSortController layerController;

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("projects", getProjectsJSON());
		return json;
	}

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

	public interface AsyncTaskListener {
		void doInBackground();

		void onPostExecute();
	}
	
	
	/******************************************************* Projects Menu *************************************************************************************/

	public void unselectProject(GalleryObject object){
		// Outside edit mode the selection is left as it is.
		if(edit) selectedProjects.remove(object);
	}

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
			// The previewed project's thumbnail is hidden and kept, so it can be found again when
			// the preview closes.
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

			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Every gesture starts fresh; no long press or reorder state carries
							// over from the last touch.
							reorder = false;
							longpressView = null;
							downX = event.getX();
							downY = event.getY();
							break;
						case MotionEvent.ACTION_UP:
							// A long press released without dragging turns on edit mode with this
							// item selected.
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
								// Moving more than 50 pixels after a long press starts a drag
								// instead. longpressView is cleared so the release does not also
								// enter edit mode.
								if (dist > 50) {
									reorder = true;
									// The clip data holds nothing useful; the dragged view travels
									// as the local state.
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
					// Returning false lets the click and long click listeners still receive the
					// events.
					return false;
				}
			});

			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					longpressView = v;
					// Consuming the long click keeps onClick from firing when the finger lifts.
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
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		private View view;
		public ViewGroup container;
		public ImageView imageView;
		public TypefaceTextView textView;

		public ViewHolder(View v) {
			super(v);
			view = v;
			container = (ViewGroup) v.findViewById(R.id.container);
			imageView = (ImageView) v.findViewById(R.id.preview);
			textView = (TypefaceTextView) v.findViewById(R.id.name);
		}

		public View getView() {
			return view;
		}
	}

	
	public abstract class GalleryObject {
		public abstract void bindViewHolder(ViewHolder holder);				// load image, text and other unique attributes
		public abstract String getName();									// return file name
		public abstract void rename(String name);							// rename the file
		public abstract void delete();										// delete file
		public abstract void duplicate();									// create duplicate with a different name
		public abstract boolean exists();									// check if file exists in file system
		public abstract void deletePrompt();								// pop up window asking if you are sure about deleting that file
		public abstract JSONObject toJSON() throws JSONException;			// return JSON representation of this object
		public abstract void export();										// export some file type
		public abstract void open();										// open that object
	}
	
	/******************************************************* Project Options *************************************************************************************/
	
	public class ImportPSDTask extends AsyncTask<Psd, Integer, Void>{
		
		private ProgressDialog dialog;
		private boolean newProject;
		
		public ImportPSDTask(boolean newProject){
			this.newProject = newProject;
		}

		@Override
		protected Void doInBackground(Psd... arg0) {
			String newProjectName = ActivityMain.getNewProjectName("Project", false);
			prefs.edit().putString("PREF_PROJECT_NAME", newProjectName).commit();
			projectName = newProjectName;
			
			Psd psd = arg0[0];
			Layer layer;
			
			int size = psd.getLayersCount();
			
			Bitmap full = Bitmap.createBitmap(Camera.w, Camera.h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(full);
			// offsets that center the PSD on the screen-sized bitmap
			int dx = (int)((Camera.w-psd.getWidth())/2f);
			int dy = (int)((Camera.h-psd.getHeight())/2f);
			for(int i = 0; i < size; i++){
				// Each layer reports the middle of its share. With 4 layers this gives 12, 37, 62
				// and 87, so 100 is never reached.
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
				
				// One bitmap is reused for every layer, so it is cleared first; otherwise earlier
				// layers' pixels would end up in this layer's file.
				full.eraseColor(Color.TRANSPARENT);
				Bitmap bitmap = layer.getImage();
				c.drawBitmap(bitmap, layer.getX() + dx, layer.getY() + dy, null);
	            
    			Bitmap.CompressFormat compressor = Bitmap.CompressFormat.PNG;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    			// PNG keeps the alpha channel, and its quality argument has no effect.
    			full.compress(compressor, 100, bytes);
    			FileManager.save(glLayer.getBitmapLocation(), bytes.toByteArray());
				
				// the first imported layer of a new project replaces the existing layers
				if(i==0 && newProject){
			    	// The old layers are copied before the add so the new layer is not deleted
			    	// with them. Adding before deleting keeps the list from being empty in
			    	// between.
			    	List<GLLayer> oldLayers = new ArrayList<GLLayer>();
			    	for(GLLayer l : LayersManager.layers) oldLayers.add(l);
			    	LayersManager.add(glLayer);
			    	for(GLLayer l : oldLayers) LayersManager.deleteLayer(l);
				}
				else LayersManager.add(glLayer);
			}
			
			// Only a new project takes the PSD's size. Importing into an open project keeps its
			// canvas and adds the layers on top.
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
        	// Dismissing can throw once the activity window is gone; the error is ignored so the
        	// steps below still run.
        	try{ dialog.dismiss(); }catch(Exception e){}
        	if(newProject) openMain();
        	PainterGraphicsRenderer.psdImport = true;
        	handler.sendEmptyMessage(2);
        }
        
        @Override
        protected void onPreExecute() {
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
		    // The task has no cancel path, so the dialog cannot be closed by the user.
		    dialog.setCancelable(false);
		    dialog.show();
        }
	}
	
	protected class LayersAdapter extends ArrayAdapter<GLLayer> {

		public LayersAdapter(Context context, List<GLLayer> layers) {
			super(context, R.layout.thumb_layer, layers);
		}

		@Override
		public synchronized View getView(int position, View convertView, ViewGroup parent) {
			// Rows are listed top layer first, so position 0 maps to the last layer. With 3
			// layers, position 0 gives index 2 and position 2 gives index 0.
			int index = getCount() - 1 - position;

			View v;
			synchronized (LayersManager.layers) {
				// With no layers, a blank layer is drawn so the row still has content instead of
				// reading from an empty list.
				if (LayersManager.layers.isEmpty()) {
					GLLayer blank = new GLLayer();
					v = convertView == null ? getLayoutInflater().inflate(R.layout.thumb_layer, null) : convertView;
					blank.refreshView(ActivityMain.this, v, true, layerController);
					return v;
				}
				if (index < 0) index = 0;																										// keeps bad things from happening when removing a layer
				// The upper bound is clamped as well, so a stale count still reads a valid layer.
				// With 2 layers, index 2 becomes 1.
				if (index >= LayersManager.layers.size()) index = LayersManager.layers.size() - 1;
				GLLayer layer = LayersManager.layers.get(index);
				v = convertView == null ? getLayoutInflater().inflate(R.layout.thumb_layer, null) : convertView;									// reusing the convertView is important for performance
				// A row is highlighted when it is the selected layer or is part of the current
				// transform set. The selected layer is compared by layer index, not by row
				// position.
				layer.refreshView(ActivityMain.this, v, LayersManager.selected == getCount() - 1 - position || PainterGraphicsRenderer.transformLayers.contains(layer), layerController);
				return v;
			}
		}
	}

}
