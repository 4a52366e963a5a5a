/*
 * Shows a two-tab gallery of brush images downloaded as JSON. onCreate themes the views, builds a
 * pager over two GalleryFragment subclasses, and starts getImagesTask only when the static brushes
 * list is empty. The task reads the response on a background thread. Back on the UI thread it
 * turns the results into PainterBean objects through getImageList, refills brushes and resets the
 * pager adapter. Each fragment's populateGallery then copies either all brushes or only owned ones
 * into its own list. The static fields set in onCreate (activity, fragmentManager, viewPager,
 * pageAdapter, thumbnail sizes) are read by the nested classes and the task, so onCreate must run
 * before them.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.AccountInfo;
import com.dalvetec.infinitestudio.image.ImageBean;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.RecyclingImageView;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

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

public class ActivityBrushes extends FragmentActivity {

	/**
	 * Static references shared with the static nested classes and the task; each onCreate
	 * overwrites them with the newest activity instance.
	 */
	private static Activity activity;
	private static FragmentManager fragmentManager;
	
	private static ViewPager viewPager;
	private static MyFragmentStatePager pageAdapter;

	/**
	 * Parsed brushes shared by both tabs; being static, it outlives the activity, so a re-created
	 * activity finding it non-empty skips the download and reuses it.
	 */
	private static List<PainterBean> brushes = new ArrayList<PainterBean>();
	static int mImageThumbSize;
	static int mImageThumbSpacing;

	/**
	 * Builds one PainterBean per element, reading tbUrl, url and source as required and id and
	 * loves as optional. A missing required field throws JSONException, so the whole call returns
	 * null rather than a partial list. An empty array yields an empty list. AccountInfo is built
	 * from the static activity, so onCreate must have run first.
	 */
	public static ArrayList<Object> getImageList(final JSONArray resultArray) {
		ArrayList<Object> listImages;
		AccountInfo info;
		try {
			listImages = new ArrayList<Object>();
			info = new AccountInfo(activity);
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject obj = resultArray.getJSONObject(i);
				PainterBean bean = new PainterBean();
				if (obj.has("id")) {
					bean.setId(obj.getString("id"));
				}
				bean.setThumbUrl(obj.getString("tbUrl"));
				bean.setImageUrl(obj.getString("url"));
				bean.setArtist(obj.getString("source"));
				// owned is true only for a logged-in user whose name equals source exactly;
				// compareTo is case-sensitive, so name "ana" with source "Ana" gives false.
				bean.owned = info.isUserLoggedIn() && (info.getName().compareTo(bean.artist) == 0);
				// Each loves element must be an object with a user string; names are appended in
				// array order and duplicates are kept.
				if (obj.has("loves")) {
					JSONArray lovesArray = obj.getJSONArray("loves");
					for (int l = 0; l < lovesArray.length(); l++) {
						String user = lovesArray.getJSONObject(l).getString("user");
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

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);
	
		setContentView(R.layout.activity_brushes);
		// Set before the task starts, because onPreExecute and getImageList read it.
		activity = this;
		fragmentManager = getSupportFragmentManager();
		// Pixel sizes read by GalleryFragment to size the fetcher and to compute grid columns.
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

		ImageView back = (ImageView) findViewById(R.id.back);
		UIManager.setPressAction(back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityBrushes.this.finish();
			}
		});
		back.setColorFilter(ThemeManager.getTopBarIconColor());
		View background = findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());
		View titleCover = findViewById(R.id.title_cover);
		titleCover.setBackgroundColor(ThemeManager.getTopBarColor());
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setTextColor(ThemeManager.getTopBarIconColor());

		// The order here fixes the tab order: community first, own uploads second.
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
		titleStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				
			}
			
		});
		
		// Downloads once while brushes stays filled; returning to the activity shows the held
		// list.
		if(brushes.isEmpty()){
			new getImagesTask().execute();
		}
	}

	/**
	 * Base tab page; subclasses override getTitle and populateGallery. Each view creation builds a
	 * new image fetcher and adapter over this fragment's own list, then clears and refills that
	 * list from brushes.
	 */
	public static class GalleryFragment extends Fragment {
		private static final String IMAGE_CACHE_DIR = "upload_brushes";

		public GridView grid;
		protected PainterBean imageBean;
		protected List<Object> list = new ArrayList<Object>();
		protected GridAdapter gridAdapter;
		protected ImageFetcher mImageFetcher;

		/**
		 * The title is appended so each tab gets a distinct cache folder; the base title is empty.
		 */
		public String getCacheDirectory(){
			return IMAGE_CACHE_DIR + getTitle();
		}

		public GridAdapter getAdapter(){
			return gridAdapter;
		}
		
		public ImageFetcher getImageFetcher(){
			return mImageFetcher;
		}
		
		public List<Object> getList(){
			return list;
		}
		
		public String getTitle(){
			return "";
		}

		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_gallery, null);

			Activity activity = getActivity();
			//create imagefetcher
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity, getCacheDirectory());
			cacheParams.setMemCacheSizePercent(0.25f);
			this.mImageFetcher = new ImageFetcher(activity, mImageThumbSize);
			this.mImageFetcher.addImageCache(fragmentManager, cacheParams);

			gridAdapter = new GridAdapter(activity, list, mImageFetcher);
			
			//create grid
			grid = (GridView)v.findViewById(R.id.grid);
			grid.setColumnWidth((int)getResources().getDimension(R.dimen.card_width_large));
			grid.setBackgroundColor(ThemeManager.getBackgroundColor());
			
			grid.setOnItemClickListener(new GridView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only records the tapped bean; position indexes the same list the adapter
					// displays.
					imageBean = (PainterBean) getList().get(position);
				}
			});
			
			grid.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// 2 is AbsListView.SCROLL_STATE_FLING: image loading pauses during a fling and
					// resumes on any other scroll state.
					if (scrollState == 2) {
						mImageFetcher.setPauseWork(true);
					} else {
						mImageFetcher.setPauseWork(false);
					}
				}
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			
			grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				public void onGlobalLayout() {
					// The listener runs on every layout pass but computes only while the adapter's
					// column count is still 0.
					if (getAdapter().getNumColumns() == 0) {
						// Integer division already floors: width 1000 with size 200 and spacing 10
						// gives 1000 / 210 = 4 columns, then 1000 / 4 - 10 = 240 per item. A grid
						// narrower than one slot gives 0, sets nothing, and is retried on the next
						// layout.
						final int numColumns = (int) Math.floor(grid.getWidth() / (mImageThumbSize + mImageThumbSpacing) / 1f);
						if (numColumns > 0) {
							final int columnWidth = (grid.getWidth() / numColumns) - mImageThumbSpacing;
							getAdapter().setNumColumns(numColumns);
							getAdapter().setItemHeight(columnWidth);
						}
					}
				}
			});
			
			grid.setAdapter(gridAdapter);
			// Cleared before populateGallery so a recreated view does not duplicate entries.
			list.clear();
			populateGallery();
			return v;
		}
		
		public void populateGallery(){
			
		}
	}

	/**
	 * Shows one image view per PainterBean; it holds the fragment's list by reference, so the
	 * fragment's changes to that list are what it displays.
	 */
	static class GridAdapter extends BaseAdapter {
		private Context mContext;
		private List<Object> list;
		private int mItemHeight = 0;
		private int mActionBarHeight = 0;
		private AbsListView.LayoutParams mImageViewLayoutParams;
		private int mNumColumns = 0;
		private ImageFetcher fetcher;

		public GridAdapter(Context context, List<Object> files, ImageFetcher fetcher) {
			this.mContext = context;
			list = files;
			this.fetcher = fetcher;
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
			mImageViewLayoutParams = new AbsListView.LayoutParams(-1, -2);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return (long)position;
		}

		public int getItemViewType(int position) {
			return 0;
		}
		
		public int getNumColumns(){
			return mNumColumns;
		}

		public View getView(int position, View convertView, ViewGroup container) {
			ImageView imageView;
			// New views start with the loading placeholder; recycled views keep their previous
			// image until the fetcher replaces it.
			if (convertView == null){
				imageView = new RecyclingImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setAdjustViewBounds(true);
				imageView.setLayoutParams(mImageViewLayoutParams);
				imageView.setImageResource(R.drawable.loading);
			}else{
				imageView = (ImageView)convertView;
			}
			// Reapplies the shared wrap-content params whenever the view's height differs from
			// mItemHeight.
			if (imageView.getLayoutParams().height != mItemHeight){
				imageView.setLayoutParams(mImageViewLayoutParams);
			}
			PainterBean bean = (PainterBean)list.get(position);
			// Each cell requests the bean's thumbnail URL, not the full image URL.
			fetcher.loadImage(bean.getThumbUrl(),imageView,false);
			return imageView;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public boolean hasStableIds() {
			return true;
		}

		public void setItemHeight(int height) {
			if (height != mItemHeight){
			}
		}
		
		public void setNumColumns(int numColumns){
			mNumColumns = numColumns;
		}
	}
	
	/**
	 * Serves the fragment instances it was given, by position; each tab's title comes from that
	 * fragment's getTitle.
	 */
	public static class MyFragmentStatePager extends FragmentStatePagerAdapter {
		
		private List<GalleryFragment> fragments;
		private Activity activity;

		public MyFragmentStatePager(FragmentManager fm, Activity activity, List<GalleryFragment> pages) {
			super(fm);
			this.activity = activity;
			fragments = pages;
		}

		public int getCount() {
			return fragments.size();
		}
		
		public float getPageWidth(int position) {
			return(1f);
		}

		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}

		public String getPageTitle(int position) {
			return fragments.get(position).getTitle();
		}
	}

	/**
	 * Inner, not static, so it can be started from the activity; doInBackground only fills json,
	 * and onPostExecute publishes results on the UI thread.
	 */
	public class getImagesTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		JSONObject json;
		protected Void doInBackground(Void... params) {
			BufferedReader reader = null;
			try {
				URL url = new URL("https://www.gallery-server.example/users/listBrushes.php");
				URLConnection connection = url.openConnection();
				StringBuilder builder = new StringBuilder();
				// Lines are joined without separators; JSON line breaks are only whitespace, so
				// parsing is unaffected.
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				while (true){
					String line = reader.readLine();
					// End of stream: the whole body is parsed at once. Any I/O or parse failure
					// leaves json null, which onPostExecute treats as nothing to show.
					if (line == null){
						System.out.println("Builder string => " + builder.toString());
						json = new JSONObject(builder.toString());
						break;
					}
					builder.append(line);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			} catch (JSONException e3) {
				e3.printStackTrace();
			} finally {
				// Closing in finally releases the stream whether reading finished or threw.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e4) {
						e4.printStackTrace();
					}
				}
			}
			return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if ((dialog != null) && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (json != null) {
				try {
					// Expects responseData.results to be an array; a missing key throws here and
					// leaves brushes unchanged.
					JSONArray resultArray = json.getJSONObject("responseData").getJSONArray("results");
					// Cleared before parsing, so if getImageList returns null both tabs end up
					// empty.
					brushes.clear();
					ArrayList<Object> listImages =getImageList(resultArray);
					if (listImages != null) {
						for(Object o: listImages){
							PainterBean p = (PainterBean)o;
							brushes.add(p);
						}
					}
					// Detaching and reattaching the adapter makes the pager build its pages again,
					// so each fragment's onCreateView reruns populateGallery against the new
					// brushes.
					viewPager.setAdapter(null);
					viewPager.setAdapter(pageAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate, cancelable dialog with an empty title; onPostExecute dismisses it if
			// it is still showing.
			this.dialog = ProgressDialog.show(activity, "", Strings.get(R.string.loading), false, true);
		}
	}
	
	/**
	 * Tab listing only beans whose owned flag is set.
	 */
	public static class MyUploadsGalleryFragment extends GalleryFragment {
		
		public String getTitle(){
			return Strings.get(R.string.my_uploads);
		}
		
		public void populateGallery(){
			list.clear();
			for (PainterBean b : brushes){
				if(b.owned){
					list.add(b);
				}
			}
		}
		
	}
	
	/**
	 * Tab listing every downloaded bean in download order.
	 */
	public static class UserUploadsGalleryFragment extends GalleryFragment {
		
		public String getTitle(){
			return Strings.get(R.string.community);
		}
		
		public void populateGallery(){
			list.clear();
			for (PainterBean b : brushes){
				list.add(b);
			}
		}
		
	}
	
	public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	    private static final float MIN_SCALE = 0.95f;
	    private static final float MIN_ALPHA = 0.8f;

	    /**
	     * position is the page's offset from the center in page widths: 0 is centered, -1 one page
	     * left, 1 one page right; pages outside [-1, 1] are made transparent.
	     */
	    public void transformPage(View view, float position) {
	        int pageWidth = view.getWidth();
	        int pageHeight = view.getHeight();
	    	
	        if (position < -1) { // [-Infinity,-1)
	            view.setAlpha(0);

	        } else if (position <= 1) { // [-1,1]
	            // Modify the default slide transition to shrink the page as well
	            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
	            // scaleFactor never drops below 0.95: position 0.5 gives max(0.95, 0.5) = 0.95.
	            // Alpha maps scale 0.95 to 0.8 and scale 1 to 1.0, so a page dims as it shrinks.
	            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
	            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
	            // The translation pulls each page toward the center to offset the gap left by
	            // scaling; the sign flips with the side the page sits on.
	            if (position < 0) {
	                view.setTranslationX(horzMargin - vertMargin / 2);
	            } else {
	                view.setTranslationX(-horzMargin + vertMargin / 2);
	            }

	            // Scale the page down (between MIN_SCALE and 1)
	            view.setScaleX(scaleFactor);
	            view.setScaleY(scaleFactor);

	            // Fade the page relative to its size.
	            view.setAlpha(MIN_ALPHA +
	                    (scaleFactor - MIN_SCALE) /
	                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));

	        } else { // (1,+Infinity]
	            // This page is way off-screen to the right.
	            view.setAlpha(0);
	        }
	    }
	}

	/**
	 * Per-brush data added to ImageBean's URLs. loves holds user names, and deleted and reported
	 * change only through delete and report.
	 */
	public static class PainterBean extends ImageBean {
		public String artist;
		public String id;
		public List<String> loves = new ArrayList<String>();
		public boolean owned;
		public boolean deleted = false;
		public boolean reported = false;

		/**
		 * Linear search by exact, case-sensitive match; returns the stored string, or null if the
		 * user is absent.
		 */
		private String getUserLove(String user){
			for(String s : loves){
				if(s.compareTo(user) == 0){
					return s;
				}
			}
			return null;
		}
		
		/**
		 * Appends without checking for an existing entry, unlike toggleLove.
		 */
		public void addLove(String user){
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
		
		/**
		 * Flips the user's love and returns the new state. With loves ["a"], toggleLove("a")
		 * removes it and returns false, and a second call adds it back and returns true.
		 */
		public boolean toggleLove(String user){
			String s = getUserLove(user);
			if(s != null){
				loves.remove(s);
				return false;
			}else{
				loves.add(user);
				return true;
			}
		}
		
		public boolean userLovesImage(String user){
			return getUserLove(user) != null;
		}

	}
}
