/*
 * Shows the files in the export folder as a grid of previews: a tap opens share options for the
 * file, and a long press offers to delete it. refresh() rebuilds the list shared with GridAdapter
 * from the export path, skipping directories, then shows or hides the empty text. A layout
 * listener works out the column count from the grid width and passes it to the adapter. The
 * adapter puts one blank spacer cell per column ahead of the files, so file positions are offset
 * by that count. Each preview is a fixed icon for psd and zip files, or a MediaStore thumbnail
 * loaded by a GetThumbTask stored in the ImageView's tag.
 */
package com.dalvetec.painter.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ShareManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityExport extends FragmentActivity {

	/**
	 * onCreate replaces this with an adapter over list; the click handlers and refresh always use
	 * whichever adapter is current.
	 */
	private GridAdapter gridAdapter = new GridAdapter(this, new ArrayList<Object>());
	private GridView grid;
	private int mImageThumbSize, mImageThumbSpacing;
	/**
	 * The same object is handed to the adapter, so refresh clears and refills it in place, and
	 * notifyDataSetChanged makes the grid show the new contents.
	 */
	private List<Object> list = new ArrayList<Object>();

	private View topBar;
	
	/**
	 * Last column count applied to the adapter; stays 0 until a layout pass gives the grid room
	 * for at least one thumbnail.
	 */
	private int columns;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);
		setContentView(R.layout.activity_export);

		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

		final ImageView back = findViewById(R.id.back);
		UIManager.setPressAction(back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		back.setColorFilter(ThemeManager.getTopBarIconColor());

		View background = findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());

		View titleCover = findViewById(R.id.title_cover);
		titleCover.setBackgroundColor(ColorUtils
				.getTransparentColor(ThemeManager.getBackgroundColor(), 200));

		// The adapter's spacer cells take this view's height, so the first row of files starts
		// below the translucent title cover.
		topBar = titleCover;

		TextView titleText = findViewById(R.id.title_text);
		titleText.setTextColor(ThemeManager.getTopBarIconColor());

		grid = findViewById(R.id.grid);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// getItem returns null for the spacer positions, so taps on the blank top row do
				// nothing.
				if(arg2 >= 0){
					ExportItem file = (ExportItem)gridAdapter.getItem(arg2);
					if(file != null) ShareManager.launchShareOptions(ActivityExport.this, new File(file.getLocation()), null, false);
				}
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Long presses on spacers return false, so no dialog opens and the event is not
				// consumed.
				if(arg2 < 0) return false;
				final ExportItem file = (ExportItem)gridAdapter.getItem(arg2);
				if(file == null) return false;
				CustomDialog d = new CustomDialog(ActivityExport.this);
				d.show();
				d.setMessage(Strings.get(R.string.prompt_delete_item));
				d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Deletes by bare file name inside the export path, then refresh rebuilds
						// the grid from disk.
						FileManager.delete(FileManager.getExportPath(), file.getFileName());
						d.dismiss();
						refresh();
					}
				});
				d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
					}});
				return true;
			}
		});
		grid.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int spacing = grid.getRequestedHorizontalSpacing();
						// Integer division already floors. For example, width 1000 with thumb 200
						// and spacing 20 gives 1000 / 220 = 4 columns.
						int numcolumns = (int) Math
								.floor(grid.getWidth() / (mImageThumbSize + spacing));
						// Only a positive, changed count is applied. A width below one thumbnail
						// gives 0, which leaves the adapter empty. Continuing the example, item
						// height is 1000 / 4 minus the thumbnail spacing.
						if (numcolumns > 0 && numcolumns != columns) {
							columns = numcolumns;
							int columnWidth = (grid.getWidth() / numcolumns) - mImageThumbSpacing;
							gridAdapter.setNumColumns(numcolumns);
							gridAdapter.setItemHeight(columnWidth);
						}
					}
				});


		FileManager.clearCache();
		gridAdapter = new GridAdapter(this, list);
		grid.setAdapter(gridAdapter);
		// getCount is 0 until the first layout sets the columns; setItemHeight then calls
		// notifyDataSetChanged and the files appear.
		refresh();
	}

	private void refresh(){
		list.clear();
		List<ExportItem> files = getExportItems();
		for(ExportItem file : files) list.add(file);
		gridAdapter.notifyDataSetChanged();
		TextView emptyText = findViewById(R.id.empty_text);
		emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}
	public void setListViewAdapter(ArrayList<Object> images) {
		gridAdapter = new GridAdapter(this, images);
		grid.setAdapter(gridAdapter);
	}

	private ArrayList<ExportItem> getExportItems(){
		// Entries are bare names, which are joined to the export path only to test for
		// directories; ExportItem keeps the name.
		String[] files = FileManager.getFilesSorted(FileManager.getExportPath(), false);
		ArrayList<ExportItem> exportItems = new ArrayList<ExportItem>();
		for(String s : files){
			File file = new File(FileManager.getFilePath(FileManager.getExportPath(), s));
			if(!file.isDirectory()) {
				ExportItem f = new ExportItem(s);
				exportItems.add(f);
			}
		}
		return exportItems;
	}

	private class ExportItem implements Comparable<ExportItem> {

		/**
		 * location holds only the file name; getLocation builds the full path on each call.
		 */
		String location, type;

		public ExportItem(String location) {
			this.location = location;

			// The type is everything after the last dot, so "a.b.psd" gives "psd". A name without
			// a dot leaves type null.
			String[] ss = location.split("\\.");
			if (ss.length > 1){
				type = ss[ss.length - 1];
			}
		}

		public String getFileName(){
			return location;
		}

		public String getLocation() {
			return FileManager.getFilePath(FileManager.getExportPath(), location);
		}

		public void bindBitmap(ImageView imageView) {
			// The tag holds the task started by an earlier bind of this recycled view. Cancelling
			// it stops an old preview from landing on the new item.
			Object o = imageView.getTag();
			if (o != null) {
				GetThumbTask task = (GetThumbTask) o;
				task.cancel(true);
			}

			if("psd".equals(type)) {
				imageView.setImageResource(R.drawable.export_psd);
			} else if("zip".equals(type)) {
				imageView.setImageResource(R.drawable.export_zip);
			} else {
				GetThumbTask task = new GetThumbTask(imageView, getLocation(),
						getContentResolver());
				imageView.setTag(task.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR));
			}
		}

		@Override
		public int compareTo(ExportItem another) {
			File a = new File(getLocation());
			File b = new File(another.getLocation());
			// this - another is negated, so files modified more recently sort first. Ties fall
			// back to reverse name order, for example "b.png" before "a.png".
			int d = (int) (b.lastModified() - a.lastModified());
			return d < 0 ? -1 : d > 0 ? 1 : another.location.compareTo(location);
		}
	}

	private class GetThumbTask extends AsyncTask<Void, Void, Bitmap> {

		ContentResolver contentResolver;
		ImageView imageView;
		String filename;

		public GetThumbTask(ImageView iv, String filename, ContentResolver cr) {
			this.imageView = iv;
			this.filename = filename;
			this.contentResolver = cr;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap thumbnail = null;
			// Any failure is printed and yields null, and onPostExecute then sets a null bitmap,
			// which clears the preview.
			try {
				thumbnail = getThumbnail(contentResolver, filename);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return thumbnail;
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			// A cancelled task leaves the view alone, because the view may already show another
			// item.
			if (!isCancelled()) {
				imageView.setImageBitmap(b);
			}
		}
	}

	public static Bitmap getThumbnail(ContentResolver cr, String path) throws Exception {
		Bitmap bitmap = null;

		// Finds the MediaStore image row whose DATA column equals the full path. Files that
		// MediaStore has not indexed give no row and a null bitmap.
		Cursor ca = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {
						MediaStore.MediaColumns._ID
				}, MediaStore.MediaColumns.DATA + "=?", new String[] {
						path
				}, null);

		// The cursor is closed on both branches; only the id is needed to fetch the MINI_KIND
		// thumbnail.
		if (ca != null && ca.moveToFirst()) {
			int id = ca.getInt(ca.getColumnIndex(MediaStore.MediaColumns._ID));
			ca.close();
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id,
					MediaStore.Images.Thumbnails.MINI_KIND, null);
		} else if (ca != null) {
			ca.close();
		}
		return bitmap;
	}

	private class GridAdapter extends BaseAdapter {

		private Context mContext;
		private List<Object> list;
		private int mItemHeight = 0;
		private int mNumColumns = 0;
		private AbsListView.LayoutParams mImageViewLayoutParams;

		public GridAdapter(Context context, List<Object> files) {
			mContext = context;
			list = files;
			mImageViewLayoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		}

		@Override
		public int getCount() {
			// Spacers come first. For example, 5 files and 4 columns give 9 positions: 0 to 3 are
			// blank, and position 6 maps to list index 2. With 0 columns the grid is empty.
			return getNumColumns() == 0 ? 0 : list.size() + mNumColumns;
		}

		@Override
		public Object getItem(int position) {
			return position < mNumColumns ? null : list.get(position - mNumColumns);
		}

		@Override
		public long getItemId(int position) {
			return position < mNumColumns ? 0 : position - mNumColumns;
		}

		@Override
		public int getViewTypeCount() {
			// Spacers and file cells are separate view types, so a recycled convertView is always
			// of the kind being bound.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return (position < mNumColumns) ? 1 : 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			// The spacer height is read from topBar each time the spacer is bound, so it follows
			// the top bar's current height.
			if (position < mNumColumns) {
				if (convertView == null) {
					convertView = new View(mContext);
				}
				// Set empty view with height of the top bar
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						topBar.getHeight()));

				return convertView;
			}

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.export_item, null);
				convertView.setLayoutParams(mImageViewLayoutParams);
			}

			// Check the height matches our calculated column width
			if (mNumColumns == 0){
				return convertView;
			}
			else if (convertView.getLayoutParams().height != mItemHeight) {
				convertView.setLayoutParams(mImageViewLayoutParams);
			}

			// Load the preview asynchronously into the ImageView
			ExportItem item = (ExportItem)list.get(position - mNumColumns);
			ImageView imageView = convertView.findViewById(R.id.preview);
			item.bindBitmap(imageView);
			TextView name = convertView.findViewById(R.id.small_name);
			name.setText(item.getFileName());
			return convertView;
		}

		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			// Fresh params are created rather than changing the shared ones, and
			// notifyDataSetChanged rebinds every visible cell to pick them up.
			mImageViewLayoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					mItemHeight);
			notifyDataSetChanged();
		}

		public void setNumColumns(int numColumns) {
			// No notify here. The layout listener calls setItemHeight right after this, which
			// refreshes the grid when the height changes.
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}
	}
}
