/*
 * Shows a grid of brush heads, lets the user pick one, import a new one from an image, or delete a
 * saved one. User heads are PNG files in the brush-heads directory named by an integer id, and
 * built-in heads are resource indexes resolved through HeadManager. getBrushHeads builds the
 * combined list, refresh copies it into the list the grid adapter shares, and GridAdapter loads
 * each thumbnail through the ImageFetcher. A pick is reported through the static listener before
 * the activity finishes. An imported image is fitted into 512x512, converted, saved under the next
 * free id and the grid is refreshed.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.image.ImageCache.ImageCacheParams;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.ImageManager;
import com.dalvetec.infinitestudio.image.RecyclingImageView;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Its lifecycle methods wire the theme, the image cache and the grid, and onCreate must run before
 * refresh because it installs the adapter over the shared list.
 */
public class ActivityBrushHeads extends FragmentActivity {
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	/**
	 * Holds an empty placeholder until onCreate replaces it with an adapter over the list field.
	 */
	private GridAdapter gridAdapter = new GridAdapter(this, new ArrayList<Object>());
	private ImageFetcher mImageFetcher;
	private static final String IMAGE_CACHE_DIR = "brush_head_thumbs";
	private GridView grid;
	/**
	 * Shared by reference with the adapter built in onCreate, so clearing and refilling it in
	 * refresh changes what the grid shows.
	 */
	private List<Object> list = new ArrayList<Object>();
	boolean error = false;
	private int page = 0;
	/**
	 * Static, so it must be set by the caller before the activity starts, and it is read only when
	 * a cell is clicked.
	 */
	public static OnBrushHeadSelectedListener listener;
	/**
	 * A head is file-backed (location set, headId -1) or built-in (headId set, id -1 and location
	 * null).
	 */
	public static class BrushHead implements Comparable<BrushHead>{
		int id = -1, headId = -1;
		String location;
		View view;
		/**
		 * The file name doubles as the numeric id, so a name like "7" gives id 7.
		 */
		public BrushHead(String location){
			this.location = location;
			// A name that is not an integer leaves id at -1, which sorts it after every numbered
			// file.
			try{
				this.id = Integer.parseInt(location);
			}catch(Exception e){
			}
		}
		public BrushHead(int headResource){
			this.headId = headResource;
		}

		/**
		 * Sorts by descending id: for ids 3 and 7, 3 - 7 is negative, so the head with 7 comes
		 * first.
		 */
		@Override
		public int compareTo(BrushHead arg0) {
			return arg0.id - id;
		}
		public String getFileName(){
			return location;
		}
		/**
		 * Gives null for built-in heads, and callers use that null to choose resource loading over
		 * file loading.
		 */
		public String getLocation(){
			return location == null ? null : FileManager.getFilePath(FileManager.getBrushHeadsPath(), location);
		}
	}

	/**
	 * Puts file heads first, newest id first, then the built-in heads in the fixed order below, so
	 * index 0 is the highest-numbered saved file whenever one exists.
	 */
	static ArrayList<BrushHead> getBrushHeads(){
		String[] files = FileManager.getFiles(FileManager.getBrushHeadsPath(), false);
		ArrayList<BrushHead> brushHeads = new ArrayList<ActivityBrushHeads.BrushHead>();
		for(String file: files){
			BrushHead brushHead = new BrushHead(file);
			brushHeads.add(brushHead);
		}
		// Only the file heads are sorted, since the built-ins are appended afterwards and all
		// share id -1.
		Collections.sort(brushHeads);

		// Each argument is passed to HeadManager.getResourceId when drawn, so it must be an index
		// that method accepts.
		brushHeads.add(new BrushHead(0));
		brushHeads.add(new BrushHead(1));
		brushHeads.add(new BrushHead(2));
		brushHeads.add(new BrushHead(3));
		brushHeads.add(new BrushHead(4));
		brushHeads.add(new BrushHead(6));
		brushHeads.add(new BrushHead(7));
		brushHeads.add(new BrushHead(8));
		brushHeads.add(new BrushHead(10));
		brushHeads.add(new BrushHead(11));
		brushHeads.add(new BrushHead(12));
		brushHeads.add(new BrushHead(13));
		brushHeads.add(new BrushHead(14));
		brushHeads.add(new BrushHead(15));
		brushHeads.add(new BrushHead(16));
		brushHeads.add(new BrushHead(17));
		brushHeads.add(new BrushHead(18));
		brushHeads.add(new BrushHead(19));
		brushHeads.add(new BrushHead(20));
		brushHeads.add(new BrushHead(21));
		brushHeads.add(new BrushHead(22));
		brushHeads.add(new BrushHead(23));
		brushHeads.add(new BrushHead(24));
		brushHeads.add(new BrushHead(25));
		brushHeads.add(new BrushHead(26));
		brushHeads.add(new BrushHead(27));
		brushHeads.add(new BrushHead(28));
		brushHeads.add(new BrushHead(29));
		brushHeads.add(new BrushHead(30));
		brushHeads.add(new BrushHead(32));
		brushHeads.add(new BrushHead(33));
		brushHeads.add(new BrushHead(34));
		brushHeads.add(new BrushHead(35));
		brushHeads.add(new BrushHead(36));
		brushHeads.add(new BrushHead(37));
		brushHeads.add(new BrushHead(38));
		brushHeads.add(new BrushHead(39));
		brushHeads.add(new BrushHead(40));
		brushHeads.add(new BrushHead(41));
		brushHeads.add(new BrushHead(42));
		brushHeads.add(new BrushHead(43));
		brushHeads.add(new BrushHead(44));
		brushHeads.add(new BrushHead(45));
		brushHeads.add(new BrushHead(46));
		brushHeads.add(new BrushHead(47));
		brushHeads.add(new BrushHead(48));
		brushHeads.add(new BrushHead(49));
		brushHeads.add(new BrushHead(50));
		brushHeads.add(new BrushHead(51));
		brushHeads.add(new BrushHead(52));
		brushHeads.add(new BrushHead(53));
		brushHeads.add(new BrushHead(54));
		brushHeads.add(new BrushHead(55));
		brushHeads.add(new BrushHead(57));
		brushHeads.add(new BrushHead(58));
		return brushHeads;
	}

	/**
	 * Rebuilds the shared list and tells the adapter to redraw, after an import or a delete.
	 */
	private void refresh() {
		list.clear();
		List<BrushHead> brushHeads = getBrushHeads();
		for(BrushHead brushHead: brushHeads)
			list.add(brushHead);
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Every cell is one square image view, and its height is set later from the measured column
	 * width.
	 */
	private class GridAdapter extends BaseAdapter {
		private AbsListView.LayoutParams mImageViewLayoutParams;
		private int mItemHeight = 0;
		private int mActionBarHeight = 0;
		private List<Object> list;
		private Context mContext;
		private int mNumColumns = 0;

		public GridAdapter(Context context, List<Object> list) {
			super();
			mContext = context;
			this.list = list;
			mImageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		/**
		 * Recycled views keep their previous image until the fetcher replaces it, and only new
		 * views start with the loading drawable.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			ImageView imageView;
			if(convertView == null){
				imageView = new RecyclingImageView(mContext);
				imageView.setScaleType(ScaleType.FIT_CENTER);

				imageView.setLayoutParams(mImageViewLayoutParams);

				imageView.setImageResource(R.drawable.loading);
			}else
				imageView = (ImageView) convertView;
			// Theme colors are applied on every bind, so recycled views follow the current theme.
			imageView.setColorFilter(ThemeManager.getIconColor());
			imageView.setBackgroundColor(ThemeManager.getForegroundColor());
			// Views made before setItemHeight changed the height still carry the old params and
			// are updated here.
			if (imageView.getLayoutParams().height != mItemHeight) {
				imageView.setLayoutParams(mImageViewLayoutParams);
			}
			BrushHead brushHead = (BrushHead) list.get(position);
			String location = brushHead.getLocation();
			// Built-in heads have no file and are loaded from resources
			if(location == null)
				mImageFetcher.loadImage(imageView, getResources(), HeadManager.getResourceId(brushHead.headId));
			else
				mImageFetcher.loadImage(location, imageView, true);
			return imageView;
		}

		public int getNumColumns(){
			return mNumColumns;
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		/**
		 * Returns early on an unchanged height so the grid is not redrawn on every layout pass.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight)
				return;
			mItemHeight = height;
			mImageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
			// Makes the fetcher decode images at the cell size instead of the initial thumbnail
			// size.
			mImageFetcher.setImageSize(height);
			notifyDataSetChanged();
		}
	}

	public static interface OnBrushHeadSelectedListener{
		void onBrushHeadSelected(int headId, String path);
	}

	/**
	 * Picks the name as the highest saved id plus one. With no numbered files, index 0 is a
	 * built-in head with id -1, so the first file is named "0". The PNG is written at quality 100
	 * with no extension, and the full path is returned.
	 */
	public static String save(Bitmap bitmap) {
		List<BrushHead> brushHeads = getBrushHeads();
		int id = 0;
		if(!brushHeads.isEmpty()){
			BrushHead brushHead = brushHeads.get(0);
			 id = brushHead.id + 1;
		}
		String name = id+"";
		String extension = "";
		Bitmap.CompressFormat compressor = Bitmap.CompressFormat.PNG; //.png
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(compressor, 100, bytes);
		FileManager.save(FileManager.getBrushHeadsPath(), name + extension, bytes.toByteArray());
		return FileManager.getFilePath(FileManager.getBrushHeadsPath(), name + extension);
	}

	/**
	 * Ignores a cancelled result. Otherwise ImageRetriever processes the return and then runs the
	 * callback, which reads the chosen file from ImageManager.imageUri.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_CANCELED) {
			ImageRetriever.handleReturn(ActivityBrushHeads.this, data, requestCode, new OnClickListener() {
				public void onClick(View v) {
					Bitmap bitmap = BitmapFactory.decodeFile(ImageManager.imageUri);
					if (bitmap != null) {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						int max = 512;
						// Any image not already 512x512 is letterboxed into a transparent 512x512
						// bitmap, keeping its aspect ratio.
						if(width != max || height != max){
							Bitmap scaledBitmap = Bitmap.createBitmap(max, max, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(scaledBitmap);
							// The translation centers the source on the 512 canvas, and the scale
							// about the center (256, 256) then shrinks or grows it to fit.
							float dx = (max - width)/2f;
							float dy = (max - height)/2f;
							float scaleW = max/(float)width;
							float scaleH = max/(float)height;
							// Picks the factor that fits the longer side. For 1024x512, scaleW is
							// 0.5 and 0.5 * 512 = 256 <= 512, so it uses 0.5. The result spans x
							// 0..512 and y 128..384.
							float scale = scaleW * height <= max ? scaleW : scaleH;
							float cx = max/2;
							float cy = max/2;
							Matrix matrix = new Matrix();
							matrix.postTranslate(dx, dy);
							matrix.postScale(scale, scale, cx, cy);
							canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
							bitmap = scaledBitmap;
						}
						// Conversion happens after the resize, so the saved file is always built
						// from the 512x512 bitmap.
						bitmap = BrushShapeDialog.getBitmapFromImage(bitmap);
						save(bitmap);
						refresh();

					}
				}
			}, null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);
		setContentView(R.layout.activity_brush_heads);
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size_small);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		ImageCacheParams cacheParams = new ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
		mImageFetcher = new ImageFetcher(this, mImageThumbSize);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		// Stored for the anonymous listeners below, which need the activity as a Context.
		activity = this;

		final ImageView back = (ImageView) findViewById(R.id.back);
		UIManager.setPressAction(back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBrushHeads.this.finish();
			}
		});
		back.setColorFilter(ThemeManager.getTopBarIconColor());
		View background = (View) findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());
		View cover = findViewById(R.id.title_cover);
		cover.setBackgroundColor(ThemeManager.getTopBarColor());
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setTextColor(ThemeManager.getTopBarIconColor());

		final ImageView newButton = (ImageView) findViewById(R.id.new_button);
		UIManager.setPressAction(newButton);
		newButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells ImageRetriever that the picked image is for a brush head, so its return is
				// handled by onActivityResult here.
				ImageRetriever.loadBrushHead = true;
				ImageRetriever.showOptions(activity, newButton);
			}
		});
		newButton.setColorFilter(ThemeManager.getTopBarIconColor());

		grid = (GridView) findViewById(R.id.grid);
		// Sends both headId and location: for a built-in the path is null, and for a file head the
		// id is -1.
		grid.setOnItemClickListener(new GridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				BrushHead brushHead = (BrushHead) list.get(position);
				if(listener != null)
					listener.onBrushHeadSelected(brushHead.headId, brushHead.getLocation());
				setResult(RESULT_OK);
				finish();
			}
		});
		// Only file heads can be deleted. The cached thumbnail is purged before the file is
		// deleted, then the list is rebuilt.
		grid.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				final BrushHead brushHead = (BrushHead) list.get(arg2);
				if(brushHead.location != null){
					final CustomDialog deleteDialog = new CustomDialog(activity);
					deleteDialog.show();
					deleteDialog.setMessage(Strings.get(R.string.prompt_delete_item));
					deleteDialog.setPositiveButton(Strings.get(R.string.yes), new OnClickListener() {
						public void onClick(View v) {
							mImageFetcher.purge(brushHead.getLocation());
							FileManager.delete(FileManager.getBrushHeadsPath(), brushHead.getFileName());
							refresh();
							deleteDialog.dismiss();
						}
					});
					deleteDialog.setNegativeButton(Strings.get(R.string.no), new OnClickListener() {
						public void onClick(View v) {
							deleteDialog.dismiss();
						}
					});
					return true;
				}
				// Built-in heads leave the long press unconsumed.
				return false;
			}
		});
		grid.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Image loading pauses only during a fling and resumes for any other scroll state.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs until columns are known. If the first layout has zero width, numColumns
				// stays 0 and the next layout tries again.
				if (gridAdapter.getNumColumns() == 0) {
					// The division is integer, so the result is already floored. For a width of
					// 1080, a thumb of 100 and spacing of 8, this gives 1080 / 108 = 10 columns.
					final int numColumns = (int) Math.floor(grid.getWidth() / (mImageThumbSize + mImageThumbSpacing) / 1f);
					if (numColumns > 0) {
						// Continuing that example, 1080 / 10 - 8 = 100, which becomes the cell
						// height so cells are square.
						final int columnWidth = (grid.getWidth() / numColumns) - mImageThumbSpacing;
						gridAdapter.setNumColumns(numColumns);
						gridAdapter.setItemHeight(columnWidth);
					}
				}
			}
		});

		FileManager.clearCache();
		// Replaces the placeholder with an adapter over the activity's own list, so refresh
		// updates the grid.
		gridAdapter = new GridAdapter(this, list);
		grid.setAdapter(gridAdapter);
		refresh();
	}

	private Activity activity;

	/**
	 * Swaps the grid's adapter to one over the given list, leaving the list field unchanged.
	 */
	public void setListViewAdapter(ArrayList<Object> images){
		gridAdapter = new GridAdapter(activity, images);
		grid.setAdapter(gridAdapter);
	}
}
