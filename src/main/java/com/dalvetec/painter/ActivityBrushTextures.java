/*
 * Shows a grid of brush textures, where the user's own texture files come first, followed by
 * fourteen built-in textures, and reports the tapped one to a static listener before closing.
 * getBrushTextures builds the list, and refresh copies it into the shared list field, which the
 * grid adapter reads and the click handlers index. New textures arrive through ImageRetriever:
 * onActivityResult fits the picked image into a 512x512 bitmap, hands it to a BrushShapeDialog,
 * then saves the result and calls refresh. Long-pressing a user texture deletes its file and its
 * cached thumbnail.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.ImageManager;
import com.dalvetec.infinitestudio.image.RecyclingImageView;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityBrushTextures extends FragmentActivity
{
	private static final String IMAGE_CACHE_DIR = "brush_texture_thumbs";
	private ImageFetcher mImageFetcher;
	private Activity activity;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private GridView grid;
	/**
	 * Placeholder adapter on an empty list; onCreate replaces it with one bound to the list field
	 * below, so refresh's changes reach the grid.
	 */
	private GridAdapter gridAdapter = new GridAdapter(this, new ArrayList<Object>());
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Static, so it is set by whoever starts this activity; an item tap calls it only if it is
	 * non-null.
	 */
	public static OnBrushTextureSelectedListener listener;
	boolean error = false;
	private int page = 0;
	
	/**
	 * Each file name becomes one texture whose id is the name parsed as an int, or -1 when the
	 * name is not a number.
	 */
	static ArrayList<BrushTexture> getBrushTextures()
	{
		String[] files = FileManager.getFiles(FileManager.getBrushTexturesPath(), false);
		ArrayList<BrushTexture> list = new ArrayList<BrushTexture>();
		for(String file : files)
		{
			BrushTexture texture = new BrushTexture(file);
			list.add(texture);
		}
		// compareTo sorts by id in descending order, so the first entry holds the highest numeric
		// file name.
		Collections.sort(list);
		// built-in textures follow the user's own ones
		list.add(new BrushTexture(1000));
		list.add(new BrushTexture(1001));
		list.add(new BrushTexture(1002));
		list.add(new BrushTexture(1003));
		list.add(new BrushTexture(1004));
		list.add(new BrushTexture(1005));
		list.add(new BrushTexture(1006));
		list.add(new BrushTexture(1007));
		list.add(new BrushTexture(1008));
		list.add(new BrushTexture(1009));
		list.add(new BrushTexture(1010));
		list.add(new BrushTexture(1011));
		list.add(new BrushTexture(1012));
		list.add(new BrushTexture(1013));
		return list;
	}
	
	private void refresh()
	{
		list.clear();
		List<BrushTexture> files = getBrushTextures();
		for(BrushTexture file : files)
		{
			list.add(file);
		}
		gridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Names the new file one above the highest existing id, with no extension; for example, files
	 * "3" and "7" sort to 7, 3 and give "8". With no user files, the first entry is a built-in
	 * texture with id -1, so the name is "0".
	 */
	public static String save(Bitmap bitmap)
	{
		List<BrushTexture> files = getBrushTextures();
		int index = 0;
		if(!files.isEmpty())
		{
			BrushTexture texture = files.get(0);
			index = texture.id + 1;
		}
		String name = index + "";
		String ext = "";
		Bitmap.CompressFormat compressor = Bitmap.CompressFormat.PNG;
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		bitmap.compress(compressor, 100, o);
		FileManager.save(FileManager.getBrushTexturesPath(), name + ext, o.toByteArray());
		return FileManager.getFilePath(FileManager.getBrushTexturesPath(), name + ext);
	}
	
	/**
	 * Holds either a user file (location set, id from the name, textureId -1) or a built-in
	 * texture (textureId set, location and id null and -1).
	 */
	public static class BrushTexture implements Comparable<BrushTexture>
	{
		int id = -1;
		int textureId = -1;
		String location;
		View view;
		
		public BrushTexture(int textureId)
		{
			this.textureId = textureId;
		}
		
		public BrushTexture(String locaton)
		{
			this.location = locaton;
			try
			{
				this.id = Integer.parseInt(locaton);
			}
			catch(Exception e)
			{
				
			}
		}
		
		@Override
		public int compareTo(BrushTexture another)
		{
			return another.id - this.id;
		}

		public String getFileName()
		{
			return location;
		}
		
		public String getLocation()
		{
			// A null result marks a built-in texture; getView and the long-click handler both
			// branch on it.
			return location == null ? null : FileManager.getFilePath(FileManager.getBrushTexturesPath(), location);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// A cancelled pick leaves nothing to load, so no dialog is shown.
		if(resultCode == RESULT_CANCELED) return;
		
		ImageRetriever.handleReturn(this, intent, requestCode, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog is shown before the image is decoded; its confirm button saves the
				// shaped bitmap as a new texture file and reloads the grid.
				final BrushShapeDialog creator = new BrushShapeDialog(ActivityBrushTextures.this);
				creator.setListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Bitmap result = creator.getHeadBitmap();
						save(result);
						refresh();
					}
				});
				creator.show();
				Bitmap bitmap = BitmapFactory.decodeFile(ImageManager.imageUri);
				if(bitmap != null)
				{
					int sw = bitmap.getWidth(), sh = bitmap.getHeight();
					int w = 512, h = 512;
					// Images already 512x512 are used as they are; others are centred on the
					// canvas and then scaled about its centre until the whole image fits.
					if(sw != w || sh != h)
					{
						Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(b);
						float dx = (w - sw) / 2f;
						float dy = (h - sh) / 2f;
						float dsw = w / (float) sw;
						float dsh = h / (float) sh;
						// Uses the width ratio if it keeps the scaled height within h, otherwise
						// the height ratio. Example: 1024x256 gives dx -256, dy 128, dsw 0.5, dsh
						// 2; 0.5*256 = 128 <= 512, so the scale is 0.5 and the image lands at x
						// 0..512, y 192..320.
						float scale = dsw * sh <= h ? dsw : dsh;
						Matrix m = new Matrix();
						m.postTranslate(dx, dy);
						m.postScale(scale, scale, w / 2, h / 2);
						c.drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
						bitmap = b;
					}
					creator.setBitmap(bitmap);
				}
			}
		}, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);
		setContentView(R.layout.activity_brush_textures);

		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		// The fetcher is given the thumbnail size for now; setItemHeight later replaces it with
		// the measured column width.
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app
													// memory

		mImageFetcher = new ImageFetcher(this, mImageThumbSize);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		activity = this;
		
		ImageView back = (ImageView)findViewById(R.id.back);
		UIManager.setPressAction(back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		back.setColorFilter(ThemeManager.getTopBarIconColor());
		
		View background = (findViewById(R.id.background));
		background.setBackgroundColor(ThemeManager.getBackgroundColor());		
		
		final View titleCover = findViewById(R.id.title_cover);
		titleCover.setBackgroundColor(ThemeManager.getTopBarColor());
		
		TextView titleText = (TextView)findViewById(R.id.title_text);
		titleText.setTextColor(ThemeManager.getTopBarIconColor());
		
		final ImageView newButton = (ImageView)findViewById(R.id.new_button);
		UIManager.setPressAction(newButton);
		newButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Flags ImageRetriever that the picked image is meant to become a brush texture,
				// before the chooser opens.
				ImageRetriever.loadBrushTexture = true;
				ImageRetriever.showOptions(activity, newButton);
			}
		});
		newButton.setColorFilter(ThemeManager.getTopBarIconColor());
		
		grid = (GridView)findViewById(R.id.grid);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				BrushTexture item = (BrushTexture) list.get(position);
				// Built-in items pass their textureId and a null path; file items pass -1 and the
				// file's full path.
				if(listener != null) listener.onBrushTextureSelected(item.textureId, item.getLocation());
				setResult(RESULT_OK);
				finish();
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				final BrushTexture item = (BrushTexture) list.get(position);
				// Built-in textures have no file, so the press is not consumed and no delete
				// prompt appears.
				if(item.location == null) return false;
				final CustomDialog d = new CustomDialog(activity);
				d.show();
				d.setMessage(Strings.get(R.string.prompt_delete_item));
				d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						// The thumbnail is purged by its path before the file is deleted, so a
						// later file saved under the same name does not show the old cached image.
						mImageFetcher.purge(item.getLocation());
						FileManager.delete(FileManager.getBrushTexturesPath(), item.getFileName());
						refresh();
						d.dismiss();
					}
				});
				d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						d.dismiss();
					}
				});
				return true;
			}
		});
		
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
	        @Override
	        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	            // Pause fetcher to ensure smoother scrolling when flinging
	            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
	                mImageFetcher.setPauseWork(true);
	            } else {
	                mImageFetcher.setPauseWork(false);
	            }
	        }

	        @Override
	        public void onScroll(AbsListView absListView, int firstVisibleItem,
	                int visibleItemCount, int totalItemCount) {
	        }
	    });
		
		grid.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Runs on every layout pass but only does work until a column count has
						// been stored. Example: a width of 1080 with size 200 and spacing 10 gives
						// 1080 / 210 = 5 columns by integer division, so the /1f and floor change
						// nothing, and a column width of 216 - 10 = 206.
						if (gridAdapter.getNumColumns() == 0) {
							final int numColumns = (int) Math.floor(
									grid.getWidth() / (mImageThumbSize + mImageThumbSpacing) / 1f);
							// A zero width early in layout gives zero columns, so nothing is
							// stored and a later pass tries again.
							if (numColumns > 0) {
								final int columnWidth =
										(grid.getWidth() / numColumns) - mImageThumbSpacing;
								gridAdapter.setNumColumns(numColumns);
								gridAdapter.setItemHeight(columnWidth);
							}
						}
					}
				});
		
		FileManager.clearCache();
		gridAdapter = new GridAdapter(this, list);
		grid.setAdapter(gridAdapter);
		refresh();
	}
	
	/**
	 * Swaps in an adapter over the given list; the click handlers still index the activity's own
	 * list field.
	 */
	public void setListViewAdapter(ArrayList<Object> images)
	{
		gridAdapter = new GridAdapter(activity, images);
		grid.setAdapter(gridAdapter);
	}

	/**
	 * Renders each texture as a square image, using the height that the layout listener sets once
	 * the column width is known.
	 */
	private class GridAdapter extends BaseAdapter
	{
		private AbsListView.LayoutParams mImageViewLayoutParams;
		private Context mContext;
		private int mItemHeight = 0;
		private int mActionBarHeight = 0;
		private int mNumColumns = 0;
		private List<Object> list;

		public GridAdapter(Context context, List<Object> files)
		{
			super();
			mContext = context;
			list = files;
			mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public int getViewTypeCount()
		{
			return 1;
		}

		@Override
		public int getItemViewType(int position)
		{
			return 0;
		}

		@Override
		public boolean hasStableIds()
		{
			// Item ids are positions, so they hold steady only while the list is not reordered or
			// reloaded.
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container)
		{
			ImageView imageView;
			// New views start with the loading drawable until the fetcher delivers the thumbnail;
			// recycled views are reused as they are.
			if (convertView == null)
			{
				imageView = new RecyclingImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(mImageViewLayoutParams);
				imageView.setImageResource(R.drawable.loading);
			}
			else
			{
				imageView = (ImageView) convertView;
			}
			imageView.setColorFilter(ThemeManager.getIconColor());
			imageView.setBackgroundColor(ThemeManager.getForegroundColor());
			// Recycled views created before setItemHeight ran still carry the old height and get
			// the current layout params.
			if (imageView.getLayoutParams().height != mItemHeight)
			{
				imageView.setLayoutParams(mImageViewLayoutParams);
			}
			BrushTexture item = (BrushTexture) list.get(position);
			String loc = item.getLocation();
			// A null location means a built-in texture, loaded from the drawable resource that
			// HeadManager maps its textureId to; other textures are loaded from the file path.
			if(loc == null)
				mImageFetcher.loadImage(imageView, getResources(), HeadManager.getResourceId(item.textureId));
			else mImageFetcher.loadImage(loc, imageView, true);
			return imageView;
		}
		
		public int getNumColumns()
		{
			return mNumColumns;
		}

		/**
		 * Setting the same height again is a no-op; a new height rebuilds the layout params,
		 * resizes fetched images and redraws every cell.
		 */
		public void setItemHeight(int height)
		{
			if (height == mItemHeight)
			{
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
			mImageFetcher.setImageSize(height);
			notifyDataSetChanged();
		}

		public void setNumColumns(int numColumns)
		{
			mNumColumns = numColumns;
		}

	}
	
	/**
	 * head receives the built-in textureId, or -1 for a user file; texture receives the file path,
	 * or null for a built-in texture.
	 */
	public static interface OnBrushTextureSelectedListener
	{
		public void onBrushTextureSelected(int head, String texture);
	}
}
