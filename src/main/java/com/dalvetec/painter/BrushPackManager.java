/*
 * Static controller for the brush panel. show() wires the settings, favorites and add buttons,
 * builds the folder tab strip from a fixed list of ten BrushFolder objects, and selects the folder
 * holding the renderer's current brush. All state is static and shared: selected and prevSelected
 * index both the packs array and the child views of the brushes container, so the two must keep
 * the same order. refreshPresets rebuilds the selected folder's preset list on the UI thread and
 * pushes brush changes to the renderer through static flags followed by handler messages.
 * BrushAdapter shows each folder's brushes and applies a tapped brush the same way; show() must
 * run first, because the other methods read the fields it sets.
 */
package com.dalvetec.painter;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.brushes.BrushPreview;
import com.dalvetec.bristle.brushes.CreateBrush;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.activities.ActivityBrushCreator;
import com.dalvetec.painter.activities.ActivityBrushes;
import com.dalvetec.painter.brushes.PainterBrushTypes;
import com.dalvetec.painter.brushes.brushfolders.AbstractFolder;
import com.dalvetec.painter.brushes.brushfolders.Brush;
import com.dalvetec.painter.brushes.brushfolders.BrushFolder;
import com.dalvetec.painter.brushes.brushfolders.DownloadFolder;
import com.dalvetec.painter.brushes.brushfolders.FavoritesFolder;
import com.dalvetec.painter.brushes.brushfolders.HarmonyFolder;
import com.dalvetec.painter.brushes.brushfolders.InkFolder;
import com.dalvetec.painter.brushes.brushfolders.PaintFolder;
import com.dalvetec.painter.brushes.brushfolders.SketchFolder;
import com.dalvetec.painter.brushes.brushfolders.SprayFolder;
import com.dalvetec.painter.brushes.brushfolders.UserCreatedFolder;
import com.dalvetec.painter.brushes.brushfolders.WatercolorFolder;
import com.dalvetec.painter.ui.SimpleUI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class BrushPackManager {

	/**
	 * Directory name given to the image cache parameters for brush preview bitmaps.
	 */
	private static final String IMAGE_CACHE_DIR = "brush previews";
	/**
	 * Created on the first show() and kept for later calls; BrushAdapter passes it to each brush
	 * view to load previews.
	 */
	private static ImageFetcher mImageFetcher;
	
	/**
	 * Index into packs of the folder whose presets are shown; it is also the child index of that
	 * folder's tab in brushes.
	 */
	private static int selected = 0;
	/**
	 * Folder index highlighted before the latest change, so refreshPresets knows which tab to
	 * un-highlight.
	 */
	private static int prevSelected = selected;
	private static ViewGroup brushPresets;
	private static ViewGroup brushes;
	private static View.OnClickListener listener;
	private static Activity activity;
	private static SimpleUI ui;
	private static ImageView newBrush;
	private static float offset;
	private static BrushFolder[] packs;
	/**
	 * Drop target handed to the selected folder's refreshView each time its presets are rebuilt.
	 */
	private static View trashView;
	
	/**
	 * Entry point each time the panel is shown; root must contain the brush_settings,
	 * brush_favorite, brush_trash_view, brush_add, brushes2 and brush_presets views.
	 */
	@SuppressWarnings("deprecation")
	public static void show(final Activity parent, View root, final View.OnClickListener clickListener, SimpleUI simpleUI){
		ui = simpleUI;
		activity = parent;
		offset = parent.getResources().getDimension(R.dimen.button_size);
		listener = clickListener;
		// The fetcher and the preview listener are installed only once; the listener reads packs
		// when it fires, not when it is installed.
		if(mImageFetcher == null){
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity, IMAGE_CACHE_DIR);
			// Passes 0.25 as the memory cache size percentage for preview bitmaps.
			cacheParams.setMemCacheSizePercent(0.25f);
			mImageFetcher = new ImageFetcher(activity, 128);
			mImageFetcher.addImageCache(null, cacheParams);
			BrushPreview.listener = new BrushPreview.OnPreviewChangedListener() {
				@Override
				public void onPreviewChanged(String name) {
					// When a preview changes, its cached bitmap is dropped by name and each folder
					// grid that has an adapter rebinds, posted through the grid view so
					// notifyDataSetChanged runs on the UI thread.
					mImageFetcher.purge(name);
					for(BrushFolder folder : packs){
						final View view = folder.grid;
						final BrushAdapter adapter = folder.gridAdapter;
						if(view != null && adapter != null){
							view.post(new Runnable(){
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
								}});
						}
					}
				}
			};
		}
		ImageView settings = (ImageView)root.findViewById(R.id.brush_settings);
		settings.setColorFilter(ThemeManager.getIconColor());
		UIManager.setPressAction(settings);
		settings.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SessionTracker.trackBrushSettings();
				
				//Show settings view
				GraphicsRenderer.scratch = true;
				GraphicsRenderer.scratchClean = true;
				Main.handler.sendEmptyMessage(2);
				
				Main.handler.sendEmptyMessage(10);
				
				clickListener.onClick(v);
			}});
		
		final ImageView favorites = (ImageView)root.findViewById(R.id.brush_favorite);
		favorites.setColorFilter(ThemeManager.getIconColor());
		UIManager.setPressAction(favorites);
		favorites.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Toggles the selected brush in favorites, rebuilds the presets with a renderer
				// sync, recolors the icon and saves packs[0], which is the FavoritesFolder in the
				// construction order below; save failures are only printed.
				Brush b = packs[selected].getSelectedBrush();
				if(b != null){
					if(FavoritesFolder.has(b)){
						FavoritesFolder.remove(b);
					}else{
						GLBrush brush = b.getBrush();
						FavoritesFolder.add(brush);
					}
				}
				refreshPresets(true);
				updateFavoritesIcon(favorites);
				try {
					packs[0].save();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}});
		
		trashView = root.findViewById(R.id.brush_trash_view);
		
		ImageView newBrush = (ImageView)root.findViewById(R.id.brush_add);
		newBrush.setColorFilter(ThemeManager.getIconColor());
		UIManager.setPressAction(newBrush);
		newBrush.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Drop-down menu with create and search entries, ordered by MenuOption's own sort
				// order before it is shown.
				List<MenuOption> options2 = new ArrayList<MenuOption>();
				final CustomDialog d = new CustomDialog(activity);
				options2.add(new MenuOption(Strings.get(R.string.create), 0, R.drawable.create_brush){
					@Override
					public void onClicked() {
						d.dismiss();
						// The callback is stored in a static field on ActivityBrushCreator before
						// that activity starts; it forwards the click, tracks the event and runs
						// handleBrushCreation.
						ActivityBrushCreator.listener = new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								clickListener.onClick(v);
								SessionTracker.trackCreateBrushFromBrushes();
								handleBrushCreation();
							}};
						Intent i = new Intent(parent, ActivityBrushCreator.class);
						parent.startActivity(i);
					}}
				);
				options2.add(new MenuOption(Strings.get(R.string.search), 0, R.drawable.search){
					@Override
					public void onClicked() {
						d.dismiss();
						
						Intent i = new Intent(activity, ActivityBrushes.class);
						activity.startActivity(i);
					}}
				);
				Collections.sort(options2);
				d.showDropDown(activity, v, options2);
			}});
		// New-brush button slides in from the left over 600 ms with a decelerate factor of 2.
		Animation popIn = AnimationUtils.loadAnimation(parent, R.anim.from_left);
		popIn.setInterpolator(new DecelerateInterpolator(2));
		popIn.setDuration(600);
		newBrush.startAnimation(popIn);
		
		brushes = (ViewGroup)root.findViewById(R.id.brushes2);
		// Folders and tabs are built only when packs is null or the container has no children,
		// such as a freshly inflated root; otherwise the existing array and tab views are reused,
		// which keeps their order aligned.
		if(packs == null || brushes.getChildCount() == 0){
			// Array order is the tab order and the selected index; favorites must stay at index 0,
			// because the favorites button saves packs[0].
			packs = new BrushFolder[]{
					new FavoritesFolder(parent),
					new SketchFolder(parent),
					new InkFolder(parent),
					new PaintFolder(parent),
					new SprayFolder(parent),
					new WatercolorFolder(parent),
					new HarmonyFolder(parent),
					new AbstractFolder(parent),
					new UserCreatedFolder(parent),
					new DownloadFolder(parent)
					};
			for(int i = 0; i < packs.length; i++){
				BrushFolder f = packs[i];
				// A folder that fails to load still gets a tab, with whatever brushes it holds.
				try {
					f.load();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				//Check to make sure something is shown
				if(i == 0 && selected == 0 && f.brushes.isEmpty()) selected = 1;
				// Final copy of the loop index for use inside the tab's click listener.
				final int fi = i;
				View v = f.getView(parent, selected == i, new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						// A tab click records the old index, selects this folder and rebuilds its
						// presets, then writes the folder's selected brush id and name into the
						// renderer slot for the active mode: eraser, blend, or else paint.
						prevSelected = selected;
						selected = fi;
						
						//Set the selected brush, if there is one
						refreshPresets(true);
						
						Brush br = packs[selected].getSelectedBrush();
						if(br != null){
							if(GraphicsRenderer.erase){
								GraphicsRenderer.eraserBrushType = br.getId();
								GraphicsRenderer.eraserBrushName = br.getName();
							}else if(GLBrush.blend){
								GraphicsRenderer.blendBrushType = br.getId();
								GraphicsRenderer.blendBrushName = br.getName();
							}else{
								PainterGraphicsRenderer.paintBrushType = br.getId();
								GraphicsRenderer.paintBrushName = br.getName();
							}
						}
						updateFavoritesIcon(favorites);
						
						PainterGraphicsRenderer.refreshBrushes = true;
						Main.handler.sendEmptyMessage(2);
					}});
				
				// Initial highlight is set without animation.
				updateBrushFolderView(v, i == selected, false);
				
				brushes.addView(v);
			}
		}
		
		// Favorites are refreshed on every show, even when the tabs are reused, so the list
		// reflects changes made since the last show.
		for(BrushFolder folder : packs){
			if(folder instanceof FavoritesFolder){
				folder.refresh();
			}
		}
		// Synced so that selection changes made while building are not animated by the next
		// refreshPresets.
		prevSelected = selected;
		
		brushPresets = (ViewGroup)root.findViewById(R.id.brush_presets);
		brushPresets.setVisibility(View.VISIBLE);
		newBrush.setVisibility(View.VISIBLE);
		
		// Looks up the renderer's current brush for the active mode so that it can be shown as
		// selected.
		GLBrush br;
		if(GraphicsRenderer.erase){
			br = PainterGraphicsRenderer.brushTypes.getBrush(null, GraphicsRenderer.eraserBrushType, 0);
		}else if(GLBrush.blend){
			br = PainterGraphicsRenderer.brushTypes.getBrush(null, GraphicsRenderer.blendBrushType, 0);
		}else{
			br = PainterGraphicsRenderer.brushTypes.getBrush(null, GraphicsRenderer.paintBrushType, 0);
		}
		
		if(br != null){
			//See if this is in the current set, otherwise set selected
			if(!packs[selected].has(br)){
				for(int i = 0; i < packs.length; i++){
					if(packs[i].has(br)){
						selected = i;
						break;
					}
				}
			}
			packs[selected].set(br);
		}
		// Rebuilds the list without pushing a brush change to the renderer.
		refreshPresets(false);
		updateFavoritesIcon(favorites);
	}
	
	/**
	 * Colors the favorites icon with a fixed highlight color when the selected folder's brush is a
	 * favorite, and with the theme icon color otherwise or when nothing is selected.
	 */
	private static void updateFavoritesIcon(ImageView favorites){
		Brush b = packs[selected].getSelectedBrush();
		if(b != null && FavoritesFolder.has(b)){
			favorites.setColorFilter(0xFFFF5177);
		}else{
			favorites.setColorFilter(ThemeManager.getIconColor());
		}
	}
	
	/**
	 * Each renderer flag is set before the handler message that follows it; message 2 is sent
	 * twice, once for each flag group, before message 10.
	 */
	public static void handleBrushCreation(){
		PainterGraphicsRenderer.refreshBrushPreview = true;
		Main.handler.sendEmptyMessage(2);
		GraphicsRenderer.scratch = true;
		GraphicsRenderer.scratchClear = true;
		Main.handler.sendEmptyMessage(2);
		Main.handler.sendEmptyMessage(10);
	}
	
	/**
	 * The list rebuild is posted and reads packs[selected] when it runs, while the tab highlight
	 * and brush sync below run at once with the current index.
	 */
	private static void refreshPresets(boolean refreshBrush){
		brushPresets.post(new Runnable(){
			@Override
			public void run() {
				View layout = activity.getLayoutInflater().inflate(R.layout.fragment_list, null);
				BrushFolder folder = packs[selected];
				folder.refresh();
				folder.refreshView(trashView, layout, listener, true);
				
				brushPresets.removeAllViews();
				brushPresets.addView(layout);
			}});
		// Tabs are re-animated only when the index changed, using child positions that must match
		// packs indices.
		if(prevSelected != selected){
			updateBrushFolderView(brushes.getChildAt(prevSelected), false, true);
			updateBrushFolderView(brushes.getChildAt(selected), true, true);
		}
		
		prevSelected = selected;
		// create is set only when the brush id or the custom name differs from the renderer's, so
		// re-selecting the current non-custom brush sends no message.
		if(refreshBrush){
			Brush br = packs[selected].getSelectedBrush();
			if(br != null){
				boolean create = false;
				if(GraphicsRenderer.erase){
					if(GraphicsRenderer.eraserBrushType != br.getId()){
						GraphicsRenderer.eraserBrushType = br.getId();
						create = true;
					}
				}else if(GLBrush.blend){
					if(GraphicsRenderer.blendBrushType != br.getId()){
						GraphicsRenderer.blendBrushType = br.getId();
						create = true;
					}
				}else{
					if(GraphicsRenderer.paintBrushType != br.getId()){
						PainterGraphicsRenderer.paintBrushType = br.getId();
						create = true;
					}
				}
				if(br.isCustom()){
					// A null customName counts as different, so the first custom brush always
					// triggers a rebuild.
					if(PainterBrushTypes.customName == null || PainterBrushTypes.customName.compareTo(br.getName()) != 0){
						PainterBrushTypes.customName = br.getName();
						create = true;
					}
				}
				if(create){
					PainterGraphicsRenderer.refreshBrushes = true;
					Main.handler.sendEmptyMessage(2);
				}
			}
		}
	}
	
	/**
	 * A selected tab gets the icon color as its background and the foreground color for its icon
	 * and text, and an unselected tab gets the reverse. When animated, f runs 0 to 1 over 400 ms
	 * and is flipped for selected tabs, so the two directions move oppositely between the same
	 * color pairs.
	 */
	private static void updateBrushFolderView(View v, final boolean selected, boolean animated){
		final View layout = v.findViewById(R.id.folder_items);
		final ImageView image = (ImageView)v.findViewById(R.id.brush_folder_icon);
		final TextView text = (TextView)v.findViewById(R.id.brush_folder_text);
		
		final int startColor = ThemeManager.getForegroundColor();
		final int endColor = ThemeManager.getIconColor();
		final int startIconColor = ThemeManager.getIconColor();
		final int endIconColor = ThemeManager.getForegroundColor();
		
		if(animated){
			ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
			animator.setDuration(400);
			animator.setInterpolator(new DecelerateInterpolator(2));
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float f = (Float) animation.getAnimatedValue();
					if(selected){
						f = 1 - f;
					}
					layout.setBackgroundColor(ColorUtils.interpolate(endColor, startColor, f));
					image.setColorFilter(ColorUtils.interpolate(endIconColor, startIconColor, f));
					text.setTextColor(ColorUtils.interpolate(endIconColor, startIconColor, f));
				}});
			animator.start();
		}else if(selected){
			layout.setBackgroundColor(endColor);
			image.setColorFilter(endIconColor);
			text.setTextColor(endIconColor);
		}else{
			layout.setBackgroundColor(startColor);
			image.setColorFilter(startIconColor);
			text.setTextColor(startIconColor);
		}
	}
	
	/**
	 * Adapter backed by folder.getBrushes(); getView reads folder.brushes directly and is bounded
	 * by its size.
	 */
	public static class BrushAdapter extends ArrayAdapter<Brush> {

		public BrushFolder folder;
		
		public BrushAdapter(Context context, BrushFolder folder) {
			super(context, R.layout.brush_card, folder.getBrushes());
			this.folder = folder;
		}

		public View.OnLongClickListener longListener;
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// For a position past the end of the list, convertView is returned as it was passed
			// in.
			if(position < folder.brushes.size()){
				final Brush brush = folder.brushes.get(position);
				if(v == null){
					// A view is created only when none is recycled; refreshView rebinds it on
					// every call, including the selected state.
					v = brush.getView(activity);
				}
				brush.refreshView(v, mImageFetcher, longListener, new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// A tap makes this position the folder's selection, writes its id and name
						// into the renderer slot for the active mode, saves the folder so the
						// choice persists, then signals a brush refresh and notifies the panel
						// listener with a null view.
						folder.selected = position;
						Brush brush = folder.getSelectedBrush();
						if(GraphicsRenderer.erase){
							GraphicsRenderer.eraserBrushType = brush.getId();
							GraphicsRenderer.eraserBrushName = brush.getName();
						}else if(GLBrush.blend){
							GraphicsRenderer.blendBrushType = brush.getId();
							GraphicsRenderer.blendBrushName = brush.getName();
						}else{
							PainterGraphicsRenderer.paintBrushType = brush.getId();
							GraphicsRenderer.paintBrushName = brush.getName();
						}

						try {
							folder.save();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						SessionTracker.trackBrush(brush.getName());
						
						PainterGraphicsRenderer.refreshBrushes = true;
						Main.handler.sendEmptyMessage(2);
						
						if(listener != null) listener.onClick(null);
						
						//Check if there is a slide parallel to this
						View parallel = ui.getFloatView(folder);
						// When the UI has a float view for this folder, the folder's refresh is
						// posted to that view.
						if(parallel != null){
							ViewGroup brushPresets = (ViewGroup)parallel.findViewById(R.id.brush_presets);

							View layout = activity.getLayoutInflater().inflate(R.layout.fragment_list, null);
							final BrushFolder f =folder;
							parallel.post(new Runnable(){
								@Override
								public void run() {
									f.refresh();
								}});
						}
					}},
					folder.selected == position
				);
			}
			return v;
		}

		/**
		 * Sets the long-press handler passed to each brush view on its next bind.
		 */
		public void setLongListener(View.OnLongClickListener l) {
			longListener = l;
		}
		
	}
	
	/**
	 * Asks for confirmation and then deletes the brush from the selected folder together with its
	 * preview and JSON files under the created and custom brush paths. Requires show() to have set
	 * activity and packs, and assumes the brush belongs to packs[selected].
	 */
	public static void showDeleteBrushPrompt(final Brush brush){
		final CustomDialog d2 = new CustomDialog(activity);
		d2.show();
		d2.setMessage(Strings.get(R.string.prompt_delete_brush));
		d2.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				d2.dismiss();
				packs[selected].deleteBrush(brush);
				String name = brush.getName();
				FileManager.delete(FileManager.getCreatedBrushesPath(), "preview_" + name);
				FileManager.delete(FileManager.getCreatedBrushesPath(), name + ".json");
				FileManager.delete(FileManager.getCustomBrushesPath(), name + ".json");
				FileManager.delete(FileManager.getCustomBrushesPath(), "preview_" + name);
				// Head and texture files are removed only for brushes that have a downloaded .prbr
				// file.
				if(FileManager.fileExists(FileManager.getDownloadBrushesPath(), name + ".prbr")){
					FileManager.delete(FileManager.getDownloadBrushesPath(), name + ".prbr");
					FileManager.delete(FileManager.getBrushHeadsPath(), name);
					FileManager.delete(FileManager.getBrushTexturesPath(), name);
				}
				// Marks the renderer brush for deletion and clears the preview view before the
				// presets are rebuilt with a renderer sync.
				PainterGraphicsRenderer.brush.delete = true;
				BrushPreview.previewView = null;
				
				brushes.setVisibility(View.VISIBLE);
				refreshPresets(true);
			}});
		d2.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				d2.dismiss();
			}});
	}
	
	/**
	 * Returns without a dialog when brush is null; otherwise prompts for a name and saves a
	 * CreateBrush copied from GraphicsRenderer.brush.
	 */
	public static void saveBrush(final Activity activity, final GLBrush brush) {
		if(brush == null) return;
		final CustomDialog d = new CustomDialog(activity);
		d.show();
		View v = activity.getLayoutInflater().inflate(R.layout.edit_text, null);
		final EditText edit = (EditText)v.findViewById(R.id.edit_name);
		// Suggests a name built from "Custom" and selects it, so typing replaces it.
		edit.setText(ActivityBrushCreator.getNewBrushName("Custom"));
		edit.selectAll();
		d.setView(v);
		d.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				d.dismiss();
				String name = edit.getText().toString().trim();
				String brushName = name;
				CreateBrush brush = new CreateBrush(GraphicsRenderer.brush);
				brush.set(GraphicsRenderer.brush);
				brush.name = brushName;
				brush.setDisplayName(brushName);
				try {
					// BrushPreview's static folder and save name are set before the brush is saved
					// under the created-brushes path.
					BrushPreview.folderName = FileManager.getCreatedBrushesPath();
					BrushPreview.saveName = brushName;
					brush.save(brushName, true);
					brush.save();
					Main.handler.sendEmptyMessage(2);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The renderer switches to the new brush and reloads it; a load failure is only
				// printed.
				GraphicsRenderer.brush = brush;
				try {
					GraphicsRenderer.brush.load(false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				GraphicsRenderer.refreshBrushPreview = true;
				Main.handler.sendEmptyMessage(2);
				
				// The new name and the refresh flag are both set before message 2 is sent, then
				// the listener and handleBrushCreation run.
				PainterGraphicsRenderer.createBrush = brushName;
				PainterGraphicsRenderer.refreshBrushes = true;
				Main.handler.sendEmptyMessage(2);
				
				if(listener != null) listener.onClick(v);
				
				handleBrushCreation();
			}
		});
		d.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				d.dismiss();
			}});
	}
	
}
