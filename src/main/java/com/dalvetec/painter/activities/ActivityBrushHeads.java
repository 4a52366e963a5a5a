/*
 * Shows a grid of brush heads, with imported images from the brush heads directory first and a
 * fixed set of built-in heads after them. Tapping a head sends it to the static listener and
 * finishes. onCreate wires the views, builds an ImageFetcher with a thumbnail cache and calls
 * refresh, which refills the list the GridAdapter reads. An image picked through ImageRetriever
 * returns in onActivityResult, is fitted onto a 512x512 bitmap, saved under the next numeric file
 * name, and the grid is refreshed. Long-pressing an imported head deletes its file.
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

public class ActivityBrushHeads extends FragmentActivity
{
	/**
	 * Directory name for the thumbnail disk cache given to ImageCacheParams.
	 */
	private static final String IMAGE_CACHE_DIR = "brush_head_thumbs";
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private GridView grid;
	private Activity activity;
	/**
	 * Replaced in onCreate by an adapter over list; refresh notifies that replacement.
	 */
	private GridAdapter gridAdapter = new GridAdapter(this, new ArrayList<Object>());
	/**
	 * Shared with the adapter and the click handlers; refresh clears and refills it in place, so
	 * positions in the grid match indices here.
	 */
	private List<Object> list = new ArrayList<>();
	boolean error = false;
	private int page = 0;
	private ImageFetcher mImageFetcher;
	
	/**
	 * Static, so it must be set before this activity starts; it receives the head id and an
	 * absolute path, which is null for built-in heads.
	 */
	public static OnBrushHeadSelectedListener listener;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);
		setContentView(R.layout.activity_brush_heads);
		
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size_small);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		
		activity = this;
		
		ImageView backImage = (ImageView)findViewById(R.id.back);
		UIManager.setPressAction(backImage);
		backImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		backImage.setColorFilter(ThemeManager.getTopBarIconColor());
		
		View background = findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());
		
		View titleCover = findViewById(R.id.title_cover);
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
				// Sets ImageRetriever's static flag before showing its options; the chosen image
				// comes back through onActivityResult below.
				ImageRetriever.loadBrushHead = true;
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
				// refresh adds only BrushHead entries, so the cast matches every position.
				final BrushHead brushHead = (BrushHead)list.get(position);
				if (listener != null) listener.onBrushHeadSelected(brushHead.headId, brushHead.getLocation());
				setResult(RESULT_OK);
				finish();
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				final BrushHead brushHead = (BrushHead)list.get(position);
				// Built-in heads have no file, so no delete prompt is shown and the long press is
				// not consumed.
				if (brushHead.location == null) return false;
				
				final CustomDialog d = new CustomDialog(activity);
				d.show();
				d.setMessage(Strings.get(R.string.prompt_delete_item));
				d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The thumbnail is purged because file names get reused: save names a new
						// file one past the highest id, so with files 0, 1, 2 and 2 deleted, the
						// next save writes 2 again.
						mImageFetcher.purge(brushHead.getLocation());
						FileManager.delete(FileManager.getBrushHeadsPath(), brushHead.getFileName());
						d.dismiss();
						refresh();
					}
				});
				d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener()
				{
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
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
		grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
            @Override
            public void onGlobalLayout()
            {
                // Runs on every layout pass but computes columns only until a nonzero count has
                // been stored.
                if (gridAdapter.getNumColumns() == 0)
                {
                    // Integer division happens before the float step. Example: width 1080, thumb
                    // 100, spacing 8 gives 1080 / 108 = 10 columns, and a column width of 1080 /
                    // 10 - 8 = 100.
                    final int numColumns = (int) Math.floor(grid.getWidth() / (mImageThumbSize + mImageThumbSpacing)/1f);
                    // Zero while the grid is narrower than one cell, for instance before it is
                    // measured, so a later layout tries again.
                    if (numColumns > 0)
                    {
                        final int columnWidth = (grid.getWidth() / numColumns) - mImageThumbSpacing;
                        gridAdapter.setNumColumns(numColumns);
                        // Cell height equals column width, which keeps thumbnails square.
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
	
	private void refresh()
	{
		// Rebuilt from disk each time, so deletes and saves show up after this call.
		list.clear();
		List<BrushHead> brushHeads = getBrushHeads();
		for (BrushHead brushHead : brushHeads)
		{
			list.add(brushHead);
		}
		gridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Installs an adapter over images instead of list; it uses activity and grid, so it only works
	 * after onCreate.
	 */
	public void setListViewAdapter(ArrayList<Object> images)
	{
		gridAdapter = new GridAdapter(activity, images);
		grid.setAdapter(gridAdapter);
	}
	
	private class GridAdapter extends BaseAdapter
	{
		
		private Context mContext;
		/**
		 * Zero until the layout listener calls setItemHeight; until then cells use MATCH_PARENT
		 * height.
		 */
		private int mItemHeight = 0;
		private int mActionBarHeight = 0;
		private int mNumColumns = 0;
		private List<Object> list;
		private AbsListView.LayoutParams mImageViewLayoutParams;

		public GridAdapter(Context context, List<Object> files)
		{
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
			// Positions double as ids, which hasStableIds reports as stable.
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
	        return true;
	    }

	    @Override
		public View getView(int position, View convertView, ViewGroup container)
	    {
	    	ImageView imageView;
	    	// New views start with the loading drawable; recycled views keep their old image until
	    	// the fetcher replaces it.
	    	if (convertView == null)
			{
				imageView = new RecyclingImageView(mContext);
				((RecyclingImageView)imageView).setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(mImageViewLayoutParams);
				((RecyclingImageView)imageView).setImageResource(R.drawable.loading);
			}
			else
			{
				imageView = (ImageView)convertView;	
			}
	    	
	    	imageView.setColorFilter(ThemeManager.getIconColor());
	    	imageView.setBackgroundColor(ThemeManager.getForegroundColor());
	    	
	    	// Views created before setItemHeight still carry the old layout params, so they get
	    	// the current ones.
	    	if (imageView.getLayoutParams().height != mItemHeight)
	    	{
	            imageView.setLayoutParams(mImageViewLayoutParams);
	        }
	    	
	    	BrushHead brushHead = (BrushHead)list.get(position);
	    	String loc = brushHead.getLocation();
	    	// Built-in heads load from a resource under the cache key "res_" plus headId; imported
	    	// heads load from their file path.
	    	if (loc == null) mImageFetcher.loadResourceImage(getResources(), "res_" + brushHead.headId, HeadManager.getResourceId(brushHead.headId), imageView);
			else mImageFetcher.loadLocalImage(loc, imageView);
	        
			return imageView;
	    }
	    
	    public void setItemHeight(int height)
	    {
	        // Skipping an unchanged height avoids a needless rebind of every cell.
	        if (height == mItemHeight) return;
	        
	        mItemHeight = height;
			mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
	        // The fetcher decodes images at the new cell height.
	        mImageFetcher.setImageSize(height);
	        notifyDataSetChanged();
	    }
		
		public void setNumColumns(int numColumns)
	    {
	        mNumColumns = numColumns;
	    }
	    
	    public int getNumColumns()
	    {
	        return mNumColumns;
	    }
		
	}
	
	/**
	 * Built-in heads are always appended, so the list is never empty. With no files, index 0 is a
	 * built-in whose id is -1, giving name 0. With files 0, 3 and 1 the descending sort puts 3
	 * first, giving 4. The path is returned even when writing failed, since exceptions are only
	 * printed.
	 */
	public static String save(Bitmap bitmap)
	{
		int save = 0;
		List<BrushHead> brushHeads = getBrushHeads();
		if (brushHeads.isEmpty()) save = 0;
		else
		{
			BrushHead brushHead = brushHeads.get(0);
			save = brushHead.id + 1;
		}
		String path = "" + save;
		
		FileOutputStream fileOut = null;
		try
		{
			fileOut = FileManager.getFileOutputStream(FileManager.getBrushHeadsPath(), path);
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The stream is closed in finally so it is released even when compress throws.
			if (fileOut != null)
			{
				try
				{
					fileOut.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return FileManager.getFilePath(FileManager.getBrushHeadsPath(), path);
	}
	
	/**
	 * Files come first, sorted by descending numeric name; built-ins follow in this fixed order,
	 * and their id stays -1.
	 */
	public static ArrayList<BrushHead> getBrushHeads()
	{
		ArrayList<BrushHead> files2 = new ArrayList<>();
		String[] files = FileManager.getFiles(FileManager.getBrushHeadsPath(), false);
		for (String file : files)
		{
			BrushHead brushHead = new BrushHead(file);
			files2.add(brushHead);
		}
		Collections.sort(files2);
		files2.add(new BrushHead(0));
		files2.add(new BrushHead(1));
		files2.add(new BrushHead(2));
		files2.add(new BrushHead(3));
		files2.add(new BrushHead(4));
		files2.add(new BrushHead(6));
		files2.add(new BrushHead(7));
		files2.add(new BrushHead(8));
		files2.add(new BrushHead(10));
		files2.add(new BrushHead(11));
		files2.add(new BrushHead(12));
		files2.add(new BrushHead(13));
		files2.add(new BrushHead(14));
		files2.add(new BrushHead(15));
		files2.add(new BrushHead(16));
		files2.add(new BrushHead(17));
		files2.add(new BrushHead(18));
		files2.add(new BrushHead(19));
		files2.add(new BrushHead(20));
		files2.add(new BrushHead(21));
		files2.add(new BrushHead(22));
		files2.add(new BrushHead(23));
		files2.add(new BrushHead(24));
		files2.add(new BrushHead(25));
		files2.add(new BrushHead(26));
		files2.add(new BrushHead(27));
		files2.add(new BrushHead(28));
		files2.add(new BrushHead(29));
		files2.add(new BrushHead(30));
		files2.add(new BrushHead(32));
		files2.add(new BrushHead(33));
		files2.add(new BrushHead(34));
		files2.add(new BrushHead(35));
		files2.add(new BrushHead(36));
		files2.add(new BrushHead(37));
		files2.add(new BrushHead(38));
		files2.add(new BrushHead(39));
		files2.add(new BrushHead(40));
		files2.add(new BrushHead(41));
		files2.add(new BrushHead(42));
		files2.add(new BrushHead(43));
		files2.add(new BrushHead(44));
		files2.add(new BrushHead(45));
		files2.add(new BrushHead(46));
		files2.add(new BrushHead(47));
		files2.add(new BrushHead(48));
		files2.add(new BrushHead(49));
		files2.add(new BrushHead(50));
		files2.add(new BrushHead(51));
		files2.add(new BrushHead(52));
		files2.add(new BrushHead(53));
		files2.add(new BrushHead(54));
		files2.add(new BrushHead(55));
		files2.add(new BrushHead(57));
		files2.add(new BrushHead(58));
		return files2;
	}
	
	/**
	 * Either an imported file, with location set to its file name and id parsed from it, or a
	 * built-in with headId set and location null.
	 */
	public static class BrushHead implements Comparable<BrushHead>
	{
		public int id = -1;
		String location;
		int headId = -1;
		View view;
		
		public BrushHead(int headResource)
		{
			headId = headResource;
		}
		
		public BrushHead(String location)
		{
			this.location = location;
			try
			{
				// A non-numeric name keeps id -1 and sorts after the numbered files.
				id = Integer.parseInt(location);
			}
			catch(Exception e){}
		}
		
		public String getFileName()
		{
			return location;
		}
		
		public String getLocation()
		{
			// Null for built-in heads; getView and the click handler rely on that to tell the two
			// kinds apart.
			return location == null ? null : FileManager.getFilePath(FileManager.getBrushHeadsPath(), location);
		}
		
		@Override
		public int compareTo(BrushHead another)
		{
			// Orders by descending id so save can read the highest id at index 0.
			return another.id - this.id;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored; anything else goes to ImageRetriever with this callback.
		if(resultCode != RESULT_CANCELED)
		{
			ImageRetriever.handleReturn(this, data, requestCode, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A null bitmap, meaning the file could not be decoded, skips both saving and
					// refreshing.
					Bitmap bitmap = BitmapFactory.decodeFile(ImageManager.imageUri.getPath());
					if (bitmap != null)
					{
						int w = bitmap.getWidth();
						int h = bitmap.getHeight();
						
						// Fit the image into a 512x512 square
						if (w != 512 || h != 512)
						{
							Bitmap bitmap2 = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bitmap2);
							
							// The translation centres the image on the square, and the scale below
							// is then applied about the square's centre.
							float dx = (512 - w) / 2f;
				    		float dy = (512 - h) / 2f;
				    		float s = 1;
				    		
				    		float wd = 512f / w;
				    		float hd = 512f / h;
				    		
				    		// Uses the width factor when it keeps the height within 512, otherwise
				    		// the height factor. Example: 1024x512 gives dx -256, wd 0.5 and wd*h
				    		// 256, so s is 0.5 and the image lands as 512x256 in the middle. A
				    		// 256x256 image gets s 2 and is enlarged.
				    		float imageScale = wd * h <= 512 ? wd : hd;
				    		s = imageScale;
				    		
				    		Matrix matrix = new Matrix();
				    		matrix.postTranslate(dx, dy);
				    		matrix.postScale(s, s, 512 / 2f, 512 / 2f);
				    		canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
				    		
				    		bitmap = bitmap2;
						}
						
						// The fitted bitmap goes through BrushShapeDialog.getBitmapFromImage
						// before save writes it as the next numbered PNG.
						ActivityBrushHeads.save(BrushShapeDialog.getBitmapFromImage(bitmap));
						refresh();
					}
					
				}
			}, false);
		}
	}
	
	/**
	 * Implemented by the caller to receive the chosen head.
	 */
	public static interface OnBrushHeadSelectedListener
	{
		void onBrushHeadSelected(int headId, String location);
	}
	
}
