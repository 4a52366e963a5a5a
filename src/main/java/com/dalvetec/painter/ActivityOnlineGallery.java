/*
 * Shows a two-tab pager of uploaded images fetched from a web service: one tab pages through the
 * community uploads, the other lists uploads fetched with the logged-in account. All state lives
 * in static fields. The background tasks hold no fragment reference, so they update the shared
 * upload lists and then ask every fragment in the shared fragment list to copy its list and
 * redraw. onCreate must run first: it stores the activity and fragment manager that the tasks and
 * fragments read, clears the lists, and starts the first page and own-uploads requests. Scrolling
 * the community grid near its end requests further pages, and dismissing an image dialog after a
 * report or delete removes that image from every list.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.dalvetec.infinitestudio.account.JSONParser;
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

public class ActivityOnlineGallery extends FragmentActivity {
	/**
	 * Set in onCreate and read by getImageList and the upload tasks to build AccountInfo, so those
	 * depend on onCreate having run.
	 */
	private static Activity activity;
	private static FragmentManager fragmentManager;
	/**
	 * Holds the two tab fragments. The pager adapter swaps in the instances it actually attaches,
	 * and the tasks walk this list to refresh every tab.
	 */
	private static List<GalleryFragment> fragments = new ArrayList<GalleryFragment>();
	private static ViewPager viewPager;
	private static MyFragmentStatePager pageAdapter;
	
	/**
	 * Thumbnail size and spacing in pixels, read from dimensions in onCreate and used by each
	 * fragment for its fetcher and column layout.
	 */
	static int mImageThumbSize;
	static int mImageThumbSpacing;
	
	/**
	 * Community uploads accumulated page by page; myUploads holds the account's own. Both are
	 * cleared in onCreate and copied into fragment lists by populateGallery.
	 */
	static List<PainterBean> uploads = new ArrayList<PainterBean>();
	private static List<PainterBean> myUploads = new ArrayList<PainterBean>();
	
	/**
	 * Next page to request on scroll. onCreate fetches page 0 directly and sets this to 1, and a
	 * failed page request resets it to the page that failed.
	 */
	private static int currentPage = 0;
	
	/**
	 * Builds one PainterBean per array element, in order. A missing required key (tbUrl, url,
	 * source, email, or user inside loves) throws JSONException, and the whole call then returns
	 * null rather than a partial list. id and loves are optional.
	 */
	public static ArrayList<Object> getImageList(JSONArray resultArray) {
		ArrayList<Object> listImages = new ArrayList<Object>();
		AccountInfo info = new AccountInfo(activity);
		try {
			for(int i=0;i<resultArray.length();i++) {
				JSONObject obj = resultArray.getJSONObject(i);
				PainterBean bean = new PainterBean();
				if(obj.has("id")) {
					bean.setId(obj.getString("id"));
				}
				bean.setThumbUrl(obj.getString("tbUrl"));
				bean.setImageUrl(obj.getString("url"));
				bean.setArtist(obj.getString("source"));
				bean.setEmail(obj.getString("email"));
				// An image counts as owned only when a user is logged in and the account name
				// exactly equals the source field.
				bean.owned = info.isUserLoggedIn() && info.getName().compareTo(bean.artist) == 0;
				
				if(obj.has("loves")) {
					JSONArray lovesArray = obj.getJSONArray("loves");
					for(int l=0;l<lovesArray.length();l++) {
						JSONObject loveObject = lovesArray.getJSONObject(l);
						String user = loveObject.getString("user");
						bean.addLove(user);
					}
				}
				
				listImages.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return listImages;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static lists outlive any earlier instance of the activity, so they are emptied
		// before new data is appended; otherwise old uploads would appear again beside the new
		// ones.
		uploads.clear();
		myUploads.clear();
		fragments.clear();
        ThemeManager.init(this); 
        // Must be set before the tasks below start, since their background work reads it.
        activity = this;
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_online_gallery);
        
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        
        ImageView back = (ImageView) findViewById(R.id.back);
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
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setTextColor(ThemeManager.getTopBarIconColor());
        
        // Always true after the clear above, so two fresh fragments are made each time: index 0 is
        // the community tab and index 1 the own-uploads tab.
        if(fragments.isEmpty()) {
        	fragments.add(new UploadsGalleryFragment());
        	fragments.add(new MyUploadsGalleryFragment());
        }
        
		// Page 0 is requested directly here, so scroll-triggered loads continue from page 1.
		currentPage = 1;
        new getImagesTask().execute(0);
        
    	// Results are appended to myUploads. When no user is logged in, no request is sent.
    	new getUploadsTask().execute();
    	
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
			public void onPageSelected(int position) {}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	/**
	 * Base tab: a grid of thumbnails backed by this fragment's own copy of a shared list.
	 * Subclasses choose the title and the source list through getTitle and populateGallery.
	 */
	public static class GalleryFragment extends Fragment {
		private static final String IMAGE_CACHE_DIR = "upload_thumbs";
		protected List<Object> list = new ArrayList<Object>();
		public GridView grid;
		protected GridAdapter gridAdapter;
		protected ImageFetcher mImageFetcher;
		protected PainterBean imageBean;
		/**
		 * Endless-scroll state. A page is requested when the visible window comes within five
		 * items of the end. previousTotal holds the item count last seen, and loading blocks new
		 * requests until that count grows.
		 */
		private int visibleThreshold = 5;
	    private int previousTotal = 0;
	    private boolean loading = true;
		
		public String getTitle() {
			return "";
		}
		public String getCacheDirectory() {
			// Each subclass title yields its own disk cache folder, so the two tabs keep separate
			// thumbnail caches.
			return IMAGE_CACHE_DIR + getTitle();
		}
		public void populateGallery() {}
		public List<Object> getList() {
			return list;
		}
		public GridAdapter getAdapter() {
			return gridAdapter;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_gallery, null);
			final Activity activity = getActivity();
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity, getCacheDirectory());
	        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
	        
	        mImageFetcher = new ImageFetcher(activity, mImageThumbSize);
			// Uses the fragment manager stored by onCreate to hold the cache.
			mImageFetcher.addImageCache(fragmentManager, cacheParams);
	        
	        gridAdapter = new GridAdapter(activity, list, mImageFetcher);
	        grid = (GridView) v.findViewById(R.id.grid);
	        grid.setBackgroundColor(ThemeManager.getBackgroundColor());
	        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Kept in a field so the dismiss listener can read the flags the dialog may
					// set through report or delete.
					imageBean = (PainterBean) getList().get(position);
					ImageDialog image = new ImageDialog(activity, imageBean);
					image.show();
					image.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							// A reported or deleted image is dropped from both shared lists and
							// from this tab's list, and its cached thumbnail is purged, so the
							// next populateGallery does not bring it back. The other tab keeps its
							// copy until it repopulates.
							if(imageBean.reported || imageBean.deleted) {
								uploads.remove(imageBean);
								myUploads.remove(imageBean);
								list.remove(imageBean);
								gridAdapter.notifyDataSetChanged();
								mImageFetcher.purge(imageBean.getThumbUrl());
							}
						}
					});
				}
			});
	        
	        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
	        	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	        		// Image loading pauses during a fling and resumes when idle or on touch
	        		// scroll, so decoding does not slow the fling.
	        		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
	        			mImageFetcher.setPauseWork(true);
	        		} else {
	        			mImageFetcher.setPauseWork(false);
	        		}
	        	}
	        	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        		handleScroll(firstVisibleItem, visibleItemCount, totalItemCount);
	        	}
			});
	        grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					// Columns are computed once, on the first layout where the grid has width.
					// Example: width 1080, thumb 100 and spacing 8 give 1080 / 108 = 10 columns by
					// integer division, and a column width of 108 - 8 = 100, used as the item
					// height to keep cells square. A zero width leaves the count at 0, so a later
					// layout retries.
					if (getAdapter().getNumColumns() == 0) {
		                final int numColumns = (int) Math.floor(grid.getWidth() / (mImageThumbSize + mImageThumbSpacing)/ 1f);
		                if (numColumns > 0) {
		                    final int columnWidth = (grid.getWidth() / numColumns) - mImageThumbSpacing;
		                    getAdapter().setNumColumns(numColumns);
		                    getAdapter().setItemHeight(columnWidth);
		                }
		            }
				}
			});
	        grid.setAdapter(getAdapter());
	        populateGallery();
			return v;
		}
		// Requests the next page once the scroll nears the end of the loaded items
		protected void handleScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The first call that sees more items than before ends the loading state. While
			// loading stays true nothing is requested, so repeated scroll events cannot start
			// repeated requests until new items arrive or the task clears the flag.
			if (loading) {
		        if (totalItemCount > previousTotal) {
		            loading = false;
		            previousTotal = totalItemCount;
		        }
		    }
		    // Example with the threshold of 5: 20 items, 12 visible and first visible 3 give 20 -
		    // 12 = 8 <= 3 + 5, so the current page is requested. The shared counter advances at
		    // once, before the result arrives.
		    if (!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItem + visibleThreshold)) {
		    	new getImagesTask().execute(currentPage);
		    	currentPage++;
		        loading = true;
		    }
		}
	}
	
	public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.95f;
		private static final float MIN_ALPHA = 0.8f;
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);
			} else if (position <= 1) { // [-1,1]
				// Modify the default slide transition to shrink the page as well
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				// The margins are half the space freed by shrinking. The shift moves the page
				// toward the centre, reduced by half the vertical margin. Example: position 0.02
				// gives scale 0.98 and alpha 0.8 + 0.03 / 0.05 * 0.2 = 0.92. From an absolute
				// position of 0.05 on, scale stays at 0.95 and alpha at 0.8.
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}
				// Scale the page down (between MIN_SCALE and 1)
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
						/ (1 - MIN_SCALE) * (1 - MIN_ALPHA));
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}
	
	/**
	 * Pages over the shared fragment list. Each page is full width and titled by its fragment's
	 * getTitle.
	 */
	public static class MyFragmentStatePager extends FragmentStatePagerAdapter {
		private List<GalleryFragment> fragments;
		private Activity activity;
		public MyFragmentStatePager(FragmentManager fm, Activity activity, List<GalleryFragment> fragmentList) {
			super(fm);
			this.activity = activity;
			this.fragments = fragmentList;
		}
		
		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The fragment manager may return an instance it restored instead of the one in the
			// list, so the entry is replaced. Without this the tasks would refresh fragments that
			// are not on screen.
			GalleryFragment f = (GalleryFragment) super.instantiateItem(container, position);
			fragments.set(position, f);
			return f;
		}
		
		@Override
		public float getPageWidth(int position) {
			return 1f;
		}
		
		@Override
		public String getPageTitle(int position) {
			return fragments.get(position).getTitle();
		}
		
	}
	
	/**
	 * Community tab: shows uploads and pages through it with the inherited scroll handling.
	 */
	public static class UploadsGalleryFragment extends GalleryFragment {
		@Override
		public String getTitle() {
			return Strings.get(R.string.community);
		}
		@Override
		public void populateGallery() {
			// Rebuilt from scratch, so the repeated calls after each page never duplicate entries.
			list.clear();
			for(PainterBean b: uploads) {
				list.add(b);
			}
		}
	}
	
	/**
	 * Own-uploads tab: copies myUploads.
	 */
	public static class MyUploadsGalleryFragment extends GalleryFragment {
		@Override
		public String getTitle() {
			return Strings.get(R.string.my_uploads);
		}
		@Override
		public void populateGallery() {
			list.clear();
			for(PainterBean b: myUploads) {
				list.add(b);
			}
		}
		/**
		 * Empty override, so scrolling this tab never requests community pages.
		 */
		@Override
		protected void handleScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	}
	
	/**
	 * Binds PainterBeans to thumbnail views. The list is the fragment's own object, so changes to
	 * it appear after notifyDataSetChanged.
	 */
	static class GridAdapter extends BaseAdapter {
		private Context mContext;
		private List<Object> list;
        private int mItemHeight = 0;
        private int mActionBarHeight = 0;
        private GridView.LayoutParams mImageViewLayoutParams;
        private ImageFetcher fetcher;
        
        public GridAdapter(Context context, List<Object> files, ImageFetcher fetcher) {
            mContext = context;
            list = files;
            mImageViewLayoutParams = new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT);
            this.fetcher = fetcher;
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
        public int getViewTypeCount() {
            return 1;
        }
        
        @Override
        public int getItemViewType(int position) {
            return 0;
        }
        
        @Override
        public boolean hasStableIds() {
            return true;
        }

        public View getView(int position, View convertView, ViewGroup container) {
            ImageView imageView;
            // New views start with the loading drawable. Recycled views keep their previous image
            // until the fetcher replaces it.
            if (convertView == null) {
                imageView = new RecyclingImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(mImageViewLayoutParams);
                imageView.setImageResource(R.drawable.loading);
            } else {
                imageView = (ImageView) convertView;
            }
            
            // A recycled view may still carry a height from before setItemHeight, so it takes the
            // current params.
            if (imageView.getLayoutParams().height != mItemHeight) {
                imageView.setLayoutParams(mImageViewLayoutParams);
            }
            
            PainterBean bean = (PainterBean) list.get(position);
            fetcher.loadImage(bean.getThumbUrl(), imageView, false);
                        
            return imageView;
        }
        
        private int mNumColumns = 0;
        
        public int getNumColumns() { return mNumColumns; }
        public void setNumColumns(int value) { mNumColumns = value; }

        /**
         * Repeated heights are ignored so each layout pass does not redraw. A new height rebuilds
         * the shared layout params, sets the fetcher's image size to match and redraws the grid.
         */
        public void setItemHeight(int height) {
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams = new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, mItemHeight);
            fetcher.setImageSize(height);
            notifyDataSetChanged();
        }
	}
	
	/**
	 * Downloads one page of 20 community uploads in the background and appends them to uploads on
	 * the UI thread.
	 */
	public static class getImagesTask extends AsyncTask<Integer, Void, Void> {
		ProgressDialog dialog;
		JSONObject json1;
		int page;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Integer... params) {
			// Kept so that a failure can reset the page counter to this page.
			page = params[0];
			try{
				URL url = new URL("http://www.gallery-host.example/users/listImages.php?page="+params[0]+"&page_size=20");
				URLConnection connection = url.openConnection();
				StringBuilder stringBuilder = new StringBuilder();
				String line = null;
				// Lines are joined without separators, which still parses as a JSON body.
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				try {
					while ((line = in.readLine()) != null) stringBuilder.append(line);
				} finally {
					in.close();
				}
				// Any failure in connecting, reading or parsing leaves json1 null, and
				// onPostExecute handles that case.
				json1 = new JSONObject(stringBuilder.toString());
			} catch(MalformedURLException e) {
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
			// On failure the counter returns to this page and every fragment's loading flag is
			// cleared, so the next scroll near the end requests the same page again.
			if(json1 == null) {
				currentPage = page;
				for(GalleryFragment f: fragments) {
					f.loading = false;
				}
			}
			if(json1 != null) {
	    		try {
	    			JSONObject responseData = json1.getJSONObject("responseData");
	    			JSONArray resultArray = responseData.getJSONArray("results");
	    			ArrayList<Object> listImages = getImageList(resultArray);
					// An empty or unparsable page returns without touching uploads. loading stays
					// true and the item count does not grow, so the community tab requests no
					// further pages.
					if(listImages == null || listImages.isEmpty()) {
						return;
					} else {
						// Appended rather than replaced, since uploads collects every page. Each
						// fragment then rebuilds its list, and redraws if its view already exists.
						for(Object o: listImages) {
							PainterBean p = (PainterBean) o;
							uploads.add(p);
						}
						for(GalleryFragment f: fragments) {
							f.populateGallery();
							if(f.gridAdapter != null) {
								f.gridAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
		}
	}
	
	/**
	 * Fetches uploads for the email passed as the first parameter, sending the logged-in account's
	 * credentials. When no user is logged in, no request is made and nothing changes.
	 */
	public static class getUserUploadsTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog;
		JSONObject json1;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... prms) {
			JSONParser jsonParser = new JSONParser();
			AccountInfo info = new AccountInfo(activity);
			boolean loggedIn = info.isUserLoggedIn();
			if(loggedIn) {
				List<String[]> params = new ArrayList<String[]>();
				params.add(new String[]{"email", info.getEmail()});
				params.add(new String[]{"password", info.getPassword()});
				params.add(new String[]{"user_email", prms[0]});
				json1 = jsonParser.getJSONFromUrl("https://www.gallery-host.example/users/get.php", params);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(json1 != null) {
				// Replaces rather than appends: the old list is emptied as soon as any response
				// arrives.
				myUploads.clear();
	    		try {
	    			JSONObject responseData = json1.getJSONObject("responseData");
	    			JSONArray resultArray = responseData.getJSONArray("results");
	    			ArrayList<Object> listImages = getImageList(resultArray);
					if(listImages == null || listImages.isEmpty()) {
						return;
					} else {
						for(Object o: listImages) {
							PainterBean p = (PainterBean) o;
							myUploads.add(p);
						}
						for(GalleryFragment f: fragments) {
							f.populateGallery();
							if(f.gridAdapter != null) {
								f.gridAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
		}
	}
	
	/**
	 * Fetches uploads with only the logged-in account's credentials and appends them to myUploads,
	 * which onCreate has just cleared. When no user is logged in, no request is sent.
	 */
	public static class getUploadsTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		JSONObject json1;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... prms) {
			JSONParser jsonParser = new JSONParser();
			AccountInfo info = new AccountInfo(activity);
			boolean loggedIn = info.isUserLoggedIn();
			if(loggedIn) {
				List<String[]> params = new ArrayList<String[]>();
				params.add(new String[]{"email", info.getEmail()});
				params.add(new String[]{"password", info.getPassword()});
				json1 = jsonParser.getJSONFromUrl("https://www.gallery-host.example/users/get.php", params);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(json1 != null) {
	    		try {
	    			JSONObject responseData = json1.getJSONObject("responseData");
	    			JSONArray resultArray = responseData.getJSONArray("results");
					ArrayList<Object> listImages = getImageList(resultArray);
					if(listImages == null || listImages.isEmpty()) {
						return;
					} else {
						for(Object o: listImages) {
							PainterBean p = (PainterBean) o;
							myUploads.add(p);
						}
						for(GalleryFragment f: fragments) {
							f.populateGallery();
							if(f.gridAdapter != null) {
								f.gridAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
		}
	}
	
	/**
	 * Image entry with artist data, the users who loved it, and the flags the dialog sets and the
	 * dismiss listener reads.
	 */
	public static class PainterBean extends ImageBean {
		public String id;
		public String artist;
		public String email;
		public List<String> loves = new ArrayList<String>();
		public boolean reported = false;
		public boolean deleted = false;
		public boolean owned;
		
		public void report() {
			reported = true;
		}
		
		public void delete() {
			deleted = true;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		public void setArtist(String artist) {
			this.artist = artist;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		/**
		 * Exact string match. Returns the stored entry so remove can find it.
		 */
		private String getUserLove(String user) {
			for(String s: loves) {
				if(s.compareTo(user) == 0) {
					return s;
				}
			}
			return null;
		}
		/**
		 * Flips the user's love: removes one matching entry and returns false, or adds the user
		 * and returns true, so the result is the new state.
		 */
		public boolean toggleLove(String user) {
			String love = getUserLove(user);
			if(love != null) {
				loves.remove(love);
				return false;
			} else {
				loves.add(user);
				return true;
			}
		}
		public boolean userLovesImage(String user) {
			return getUserLove(user) != null;
		}
		public int getNumberOfLoves() {
			return loves.size();
		}
		/**
		 * Appends without checking for an existing entry. getImageList uses it to load loves from
		 * the response.
		 */
		public void addLove(String love) {
			loves.add(love);
		}
	}
}
