/*
 * Shows a two-tab pager of filter cards and, when a card is tapped, applies that card's GLFilter
 * through static renderer state, then closes the screen. onCreate themes the views, stores the
 * activity and thumbnail fetcher in statics, and hands two prebuilt FilterFragment instances to
 * MyFragmentStatePager. Each fragment builds its grid in onCreateView and calls populateGallery,
 * which the subclasses override to fill the list the adapter wraps. A tap calls Filter.open, which
 * sets GraphicsRenderer and GLAdjuster state, sends message code 2 to Main.handler and calls the
 * static listener. The static nested classes reach the activity, thumb size and fetcher only
 * through the static fields, so onCreate must set them before any fragment view is created.
 */
package com.dalvetec.painter.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.ZoomOutPageTransformer;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.R;
import com.dalvetec.painter.SessionTracker;
import com.dalvetec.painter.processing.GLAdjuster;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.processing.filters.histogram.EqualizeLuminanceFilter;
import com.dalvetec.painter.processing.filters.histogram.EqualizeRGBFilter;
import com.dalvetec.painter.processing.filters.histogram.WhiteBalanceFilter;
import com.dalvetec.painter.processing.filters.misc.KaleidoscopeFilter;
import com.dalvetec.painter.processing.filters.misc.PinchBloatFilter;
import com.dalvetec.painter.processing.filters.motion.DirectionalBlur;
import com.dalvetec.painter.processing.filters.motion.SpinBlur;
import com.dalvetec.painter.processing.filters.motion.ZoomBlur;
import com.dalvetec.painter.processing.filters.multi.DenimFilter;
import com.dalvetec.painter.processing.filters.photography.BlackAndWhiteFilter;
import com.dalvetec.painter.processing.filters.photography.BloomFilter;
import com.dalvetec.painter.processing.filters.photography.BlurFilter;
import com.dalvetec.painter.processing.filters.photography.BlurSmartFilter;
import com.dalvetec.painter.processing.filters.photography.BokehFilter;
import com.dalvetec.painter.processing.filters.photography.DilationFilter;
import com.dalvetec.painter.processing.filters.photography.ErosionFilter;
import com.dalvetec.painter.processing.filters.photography.FadeFilter;
import com.dalvetec.painter.processing.filters.photography.GlowFilter;
import com.dalvetec.painter.processing.filters.photography.GradientMapFilter;
import com.dalvetec.painter.processing.filters.photography.JitterFilter;
import com.dalvetec.painter.processing.filters.photography.LensFlareFilter;
import com.dalvetec.painter.processing.filters.photography.NegativeFilter;
import com.dalvetec.painter.processing.filters.photography.SepiaFilter;
import com.dalvetec.painter.processing.filters.photography.SharpenFilter;
import com.dalvetec.painter.processing.filters.stylize.ColorHexagonFilter;
import com.dalvetec.painter.processing.filters.stylize.EdgeFilter;
import com.dalvetec.painter.processing.filters.stylize.HalftoneBlackWhiteFilter;
import com.dalvetec.painter.processing.filters.stylize.HalftoneCMYKFilter;
import com.dalvetec.painter.processing.filters.stylize.HalftoneDarkFilter;
import com.dalvetec.painter.processing.filters.stylize.HatchingBlackAndWhiteFilter;
import com.dalvetec.painter.processing.filters.stylize.HatchingFilter;
import com.dalvetec.painter.processing.filters.stylize.ImpastoFilter;
import com.dalvetec.painter.processing.filters.stylize.PixelateFilter;
import com.dalvetec.painter.processing.filters.stylize.PosterizeFilter;
import com.dalvetec.painter.processing.filters.stylize.ScatterFilter;
import com.dalvetec.painter.processing.filters.stylize.StampFilter;
import com.dalvetec.painter.processing.filters.stylize.VoronoiFilter;
import com.dalvetec.painter.processing.filters.stylize.YuluMangaFilter;
import com.dalvetec.painter.processing.filters.stylize.YuluMonetFilter;
import com.dalvetec.painter.processing.filters.stylize.YuluPopFilter;
import com.dalvetec.painter.processing.filters.stylize.YuluVanFilter;
import com.dalvetec.painter.processing.filters.stylize.YuluWarmFilter;

import java.util.ArrayList;
import java.util.List;

public class ActivityFilters extends FragmentActivity {

	/**
	 * Static handle to the live screen, read by FilterAdapter for its inflater and by
	 * FilterFragment to finish after a tap. onDestroy clears it only when it still points at the
	 * instance being destroyed, so a newer instance's value is kept.
	 */
	private static Activity activity;
	
	/**
	 * Static callback run by PhotoFilter.open with a null view after the filter is set. It may be
	 * null, and open checks for that before calling it.
	 */
	public static View.OnClickListener listener;
	public static View.OnLongClickListener longListener;
	
	//filter grid variables
	private static final String IMAGE_CACHE_DIR = "filter_thumbs";
	/**
	 * Card width in whole pixels from R.dimen.card_width. It is used both as the fetcher's
	 * thumbnail size and as the grid column width, so cards and columns match.
	 */
	private static int mImageThumbSize;
	/**
	 * Shared by both fragments. Their scroll listeners pause its work during a fling.
	 */
	private static ImageFetcher mImageFetcher;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before every ThemeManager colour lookup in this method.
		ThemeManager.init(this);
		// Must run before the fragments below create their views: FilterAdapter inflates cards
		// through this static.
		activity = this;
		setContentView(R.layout.activity_filters);
		
		//get image thumbs
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.card_width);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);      
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        // The cache is registered through this activity's support fragment manager.
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		
        //theme stuff
		ImageView back = (ImageView)findViewById(R.id.back);
		UIManager.setPressAction(back);
		// Back only finishes, so no filter state is touched and no handler message is sent.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The same top-bar icon colour tints the back arrow, the title and the tab strip, so they
		// stay consistent under any theme.
		back.setColorFilter(ThemeManager.getTopBarIconColor());
		
		//theme stuff
		View bg = findViewById(R.id.background);
		bg.setBackgroundColor(ThemeManager.getBackgroundColor());
		
		View cover = findViewById(R.id.title_cover);
		cover.setBackgroundColor(ThemeManager.getTopBarColor());
		
		TextView text = (TextView)findViewById(R.id.title_text);
		text.setTextColor(ThemeManager.getTopBarIconColor());
		
		//tabbed bar initialization
		List<FilterFragment> fragments = new ArrayList<FilterFragment>();
		fragments.add(new PhotographicFilterFragment()); //first, for default view
		fragments.add(new ArtisticFilterFragment());

		// List order sets tab order: index 0 is the photographic tab and index 1 the artistic tab.
		PagerSlidingTabStrip titleStrip = (PagerSlidingTabStrip)findViewById(R.id.pager_title_strip);
		titleStrip.setBackgroundColor(ThemeManager.getTopBarColor());
		titleStrip.setIndicatorColor(ThemeManager.getTopBarIconColor());
		titleStrip.setTextColor(ThemeManager.getTopBarIconColor());
		// activity equals this here because it was assigned above.
		MyFragmentStatePager adpter = new MyFragmentStatePager(getSupportFragmentManager(), activity, fragments);
		ViewPager viewPager = (ViewPager)findViewById(R.id.viewPager);
		viewPager.setAdapter(adpter);
		// The pager gets its adapter before the strip is bound to it. The tab titles come from
		// MyFragmentStatePager.getPageTitle.
		titleStrip.setViewPager(viewPager);
		// The first argument asks ViewPager to draw pages in reverse order while the transformer
		// scales them.
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		// All three callbacks are empty, so changing tabs only changes which grid is visible.
		titleStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if (activity == this) activity = null;
		super.onDestroy();
	}
	
	/**
	 * Pairs one GLFilter instance with a display name and a preview drawable. populateGallery
	 * creates new instances each time it runs.
	 */
	private static class PhotoFilter extends Filter {
		private GLFilter filter;
	
		public PhotoFilter(GLFilter filter, String name, int id) {
			super(name, id);
			this.filter = filter;
		}
		
		/**
		 * Sets the renderer's adjust flag and the chosen GLFilter, then signals Main.handler and
		 * the listener, if one is set.
		 */
		public void open() {
			// The display name, for example "Blur", is the key passed to SessionTracker.
			SessionTracker.trackFilter(name);
			// The adjust flag and filter are both set before handler code 2 is sent.
			GraphicsRenderer.adjust = true;
			GLAdjuster.set(filter);
			Main.handler.sendEmptyMessage(2);
			if (listener != null) listener.onClick(null);
		}
	}
	
	/**
	 * Fixed entry that wraps a PosterizeFilter under the name "Palette". It supplies its own
	 * drawable, so the list builder passes no arguments.
	 */
	private static class PaletteFilter extends PhotoFilter {
		public PaletteFilter() {
			super(new PosterizeFilter(), "Palette", R.drawable.filter_posterize);
		}
		
		@Override
		public void open() {
			// Raises updatePalette and sends code 2, then super.open sends code 2 again. One tap
			// therefore posts two messages, the first before GLAdjuster.set has run.
			PainterGraphicsRenderer.updatePalette = true;
			Main.handler.sendEmptyMessage(2);
			super.open();
		}
	}
	
	/**
	 * Used for Kaleidoscope, Equalize, Color Boost and White Balance. It adds an updateHistogram
	 * flag and one extra code-2 message ahead of the normal open sequence.
	 */
	private static class HistogramFilter extends PhotoFilter {
		public HistogramFilter(GLFilter filter, String name, int id) {
			super(filter, name, id);
		}
		
		@Override
		public void open() {
			PainterGraphicsRenderer.updateHistogram = true;
			Main.handler.sendEmptyMessage(2);
			super.open();
		}
	}
	
	/**
	 * name is both the card label and the tracking key. id is a drawable resource for the preview
	 * image, not a view id.
	 */
	private static abstract class Filter {
		protected String name;
		private int id;

		public Filter(String name, int id) {
			this.name = name;
			this.id = id;
		}
		
		public abstract void open();
	}
	
	/**
	 * Binds Filter entries to filter_card views. The backing list is the owning fragment's list,
	 * so changes to that list show after notifyDataSetChanged.
	 */
	private static class FilterAdapter extends ArrayAdapter<Filter> {

		public FilterAdapter(Context context, List<Filter> values) {
			super(context, R.layout.filter_card, values);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final Filter filter = getItem(position);
			if (v == null) {
				// Inflates with a null parent, so the card root's layout params are not applied
				// here. A recycled convertView is reused as is.
				v = activity.getLayoutInflater().inflate(R.layout.filter_card, null);
			}
			// Every field is set on every call, because a recycled card still carries the previous
			// entry's image and name.
			v.setBackgroundColor(ThemeManager.getForegroundColor());
			
			ImageView preview = (ImageView)v.findViewById(R.id.preview);
			preview.setImageResource(filter.id);
			
			TextView name = (TextView)v.findViewById(R.id.name);
			name.setText(filter.name);
				
			View brushSelector = v.findViewById(R.id.drag_handle);
			// Only gives the drag handle a press effect. The cell's click goes to the grid's item
			// listener.
			UIManager.setPressAction(brushSelector);
			
			return v;
		}
	}
	
	public static class ArtisticFilterFragment extends FilterFragment {
		@Override
		public String getTitle() {
			return Strings.get(R.string.artistic);
		}
		
		@Override
		public void populateGallery() {
			// Clears first, so a repeat call replaces the entries instead of adding a second set.
			// The grid then refreshes through notifyDataSetChanged.
			list.clear();
			List<Filter> fs = getArtisticFilters();
			for (Filter f : fs) list.add(f);
			gridAdapter.notifyDataSetChanged();
		}
		
		private List<Filter> getArtisticFilters() {
			// Insertion order is grid order: halftones first and Gradient Map last, 18 entries in
			// all.
			List<Filter> filters = new ArrayList<ActivityFilters.Filter>();
			
			//halftones
			filters.add(new PhotoFilter(new HalftoneDarkFilter(), "Halftone Dark", R.drawable.filter_halftone_dark));
			filters.add(new PhotoFilter(new HalftoneBlackWhiteFilter(), "Halftone BW", R.drawable.filter_halftone_bw));
			filters.add(new PhotoFilter(new HalftoneCMYKFilter(), "Halftone CMYK", R.drawable.filter_halftone_cmyk));
			
			//pop art
			filters.add(new PhotoFilter(new YuluMangaFilter(), "Manga", R.drawable.filter_manga));
			filters.add(new PhotoFilter(new YuluPopFilter(), "Pop", R.drawable.filter_pop));
			
			//misc 2d
			filters.add(new PhotoFilter(new PixelateFilter(), "Pixelate", R.drawable.filter_pixelate));
			filters.add(new PhotoFilter(new ColorHexagonFilter(), "Hexagon", R.drawable.filter_hexagons));
			filters.add(new PhotoFilter(new VoronoiFilter(), "Stained Glass", R.drawable.filter_stainedglass));
			// Kaleidoscope uses HistogramFilter, so opening it also raises updateHistogram.
			filters.add(new HistogramFilter(new KaleidoscopeFilter(), "Kaleidoscope", R.drawable.filter_kaleido));
			
			//misc old school
			filters.add(new PhotoFilter(new DenimFilter(), "Denim", R.drawable.filter_denim));
			filters.add(new PhotoFilter(new HatchingBlackAndWhiteFilter(), "Pencil", R.drawable.filter_pencil_bw));
			filters.add(new PhotoFilter(new HatchingFilter(), "Color Pencil", R.drawable.filter_pencil_color));
			filters.add(new PhotoFilter(new StampFilter(), "Stamp", R.drawable.filter_stamp));
			filters.add(new PhotoFilter(new EdgeFilter(), "Edges", R.drawable.filter_edges));
			
			//paint-y style
			filters.add(new PhotoFilter(new ImpastoFilter(), "Impasto", R.drawable.filter_impasto));
			filters.add(new PhotoFilter(new YuluMonetFilter(), "Monet", R.drawable.filter_monet));
			filters.add(new PhotoFilter(new YuluVanFilter(), "Van Gogh", R.drawable.filter_vangogh));
			
			//color
			filters.add(new PhotoFilter(new GradientMapFilter(), "Gradient Map", R.drawable.filter_gradient_map));

			return filters;
		}
	}
	
	public static class PhotographicFilterFragment extends FilterFragment {
		@Override
		public String getTitle() {
			return Strings.get(R.string.photographic);
		}
		
		@Override
		public void populateGallery() {
			// Same clear, fill and notify steps as the artistic tab, with the photographic list.
			list.clear();
			List<Filter> fs = getPhotoFilters();
			for (Filter f : fs) list.add(f);
			gridAdapter.notifyDataSetChanged();
		}
		
		private List<Filter> getPhotoFilters() {
			// Insertion order is grid order, from Blur first to Fisheye last, with 25 entries
			// including the Palette entry.
			List<Filter> filters = new ArrayList<ActivityFilters.Filter>();
			
			//blur
			filters.add(new PhotoFilter(new BlurFilter(), "Blur", R.drawable.filter_blur));
			filters.add(new PhotoFilter(new DirectionalBlur(), "Motion", R.drawable.filter_motion));
			filters.add(new PhotoFilter(new ZoomBlur(), "Zoom", R.drawable.filter_zoom));
			filters.add(new PhotoFilter(new SpinBlur(), "Spin", R.drawable.filter_spin));
			
			//sharpen
			filters.add(new PhotoFilter(
					new BlurSmartFilter(), "Smooth", R.drawable.filter_blur_smart));
			filters.add(new PhotoFilter( 
					new SharpenFilter(), "Sharpen", R.drawable.filter_sharpen));
			
			//dilate and erode
			filters.add(new PhotoFilter( 
					new DilationFilter(), "Dilate", R.drawable.filter_dilate));
			filters.add(new PhotoFilter( 
					new BokehFilter(), "Bokeh", R.drawable.filter_bokeh));
			filters.add(new PhotoFilter( 
					new ErosionFilter(), "Erode", R.drawable.filter_erode));
			
			//bloom and glow
			filters.add(new PhotoFilter( 
					new BloomFilter(), "Bloom", R.drawable.filter_bloom));
			filters.add(new PhotoFilter( 
					new GlowFilter(), "Glow", R.drawable.filter_glow));
			
			//Misc painterly
			filters.add(new PhotoFilter(new JitterFilter(), "Grain", R.drawable.filter_grain));
			filters.add(new PhotoFilter(new ScatterFilter(), "Scatter", R.drawable.filter_scatter));
			// PaletteFilter takes no arguments because it fixes its own filter, name and drawable.
			filters.add(new PaletteFilter());
			
			//lens based
			filters.add(new PhotoFilter(new LensFlareFilter(), "Lens Flare", R.drawable.filter_flare));
			
			//color
			filters.add(new PhotoFilter(new BlackAndWhiteFilter(), "Black & White", R.drawable.filter_bw));
			filters.add(new PhotoFilter(new SepiaFilter(), "Sepia", R.drawable.filter_sepia));
			filters.add(new PhotoFilter(new YuluWarmFilter(), "Warm", R.drawable.filter_warm));
			filters.add(new PhotoFilter(new FadeFilter(), "Fade", R.drawable.filter_fade));
			filters.add(new PhotoFilter(new NegativeFilter(), "Negative", R.drawable.filter_invert));
			
			//histogram
			filters.add(new HistogramFilter(new EqualizeLuminanceFilter(), "Equalize", R.drawable.filter_equalize));
			filters.add(new HistogramFilter(new EqualizeRGBFilter(), "Color Boost", R.drawable.filter_colorboost));
			filters.add(new HistogramFilter(new WhiteBalanceFilter(), "White Balance", R.drawable.filter_wb));
			
			//misc illusory
			filters.add(new PhotoFilter(new PinchBloatFilter(), "Fisheye", R.drawable.filter_fisheye));
			
			return filters;
		}
	}
	
	/**
	 * Base page for the pager. getTitle returns an empty string and populateGallery does nothing
	 * unless a subclass overrides them.
	 */
	public static class FilterFragment extends Fragment {
		public GridView grid;
		/**
		 * Created with the fragment, so it outlives each view; onCreateView clears it before
		 * refilling.
		 */
		public ArrayList<Filter> list = new ArrayList<Filter>();
		/**
		 * Built in onCreateView from the fragment's host activity. The adapter and list share one
		 * ArrayList, so clearing or filling list changes what the grid shows.
		 */
		public FilterAdapter gridAdapter;
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		     View v = inflater.inflate(R.layout.fragment_gallery, null);
		     grid = (GridView)v.findViewById(R.id.grid);
		     grid.setBackgroundColor(ThemeManager.getBackgroundColor());
			 // Column width equals the card width, so the grid fits as many columns as whole cards
			 // allow.
			 grid.setColumnWidth(mImageThumbSize);
		  	 grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes list directly, because the adapter wraps that same list.
					Filter filter = list.get(position);
					filter.open();
					// After the filter is opened, this screen closes.
					activity.finish();
				}
			});
		  	 grid.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// Fetching pauses only during a fling and resumes on any other state, whether
					// idle or touch scrolling.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						mImageFetcher.setPauseWork(true);
					}
					else {
						mImageFetcher.setPauseWork(false);
					}	
				}
				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			});
		  	 // getActivity supplies the adapter's context, while card inflation itself goes
		  	 // through the static activity.
		  	 gridAdapter = new FilterAdapter(getActivity(), list);
		  	 grid.setAdapter(gridAdapter);
		  	 // Clears entries left from an earlier view of the same fragment before
		  	 // populateGallery runs.
		  	 list.clear();
		  	 populateGallery();
		     return v;
		}	
		
		public String getTitle() {return "";}
		public void populateGallery() {}
	}
	
	/**
	 * Pages are the prebuilt fragments from onCreate, so getItem returns existing instances
	 * instead of making new ones. The count and titles follow that list.
	 */
	public static class MyFragmentStatePager extends FragmentStatePagerAdapter {
		private List<FilterFragment> fragments;
		private Activity activity;
		
		public MyFragmentStatePager(FragmentManager fm, Activity a, List<FilterFragment> fs) {
			super(fm);
			activity = a;
			fragments = fs;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Returns the instance stored at position, so position 0 is always the photographic
			// fragment.
			return fragments.get(position);
		}
		
		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public String getPageTitle(int position) {
			// Delegates to the fragment's getTitle, which reads a localized string through
			// Strings.get.
			return fragments.get(position).getTitle();
		}
		
		@Override
		public float getPageWidth(int position) {
			// Each page fills the whole pager width, for example 1.0 of a 1080-pixel-wide pager.
			return 1f;
		}
	}
}
