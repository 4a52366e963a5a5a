/*
 * Wraps a GLBrush as an entry in a brush folder. It holds the entry's locked flag and its inflated
 * card view, fills the card with a preview, name, click handler and theme colours, and serialises
 * the entry as name plus brush id. An entry can be built from that JSON or directly from a folder
 * and brush.
 */
package com.dalvetec.painter.brushfolders;

import android.app.Activity;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.brushes.BrushTypes;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.HSLColor;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.RecyclingImageView;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.dslv.DragSortController;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.PainterBrushTypes;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Brush {
	
	public BrushFolder folder;
	/**
	 * Holds the card most recently inflated by getView.
	 */
	public View view;

	public boolean locked = false;

	private GLBrush brush;

	/**
	 * This path leaves folder null and locked false. The saved name goes into the shared static
	 * BrushTypes.customName before the lookup by id.
	 */
	public Brush(JSONObject obj) throws JSONException {
		int id = obj.getInt(JSON_ID);
		BrushTypes.customName = obj.getString(JSON_NAME);
		brush = GraphicsRenderer.brushTypes.getBrush(null, id, 0);
	}

	public Brush(BrushFolder folder, GLBrush brush, boolean locked) {
		this.folder = folder;
		this.brush = brush;
		this.locked = locked;
	}

	public GLBrush getBrush() {
		return brush;
	}

	public String getName() {
		return brush.getName();
	}

	/**
	 * Every custom brush reports the shared id 9999 instead of its own brush id.
	 */
	public int getId() {
		if(brush.isCustom()) return 9999;
		else return brush.getBrushId();
	}
	
	public boolean isCustom() {
		return brush.isCustom();
	}

	/**
	 * This is a shallow copy: both entries point to the same GLBrush, so a change to its settings
	 * shows in both.
	 */
	public Brush copy() {
		return new Brush(folder, brush, locked);
	}

	public View getView(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// Each call inflates a new card with no parent and replaces the stored view.
		view = inflater.inflate(R.layout.brush_card, null);
		return view;
	}

	public void refreshView(View v, ImageFetcher mImageFetcher, DragSortController controller, View.OnClickListener listener, boolean select) {
		RecyclingImageView brushPreview = (RecyclingImageView) v.findViewById(R.id.brush_preview);
		// Only a saved JSON file or a custom brush sends the lookup to the custom folder. For
		// example, a built-in brush with a saved JSON but no preview_ file falls back to its
		// bundled drawable.
		boolean exists = FileManager.fileExists(FileManager.getCustomBrushesPath(), brush.getName()+".json");
		boolean loadFromDrawable = !exists && !brush.isCustom();
		if (loadFromDrawable) {
			mImageFetcher.loadImage(brushPreview, Main.res, PainterBrushTypes.getPreview(brush.getBrushId()));
		} else {
			String loc = FileManager.getFilePath(FileManager.getCustomBrushesPath(), "preview_" + brush.getName());
			File file = new File(loc);
			if (file.exists()) {
				mImageFetcher.loadImage(loc, brushPreview, true);
			} else {
				mImageFetcher.loadImage(brushPreview, Main.res, PainterBrushTypes.getPreview(brush.getBrushId()));
			}
		}
		TextView brushName = (TextView) v.findViewById(R.id.brush_name);
		// The display name is refreshed before it is read, so the label shows the current value.
		brush.refreshDisplayName();
		brushName.setText(brush.getDisplayName());
		
		View brushSelector = v.findViewById(R.id.drag_handle);
		
		// A null listener leaves whatever click handler the view already had.
		if (listener != null) brushSelector.setOnClickListener(listener);
	
		UIManager.setPressAction(brushSelector);
		
		int outline = ThemeManager.getForegroundColor();
		
		if(select) {
			// The matrix inverts red, green and blue (255 minus each channel) and keeps alpha. It
			// applies only under theme 0, and in both branches.
			if(ThemeManager.theme == 0) brushPreview.setColorFilter(new ColorMatrixColorFilter(new float[]{-1.0f, 0, 0, 0, 255.0f, 0, -1.0f, 0, 0, 255.0f, 0, 0, -1.0f, 0, 255.0f, 0, 0, 0, 1.0f, 0}));
			
			float[] hsl = new float[3];
			HSLColor.fromRGB(outline, hsl);
			// Lightness is darkened by 0.3 and clamped at 0. For example, 0.2 becomes -0.1, which
			// is clamped to 0, so the selected card turns black.
			hsl[2] -= .3f;
			if(hsl[2] < 0) hsl[2] = 0;
			outline = HSLColor.toRGB(hsl);
			v.setBackgroundColor(outline);
		} else {
			if(ThemeManager.theme == 0) brushPreview.setColorFilter(new ColorMatrixColorFilter(new float[]{-1.0f, 0, 0, 0, 255.0f, 0, -1.0f, 0, 0, 255.0f, 0, 0, -1.0f, 0, 255.0f, 0, 0, 0, 1.0f, 0}));
			v.setBackgroundColor(outline);
		}
		View brushCard = v.findViewById(R.id.brush_card);
		// Scale and alpha are reset to 1 so the card shows at full size and full opacity.
		v.setScaleX(1);
		v.setScaleY(1);
		v.setAlpha(1f);
	}
	
	public JSONObject getJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put(JSON_NAME, brush.getName());
		// This stores the raw brush id, not the 9999 that getId returns for custom brushes.
		obj.put(JSON_ID, brush.getBrushId());
		return obj;
	}
	
	public final static String JSON_NAME = "name";
	public final static String JSON_ID = "id";

}
