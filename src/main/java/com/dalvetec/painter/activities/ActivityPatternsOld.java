/*
 * Shows a three-tab pattern picker: saved patterns from the app's patterns folder, and newest and
 * popular patterns from the ColourLovers client. Each tab is a grid fragment whose adapter draws
 * thumbnails through one shared ImageFetcher. The static activity, page index and progress and
 * empty-text views are shared by all fragments, so onCreate must set them before any fragment is
 * built. Enter in the search field refills the online tabs, and an empty query restores each tab's
 * default list. Tapping a card puts the pattern and its average colour in PatternManager, signals
 * the main handler and closes the activity.
 */
package com.dalvetec.painter.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dalvetec.bristle.PatternManager;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.color.ColourLovers.Colour;
import com.dalvetec.infinitestudio.color.ColourLovers.OnPatternsCompletionListener;
import com.dalvetec.infinitestudio.color.ColourLovers.Pattern;
import com.dalvetec.infinitestudio.image.ImageCache.ImageCacheParams;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.ImageWorker.OnImageFetchedListener;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.R;
import com.dalvetec.infinitestudio.ui.ZoomOutPageTransformer;
import com.dalvetec.painter.tools.fill.FillTool;
import com.dalvetec.painter.ui.TiledImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ActivityPatternsOld extends FragmentActivity {
	
	/**
	 * Tab index: 0 is saved, 1 is newest and 2 is popular, matching the order of the fragment
	 * list. Being static, it survives recreation, so onCreate can reopen the last tab.
	 */
	protected static int selectedPage;
	private static Activity activity;
	private static String searchString;
	private static View progress;
	private static TextView emptyText;
	
	private EditText searchText;
	
	private static final String IMAGE_CACHE_DIR = "pattern_thumbs";
	/**
	 * Shared by every PatternAdapter and fragment scroll listener, so it is built in onCreate
	 * before the pager gets its adapter.
	 */
	private static ImageFetcher mImageFetcher;
	private static int mImageThumbSize;
	
	public static OnClickListener listener;
	public static View.OnLongClickListener longListener;
	
	public void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, which can restore fragments whose adapters are built
		// from this static field.
		activity = this;
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);
		setContentView(R.layout.activity_patterns);
		
		// The fetcher is given this size, so the pixel size of the thumbnail dimension applies to
		// every grid card.
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		ImageCacheParams cacheParams = new ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
		mImageFetcher = new ImageFetcher(this, mImageThumbSize);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		
		ImageView back = (ImageView)findViewById(R.id.back);
		UIManager.setPressAction(back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		back.setColorFilter(ThemeManager.getTopBarIconColor());
		
		View background = findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());
		
		View titleCover = findViewById(R.id.title_cover);
		titleCover.setBackgroundColor(ThemeManager.getTopBarColor());
		
		final TextView titleText = (TextView)findViewById(R.id.title_text);
		titleText.setTextColor(ThemeManager.getTopBarIconColor());
		
		emptyText = (TextView)findViewById(R.id.empty_text);
		progress = findViewById(R.id.progress);
		
		ImageView search = (ImageView)findViewById(R.id.search);
		UIManager.setPressAction(search);
		search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The same button opens or closes the search field: opening swaps the title for
				// the field, asks for the soft keyboard and selects the old query so typing
				// replaces it.
				if (searchText.getVisibility() == View.GONE) {
					searchText.setVisibility(View.VISIBLE);
					titleText.setVisibility(View.GONE);
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
					searchText.selectAll();
				}
				else {
					searchText.setVisibility(View.GONE);
					titleText.setVisibility(View.VISIBLE);
				}
			}
		});
		search.setColorFilter(ThemeManager.getTopBarIconColor());
		
		final List<PatternsFragment> fragments = new ArrayList<PatternsFragment>();
		fragments.add(restored(new LocalPatternsFragment()));
		fragments.add(restored(new NewestPatternsFragment()));
		fragments.add(restored(new PopularPatternsFragment()));
		
		final ViewPager viewPager = (ViewPager)this.findViewById(R.id.viewPager);
		
		searchText = (EditText)findViewById(R.id.txtViewSearch);
		searchText.setTextColor(ThemeManager.getTopBarIconColor());
		searchText.setOnKeyListener(new OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Only Enter triggers a search; any other key returns false so the field keeps its
		        // normal handling.
		        if (keyCode == KeyEvent.KEYCODE_ENTER) {
		        	// The Enter release and any repeat are consumed without searching, so one key
		        	// press runs the search once, on its down event.
		        	if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
		        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		        	searchString = searchText.getText().toString();
		        	// An empty query becomes null, so "search for nothing" is handled the same way
		        	// as clearing the search.
		        	if (searchString.compareTo("") == 0) {
		        		searchString = null;
		        	}
		        	// With no query, each tab clears its list and refills it from its default
		        	// source: the folder for saved patterns and the cached or fetched lists for
		        	// the online tabs.
		        	if (searchString == null) {
		        		for (PatternsFragment f : fragments) {
		        			f.patterns.clear();
		        			f.populatePatterns();
		        			f.refresh();
		        			searchText.setVisibility(View.GONE);
		        			titleText.setVisibility(View.VISIBLE);
		        		}
		        	}
		        	else {
		        		// The online tabs are emptied first, so they show the progress view until
		        		// their results arrive; the saved tab is left as it is.
		        		fragments.get(1).update(new ArrayList<ColourLovers.Pattern>());
		        		fragments.get(2).update(new ArrayList<ColourLovers.Pattern>());
		        		// Both requests run independently and each callback fills only its own
		        		// tab, so results can arrive in either order.
		        		ColourLovers.getPatterns(ColourLovers.getPatternsSearchUrl("http://www.colourlovers.com/api//patterns/new", searchString, 50, 0), new OnPatternsCompletionListener() {
		        			public void onCompletion(List<Pattern> Patterns) {
		        				fragments.get(1).update(Patterns);
		        			}
		        		});
		        		ColourLovers.getPatterns(ColourLovers.getPatternsSearchUrl("http://www.colourlovers.com/api//patterns/top", searchString, 50, 0), new OnPatternsCompletionListener() {
		        			public void onCompletion(List<Pattern> Patterns) {
		        				fragments.get(2).update(Patterns);
		        			}
		        		});
		        		// Results never go to the saved tab, so the user is moved from it to the
		        		// newest tab to see them.
		        		if (viewPager.getCurrentItem() == 0) {
		        			viewPager.setCurrentItem(1);
		        		}
		        	}
		            return true;
		        }
		        return false;
		    }
		});
		
		PagerSlidingTabStrip titleStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip);
		titleStrip.setBackgroundColor(ThemeManager.getTopBarColor());
		titleStrip.setIndicatorColor(ThemeManager.getTopBarIconColor());
		titleStrip.setTextColor(ThemeManager.getTopBarIconColor());

		// Passes the static activity set at the top of onCreate; the pager's tab order is the list
		// order built above.
		MyFragmentStatePager adpter = new MyFragmentStatePager(getSupportFragmentManager(), activity, fragments);
		viewPager.setAdapter(adpter);
		titleStrip.setViewPager(viewPager);
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		
		titleStrip.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			public void onPageSelected(int position) {
				selectedPage = position;
				// The saved tab treats an empty grid as "nothing saved" and shows the empty text.
				// The online tabs treat an empty grid as "still loading" and show the progress
				// view.
				if (selectedPage == 0) {
					emptyText.setVisibility(fragments.get(0).gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
					progress.setVisibility(View.GONE);
				}
				else {
					progress.setVisibility(fragments.get(position).gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
					emptyText.setVisibility(View.GONE);
				}
			}
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		// Reopens the tab stored in the static field, which is still 0 on a first launch.
		viewPager.setCurrentItem(selectedPage);
	}
	
	/**
	 * After a recreation the pager shows the fragments that super.onCreate restored, so such a
	 * fragment takes the place of the fresh one and the searches update the one shown.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Fragment> T restored(T fresh) {
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f.getClass() == fresh.getClass()) return (T)f;
		}
		return fresh;
	}
	
	/**
	 * Serves the pre-built fragment list directly, so position n always maps to fragments.get(n)
	 * and to that fragment's title.
	 */
	public static class MyFragmentStatePager extends FragmentStatePagerAdapter {
		
		private Activity activity;
		private List<PatternsFragment> fragments;
		
		public MyFragmentStatePager(FragmentManager fm, Activity a, List<PatternsFragment> fs) {
			super(fm);
			this.activity = a;
			this.fragments = fs;
		}
		
		@Override
		public Fragment getItem(int position) {
			return (Fragment)fragments.get(position);
		}
		
		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public String getPageTitle(int position) {
			return fragments.get(position).getTitle();
		}

		@Override
		public float getPageWidth(int position) {
			// Each page fills the whole pager width.
			return 1f;
		}
	}
	
	/**
	 * Base grid tab. Subclasses choose the title, the source of the list, the long-press action
	 * and how the progress or empty views react.
	 */
	public static class PatternsFragment extends Fragment {
		
		/**
		 * The adapter wraps this exact list instance, so all changes are made in place rather than
		 * by assigning a new list.
		 */
		public List<Pattern> patterns = new ArrayList<Pattern>();
		/**
		 * Runs during construction, so it reads the static activity and the subclass's isLocal
		 * override, which returns a constant. The activity must therefore be set before any
		 * fragment is created.
		 */
		public PatternAdapter gridAdapter = new PatternAdapter(activity, patterns, this.isLocal());
		private GridView grid;
		
		/**
		 * Copies into the existing list instead of replacing it, keeping the adapter bound to the
		 * data it displays; refresh then lets the subclass update its views.
		 */
		public void update(List<Pattern> ps) {
			patterns.clear();
			for (Pattern p : ps) {
				patterns.add(p);
			}
			refresh();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_gallery, null);
			grid = (GridView)v.findViewById(R.id.grid);
			grid.setBackgroundColor(ThemeManager.getBackgroundColor());
			grid.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The grid position indexes the pattern list directly, because the adapter
					// shows that same list in order.
					Pattern pattern = patterns.get(arg2);
					List<Integer> colors = new ArrayList<Integer>();
					for (Colour c : pattern.colors) {
						colors.add(c.color);
					}
					List<Integer> indexColors = new ArrayList<Integer>();
					int size = colors.size();
					for (int i = 0; i < size; i++) {
						// Spreads grey levels evenly from black; with 4 colours, i = 0..3 gives 0,
						// 63, 127 and 191, never reaching 255.
						int s = (int)((float)i / (float)size * 255);
						int c = Color.rgb(s, s, s);
						indexColors.add(c);
					}
					loadPattern(pattern);
					// The listener is called with a null view, so any listener set here must not
					// rely on its argument.
					if (listener != null) listener.onClick(null);
					// Closes the picker right away; a remote pattern is still downloading at this
					// point and finishes through LoadPatternTask.
					activity.finish();
				}
				
			});
			grid.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					handleLongPress(arg2);
					return true;
				}
			});
			grid.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// Thumbnail loading is paused only during a fling and resumes on touch-scroll
					// or idle, so cards skipped at speed are not fetched.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						mImageFetcher.setPauseWork(true);
					}
					else {
						mImageFetcher.setPauseWork(false);
					}
				}
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			});
			grid.setAdapter(gridAdapter);
			
			// Fills the list only when it is empty, so a view rebuilt over existing content does
			// not get duplicates.
			if (patterns.isEmpty()) {
				populatePatterns();
			}
			refresh();
			return v;
		}
		
		protected void loadPattern(final Pattern pattern) {
			// Remote loading decodes the image URL on a background thread; the saved tab overrides
			// this to read a file directly.
			new LoadPatternTask(pattern).execute();
		}
		
		public String getTitle() {
			return "";
		}
		
		public void populatePatterns() {}
		
		protected void handleLongPress(int arg2) {}

		public void refresh() {
			gridAdapter.notifyDataSetChanged();
		}
		
		public boolean isLocal() {
			return false;
		}
		
		public class LoadPatternTask extends AsyncTask<Void, Void, Bitmap> {
			
			private Pattern pattern;

			public LoadPatternTask(Pattern p) {
				this.pattern = p;
			}

			/**
			 * On an IOException the stack trace is printed and null is returned, and
			 * finishLoadingPattern still runs with that null bitmap.
			 */
			protected Bitmap doInBackground(Void... args) {
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeStream(new URL(this.pattern.imageUrl).openStream());
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bitmap;
			}
			
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Runs on the UI thread, where PatternManager and the main handler are updated.
				finishLoadingPattern(pattern, bitmap);
			}
			
		}
		
		/**
		 * Stores the bitmap and, when it is not null, its size and the colour it averages to when
		 * drawn into one pixel. It then saves it as a PNG under the pattern's title, resets the
		 * fill colours and signals the renderer.
		 */
		public void finishLoadingPattern(Pattern pattern, Bitmap bitmap) {
			PatternManager.selectedPattern = bitmap;
			if (PatternManager.selectedPattern != null) {
				PatternManager.width = PatternManager.selectedPattern.getWidth();
				PatternManager.height = PatternManager.selectedPattern.getHeight();
				Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				Matrix m = new Matrix();
				// Scaling by 1/width and 1/height maps the whole image into the 1x1 target; a
				// 200x100 pattern gets scales 0.005 and 0.01, and filtering blends it into one
				// averaged pixel.
				m.setScale(1f / (float)PatternManager.width, 1f / (float)PatternManager.height);
				c.drawBitmap(PatternManager.selectedPattern, m, new Paint(Paint.FILTER_BITMAP_FLAG));
				PatternManager.patternColor = b.getPixel(0, 0);
				
				FileOutputStream fileOut = null; 
				try{  
				    // The title is used as a file name only if it resolves inside the patterns
				    // folder; otherwise nothing is written. A saved pattern's title is its own
				    // file name, so loading it writes that file again.
				    if (isInsidePatternsFolder(pattern.title)) {
				        fileOut = FileManager.getFileOutputStream(FileManager.getPatternsPath(), pattern.title);
				        bitmap.compress(CompressFormat.PNG, 100, fileOut);  
				    }
				}  
				catch(Exception e){  
				    e.printStackTrace();
				}  
				finally{  
				    if(fileOut!=null){  
				        try {
							fileOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}  
				    }  
				}
			}
			// A failed download or decode leaves no bitmap to sample the average colour from
			if (bitmap != null) {
				// A filtered scale to 1x1 gives a second average colour, stored separately from
				// patternColor.
				Bitmap b = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
				int[] pixel = new int[1];
				b.getPixels(pixel, 0, 1, 0, 0, 1, 1);
				PatternManager.color = pixel[0];
			}

			FillTool.resetColors();
			PainterGraphicsRenderer.loadPattern = true;
			// The renderer flag is set before the message is sent, so the handler sees loadPattern
			// already true.
			Main.handler.sendEmptyMessage(2);
		}
		
		/**
		 * Canonical paths resolve ".." and links before the check. The trailing separator means
		 * the base folder itself, or a sibling such as "patterns2" next to "patterns", does not
		 * count as inside. An IOException counts as outside.
		 */
		private static boolean isInsidePatternsFolder(String name) {
			try {
				File base = new File(FileManager.getPatternsPath()).getCanonicalFile();
				File target = new File(base, name).getCanonicalFile();
				return target.getPath().startsWith(base.getPath() + File.separator);
			} catch (IOException e) {
				return false;
			}
		}
		
	}
	
	public static class LocalPatternsFragment extends PatternsFragment {
		
		@Override
		public String getTitle() {
			return Strings.get(R.string.saved);
		}
		
		@Override
		public void populatePatterns() {
			// Each file name becomes a pattern title, and its full local path takes the imageUrl
			// slot used for remote URLs.
			String[] files = FileManager.getFiles(FileManager.getPatternsPath(), false);
			List<Pattern> ps = new ArrayList<Pattern>();
			for (String s : files) {
				Pattern pattern = new Pattern(s);
				pattern.imageUrl = FileManager.getFilePath(FileManager.getPatternsPath(), s);
				ps.add(pattern);
			}
			for (Pattern p : ps) {
				patterns.add(p);
			}
			gridAdapter.notifyDataSetChanged();
		}
		
		@Override
		protected void handleLongPress(int arg2) {
			final Pattern pattern = patterns.get(arg2);
			// The dialog is shown before its message and buttons are set.
			CustomDialog d = new CustomDialog(activity);
			d.show();
			d.setMessage(Strings.get(R.string.prompt_delete_item));
			d.setPositiveButton(Strings.get(R.string.yes), new OnClickListener() {
				public void onClick(View v) {
					// The file is deleted by its title, which is its file name. The same pattern
					// object is then removed from the list and the grid refreshed, which can show
					// the empty text.
					FileManager.delete(FileManager.getPatternsPath(), pattern.title);
					d.dismiss();
					patterns.remove(pattern);
					refresh();
				}
			});
			d.setNegativeButton(Strings.get(R.string.no), new OnClickListener() {
				// The "no" button has an empty handler; it neither deletes nor changes the list.
				public void onClick(View v) {}
			});
		}
		
		@Override
		public void refresh() {
			gridAdapter.notifyDataSetChanged();
			// Only the saved tab shows the empty text, and only while it is selected.
			emptyText.setVisibility(selectedPage == 0 && gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		}
		
		@Override
		public boolean isLocal() {
			return true;
		}
		
		@Override
		protected void loadPattern(Pattern pattern) {
			// Saved patterns are decoded from disk on the calling thread with no background task.
			// A null result from decodeFile still goes on to finishLoadingPattern.
			finishLoadingPattern(pattern, BitmapFactory.decodeFile(pattern.imageUrl));
		}
		
	}
	
	public static class NewestPatternsFragment extends PatternsFragment {
		
		private int page = 0;
		
		@Override
		public String getTitle() {
			return Strings.get(R.string.newest);
		}
		
		@Override
		public void populatePatterns() {
			// The cached static list is copied without notifying the adapter; onCreateView and the
			// search handler call refresh right after.
			if (! ColourLovers.newestPatterns.isEmpty()) {
				for (Pattern p : ColourLovers.newestPatterns) {
					patterns.add(p);
				}
			}
			else {
				// The callback replaces the contents once the fetch fills
				// ColourLovers.newestPatterns. Clearing first keeps the list from repeating items
				// even if it already held some.
				ColourLovers.populateNewestPatterns(new OnClickListener() {
					public void onClick(View v) {
						patterns.clear();
						for (Pattern p : ColourLovers.newestPatterns) {
							patterns.add(p);
						}
						gridAdapter.notifyDataSetChanged();
						refresh();
					}
	    		});
			}
		}
		
		@Override
		public void refresh() {
			gridAdapter.notifyDataSetChanged();
			// The progress view is shared by both online tabs, so each one changes it only while
			// it is the selected tab.
			if (selectedPage == 1) {
				progress.setVisibility(gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}
		
	}
	
	public static class PopularPatternsFragment extends PatternsFragment {
		
		private int page = 0;
		
		@Override
		public String getTitle() {
			return Strings.get(R.string.popular);
		}
		
		@Override
		public void populatePatterns() {
			// Works like the newest tab, but reads ColourLovers.popularPatterns and owns the
			// progress view while tab 2 is selected.
			if (! ColourLovers.popularPatterns.isEmpty()) {
				for (Pattern p : ColourLovers.popularPatterns) {
					patterns.add(p);
				}
			}
			else {
				ColourLovers.populatePopularPatterns(new OnClickListener() {
					public void onClick(View v) {
						patterns.clear();
						for (Pattern p : ColourLovers.popularPatterns) {
							patterns.add(p);
						}
						gridAdapter.notifyDataSetChanged();
						refresh();
					}
	    		});
			}
		}
		
		@Override
		public void refresh() {
			gridAdapter.notifyDataSetChanged();
			if (selectedPage == 2) {
				progress.setVisibility(gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}
		
	}
	
	
	/**
	 * Maps each pixel to the palette colour nearest to it in CIE Lab, measured with deltaE, and
	 * writes the matching index colour. The result has the source's size and config.
	 */
	protected Bitmap getIndexedPattern(Bitmap bitmap, List<Integer> colors, List<Integer> indexColors) {
		int size = colors.size();
		List<CCielab> clabs = new ArrayList<CCielab>();
		for (Integer c : colors) {
			clabs.add(new CCielab(c));
		}
		
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			CCielab a = new CCielab(pixels[i]);
			
			int index = -1;
			float min = 0;
			for (int j = 0; j < size; j++) {
				CCielab b = clabs.get(j);
				float dE = a.deltaE(b);
				// index == -1 takes the first candidate whatever its distance; the strict
				// comparison keeps the earlier palette entry on ties. With an empty palette, index
				// stays -1 and indexColors.get(-1) throws.
				if (index == -1 || dE < min) {
					index = j;
					min = dE;
				}
			}
			pixels[i] = indexColors.get(index);
		}
		
		return Bitmap.createBitmap(pixels, w, h, bitmap.getConfig());
	}
	
	/**
	 * Weighted RGB distance in which the red-mean weights red and blue; rmean comes from integer
	 * division. Pure red against black gives rmean 127 and sqrt(639*65025/256), about 402.9.
	 */
	float colourDistance(int c1, int c2) {
	    float rmean = (Color.red(c1) + Color.red(c2) )/2;
	    int r = Color.red(c1) - Color.red(c2);
	    int g = Color.green(c1) - Color.green(c2);
	    int b = Color.blue(c1) - Color.blue(c2);
	    return (float) Math.sqrt((((512+rmean)*r*r)/256) + 4*g*g + (((767-rmean)*b*b)/256));
	}
	
	/**
	 * Converts an sRGB colour to CIE L*a*b* in three steps: gamma expansion, a linear map to XYZ
	 * and normalisation against the D65 white point.
	 */
	class CCielab {

		float L, a, b;
	    
	    CCielab(int rgb) {
	    	float var_R = Color.red(rgb) / 255f;        //R from 0 to 255
	    	float var_G = Color.green(rgb) / 255f;        //G from 0 to 255
	        float var_B = Color.blue(rgb) / 255f;
	    	
	    	// sRGB transfer curve: values up to 0.04045 use the linear segment, and larger ones
	    	// use the 2.4 power.
	    	if ( var_R > 0.04045 ) var_R = (float) Math.pow(( var_R + 0.055 ) / 1.055, 2.4);
		    else                   var_R = (float) (var_R / 12.92);
		    
		    if ( var_G > 0.04045 ) var_G = (float) Math.pow(( var_G + 0.055 ) / 1.055, 2.4);
		    else                   var_G = (float) (var_G / 12.92);
		
		    if ( var_B > 0.04045 ) var_B = (float) Math.pow(( var_B + 0.055 ) / 1.055, 2.4);
		    else                   var_B = (float) (var_B / 12.92);

	    	var_R = (float) (var_R * 100.0);
	 	   	var_G = (float) (var_G * 100.0);
	 	    var_B = (float) (var_B * 100.0);
	        
	        float X = (float)(var_R * 0.4124 + var_G * 0.3576 + var_B * 0.1805);
	        float Y = (float)(var_R * 0.2126 + var_G * 0.7152 + var_B * 0.0722);
	        float Z = (float)(var_R * 0.0193 + var_G * 0.1192 + var_B * 0.9505);
	        
	    	//Perform L*a*b Conversion
	        float var_X = (float) (X / 95.047);         //ref_X =  95.047   Observer= 2°, Illuminant= D65
	        float var_Y = (float) (Y / 100.0);        //ref_Y = 100.000
	        float var_Z = (float) (Z / 108.883);        //ref_Z = 108.883
	
		    // Lab's cube-root function, with a linear piece near zero so very dark colours keep a
		    // finite slope.
		    if ( var_X > 0.008856 ) var_X = (float) Math.pow(var_X , ( 1.0/3.0 ));
		    else                    var_X = (float) (( 7.787 * var_X ) + ( 16.0 / 116.0 ));
		    if ( var_Y > 0.008856 ) var_Y = (float) Math.pow(var_Y , ( 1.0/3.0 ));
		    else                    var_Y = (float) (( 7.787 * var_Y ) + ( 16.0 / 116.0 ));
		    if ( var_Z > 0.008856 ) var_Z = (float) Math.pow(var_Z , ( 1.0/3.0 ));
		    else                    var_Z = (float) (( 7.787 * var_Z ) + ( 16.0 / 116.0 ));
		
		    L = (float) (( 116.0 * var_Y ) - 16.0);
		    a = (float) (500.0 * ( var_X - var_Y ));
		    b = (float) (200.0 * ( var_Y - var_Z ));
	    }

	    /**
	     * CIE94 colour difference with all weights at 1: the lightness, chroma and hue
	     * differences, with chroma and hue scaled by this colour's chroma.
	     */
	    float deltaE(CCielab col) {
	        float whtl = 1f;
	        float whtc = 1f;
	        float whth = 1f;

			float xC1 = (float) Math.sqrt(a * a + b * b);
	        float xC2 = (float) Math.sqrt(col.a * col.a + col.b * col.b);
	        float xDL = col.L - L;
	        float xDC = xC2 - xC1;
	        float xDE = (float) Math.sqrt(((L-col.L)*(L-col.L)) + ((a-col.a)*(a-col.a)) + ((b-col.b)*(b-col.b)));
	        
	        float xDH = 0f;
		    // The hue term stays 0 unless this square-root test passes. When it does, the hue
		    // difference is what remains of the total Lab difference after the lightness and
		    // chroma parts.
		    if ((float) Math.sqrt(xDE) > ((float) Math.sqrt(Math.abs(xDL)) + (float) Math.sqrt(Math.abs(xDC)))) {
		        xDH = (float) Math.sqrt((xDE * xDE) - (xDL * xDL) - (xDC * xDC));
		    }
		    
	        float xSC = (float) (1.0 + (0.045 * xC1));
	        float xSH = (float) (1.0 + (0.015 * xC1));
	        xDL /= whtl;
	        xDC /= (whtc * xSC);
	        xDH /= (whth * xSH);
	        float Delta_E94 = (float) Math.sqrt((float)Math.pow(xDL, 2) + (float)Math.pow(xDC, 2) + (float)Math.pow(xDH, 2));
	        return Delta_E94;
	    }

	}
	
	/**
	 * Creates one card per pattern, reusing recycled views. isLocal is fixed at construction and
	 * chooses between loading a local file and fetching a remote image.
	 */
	private static class PatternAdapter extends ArrayAdapter<Pattern> {
		boolean isLocal = false;
		
		public PatternAdapter(Context context, List<Pattern> patterns, boolean local) {
			super(context, R.layout.pattern_card, patterns);
			isLocal = local;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final Pattern pattern = getItem(position);
			if (v == null) {
				v = activity.getLayoutInflater().inflate(R.layout.pattern_card, null);
			}
			v.setBackgroundColor(ThemeManager.getForegroundColor());
			
			final TiledImageView preview = (TiledImageView)v.findViewById(R.id.preview);
			preview.setScaleType(ScaleType.CENTER_CROP);
			preview.setBackgroundColor(Color.WHITE);
			if (isLocal) {
				// Both loaders take the same callback, which sets the bitmap on the card's preview
				// when it arrives.
				mImageFetcher.loadLocalImage(pattern.imageUrl, preview, new OnImageFetchedListener() {
					public void onImageFetched(Bitmap bitmap) {
						preview.setImageBitmap(bitmap);
					}
				});
			}
			else {
				mImageFetcher.loadImage(pattern.imageUrl, preview, new OnImageFetchedListener() {
					public void onImageFetched(Bitmap bitmap) {
						preview.setImageBitmap(bitmap);
					}
				});
			}
			
			TextView name = (TextView)v.findViewById(R.id.name);
			name.setText(pattern.title);
			
			// The card's handle gets only the shared press feedback; no click listener is attached
			// here.
			View brushSelector = v.findViewById(R.id.drag_handle);
			UIManager.setPressAction(brushSelector);
			return v;
		}	
		
		
	}

}
