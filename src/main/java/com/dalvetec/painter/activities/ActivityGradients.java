/*
 * Lets the user pick a gradient from three swipeable pages: saved gradients read from local files,
 * the newest palettes and the most popular palettes from ColourLovers. Each page is a
 * PalettesFragment whose grid adapter wraps the fragment's own palettes list, so changing that
 * list and notifying the adapter redraws the page. The nested static classes reach the host
 * through static fields (activity, emptyText, progress, selectedPage, mImageFetcher), which
 * onCreate sets and onDestroy clears. Pressing Enter in the search box either reloads every page
 * from its usual source or fills the two online pages with search results. Tapping a palette turns
 * it into colour stops, saves it as a gradient, hands the stops to FillTool and closes the
 * activity.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.color.ColourLovers.Palette;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.ZoomOutPageTransformer;
import com.dalvetec.painter.R;
import com.dalvetec.painter.tools.fill.FillTool;
import com.dalvetec.painter.ui.GradientView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ActivityGradients extends FragmentActivity {

    /**
     * Lets the static nested adapter and fragments inflate views, build dialogs and call finish;
     * PalettesFragment reads it when its adapter is constructed.
     */
    private static Activity activity;
    /**
     * Called with a null view after a palette has been applied, just before the activity finishes;
     * it is skipped when unset.
     */
    public static View.OnClickListener listener;
    public static View.OnLongClickListener longListener;

    private static final String IMAGE_CACHE_DIR = "palette_thumbs";
    private static int mImageThumbSize;
    private static ImageFetcher mImageFetcher;

    private EditText searchText;
    private static String searchString;
    private static TextView emptyText;
    private static View progress;
    /**
     * Index of the visible page: 0 saved, 1 newest, 2 popular, following the order of the
     * fragments list. It is static, so it outlives the activity and onCreate reopens that page;
     * each refresh override compares against it before touching the shared empty text or spinner.
     */
    protected static int selectedPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which can restore fragments whose adapters are built
        // from this field.
        activity = this;
        super.onCreate(savedInstanceState);
        ThemeManager.init(this);
        setContentView(R.layout.activity_gradients);

        // Thumbnail fetcher with a memory cache; the grids pause it while a fling is in progress.
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

        ImageView back = (ImageView) findViewById(R.id.back);
        UIManager.setPressAction(back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        back.setColorFilter(ThemeManager.getTopBarIconColor());

        View background = findViewById(R.id.background);
        background.setBackgroundColor(ThemeManager.getBackgroundColor());
        View titleCover = findViewById(R.id.title_cover);
        titleCover.setBackgroundColor(ThemeManager.getTopBarColor());
        final TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setTextColor(ThemeManager.getTopBarIconColor());

        emptyText = (TextView) findViewById(R.id.empty_text);
        progress = findViewById(R.id.progress);

        ImageView search = (ImageView) findViewById(R.id.search);
        UIManager.setPressAction(search);
        search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The search icon toggles between the search box and the title; opening the box
                // also asks for the soft keyboard and selects the old query so typing replaces it.
                if(searchText.getVisibility() == View.GONE) {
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

        // The order of insertion fixes the page indices that selectedPage and the refresh
        // overrides rely on.
        final List<PalettesFragment> fragments = new ArrayList<PalettesFragment>();

        final LocalPalettesFragment localFragment = restored(new LocalPalettesFragment());
        fragments.add(localFragment);
        final NewestPalettesFragment newestFragment = restored(new NewestPalettesFragment());
        fragments.add(newestFragment);
        final PopularPalettesFragment popularFragment = restored(new PopularPalettesFragment());
        fragments.add(popularFragment);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

        searchText = (EditText) findViewById(R.id.txtViewSearch);
        searchText.setTextColor(ThemeManager.getTopBarIconColor());
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Only the key-down half of Enter triggers a search, but the key-up is also
                    // consumed so it doesn't reach the EditText.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    //hide keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

                    searchString = searchText.getText().toString();
                    // An empty query becomes null and means "no search": every list is cleared and
                    // refilled from local files or ColourLovers' stored lists, and the search box
                    // closes. Clearing first matters because populatePalettes appends.
                    if(searchString.compareTo("") == 0) searchString = null;
                    if(searchString == null){
                        for(PalettesFragment f : fragments) {
                            f.palettes.clear();
                            f.populatePalettes();
                            f.refresh();
                            searchText.setVisibility(View.GONE);
                            titleText.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        // Both online pages are emptied first so their spinners show while the
                        // requests run; each page is then filled independently when its own
                        // request returns.
                        newestFragment.update(new ArrayList<Palette>());
                        popularFragment.update(new ArrayList<Palette>());

                        ColourLovers.getPalettes(ColourLovers.getPalettesSearchUrl("http://www.colourlovers.com/api//palettes/new", searchString, 50, 0), new ColourLovers.OnPalettesCompletionListener() {
                            @Override
                            public void onCompletion(List<Palette> palettes) {
                                newestFragment.update(palettes);
                            }
                        });

                        ColourLovers.getPalettes(ColourLovers.getPalettesSearchUrl("http://www.colourlovers.com/api//palettes/top", searchString, 50, 0), new ColourLovers.OnPalettesCompletionListener() {
                            @Override
                            public void onCompletion(List<Palette> palettes) {
                                popularFragment.update(palettes);
                            }
                        });

                        // The saved page isn't searched, so if it is showing, the pager moves to
                        // the newest page where the results will appear.
                        if(viewPager.getCurrentItem() == 0) {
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
        MyFragmentStatePager adpter = new MyFragmentStatePager(getSupportFragmentManager(), activity, fragments);
        viewPager.setAdapter(adpter);
        titleStrip.setViewPager(viewPager);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        titleStrip.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            // On the saved page the empty text shows when there are no saved gradients. On an
            // online page the spinner shows while its list is still empty, which covers a request
            // still in flight.
            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                if(selectedPage == 0) {
                    emptyText.setVisibility(localFragment.gridAdapter.isEmpty()?View.VISIBLE:View.GONE);
                    progress.setVisibility(View.GONE);
                }
                else {
                    PalettesFragment f = fragments.get(position);
                    progress.setVisibility(!f.gridAdapter.isEmpty()?View.GONE:View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }
            }
        });
        // Because selectedPage is static, a recreated activity reopens the page that was last
        // shown.
        viewPager.setCurrentItem(selectedPage);
    }

    /**
     * After a recreation the pager shows the fragments that super.onCreate restored, so such a
     * fragment takes the place of the fresh one and the searches update the one shown.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T restored(T fresh) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getClass() == fresh.getClass()) return (T) f;
        }
        return fresh;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if no newer instance has replaced them, so a late onDestroy from
        // an old instance doesn't blank a live one. The null progress is what the online refresh
        // methods check for when a fetch finishes after the activity is gone.
        if (activity == this) {
            activity = null;
            emptyText = null;
            progress = null;
            mImageFetcher = null;
        }
    }

    /**
     * Each row is inflated from gradient_card rather than the layout passed to super, because
     * getView builds the row itself. A recycled convertView is reused and all of its fields are
     * rebound for the current palette.
     */
    private static class PaletteAdapter extends ArrayAdapter<Palette> {

        public PaletteAdapter(Context context, List<Palette> palettes) {
            super(context, R.layout.palette_card, palettes);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Palette palette = getItem(position);
            if (v == null) v = activity.getLayoutInflater().inflate(R.layout.gradient_card, null);

            GradientView preview = (GradientView) v.findViewById(R.id.preview);
            preview.setPalette(palette);

            TextView name = (TextView) v.findViewById(R.id.name);
            name.setText(palette.title);

            View brushSelector = v.findViewById(R.id.drag_handle);
            UIManager.setPressAction(brushSelector);

            v.setBackgroundColor(ThemeManager.getForegroundColor());

            return v;
        }
    }

    /**
     * Base page with no data source. The adapter is built over the same palettes list object, so
     * code must mutate that list in place and never reassign it; update copies into it for this
     * reason.
     */
    public static class PalettesFragment extends Fragment {
        private GridView grid;
        public List<Palette> palettes = new ArrayList<Palette>();
        public PaletteAdapter gridAdapter = new PaletteAdapter(activity, palettes);

        /**
         * Replaces the contents rather than the list so the adapter keeps seeing the same backing
         * list; an empty input simply empties the page.
         */
        public void update(List<Palette> ps) {
            palettes.clear();
            for(Palette p : ps) {
                palettes.add(p);
            }
            refresh();
        }

        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.fragment_gallery,
                    null);

            grid = (GridView) v.findViewById(R.id.grid);
            grid.setBackgroundColor(ThemeManager.getBackgroundColor());
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position indexes straight into palettes, because it is the list
                    // behind the adapter.
                    Palette palette = palettes.get(position);

                    List<ColorPoint> colorPoints = new ArrayList<ColorPoint>();
                    // Each stop's position is the summed width of the colours before it divided by
                    // the summed widths of all colours but the last, so the first stop is at 0 and
                    // the last is at 1. For widths 0.5, 0.5 and any last width: total 1, stops at
                    // 0, 0.5 and 1.0. With a single colour the total is 0 and the stop sits at 0.
                    // Widths needs at least as many entries as colors.
                    float interval = 0;
                    float totalWidth = 0;
                    for (int i = 0; i < palette.colors.size() - 1; i++) {
                        totalWidth += palette.widths.get(i);
                    }
                    for (int i = 0; i < palette.colors.size(); i++) {
                        int color = palette.colors.get(i).color;
                        float width = palette.widths.get(i);
                        ColorPoint p = new ColorPoint();
                        p.color = ColorUtils.getARGBArray(color);
                        p.f = totalWidth > 0 ? interval / totalWidth : 0;
                        colorPoints.add(p);
                        interval += width;
                    }

                    // A failed save is only logged; the gradient is still applied and the activity
                    // still closes.
                    try {
                        ColorBook.saveGradient(palette.title, palette);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    FillTool.setColors(colorPoints);
                    if(listener != null) listener.onClick(null);
                    activity.finish();
                }
            });
            grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    handleLongPress(position);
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
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });

            grid.setAdapter(gridAdapter);

            // Only an empty list is populated, so recreating the view of a fragment that still
            // holds its data doesn't append duplicates.
            if (palettes.isEmpty())
                populatePalettes();

            refresh();

            return v;
        }

        public String getTitle() {
            return "";
        }

        /**
         * Implementations append to palettes and never clear it, so callers empty the list first
         * or call this only when it is already empty.
         */
        public void populatePalettes() {
        }

        protected void handleLongPress(int position) {}

        public void refresh() {
            gridAdapter.notifyDataSetChanged();
        }
    }

    public static class LocalPalettesFragment extends PalettesFragment {

        @Override
        public String getTitle() {
            return Strings.get(R.string.saved);
        }

        @Override
        public void populatePalettes() {
            // Each file in the gradients folder is loaded; files that fail to parse or load with
            // no colours are skipped, with the error logged.
            String[] files = FileManager.getFiles(FileManager.getColorGradientsPath());
            List<Palette> ps = new ArrayList<Palette>();
            for(String s : files){
                Palette palette = null;
                try {
                    palette = ColorBook.loadGradient(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(palette != null && palette.colors.size() > 0) {
                    ps.add(palette);
                }
            }
            for(Palette p : ps){
                palettes.add(p);
            }
            gridAdapter.notifyDataSetChanged();
        }

        @Override
        protected void handleLongPress(int position) {
            // Asks before deleting. Yes removes the file named after the palette's title, drops
            // the palette from the list, closes the dialog and refreshes, which can reveal the
            // empty text.
            final Palette palette = palettes.get(position);
            CustomDialog d = new CustomDialog(activity);
            d.show();
            d.setMessage(Strings.get(R.string.prompt_delete_item));
            d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileManager.delete(FileManager.getColorGradientsPath(), palette.title + ".json");
                    LocalPalettesFragment.this.palettes.remove(palette);
                    d.dismiss();
                    refresh();
                }
            });
            d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public void refresh() {
            gridAdapter.notifyDataSetChanged();
            // The empty text is shared by all pages, so it is only shown while the saved page is
            // the current one.
            emptyText.setVisibility(selectedPage == 0 && gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public static class PopularPalettesFragment extends PalettesFragment {

        private int page = 0;

        @Override
        public String getTitle() {
            return Strings.get(R.string.popular);
        }

        @Override
        public void populatePalettes() {
            // ColourLovers' stored list is reused when already filled. Otherwise a fetch is
            // started, and its callback replaces this page's contents with the list once it
            // arrives.
            if(!ColourLovers.popularPalettes.isEmpty()) {
                for (Palette p : ColourLovers.popularPalettes) {
                    palettes.add(p);
                }
            }
            else {
                ColourLovers.populatePopularPalettes(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        palettes.clear();
                        for (Palette p : ColourLovers.popularPalettes) {
                            palettes.add(p);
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
            // The null check covers a fetch callback arriving after onDestroy has cleared
            // progress; the page index check keeps a background page from hiding the current
            // page's spinner.
            if(selectedPage == 2 && progress != null) {
                progress.setVisibility(gridAdapter.isEmpty()?View.VISIBLE:View.GONE);
            }
        }
    }

    public static class NewestPalettesFragment extends PalettesFragment {

        private int page = 0;

        @Override
        public String getTitle() {
            return Strings.get(R.string.newest);
        }

        @Override
        public void populatePalettes() {
            // Same as the popular page, but reads ColourLovers' newest list and fetches it when
            // that list is empty.
            if(!ColourLovers.newestPalettes.isEmpty()) {
                for (Palette p : ColourLovers.newestPalettes) {
                    palettes.add(p);
                }
            }
            else {
                ColourLovers.populateNewestPalettes(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        palettes.clear();
                        for (Palette p : ColourLovers.newestPalettes) {
                            palettes.add(p);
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
            // As for the popular page, except that this page's index is 1.
            if(selectedPage == 1 && progress != null) {
                progress.setVisibility(gridAdapter.isEmpty()?View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * Hands the pager the prebuilt fragment instances from the list instead of creating new ones,
     * so the search handler and page listener hold the same objects the pager shows. Each page
     * takes the full pager width.
     */
    public static class MyFragmentStatePager extends FragmentStatePagerAdapter {

        private List<PalettesFragment> fragments;
        private Activity activity;

        public MyFragmentStatePager(FragmentManager fm, Activity hostActivity, List<PalettesFragment> pageFragments) {
            super(fm);
            this.activity = hostActivity;
            this.fragments = pageFragments;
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
        public String getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        @Override
        public float getPageWidth(int position) {
            return(1f);
        }
    }
}
