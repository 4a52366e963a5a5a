/*
 * Shows a grid of brush textures, lets the user pick one, delete a saved one or add a new one from
 * an image. getBrushTextures lists the numerically named PNG files in the brush textures folder,
 * highest number first, then appends fourteen built-in textures. refresh copies that list into the
 * list shared with GridAdapter, and the adapter loads thumbnails asynchronously through
 * ImageFetcher. A tap reports the choice through the static listener and finishes. The new button
 * starts ImageRetriever; its result is fitted into 512x512, edited in BrushShapeDialog, stored by
 * save, and the grid is refreshed.
 */
package com.dalvetec.painter.activities;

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
import com.dalvetec.painter.BrushShapeDialog;
import com.dalvetec.painter.ImageRetriever;
import com.dalvetec.painter.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityBrushTextures extends FragmentActivity {
    private static final String IMAGE_CACHE_DIR = "brush_texture_thumbs";
	/**
	 * Static, so it is shared by every instance and must be set before this activity is shown; if
	 * it is null, a tap only finishes the activity.
	 */
	public static OnBrushTextureSelectedListener listener;

	private ImageFetcher mImageFetcher;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private Activity activity;
	private GridView grid;
	/**
	 * Replaced in onCreate before the grid is laid out, so this instance only keeps the field
	 * non-null until then.
	 */
	private GridAdapter gridAdapter = new GridAdapter(this, new ArrayList<>());
	/**
	 * The same object backs the adapter created in onCreate, so refresh can clear and refill it in
	 * place and only needs to notify the adapter.
	 */
	private List<Object> list = new ArrayList<Object>();
	boolean error = false;
	private int page = 0;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemeManager.init(this);

		setContentView(R.layout.activity_brush_textures);

		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

		// The ImageFetcher takes care of loading images into our ImageView children asynchronously
		mImageFetcher = new ImageFetcher(this, mImageThumbSize);
		// Attaches the memory and disk cache through the fragment manager, so thumbnails are
		// cached under IMAGE_CACHE_DIR.
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		activity=this;

		ImageView back = (ImageView) findViewById(R.id.back);
		UIManager.setPressAction((View) back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back.setColorFilter(ThemeManager.getTopBarIconColor());

		View background=findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());

		View titleCover=findViewById(R.id.title_cover);
		titleCover.setBackgroundColor(ThemeManager.getTopBarColor());

		TextView titleText=(TextView) findViewById(R.id.title_text);
		titleText.setTextColor(ThemeManager.getTopBarIconColor());

		final ImageView newButton = (ImageView) findViewById(R.id.new_button);
		UIManager.setPressAction((View) newButton);
		newButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageRetriever.loadBrushTexture=true;
				ImageRetriever.showOptions(activity, newButton);
			}
		});
		newButton.setColorFilter(ThemeManager.getTopBarIconColor());

		grid = (GridView) findViewById(R.id.grid);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Positions index this list directly because the adapter wraps the same object. A
				// saved file sends textureId -1 with its full path, and a built-in sends its
				// number with a null path.
				final BrushTexture brushTexture = (BrushTexture) list.get(position);
				if(listener!=null)
					listener.onBrushTextureSelected(brushTexture.textureId, brushTexture.getLocation());
				setResult(RESULT_OK);
				finish();
			}
		});

		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
				final BrushTexture brushTexture = (BrushTexture) list.get(position);
				// Built-in textures have no file, so the long press is left unconsumed and no
				// delete prompt appears.
				if(brushTexture.location==null){
					return false;
				}
				final CustomDialog d=new CustomDialog(activity);
				d.show();
				d.setMessage(Strings.get(R.string.prompt_delete_item));
				d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cache entry is purged before the file is deleted because save reuses
						// names. With files 0, 1 and 2, deleting 2 makes the next save produce 2
						// again, and a stale cached thumbnail would otherwise show.
						mImageFetcher.purge(brushTexture.getLocation());
						FileManager.delete(FileManager.getBrushTexturesPath(), brushTexture.getFileName());
						d.dismiss();
						refresh();
					}
				});
				d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
				return true;
			}
		});

		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Decoding pauses during a fling and resumes on any other scroll state, so fast
				// scrolling does not queue loads for items that flash past.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,	int totalItemCount) {
				
			}
		});

		// This listener is used to get the final width of the GridView and then calculate the
		// number of columns and the width of each column. The column width is used to set the
		// height of each view so we get square thumbnails.
		grid.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (gridAdapter.getNumColumns() == 0) {
							// Integer division already floors, so Math.floor and the division by 1
							// change nothing. For example, width 1080, thumb 200 and spacing 10
							// give 1080/210 = 5 columns and a column width of 1080/5 - 10 = 206.
							// Before layout the width is 0, giving 0 columns, so the work is
							// retried on a later layout until getNumColumns is nonzero.
							final int numColumns = (int) Math.floor(grid.getWidth() / (mImageThumbSize + mImageThumbSpacing) / 1);
							if (numColumns > 0) {
								final int columnWidth = (grid.getWidth() / numColumns) - mImageThumbSpacing;
								gridAdapter.setNumColumns(numColumns);
								gridAdapter.setItemHeight(columnWidth);
							}
						}
					}
				});

		FileManager.clearCache();
		gridAdapter=new GridAdapter(this, list);
		grid.setAdapter(gridAdapter);
		
		refresh();
	}

	/**
	 * Re-reads the folder on every call, so each save or delete becomes visible without restarting
	 * the activity.
	 */
	private void refresh(){
		list.clear();
		List<BrushTexture> brushTextures = getBrushTextures();
		for(BrushTexture brushTexture:brushTextures){
			list.add(brushTexture);
		}
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the grid's adapter with one over the given items instead of the activity's own
	 * list.
	 */
	public void setListViewAdapter(final ArrayList<Object> images) {
		gridAdapter=new GridAdapter(activity, images);
		grid.setAdapter(gridAdapter);
	}
	
	/**
	 * Static, so a texture can be stored without an open instance. The name is the highest saved
	 * id plus one. With no saved files, element 0 is the first built-in, whose id stays -1, so the
	 * first name is 0.
	 */
	public static String save(final Bitmap bitmap) {
		List<BrushTexture> brushTextures = getBrushTextures();
		int nextId = 0;
		if(!brushTextures.isEmpty()){
			BrushTexture brushTexture = brushTextures.get(0);
			nextId = brushTexture.id+1;
		}
		final String name = ""+nextId;
		FileOutputStream fileOut = null;
		try {
            fileOut = FileManager.getFileOutputStream(FileManager.getBrushTexturesPath(), name);
		    // PNG is lossless and keeps the alpha channel; the quality value is ignored for PNG.
		    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(fileOut!=null)
	                fileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
        // The path is returned even when writing failed, because errors are only printed.
        return FileManager.getFilePath(FileManager.getBrushTexturesPath(), name);
	}

	static ArrayList<BrushTexture> getBrushTextures() {
		String[] files = FileManager.getFiles(FileManager.getBrushTexturesPath(), false);
		ArrayList<BrushTexture> brushTextures=new ArrayList<BrushTexture>();
		for(String s:files){
			BrushTexture brushTexture = new BrushTexture(s);
			brushTextures.add(brushTexture);
		}
        // Sorting happens before the built-ins are appended, so they always trail the saved files
        // in their fixed order.
        Collections.sort(brushTextures);
        // These numbers become textureId and are turned into drawables by
        // HeadManager.getResourceId when the grid binds them.
        brushTextures.add(new BrushTexture(1000));
		brushTextures.add(new BrushTexture(1001));
		brushTextures.add(new BrushTexture(1002));
		brushTextures.add(new BrushTexture(1003));
		brushTextures.add(new BrushTexture(1004));
		brushTextures.add(new BrushTexture(1005));
		brushTextures.add(new BrushTexture(1006));
		brushTextures.add(new BrushTexture(1007));
		brushTextures.add(new BrushTexture(1008));
		brushTextures.add(new BrushTexture(1009));
		brushTextures.add(new BrushTexture(1010));
		brushTextures.add(new BrushTexture(1011));
		brushTextures.add(new BrushTexture(1012));
		brushTextures.add(new BrushTexture(1013));
		return brushTextures;
	}

	// Handle options
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Zero is RESULT_CANCELED, so nothing is retrieved or shown.
		if (resultCode == 0) {
			return; // User just didn't pick anything
		}

		ImageRetriever.handleReturn(this, data, requestCode, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final BrushShapeDialog creator = new BrushShapeDialog(ActivityBrushTextures.this);
				creator.setListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ActivityBrushTextures.save(creator.getHeadBitmap());
						refresh();
					}
				});
				// The dialog is shown first and receives the image afterwards; if the file cannot
				// be decoded, the dialog stays open with no bitmap set.
				creator.show();
				// The picked image is read from the static ImageManager.imageUri rather than from
				// the result Intent.
				Bitmap bitmap = BitmapFactory.decodeFile(ImageManager.imageUri.getPath());
				if(bitmap!=null){
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					// Images that are not 512x512 are letterboxed. For 1024x512: dx=-256 and dy=0
					// move the image centre to (256,256); wS=0.5 and h*wS=256<=512 select 0.5. The
					// result is 512x256 centred, with empty bands above and below.
					if(w!=512 || h!=512){
						Bitmap b = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(b);
						float dx = (512-w)/2f;
						float dy = (512-h)/2f;
						float wS = 512f/w;
                		float hS = 512f/h;
                		// Uses the width scale when the scaled height still fits, otherwise the
                		// height scale, so the whole image stays inside the square.
                		float scale = h*wS<=512?wS:hS;
                		Matrix m=new Matrix();
                		m.postTranslate(dx, dy);
                		// Scaling is applied after the translation and about the canvas centre, so
                		// the already centred image stays centred.
                		m.postScale(scale,scale,512/2f,512/2f);
                		// Bitmap filtering smooths the resampling when the image is scaled.
                		Paint p=new Paint(Paint.FILTER_BITMAP_FLAG);
                		canvas.drawBitmap(bitmap, m, p);
                		bitmap = b;
					}
					creator.setBitmap(bitmap);
				}
			}
		}, false);
	}

	/**
	 * Either a saved file, with location set to its file name and id parsed from it, or a
	 * built-in, with textureId set and location null.
	 */
	public static class BrushTexture implements Comparable<BrushTexture> {
		int id = -1;
		int textureId = -1;
		String location;
		View view;

		public BrushTexture(String location) {
			this.location = location;
			try {
				// A file name that is not an integer leaves id at -1, which sorts it after
				// numbered files.
				id = Integer.parseInt(location);
			} catch (Exception e) {

			}
		}

		public BrushTexture(int textureResource) {
			this.textureId = textureResource;
		}

		public String getFileName() {
			return location;
		}

		public String getLocation() {
			// Returns null for built-ins; onItemClick and getView use this to tell the two kinds
			// apart.
			return location==null?null:FileManager.getFilePath(FileManager.getBrushTexturesPath(), location);
		}

		@Override
		public int compareTo(BrushTexture another) {
			// Subtracting in reverse order sorts descending, so ids 3 and 7 come out as 7 then 3.
			return another.id - id;
		}
	}

	/**
	 * Binds BrushTexture items to square thumbnails whose height comes from the column width
	 * computed in onGlobalLayout.
	 */
	private class GridAdapter extends BaseAdapter {

		private List<Object> list;
		private Context mContext;

		// Layout properties
		private int mItemHeight = 0;
		private int mActionBarHeight = 0;
		private GridView.LayoutParams mImageViewLayoutParams;
		private int mNumColumns=0;

		public GridAdapter(Context context, List<Object> files) {
			super();
			mContext = context;
			list = files;
			mImageViewLayoutParams = new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int i) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Handle the main ImageView thumbnails
			ImageView imageView;
			// New views show the loading drawable until ImageFetcher delivers the thumbnail.
			if (view == null) { // if it's not recycled, instantiate and initialize
				imageView = new RecyclingImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(mImageViewLayoutParams);
				imageView.setImageResource(R.drawable.loading);
			} else { // Otherwise re-use the converted view
				imageView = (ImageView) view;
			}
			// Theme colours are set on every bind, so recycled views get them as well.
			imageView.setColorFilter(ThemeManager.getIconColor());
			imageView.setBackgroundColor(ThemeManager.getForegroundColor());

			// Check the height matches our calculated column width
			if (imageView.getLayoutParams().height != mItemHeight) {
				imageView.setLayoutParams(mImageViewLayoutParams);
			}

			// Finally load the image into the ImageView, from resources or from the local file
			final BrushTexture texture = (BrushTexture) list.get(i);
			// The prefix plus textureId forms the cache key for built-in images, keeping them
			// apart from the path keys of saved files.
			String baseResource = "res_";
			String textureResource = texture.getLocation();
			if(textureResource==null){
				mImageFetcher.loadResourceImage(getResources(), baseResource + texture.textureId, HeadManager.getResourceId(texture.textureId), imageView);
			}
			else{
				mImageFetcher.loadLocalImage(textureResource, imageView);
			}
			return imageView;
		}

		/**
		 * Sets the item height. Useful for when we know the column width so the height can be set
		 * to match.
		 */
		public void setItemHeight(int height) {
			// Skipping an unchanged height avoids a needless relayout of every item.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, mItemHeight);
			// The fetcher then decodes thumbnails at the new height.
			mImageFetcher.setImageSize(height);
			notifyDataSetChanged();
		}

		/**
		 * A value of 0 means the grid has not been measured yet; onGlobalLayout checks this to
		 * compute the columns only once.
		 */
		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}
	}
	
	/**
	 * Receives textureId -1 with a file path for saved textures, or a built-in number with a null
	 * path.
	 */
	public static interface OnBrushTextureSelectedListener {
        void onBrushTextureSelected(int textureId, String path);
    }
}
