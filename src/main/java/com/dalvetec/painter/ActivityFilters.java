/*
 * Shows a two-page picker of image filters, one page photographic and one artistic, each page a
 * grid of cards with a preview drawable and a name. onCreate applies theme colors, builds a
 * thumbnail fetcher with a memory cache, and gives a pager two fragments that also drive the tab
 * strip. Each fragment fills its own list in populateGallery, and FilterAdapter draws cards from
 * that same list. Tapping a card calls the filter's open, which hands its GLFilter to GLAdjuster,
 * raises renderer flags, sends message 2 to Main.handler and fires the static listener if one is
 * set; then the activity finishes. The statics activity, mImageFetcher and mImageThumbSize are set
 * in onCreate and read by the nested classes.
 */
package com.dalvetec.painter;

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

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.processing.finished.BlackAndWhiteFilter;
import com.dalvetec.painter.processing.finished.BloomFilter;
import com.dalvetec.painter.processing.finished.BlurFilter;
import com.dalvetec.painter.processing.finished.BlurSmartFilter;
import com.dalvetec.painter.processing.finished.BokehFilter;
import com.dalvetec.painter.processing.finished.DilationFilter;
import com.dalvetec.painter.processing.finished.EdgeFilter;
import com.dalvetec.painter.processing.finished.ErosionFilter;
import com.dalvetec.painter.processing.finished.FadeFilter;
import com.dalvetec.painter.processing.finished.GLAdjuster;
import com.dalvetec.painter.processing.finished.GLFilter;
import com.dalvetec.painter.processing.finished.GlowFilter;
import com.dalvetec.painter.processing.finished.GradientMapFilter;
import com.dalvetec.painter.processing.finished.HalftoneBlackWhiteFilter;
import com.dalvetec.painter.processing.finished.HalftoneCMYKFilter;
import com.dalvetec.painter.processing.finished.HalftoneDarkFilter;
import com.dalvetec.painter.processing.finished.HatchingBlackAndWhiteFilter;
import com.dalvetec.painter.processing.finished.HatchingFilter;
import com.dalvetec.painter.processing.finished.ImpastoFilter;
import com.dalvetec.painter.processing.finished.JitterFilter;
import com.dalvetec.painter.processing.finished.LensFlareFilter;
import com.dalvetec.painter.processing.finished.NegativeFilter;
import com.dalvetec.painter.processing.finished.PixelateFilter;
import com.dalvetec.painter.processing.finished.PosterizeFilter;
import com.dalvetec.painter.processing.finished.QuantizeFilter;
import com.dalvetec.painter.processing.finished.ScatterFilter;
import com.dalvetec.painter.processing.finished.SharpenFilter;
import com.dalvetec.painter.processing.finished.StampFilter;

import java.util.ArrayList;
import java.util.List;

public class ActivityFilters extends FragmentActivity {

    /**
     * Subdirectory name given to ImageCacheParams for this screen's thumbnail cache.
     */
    private static final String IMAGE_CACHE_DIR = "filter_thumbs";
    /**
     * Static so the grid scroll listeners in every fragment can pause and resume the same fetcher;
     * onCreate builds a new one each time.
     */
    static ImageFetcher mImageFetcher;
    /**
     * Card width in pixels from R.dimen.card_width, used both as the fetcher's image size and as
     * the grid column width.
     */
    private static int mImageThumbSize;

    /**
     * Host activity read by FilterAdapter to inflate cards and by grid clicks to finish the
     * picker; it must be non-null whenever a card is drawn or tapped.
     */
    static Activity activity;
    /**
     * Not assigned in this class; PhotoFilter.open calls it with a null view only when it is
     * non-null.
     */
    public static View.OnClickListener listener;
    public static View.OnLongClickListener longListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The theme must be initialized before any of the ThemeManager color getters below are
        // read.
        ThemeManager.init(this);
        // Must run before the fragments below create their views: FilterAdapter inflates cards
        // through this static.
        activity = this;
        setContentView(R.layout.activity_filters);
        // Read before the fetcher is built, because the fetcher is sized with this value.
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.card_width);

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);

        // Set memory cache to 25% of app memory
        cacheParams.setMemCacheSizePercent(0.25f);

        // addImageCache attaches the cache through the support fragment manager, so it needs the
        // manager of this activity.
        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        ImageView back = (ImageView) findViewById(R.id.back);
        UIManager.setPressAction(back);
        back.setOnClickListener(new View.OnClickListener(){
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

        // The pager indexes into this list, so position 0 is the photographic page and position 1
        // the artistic page.
        List<FilterFragment> fragments = new ArrayList<FilterFragment>();
        fragments.add(new PhotographicFilterFragment());
        fragments.add(new ArtisticFilterFragment());

        PagerSlidingTabStrip titleStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip);
        titleStrip.setBackgroundColor(ThemeManager.getTopBarColor());
        titleStrip.setIndicatorColor(ThemeManager.getTopBarIconColor());
        titleStrip.setTextColor(ThemeManager.getTopBarIconColor());
        // The static activity passed here equals this, since it was assigned just above.
        MyFragmentStatePager adpter = new MyFragmentStatePager(getSupportFragmentManager(), activity, fragments);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adpter);

        titleStrip.setViewPager(viewPager);

        // The true argument asks ViewPager to draw pages in reverse order while the shared
        // zoom-out transformer runs.
        viewPager.setPageTransformer(true, new ActivityOnlineGallery.ZoomOutPageTransformer());

        titleStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points to this instance, so a newer instance that has already
        // set activity is not wiped when an older one is destroyed.
        if (activity == this) activity = null;
        super.onDestroy();
    }

    /**
     * Serves a fixed list of fragments built up front: getItem returns those same instances
     * instead of creating new ones, and tab titles come from each fragment's getTitle.
     */
    public static class MyFragmentStatePager extends FragmentStatePagerAdapter {

        private List<FilterFragment> fragments;
        private Activity activity;

        public MyFragmentStatePager(FragmentManager fm, Activity activity, List<FilterFragment> fragments) {
            super(fm);
            this.activity = activity;
            this.fragments = fragments;
        }
        @Override
        public int getCount(){
            // Two pages here, one for each fragment added in onCreate.
            return fragments.size();
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public String getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }
        @Override
        public float getPageWidth(int position) {
            // A width of 1 makes each page fill the whole pager.
            return 1f;
        }
    }

    /**
     * Base page holding a grid of filter cards; subclasses supply the title and the filters by
     * overriding getTitle and populateGallery.
     */
    public static class FilterFragment extends Fragment{

        public GridView grid;
        /**
         * Click positions index straight into this list, so it must hold the same items in the
         * same order as the adapter.
         */
        public ArrayList<Filter> list = new ArrayList<Filter>();
        /**
         * Built in onCreateView from the fragment's host activity. Adapter and list share one
         * ArrayList instance, so populateGallery only has to refill list and call
         * notifyDataSetChanged for the grid to update.
         */
        public FilterAdapter gridAdapter;

        /**
         * Without an override the tab label is empty.
         */
        public String getTitle() {
            return "";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with no parent, so the container is not used to resolve the root's layout
            // parameters.
            View v = inflater.inflate(R.layout.fragment_gallery, null);
            grid = (GridView) v.findViewById(R.id.grid);
            grid.setBackgroundColor(ThemeManager.getBackgroundColor());
            // Matches the column width to the card size so cards fit the thumbnails the fetcher
            // produces.
            grid.setColumnWidth(mImageThumbSize);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                    // The position is valid for list because the adapter shows that list in the
                    // same order.
                    Filter filter = list.get(position);
                    filter.open();
                    // Picking any filter closes the whole picker.
                    activity.finish();
                }
            });
            grid.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // Fetching pauses only during a fling; for example, a fling pauses it, and
                    // when the state becomes touch-scroll or idle it resumes.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        mImageFetcher.setPauseWork(true);
                    } else {
                        mImageFetcher.setPauseWork(false);
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            // The adapter must exist before populateGallery, because the subclass overrides call
            // notifyDataSetChanged on it.
            gridAdapter = new FilterAdapter(getActivity(), list);
            grid.setAdapter(gridAdapter);
            // A recreated view would otherwise keep the entries of the previous populate before
            // the new ones are added.
            list.clear();
            populateGallery();
            return v;
        }

        /**
         * Base version adds nothing, leaving the grid empty.
         */
        public void populateGallery() {

        }
    }

    /**
     * Card that applies one GLFilter instance; the same instance is reused each time the card is
     * opened.
     */
    private static class PhotoFilter extends Filter {

        private GLFilter filter;

        public PhotoFilter(GLFilter filter, String name, int id) {
            super(name, id);
            this.filter = filter;
        }

        @Override
        public void open() {
            // The card's display name is what gets recorded.
            SessionTracker.trackFilter(name);
            // The flag is raised before the filter is handed over and before the message is sent.
            PainterGraphicsRenderer.adjust = true;
            GLAdjuster.set(filter);
            Main.handler.sendEmptyMessage(2);
            // Passes null as the view, since no view is involved in the call.
            if (listener != null) listener.onClick(null);
        }
    }

    /**
     * Palette card backed by a QuantizeFilter.
     */
    private static class PaletteFilter extends PhotoFilter {

        public PaletteFilter() {
            super(new QuantizeFilter(), "Palette", R.drawable.filter_palette);
        }

        @Override
        public void open() {
            // Sets the palette flag and sends message 2 before super.open, so one tap sends
            // message 2 twice in total: once here and once in PhotoFilter.open.
            PainterGraphicsRenderer.updatePalette = true;
            Main.handler.sendEmptyMessage(2);
            super.open();
        }
    }

    /**
     * name is shown on the card and passed to SessionTracker; id is a drawable resource used as
     * the preview image, not a view id.
     */
    abstract static class Filter {
        protected String name;
        private int id;

        public Filter(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public abstract void open();
    }

    /**
     * Page of ten stylized filters, titled from R.string.artistic.
     */
    public static class ArtisticFilterFragment extends FilterFragment {

        /**
         * Builds new Filter objects on every call, so each populate gives fresh instances.
         */
        private List<Filter> getArtisticFilters() {
            final List<Filter> filters = new ArrayList<Filter>();
            filters.add(new PhotoFilter(new HalftoneDarkFilter(), "Halftone Dark", R.drawable.filter_halftone_dark));
            filters.add(new PhotoFilter(new HalftoneBlackWhiteFilter(), "Halftone BW", R.drawable.filter_halftone_bw));
            filters.add(new PhotoFilter(new HalftoneCMYKFilter(), "Halftone CMYK", R.drawable.filter_halftone_cmyk));
            filters.add(new PhotoFilter(new PixelateFilter(), "Pixelate", R.drawable.filter_pixelate));
            filters.add(new PhotoFilter(new HatchingBlackAndWhiteFilter(), "Pencil", R.drawable.filter_pencil_bw));
            filters.add(new PhotoFilter(new HatchingFilter(), "Color Pencil", R.drawable.filter_pencil_color));
            filters.add(new PhotoFilter(new StampFilter(), "Stamp", R.drawable.filter_stamp));
            filters.add(new PhotoFilter(new EdgeFilter(), "Edges", R.drawable.filter_edges));
            filters.add(new PhotoFilter(new ImpastoFilter(), "Impasto", R.drawable.filter_impasto));
            filters.add(new PhotoFilter(new GradientMapFilter(), "Gradient Map", R.drawable.filter_gradient_map));
            return filters;
        }

        @Override
        public String getTitle() {
            return Strings.get(R.string.artistic);
        }

        @Override
        public void populateGallery() {
            // Clears first so repeated calls do not duplicate cards; then refills and notifies the
            // adapter, which shares this list.
            list.clear();
            List<Filter> filters = getArtisticFilters();
            for(Filter f : filters) {
                list.add(f);
            }
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Page of sixteen photo adjustments, titled from R.string.photographic; the Palette card is a
     * PaletteFilter and the rest are plain PhotoFilters.
     */
    public static class PhotographicFilterFragment extends FilterFragment {

        private List<Filter> getPhotoFilters() {
            final List<Filter> filters = new ArrayList<Filter>();
            filters.add(new PhotoFilter(new BlurFilter(), "Blur", R.drawable.filter_blur));
            filters.add(new PhotoFilter(new BlurSmartFilter(), "Smart Blur", R.drawable.filter_blur_smart));
            filters.add(new PhotoFilter(new SharpenFilter(), "Sharpen", R.drawable.filter_sharpen));
            filters.add(new PhotoFilter(new DilationFilter(), "Dilate", R.drawable.filter_dilate));
            filters.add(new PhotoFilter(new BokehFilter(), "Bokeh", R.drawable.filter_bokeh));
            filters.add(new PhotoFilter(new ErosionFilter(), "Erode", R.drawable.filter_erode));
            filters.add(new PhotoFilter(new BloomFilter(), "Bloom", R.drawable.filter_bloom));
            filters.add(new PhotoFilter(new GlowFilter(), "Glow", R.drawable.filter_glow));
            filters.add(new PhotoFilter(new BlackAndWhiteFilter(), "Black & White", R.drawable.filter_bw));
            filters.add(new PhotoFilter(new JitterFilter(), "Grain", R.drawable.filter_grain));
            filters.add(new PhotoFilter(new ScatterFilter(), "Scatter", R.drawable.filter_scatter));
            filters.add(new PhotoFilter(new PosterizeFilter(), "Posterize", R.drawable.filter_posterize));
            filters.add(new PaletteFilter());
            filters.add(new PhotoFilter(new LensFlareFilter(), "Lens Flare", R.drawable.filter_flare));
            filters.add(new PhotoFilter(new FadeFilter(), "Fade", R.drawable.filter_fade));
            filters.add(new PhotoFilter(new NegativeFilter(), "Negative", R.drawable.filter_invert));
            return filters;
        }

        @Override
        public String getTitle() {
            return Strings.get(R.string.photographic);
        }

        @Override
        public void populateGallery() {
            // Same clear, refill and notify steps as the artistic page, applied to the shared
            // list.
            list.clear();
            List<Filter> filters = getPhotoFilters();
            for(Filter f : filters) {
                list.add(f);
            }
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws one card per Filter, reusing convertView when the grid offers one and inflating a new
     * card through the static activity otherwise.
     */
    private static class FilterAdapter extends ArrayAdapter<Filter> {

        public FilterAdapter(Context context, List<Filter> filters) {
            super(context, R.layout.filter_card, filters);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Filter filter = getItem(position);
            if (v == null) {
                // Inflated with no parent and through the static activity, which must still be set
                // while the grid draws.
                v = activity.getLayoutInflater().inflate(R.layout.filter_card, null);
            }
            // Set on every bind, not only on inflation, because recycled views come back from
            // other positions.
            v.setBackgroundColor(ThemeManager.getForegroundColor());
            ImageView preview = (ImageView) v.findViewById(R.id.preview);
            // id is a drawable resource, so it goes straight to setImageResource.
            preview.setImageResource(filter.id);
            TextView name = (TextView) v.findViewById(R.id.name);
            name.setText(filter.name);
            View brushSelector = (View) v.findViewById(R.id.drag_handle);
            // Press feedback is applied again on each bind, including for recycled cards.
            UIManager.setPressAction(brushSelector);
            return v;
        }
    }
}
