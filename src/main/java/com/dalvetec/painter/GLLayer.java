/*
 * Keeps one paint layer as an off-screen GPU framebuffer sized to the camera, plus a small
 * thumbnail buffer whose pixels become the bitmap shown in the layer tray. Strokes and bitmaps
 * reach the layer through apply, which binds the layer's buffer and draws with the shared
 * full-size surface drawable. Per-draw flags on that surface are set and reset around each call,
 * so the surface is shared state that every draw path restores. The layer's pixels are persisted
 * as tile files named "<id>_<x>_<y>" or as a single "layer_<id>" PNG, and getBitmap/load rebuild
 * the buffer from whichever exists. Metadata (name, opacity, blend mode and flags) round-trips
 * through getJSON and load(JSONObject).
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.OpenGLUtils;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Layer;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.TypefaceTextView;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.dslv.DragSortController;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.json.JSONException;
import org.json.JSONObject;

public class GLLayer
{
	/**
	 * Keys for getJSON and load(JSONObject); changing a value breaks reading layers saved under
	 * the old key.
	 */
	public static final String
		JSON_ID = "id",
		JSON_OPACITY = "opacity",
		JSON_VISIBLE = "visible",
		JSON_BLEND_MODE = "blend-mode",
		JSON_CLIPPING_MASK = "clipping-mask",
		JSON_LOCK_TRANSPARENCY = "lock-transparency",
		JSON_NAME = "name";

	/**
	 * Edge length in pixels of the square thumbnail texture; init copies it into thumbWidth and
	 * thumbHeight.
	 */
	public static final int THUMB_SIZE = 128;

	/** Full-sized drawable, used to transfer stroke content to main buffer */
	public GLDrawable surface;
	/** Main buffer that represents this layer */
	public GLFramebuffer buffer = new GLFramebuffer();
	/** Buffer texture, which the main layer buffer uses */
	public GLTexture bufferTexture = new GLTexture("Layer Buffer Texture");

	/** Small bitmap, used to draw this layer to the layer tray UI */
	public Bitmap thumb;

	/** Drawable sized to the thumb */
	public GLDrawable thumbSurface;
	/** Buffer we use to render to the thumb texture */
	private GLFramebuffer thumbBuffer = new GLFramebuffer();
	/** The thumb texture, used to create the thumb bitmap from the main buffer */
	private GLTexture thumbTexture = new GLTexture("Layer Thumb Texture");
	/** Width of thumb texture */
	private int thumbWidth;
	/** Height of thumb texture */
	private int thumbHeight;

	/** Layer ID */
	public int id = -1;
	/**
	 * Multiplied into the surface alpha in draw. At 0 the layer counts as not visible in
	 * isVisible, even with visible set.
	 */
	public float opacity = 1f;
	public boolean visible = true;
	/**
	 * Index looked up in getBlendModeName; 0 and any unlisted value show as normal.
	 */
	public int blendMode = 0;
	public int blendChannel = 0;
	public boolean clip = false;
	public String name = "layer";
	public boolean lockTransparency = false;
	/** View that represents this layer in the tray */
	private ImageView thumbView;

	/**
	 * Lazy-init guard. The empty and Layer constructors leave it false, so the first draw, add,
	 * replace or load call creates the GPU objects.
	 */
	protected boolean initialized = false;

	public GLLayer() {}

	/** Creates a layer from a stored layer state */
	public GLLayer (Layer l) {
		this.id = l.id;
		this.opacity = l.opacity;
		this.visible = l.visible;
	};

	public GLLayer(GL10 gl, int id)
	{
		this.id = id;
		// The display name is the localized word for layer followed by the id, e.g. id 3 gives
		// "<layer> 3".
		this.name = Strings.get(R.string.layer) + " " + id;
		init(gl);
	}

	/**
	 * Needs a live GL context, since it allocates textures and framebuffers sized to Camera.w ×
	 * Camera.h at the time of the call. Each texture is created before the framebuffer that
	 * attaches it. Both buffers are cleared so a new layer starts empty, and the default
	 * framebuffer (null) is rebound so later drawing does not land in the thumb buffer.
	 */
	protected void init(GL10 gl)
	{
		surface = new GLDrawable(gl, Camera.w, Camera.h, false);
		surface.flipModel(false);

		surface.setBounds(0, 0, Camera.w, Camera.h);

		thumbWidth = THUMB_SIZE;
		thumbHeight = THUMB_SIZE;

		thumbSurface = new GLDrawable(gl, thumbWidth, thumbHeight, false);

		thumbSurface.setBounds(0, 0, thumbWidth, thumbHeight);

		bufferTexture.create(gl, Camera.w, Camera.h, GraphicsRenderer.sampleMode, GL11.GL_CLAMP_TO_EDGE);
		buffer.create(gl, bufferTexture);

		thumbTexture.create(gl, thumbWidth, thumbHeight);
		thumbBuffer.create(gl, thumbTexture);

		GraphicsRenderer.clear(gl, buffer);
		GraphicsRenderer.clear(gl, thumbBuffer);
		GraphicsRenderer.setFrameBuffer(gl, null);

		initialized = true;
	}

	/** Apply a texture to this layer with the layer's blending settings applied to it */
	public void apply(GL10 gl, GLTexture texture)
	{
		GraphicsRenderer.setFrameBuffer(gl, buffer);
		surface.draw(gl, texture);
	}

	/** Draw this layer's buffer texture using the simple program */
	public void draw (GL10 gl)
	{
		draw(gl, bufferTexture);
	}

	public void draw (GL10 gl, GLTexture texture)
	{
		// Recovers from a layer made by a constructor that skips init, or one whose surface was
		// never created.
		if(!initialized || surface == null) init(gl);

		if(visible)
		{
			// The program state is saved and restored around the draw, so the caller's active
			// program survives. Alpha goes back to 1 because the same surface is reused by apply,
			// and a leftover opacity would fade later strokes.
			PainterProgramManager.save();
			PainterProgramManager.set(PainterProgramManager.simpleProgram);
			surface.alpha = opacity;
			surface.draw(gl, texture);
			surface.alpha = 1;
			PainterProgramManager.restore();
		}
	}

	/**
	 * Composites strokeTexture into the buffer with the given mode flags on the shared surface.
	 * Every flag is reset afterwards so the next apply or draw starts from plain blending.
	 * antiAliasing is also forced off here, though this method never sets it.
	 */
	public void add (GL10 gl, float layerOpacity, boolean below, boolean lock, boolean erase, GLTexture strokeTexture)
	{
		if(!initialized || surface == null) init(gl);

		surface.alpha = layerOpacity;
		surface.below = below;
		surface.lock = lock;
		surface.erase = erase;
		apply(gl, strokeTexture);
		surface.erase = false;
		surface.lock = false;
		surface.below = false;
		surface.alpha = 1;
		surface.antiAliasing = false;
	}


	/**
	 * Discards the current contents: the buffer is cleared before the stroke is drawn, then the
	 * default framebuffer is rebound and the thumbnail regenerated from the new contents.
	 */
	public void replace (GL10 gl, GLTexture strokeTexture)
	{
		if(!initialized || surface == null) init(gl);
		GraphicsRenderer.clear(gl, buffer);
		apply(gl, strokeTexture);
		GraphicsRenderer.setFrameBuffer(gl, null);
		refreshThumb(gl);
	}


	/**
	 * Renders bufferTexture into the thumb buffer and reads the crop region back as the thumb
	 * bitmap. s is the thumb-to-surface size ratio, taken from widths, or from heights when the
	 * canvas is taller than wide. The zero checks skip the whole refresh rather than divide by
	 * zero. With no tray view bound, only the thumb field is updated.
	 */
	void refreshThumb(GL10 gl)
	{
		float s = 1;

		if(surface != null
				&& thumbWidth != 0
				&& thumbHeight != 0
				&& surface.width != 0
				&& surface.height != 0)
		{
			s = thumbWidth / surface.width;
			if(Camera.w < Camera.h) s = thumbHeight / surface.height;
			GraphicsRenderer.clear(gl, thumbBuffer);
			GLMatrix.save(gl);
			// In pattern mode the drawing is shifted back by half the thumb size and drawn at
			// twice the scale. Otherwise it is only scaled.
			if(PainterGraphicsRenderer.pattern)
			{
				GLMatrix.translate(gl, -thumbWidth / 2f, -thumbHeight / 2f);
				GLMatrix.scale(gl, s * 2, s * 2, 1);
			}
			else
			{
				GLMatrix.scale(gl, s, s, 1);
			}
			surface.draw(gl, bufferTexture);
			GLMatrix.restore(gl);

			// Scales the canvas crop rectangle by the same factor s, so only the cropped area ends
			// up in the thumbnail.
			int x = (int) (CanvasView.cropLeft * s);
			int y = (int) (CanvasView.cropTop * s);
			int w = (int) (CanvasView.getCropWidth() * s);
			int h = (int) (CanvasView.getCropHeight() * s);
			thumb = OpenGLUtils.getBitmap(gl, x, y, w, h, false);

			if(thumbView != null)
			{
				// Applies the bitmap through post, which runs it on the view's UI thread, because
				// this method runs with a GL context rather than on that thread.
				thumbView.post(new Runnable() {
					@Override
					public void run() {
						thumbView.setImageBitmap(thumb);
					}
				});
			}
		}
	}

	public void redraw(GL10 gl) {}

	/**
	 * Update the custom view for this layer
	 * @param v The view to update
	 * @return View that will represent this layer
	 */
	public View refreshView(final Activity activity, View v, boolean selected, DragSortController layerController)
	{
		ImageView selectBorder = (ImageView) v.findViewById(R.id.selected_border);
		if(selected) selectBorder.setBackgroundColor(Main.res.getColor(R.color.highlight));
		else selectBorder.setBackgroundColor(Color.LTGRAY);

		thumbView = (ImageView) v.findViewById(R.id.surface);
		thumbView.setImageBitmap(thumb);
		ImageView clipMask = (ImageView) v.findViewById(R.id.clipping_mask_hint);
		clipMask.setColorFilter(ThemeManager.getIconColor());
		if(clip) clipMask.setVisibility(View.VISIBLE);
		else clipMask.setVisibility(View.GONE);

		ImageView lockStripes = (ImageView) v.findViewById(R.id.lock_stripes);
		if(isVisible())
		{
			lockStripes.setVisibility(View.GONE);
		}
		else lockStripes.setVisibility(View.VISIBLE);

		ImageView lockTransparencyView = (ImageView) v.findViewById(R.id.lock_transparency_hint);
		lockTransparencyView.setColorFilter(Color.DKGRAY);
		if(lockTransparency) lockTransparencyView.setVisibility(View.VISIBLE);
		else lockTransparencyView.setVisibility(View.INVISIBLE);

		TextView blendMode = (TextView) v.findViewById(R.id.blend_mode_text);
		if(this.blendMode == 0) blendMode.setVisibility(View.INVISIBLE);
		else
		{
			blendMode.setText(getBlendModeName());
			blendMode.setVisibility(View.VISIBLE);
		}

		TextView layerOpacity = (TextView) v.findViewById(R.id.layer_opacity_text);
		if(!isVisible()) {
			layerOpacity.setText("0%");
			layerOpacity.setVisibility(View.VISIBLE);
		}
		else if(this.opacity < 1)
		{
			layerOpacity.setText((int)(opacity * 100) + "%");
			layerOpacity.setVisibility(View.VISIBLE);
		}
		else layerOpacity.setVisibility(View.INVISIBLE);

		final ImageView toggleVisibility = (ImageView) v.findViewById(R.id.layer_tray_visibility);
		UIManager.setPressAction(toggleVisibility);
		toggleVisibility.setColorFilter(ThemeManager.getIconColor());
		if(visible) toggleVisibility.setImageResource(R.drawable.visibility_on);
		else toggleVisibility.setImageResource(R.drawable.visibility_off);
		toggleVisibility.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View arg0)
			{
				// Flips only the flag. The compress flag and the two handler messages leave the
				// redraw and any tray refresh to their receivers.
				visible = !visible;
				PainterGraphicsRenderer.compress = true;
				Main.handler.sendEmptyMessage(2);
				Main.handler.sendEmptyMessage(11);
			}
		});
		layerController.bindExpandListener(toggleVisibility);

		final TypefaceTextView layerName = (TypefaceTextView) v.findViewById(R.id.layer_name);
		UIManager.setPressAction(layerName);
		layerName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View arg0)
			{
				final CustomDialog d = new CustomDialog(activity);
				d.show();
				View view = activity.getLayoutInflater().inflate(R.layout.edit_text, null);
				final EditText edit = (EditText) view.findViewById(R.id.edit_name);
				edit.setText(name);
				edit.selectAll();
				d.setView(view);

				d.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick (View v)
					{
						d.dismiss();
						// The name is trimmed and accepted as entered, including an empty string.
						// The tray text is updated directly instead of rebuilding the row.
						final String newName = edit.getText().toString().trim();
						name = newName;
						layerName.setText(name);
					}
				});
				d.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick (View v)
					{
						d.dismiss();
					}
				});
			}
		});

		layerName.setText(name);
		layerController.bindExpandListener(layerName);

		return v;
	}

	/**
	 * Empties both GPU buffers, rebuilds the now-empty thumbnail and removes this layer's tile
	 * files. Any "layer_<id>" PNG is left in place.
	 */
	public void clear (GL10 gl)
	{
		GraphicsRenderer.clear(gl, buffer);
		GraphicsRenderer.clear(gl, thumbBuffer);
		refreshThumb(gl);
		deleteTiles();
	}

	/** Deletes all tiles linked to this layer, including those under the negated id */
	void deleteTiles()
	{
		// Matching on id plus "_" keeps ids that share a prefix apart: id 1 matches "1_0_64" but
		// not "12_0_64". For id 3, tiles stored under "-3_" are removed too.
		String[] files = FileManager.getFiles(LayersManager.getTilesFolder(true), false);
		for(String file : files)
		{
			if(file.startsWith(id + "_") || file.startsWith((-id) + "_"))
			{
				FileManager.delete(LayersManager.getTilesFolder(true), file);
			}
		}
	}

	/**
	 * Copies every tile of the other layer under this layer's id, keeping the text from the first
	 * underscore. For example, with layer.id 2 and this id 5, "2_64_128" becomes "5_64_128". A
	 * failed copy is logged and the loop continues with the next file.
	 */
	public void duplicateTiles(GLLayer layer)
	{
		String[] files = FileManager.getFiles(LayersManager.getTilesFolder(true), false);
		for (String file : files)
		{
			if(file.startsWith(layer.id + "_"))
			{
				try {
					FileManager.copy(LayersManager.getTilesFolder(true), file,
							id + file.substring(file.indexOf("_")));
				} catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isVisible()
	{
		// True only when the layer is switched on and its opacity is above zero.
		return visible && opacity > 0;
	}

	/**
	 * Replaces the buffer contents with a bitmap stretched to the full camera size. The translate
	 * by Camera.h and the y scale of -1 flip it vertically, and nearest sampling avoids smoothing
	 * pixels. The temporary drawable is released before the thumbnail is refreshed and tiles are
	 * rebuilt from the new contents.
	 */
	public void replace (GL10 gl, Bitmap bitmap)
	{
		GraphicsRenderer.clear(gl, buffer);
		GLDrawable d = new GLDrawable(gl, bitmap);
		d.getTexture().setSampleMode(gl, GL10.GL_NEAREST);
		d.setBounds(0, 0, Camera.w, Camera.h);
		GLMatrix.save(gl);
		GLMatrix.translate(gl, 0, Camera.h, 0);
		GLMatrix.scale(gl, 1, -1, 1);
		PainterProgramManager.save();
		PainterProgramManager.set(PainterProgramManager.simpleProgram);
		d.draw(gl);
		PainterProgramManager.restore();
		GLMatrix.restore(gl);
		d.release(gl);
		refreshThumb(gl);
		CorrectionManager.createTiles(gl, this);
	}

	public void release(GL10 gl) {
		buffer.recycle(gl);
		bufferTexture.recycle(gl);
		thumbBuffer.recycle(gl);
		thumbTexture.recycle(gl);
	}

	/**
	 * Writes the metadata read back by load(JSONObject). blendChannel and the pixel data are not
	 * included.
	 */
	public JSONObject getJSON() throws JSONException
	{
		JSONObject object = new JSONObject();
		object.put(JSON_ID, id);
		object.put(JSON_NAME, name);
		object.put(JSON_VISIBLE, visible);
		object.put(JSON_OPACITY, opacity);
		object.put(JSON_LOCK_TRANSPARENCY, lockTransparency);
		object.put(JSON_BLEND_MODE, blendMode);
		object.put(JSON_CLIPPING_MASK, clip);
		return object;
	}

	/** Load state from JSON object */
	public void load(JSONObject object) throws JSONException
	{
		id = object.getInt(JSON_ID);
		name = object.getString(JSON_NAME);
		visible = object.getBoolean(JSON_VISIBLE);
		opacity = (float) object.getDouble(JSON_OPACITY);
		lockTransparency = object.getBoolean(JSON_LOCK_TRANSPARENCY);
		blendMode = object.getInt(JSON_BLEND_MODE);
		// The clipping flag is optional; when the key is absent, clip keeps whatever value the
		// object already had.
		if(object.has(JSON_CLIPPING_MASK)) clip = object.getBoolean(JSON_CLIPPING_MASK);
	}

	/** Load layer from its tiles or its saved layer file */
	public void load (GL10 gl)
	{
		if(!initialized || surface == null) init(gl);

		Bitmap bitmap = getBitmap();
		load(gl, bitmap);

		boolean recoverLayer = false;
		String[] files = FileManager.getFiles(LayersManager.getTilesFolder(true), false);
		List<String> recoveryFiles = new ArrayList<String>();
		for(String file : files)
		{
			if(file.startsWith(id + "_")) recoveryFiles.add(file);
		}
		if(!recoveryFiles.isEmpty()) recoverLayer = true;

		if(CorrectionManager.useTiles)
		{
			if(!recoverLayer)
			{
				CorrectionManager.createTiles(gl, this);
			}
		}
		else if(!FileManager.fileExists(FileManager.getTempProjectPath(), "layer_" + id))
		{
			FileOutputStream os = null;
			try
			{
				os = FileManager.getFileOutputStream(FileManager.getTempProjectPath(), "layer_" + id);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

				deleteTiles();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					// The stream is closed in finally, so it is also released when compress or
					// deleteTiles throws.
					if(os != null) os.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	/** Load layer from specified layer bitmap location */
	public void load (GL10 gl, String location)
	{
		if(!initialized || surface == null) init(gl);

		if(location != null)
		{
			InputStream is = FileManager.getFile(location);
			if(is != null)
			{
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				try
				{
					is.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
				load(gl, bitmap);
			}
		}
	}

	/**
	 * A null bitmap is ignored. Otherwise the buffer is cleared and the bitmap is drawn in,
	 * through a temporary texture that is recycled right after use.
	 */
	public void load (GL10 gl, Bitmap bitmap)
	{
		if(!initialized || surface == null) init(gl);

		if(bitmap != null)
		{
			// Fit a bitmap of a different size into the crop area
			int ow = bitmap.getWidth(), oh = bitmap.getHeight();
			// Fits the bitmap inside the crop rectangle, centered and keeping its aspect ratio.
			// For example, with a 1000×800 crop at (0,0) and a 500×500 bitmap: px=250, py=150, s=2
			// and s2=1.6. Since 500·2 > 800, s becomes 1.6. Scaling about the bitmap center
			// (250,250) and then translating by (250,150) puts that center at (500,400), the crop
			// center.
			if(ow != Camera.w || oh != Camera.h)
			{
				Bitmap scaled = Bitmap.createBitmap(Camera.w, Camera.h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(scaled);
				float px = (PainterCanvasView.getCropWidth() - ow) / 2f + PainterCanvasView.cropLeft;
				float py = (PainterCanvasView.getCropHeight() - oh) / 2f + PainterCanvasView.cropTop;
				float s = (float) PainterCanvasView.getCropWidth() / (float) ow;
				float s2 = (float) PainterCanvasView.getCropHeight() / (float) oh;
				if(oh * s > PainterCanvasView.getCropHeight() ) s = s2;
				Matrix matrix = new Matrix();
				matrix.postScale(s, s, ow / 2, oh / 2);
				matrix.postTranslate(px, py);
				canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
				bitmap = scaled;
			}

			GLTexture texture = new GLTexture("Layer Load Texture");
			texture.create(gl, bitmap, GL10.GL_NEAREST, GL11.GL_CLAMP_TO_EDGE);

			GraphicsRenderer.clear(gl, buffer);

			apply(gl, texture);
			texture.recycle(gl);

			refreshThumb(gl);
		}
	}

	/** Either get a flattened tile version of this layer or the saved layer PNG */
	public Bitmap getBitmap()
	{
		boolean recoverLayer = false;
		String[] files = FileManager.getFiles(LayersManager.getTilesFolder(true), false);
		List<String> recoveryFiles = new ArrayList<String>();
		for(String file : files)
		{
			if(file.startsWith(id + "_")) recoveryFiles.add(file);
		}
		if(!recoveryFiles.isEmpty()) recoverLayer = true;

		Bitmap bitmap;
		if(recoverLayer)
		{
			bitmap = Bitmap.createBitmap(Camera.w, Camera.h, Bitmap.Config.ARGB_8888);
			Canvas recoveryCanvas = new Canvas(bitmap);
			Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The CLEAR paint wipes each tile's rectangle before the tile is drawn, so a later
			// tile fully replaces overlapping pixels instead of blending over them.
			eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			for(String file : recoveryFiles)
			{
				// name example: "0_12331_941"
				try
				{
					// Fields 1 and 2 of the name are the tile's x and y offsets. A malformed name
					// or a failed decode throws into the empty catch, so that tile is skipped.
					String[] name = file.split("_");
					int ix = Integer.parseInt(name[1]);
					int iy = Integer.parseInt(name[2]);
					Bitmap tile = BitmapFactory.decodeFile(FileManager.getFilePath(LayersManager.getTilesFolder(true), file));
					if(tile != null)
					{
						recoveryCanvas.drawRect(new Rect(ix, iy, ix + tile.getWidth(), iy + tile.getHeight()), eraser);
						recoveryCanvas.drawBitmap(tile, ix, iy, null);
					}
				}
				catch(Exception e) {}
			}
		}
		else
		{
			InputStream is = FileManager.getFile(FileManager.getTempProjectPath(), "layer_" + id);
			if(is == null) bitmap = Bitmap.createBitmap(Camera.w, Camera.h, Bitmap.Config.ARGB_8888);
			else
			{
				bitmap = BitmapFactory.decodeStream(is);
				try
				{
					is.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public String getBitmapLocation()
	{
		// Path of the single-file PNG form; nothing here checks that the file exists.
		return FileManager.getFilePath(FileManager.getTempProjectPath(), "layer_" + id);
	}

	/**
	 * Removes both stored forms of the layer's pixels. The GPU objects are left for release.
	 */
	public void delete()
	{
		FileManager.delete(FileManager.getTempProjectPath(), "layer_" + id);
		deleteTiles();
	}

	public String getBlendModeName()
	{
		String blend = "";
		// The numbers are fixed indices; 13 and 22–24 have no case, so like 0 they show the normal
		// label.
		switch (blendMode)
		{
			case 1:
				blend = Strings.get(R.string.overlay);
				break;
			case 2:
				blend = Strings.get(R.string.darken);
				break;
			case 3:
				blend = Strings.get(R.string.multiply);
				break;
			case 4:
				blend = Strings.get(R.string.color_burn);
				break;
			case 5:
				blend = Strings.get(R.string.linear_burn);
				break;
			case 6:
				blend = Strings.get(R.string.darker_color);
				break;
			case 7:
				blend = Strings.get(R.string.lighten);
				break;
			case 8:
				blend = Strings.get(R.string.screen);
				break;
			case 9:
				blend = Strings.get(R.string.color_dodge);
				break;
			case 10:
				blend = Strings.get(R.string.linear_dodge);
				break;
			case 11:
				blend = Strings.get(R.string.lighter_color);
				break;
			case 12:
				blend = Strings.get(R.string.soft_light);
				break;
			case 14:
				blend = Strings.get(R.string.hard_light);
				break;
			case 15:
				blend = Strings.get(R.string.vivid_light);
				break;
			case 16:
				blend = Strings.get(R.string.linear_light);
				break;
			case 17:
				blend = Strings.get(R.string.pin_light);
				break;
			case 18:
				blend = Strings.get(R.string.hard_mix);
				break;
			case 19:
				blend = Strings.get(R.string.difference);
				break;
			case 20:
				blend = Strings.get(R.string.exclusion);
				break;
			case 21:
				blend = Strings.get(R.string.negative);
				break;
			case 25:
				blend = Strings.get(R.string.hue);
				break;
			case 26:
				blend = Strings.get(R.string.saturation);
				break;
			case 27:
				blend = Strings.get(R.string.color);
				break;
			case 28:
				blend = Strings.get(R.string.luminosity);
				break;
			default:
				blend = Strings.get(R.string.normal);
				break;
		}
		return blend;
	}

	/** Handles prompt if layer should be deleted */
	public void promptDelete(Activity activity)
	{
		final CustomDialog d = new CustomDialog(activity);
		d.show();
		d.setMessage(Strings.get(R.string.prompt_delete_layer));

		d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The last remaining layer is cleared through the renderer flag instead of being
				// deleted. Either way, the renderer is then flagged to compress and to save the
				// layer and preview, with the selected layer passed in.
				if(LayersManager.layers.size() == 1)
				{
					PainterGraphicsRenderer.clearLayer = true;
					Main.handler.sendEmptyMessage(2);
				}
				else LayersManager.deleteLayer(GLLayer.this);

				PainterGraphicsRenderer.compress = true;
				PainterGraphicsRenderer.layer = LayersManager.getSelected();
				PainterGraphicsRenderer.saveLayer = true;
				PainterGraphicsRenderer.savePreview = true;
				Main.handler.sendEmptyMessage(11);
				Main.handler.sendEmptyMessage(2);
			}
		});

		d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
			@Override
			public void onClick (View v)
			{
				// Cancel only sends message 11; no layer state changes.
				Main.handler.sendEmptyMessage(11);
			}
		});
	}

	/**
	 * Set the re-sample mode for this layer
	 * @see GL10#GL_NEAREST GL10.GL_NEAREST
	 * @see GL10#GL_LINEAR GL10.GL_LINEAR
	 */
	public void setFilterMode(GL10 gl, int mode)
	{
		// Only the main buffer texture is changed; the thumbnail keeps its own sampling.
		bufferTexture.setSampleMode(gl, mode);
	}

	/** Rotate and scale the layers thumbnail */
	public void rotateThumb(float rotate, float scaleX, float scaleY)
	{
		// Has no effect until refreshView has bound a tray view.
		if(thumbView != null)
		{
			thumbView.setRotation(rotate);
			thumbView.setScaleX(scaleX);
			thumbView.setScaleY(scaleY);
		}
	}

	/** Resize the main buffer texture and the surface that is linked to it */
	public void resizeTexture(GL10 gl)
	{
		surface = new GLDrawable(gl, Camera.w, Camera.h, false);
		surface.flipModel(false);
		surface.setBounds(0, 0, Camera.w, Camera.h);
		bufferTexture.resize(gl, Camera.w, Camera.h, true);
	}
}
