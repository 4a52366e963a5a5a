/*
 * Downloads a JSON listing of shared patterns, turns each entry into a PainterBean kept in a
 * static list, and shows them in two swipeable grid tabs: every upload, and those whose artist
 * matches the logged-in user. onCreate themes the screen, builds the pager over two
 * GalleryFragment subclasses and starts getImagesTask only while the static list is empty. When
 * the task ends it refills that list and resets the pager adapter, so each fragment rebuilds its
 * grid list from it in populateGallery. Tapping a thumbnail fetches the full image, stores it and
 * a one-pixel color in PatternManager, signals Main.handler and closes. onCreate must set the
 * static fields before fragments or getImageList use them.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.bristle.PatternManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.AccountInfo;
import com.dalvetec.infinitestudio.image.ImageBean;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.ImageWorker;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.tools.fill.FillTool;
import com.dalvetec.painter.ui.TiledImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPatterns extends FragmentActivity {

	/**
	 * Assigned in onCreate; getImageList and GridAdapter.getView read it, so both depend on
	 * onCreate having run first.
	 */
	private static Activity activity;
	private static MyFragmentStatePager pageAdapter;
	private static FragmentManager fragmentManager;
	private static ViewPager viewPager;
	/**
	 * Shared by both tabs and kept across activity instances, which is why onCreate downloads only
	 * when it is empty.
	 */
	private static List<PainterBean> patterns = new ArrayList<PainterBean>();
	
    /**
     * Pixel sizes read from dimension resources in onCreate, before any fragment view exists; they
     * size the fetcher and drive the column count.
     */
    static int mImageThumbSize;
    static int mImageThumbSpacing;
	
	/**
	 * Builds one PainterBean per array element, in order. id and loves are optional, but a missing
	 * tbUrl, url or source makes getString throw JSONException, which discards every bean parsed
	 * so far and returns null. For example, an entry whose loves array holds two user objects
	 * yields a bean with getNumberOfLoves() of 2.
	 */
	public static ArrayList<Object> getImageList(JSONArray resultArray){
		ArrayList<Object> listImages = new ArrayList<Object>();
		AccountInfo info = new AccountInfo(activity);
		try {
			for (int i = 0; i < resultArray.length(); ++i) {
				JSONObject obj = resultArray.getJSONObject(i);
				PainterBean bean = new PainterBean();
				if (obj.has("id")){
					bean.setId(obj.getString("id"));
				}
				bean.setThumbUrl(obj.getString("tbUrl"));
				bean.setImageUrl(obj.getString("url"));
				bean.setArtist(obj.getString("source"));
				// The && short-circuits, so getName is consulted only for a logged-in user;
				// ownership needs an exact match with the source field.
				bean.owned = info.isUserLoggedIn() && info.getName().compareTo(bean.artist) == 0;
				if (obj.has("loves")){
					JSONArray lovesArray = obj.getJSONArray("loves");
					for (int l = 0; l < lovesArray.length(); ++l) {
						JSONObject loveObj = lovesArray.getJSONObject(l);
						final String user = loveObj.getString("user");
						bean.addLove(user);
					}
				}
				listImages.add(bean);
			}
			return listImages;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);
		// Stored before the pager is built because fragments read the static fragmentManager and
		// GridAdapter inflates through this activity.
		activity = this;
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_online_gallery);
		
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		
		ImageView back = (ImageView)findViewById(R.id.back);
		UIManager.setPressAction(back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		back.setColorFilter(ThemeManager.getTopBarIconColor());
		
		View background = findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());
		
		View titleCover = findViewById(R.id.title_cover);
		titleCover.setBackgroundColor(ThemeManager.getTopBarColor());
		((TextView)findViewById(R.id.title_text)).setTextColor(ThemeManager.getTopBarIconColor());
		
		// Page order sets tab order: community first, the user's own uploads second; tab labels
		// come from each fragment's getTitle.
		List<GalleryFragment> fragments = new ArrayList<GalleryFragment>();
		fragments.add(new UserUploadsGalleryFragment());
		fragments.add(new MyUploadsGalleryFragment());
		
		pageAdapter = new MyFragmentStatePager(getSupportFragmentManager(), activity, fragments);
		
        PagerSlidingTabStrip titleStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip);
        titleStrip.setBackgroundColor(ThemeManager.getTopBarColor());
        titleStrip.setIndicatorColor(ThemeManager.getTopBarIconColor());
        titleStrip.setTextColor(ThemeManager.getTopBarIconColor());
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pageAdapter);
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		titleStrip.setViewPager(viewPager);
		titleStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {}
		});
		
		// If an earlier download failed or returned nothing, the list is still empty and a later
		// visit tries again.
		if (patterns.isEmpty()){
			new getImagesTask().execute();
		}
	}
	
	public static class MyFragmentStatePager extends FragmentStatePagerAdapter {

		private Activity activity;
		private List<GalleryFragment> fragments;

		public MyFragmentStatePager(FragmentManager fm, Activity a, List<GalleryFragment> fs) {
			super(fm);
			activity = a;
			fragments = fs;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public float getPageWidth(int position) {
			// A width of 1 makes every page fill the whole pager.
			return 1;
		}

		@Override
		public String getPageTitle(int position) {
			return fragments.get(position).getTitle();
		}
	}

	/**
	 * Fades and shrinks pages as they slide. A page within one width of centre scales to max(0.95,
	 * 1 - |position|), so position 0 gives scale 1 and alpha 1, while position 0.5 gives scale
	 * 0.95 and alpha 0.8. Pages farther out get alpha 0.
	 */
	public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.95f;
		private static final float MIN_ALPHA = 0.8f;

		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) {
				view.setAlpha(0F);
			} else if (position <= 1) {
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					// Worked example for a 1000 by 1000 page at scale 0.95: both margins are 25,
					// so a page at position 0.5 shifts by -25 + 12.5 = -12.5 pixels.
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				// Maps scale linearly onto alpha: 0.95 gives 0.8 and 1 gives 1.
				view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
			} else {
				view.setAlpha(0F);
			}
		}
	}

	/**
	 * Shared grid setup for both tabs; subclasses supply getTitle and populateGallery, which fill
	 * the list that the grid adapter wraps.
	 */
	public static class GalleryFragment extends Fragment {

		private static final String IMAGE_CACHE_DIR = "upload_patterns";
		protected GridAdapter gridAdapter;
		public GridView grid;
		protected PainterBean imageBean;
		protected ImageFetcher mImageFetcher;
		protected List<Object> list = new ArrayList<Object>();

		public GridAdapter getAdapter() {
			return gridAdapter;
		}

		public String getCacheDirectory() {
			// Appending the tab title gives each tab its own image cache directory.
			return IMAGE_CACHE_DIR + getTitle();
		}

		public List<Object> getList() {
			return list;
		}

		public String getTitle() {
			return "";
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_gallery, null);

			final Activity activity = getActivity();

			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity, getCacheDirectory());
			cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to
														// 25% of app memory

			mImageFetcher = new ImageFetcher(activity, mImageThumbSize);
			// Uses the static fragmentManager, so ActivityPatterns.onCreate must already have run.
			mImageFetcher.addImageCache(fragmentManager, cacheParams);

			gridAdapter = new GridAdapter(activity, list, mImageFetcher);
			grid = (GridView) v.findViewById(R.id.grid);
			grid.setBackgroundColor(ThemeManager.getBackgroundColor());
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes the same list object the adapter displays, so the tapped
					// cell and the bean agree.
					imageBean = (PainterBean)getList().get(position);
					// A new ImageView that is never shown serves as the load target; the bitmap is
					// used in the callback instead.
					mImageFetcher.loadImage(imageBean.getImageUrl(), new ImageView(activity), false, new ImageWorker.OnImageFetchedListener(){
						@Override
						public void onImageFetched(Bitmap bitmap) {
							PatternManager.selectedPattern = bitmap;
							PatternManager.width = bitmap.getWidth();
							PatternManager.height = bitmap.getHeight();
							// A filtered scale down to one pixel blends the whole pattern into a
							// single color, which is stored as the pattern's color.
							Bitmap b = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
							int[] pixel = new int[1];
							b.getPixels(pixel, 0, 1, 0, 0, 1, 1);
							PatternManager.color = pixel[0];
							// PatternManager is fully set before colors are reset and the renderer
							// flag and handler message go out; finish() comes last.
							FillTool.resetColors();
							PainterGraphicsRenderer.loadPattern = true;
							Main.handler.sendEmptyMessage(2);
							activity.finish();
						}
					});
				}
			});
			grid.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// Pause fetcher to ensure smoother scrolling when flinging
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						mImageFetcher.setPauseWork(true);
					} else {
						mImageFetcher.setPauseWork(false);
					}
				}
			});

			grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					// Runs on every layout but computes only while the column count is still 0.
					// Example: grid width 1000, thumb 200, spacing 10 gives 1000 / 210 = 4 columns
					// (integer division) and a column width of 1000 / 4 - 10 = 240. A zero width
					// before measurement gives 0 columns, so the work is retried on the next
					// layout.
					if (getAdapter().getNumColumns() == 0) {
						final int numColumns = (int) Math.floor(grid.getWidth() / (mImageThumbSize + mImageThumbSpacing) / 1f);
						if (numColumns > 0) {
							final int columnWidth = (grid.getWidth() / numColumns) - mImageThumbSpacing;
							getAdapter().setNumColumns(numColumns);
							getAdapter().setItemHeight(columnWidth);
						}
					}
				}
			});
			grid.setAdapter(getAdapter());
			// Cleared and refilled each time the view is created, so a rebuilt page never shows
			// stale or doubled entries.
			getList().clear();
			populateGallery();
			return v;
		}

		/**
		 * Default does nothing, leaving the base fragment's grid empty.
		 */
		public void populateGallery() {
		}

	}
	
	public static class MyUploadsGalleryFragment extends GalleryFragment {

		public MyUploadsGalleryFragment() {
		}

		public String getTitle() {
			return Strings.get(R.string.my_uploads);
		}

		@Override
		public void populateGallery() {
			// Keeps only beans marked owned in getImageList, in download order.
			list.clear();
			for (PainterBean b : patterns){
				if (b.owned){
					list.add(b);
				}
			}
		}
	}
	
	public static class UserUploadsGalleryFragment extends GalleryFragment {

		public UserUploadsGalleryFragment() {
		}

		public String getTitle() {
			return Strings.get(R.string.community);
		}

		@Override
		public void populateGallery() {
			list.clear();
			// Copies every downloaded bean, owned or not.
			for (PainterBean b : patterns){
				list.add(b);
			}
		}
	}
	
    /**
     * Pattern entry with its artist, optional server id, report and delete flags, and the names of
     * users who loved it.
     */
    public static class PainterBean extends ImageBean {

		public String artist;
		public String id;
		public boolean reported = false;
		public boolean deleted = false;
		public List<String> loves = new ArrayList<String>();
		public boolean owned;

		/**
		 * Matches by exact string comparison and returns the stored instance, so loves.remove
		 * takes out the first equal entry.
		 */
		private String getUserLove(String user){
			for (String u : loves){
				if (u.compareTo(user) == 0){
					return u;
				}
			}
			return null;
		}
		
		public void addLove(String user){
			// Appends without a membership check, so repeated names in the JSON are kept and each
			// one counts in getNumberOfLoves.
			loves.add(user);
		}

		public void delete(){
			deleted = true;
		}
		
		public int getNumberOfLoves(){
			return loves.size();
		}
		
		public void report(){
			reported = true;
		}
		
		public void setArtist(String name) {
			artist = name;
		}

		public void setId(String i) {
			id = i;
		}
		
		// returns true if loved, or false if unloved
		public boolean toggleLove(String user){
			String love = getUserLove(user);
			if (love != null){
				loves.remove(love);
				return false;
			} else {
				loves.add(user);
				return true;
			}
		}
		
		public boolean userLovesImage(String user){
			return getUserLove(user) != null;
		}
    }
    
	/**
	 * Wraps the fragment's list directly, so changes made by populateGallery show up on the next
	 * layout. A column count of 0 means not yet measured.
	 */
	static class GridAdapter extends BaseAdapter {

        private Context mContext;
        private int mItemHeight = 0;
        private int mActionBarHeight = 0;
        private GridView.LayoutParams mImageViewLayoutParams;
        private int mNumColumns = 0;
        private List<Object> list;
        private ImageFetcher fetcher;
		
        public GridAdapter(Context context, List<Object> files, ImageFetcher fetcher){
            mContext = context;
            list = files;
            this.fetcher = fetcher;
            mImageViewLayoutParams = new GridView.LayoutParams(
                    GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT);
        }
        
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

	    @Override
	    public int getItemViewType(int position) {
	        return 0;
	    }

        public int getNumColumns() {
            return mNumColumns;
        }
        
	    @Override
	    public View getView(int position, View v, ViewGroup container) {
	    	// The cast relies on the fragments adding only PainterBean objects to this list.
	    	PainterBean bean = (PainterBean)getItem(position);
	    	if (v == null){
	    		// Inflates through the static activity field, not mContext.
	    		v = activity.getLayoutInflater().inflate(R.layout.pattern_card, null);
	    	}
	        v.setBackgroundColor(ThemeManager.getForegroundColor());
	        final TiledImageView preview = (TiledImageView) v.findViewById(R.id.preview);
	        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        preview.setBackgroundColor(Color.WHITE);
			// Starts a thumbnail load on every bind, so a recycled cell is pointed at its new URL;
			// the callback sets the bitmap on the preview.
			fetcher.loadImage(bean.getThumbUrl(), preview, false, new ImageWorker.OnImageFetchedListener(){
				@Override
				public void onImageFetched(Bitmap bitmap) {
					preview.setImageBitmap(bitmap);
				}
			});
	        final TextView view = (TextView) v.findViewById(R.id.name);
	        final View brushSelector = v.findViewById(R.id.drag_handle);
			UIManager.setPressAction(brushSelector);
	    	return v;
	    }
        
	    @Override
	    public int getViewTypeCount() {
	        return 1;
	    }

	    @Override
	    public boolean hasStableIds() {
	        return true;
	    }
	    
        public void setItemHeight(int height) {
            // Returning on an unchanged height avoids resizing the fetcher and redrawing the whole
            // grid through notifyDataSetChanged.
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams =
                    new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, mItemHeight);
            fetcher.setImageSize(height);
            notifyDataSetChanged();
        }

        public void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
        }
	}
	
	/**
	 * Not static, so it can use ActivityPatterns.this for the dialog. The download runs on a
	 * background thread, and onPostExecute updates the lists and pager on the UI thread.
	 */
	public class getImagesTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog dialog;
		JSONObject json1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Arguments: no title, indeterminate false, cancelable true; dismissing the dialog
			// does not stop the task.
			dialog = ProgressDialog.show(ActivityPatterns.this, "", Strings.get(R.string.loading), false, true);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
		        URL url = new URL("https://www.pattern-host.example/users/listPatterns.php");
		        URLConnection connection = url.openConnection();
		        StringBuilder builder = new StringBuilder();
		        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		        try {
		            String line;
		            // readLine drops line breaks, so the lines are joined with no separator, which
		            // the JSON parser accepts.
		            while ((line = reader.readLine()) != null){
		                builder.append(line);    
		            }
		        } finally {
		            reader.close();
		        }
		        System.out.println("Builder string => " + builder.toString());
		        // Any failure above leaves json1 null, and onPostExecute then changes nothing.
		        json1 = new JSONObject(builder.toString());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed before parsing, so a parse error cannot leave the dialog on screen.
			if (dialog!=null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (json1 != null){
				try {
					// Expects an object whose responseData member holds a results array; if either
					// is missing, patterns stays as it was.
					JSONObject respData = json1.getJSONObject("responseData");
					JSONArray resultArray = respData.getJSONArray("results");
					// Cleared only after both lookups succeed; if entry parsing then fails,
					// patterns is left empty.
					patterns.clear();
					ArrayList<Object> listImages = getImageList(resultArray);
					// getImageList returns null when an entry can't be parsed
					if (listImages != null){
						for (Object o : listImages){
							PainterBean p = (PainterBean)o;
							patterns.add(p);
						}
					}
					// Detaching and reattaching the adapter makes the pager rebuild its pages, so
					// each fragment reruns populateGallery on the new data.
					viewPager.setAdapter(null);
					viewPager.setAdapter(pageAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
