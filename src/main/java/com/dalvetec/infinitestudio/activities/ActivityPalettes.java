/*
 * Shows colour palettes in a swipeable pager of grids and lets the user apply, upload or delete
 * them. The pager has two pages: palettes saved on the device and palettes fetched from a remote
 * listing. The activity stores itself, the title bar, the progress view and the empty-state text
 * in static fields that every fragment and the shared adapter read. The static selectedPage
 * decides which fragment may change the progress and empty views. Each fragment fills its palettes
 * list, which is the same list its PaletteAdapter draws, then calls refresh to redraw.
 */
package com.dalvetec.infinitestudio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.AccountInfo;
import com.dalvetec.infinitestudio.account.LoginActivity;
import com.dalvetec.infinitestudio.account.UploadDialog;
import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.infinitestudio.color.ColorHistory;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.color.PaletteView;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.HttpFileUploader;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPalettes extends ActivityMaster{

    /**
     * Index of the pager page last selected. It is static, so it survives recreation and reopening
     * of the activity and is restored by setCurrentItem in onCreate. Each fragment's refresh
     * compares it to its own page before touching the shared progress and empty views.
     */
    protected static int selectedPage = 0;

    /**
     * These views belong to the current activity instance. onCreate reassigns them each time the
     * activity is created.
     */
    private static View progress;
    private static View topBar;
    private static TextView emptyText;

    /**
     * Called with a null view after a palette has been applied from a tap, just before the
     * activity finishes.
     */
    public static View.OnClickListener listener;
    /**
     * Read by the fragment field initializers and by the adapter, which builds its cards and
     * dialogs with this activity.
     */
    private static Activity activity;

    @Override
    protected int getMainContent() {
        return R.layout.activity_palettes;
    }

    @Override
    protected boolean hasTitleStrip() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.palette);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run before the fragments are constructed, below and when super.onCreate
        // restores them, because their field initializers pass this static activity to the
        // adapter.
        activity = this;
        super.onCreate(savedInstanceState);

        topBar = getTitleBar();

        ((TextView)findViewById(R.id.title_text)).setTextColor(ThemeManager.getTopBarIconColor());

        emptyText = findViewById(R.id.empty_text);
        progress = findViewById(R.id.progress);

        // Slot 0 holds the saved-palettes page and slot 1 the community page. The positions must
        // match selectedPage and the page numbers the refresh overrides check.
        final List<PalettesFragment> fragments = new ArrayList<>();
        fragments.add(new LocalPalettesFragment());
        fragments.add(new CommunityPalettesFragment());
        // After recreation the fragment manager already holds restored fragments. Swapping them
        // into the list makes the page-change callback refresh the fragments actually on screen,
        // rather than the fresh unattached ones built above.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalPalettesFragment) {
                fragments.set(0, (PalettesFragment) f);
            } else if (f instanceof CommunityPalettesFragment) {
                fragments.set(1, (PalettesFragment) f);
            }
        }

        ViewPager viewPager = findViewById(R.id.viewPager);
        PagerSlidingTabStrip titleStrip = getTitleStrip();
        
        viewPager.setAdapter(new MyFragmentStatePager(getSupportFragmentManager(), activity, fragments));
        titleStrip.setViewPager(viewPager);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        titleStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected page is stored before refresh, because refresh uses it to decide
                // whether that fragment may update the progress and empty views.
                selectedPage = position;
                fragments.get(position).refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing with this
            }
        });
        // Reopens the page that was shown last, for example the community page if selectedPage is
        // 1.
        viewPager.setCurrentItem(selectedPage);

        checkNetworkOrNotifyUser();

    }

    /**
     * Base page holding a grid of palette cards. Subclasses override getTitle, populatePalettes
     * and refresh to supply data and manage the shared status views.
     */
    public static class PalettesFragment extends Fragment{

        /**
         * This same list object is handed to gridAdapter below, so changes made here through
         * update or populatePalettes are what the grid draws.
         */
        public List<ColourLovers.Palette> palettes = new ArrayList<>();
        private GridView grid;
        /**
         * Built when the fragment is constructed, so ActivityPalettes.activity must already be set
         * at that point.
         */
        public PaletteAdapter gridAdapter = new PaletteAdapter(activity, palettes);

        public String getTitle(){return "";}

        public void populatePalettes(){}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_gallery, null);

            grid = (GridView) root.findViewById(R.id.grid);
            grid.setBackgroundColor(ThemeManager.getBackgroundColor());

            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The first row of positions is the spacer row under the title bar, and
                    // getItem returns null for it, so taps there do nothing.
                    ColourLovers.Palette palette = (ColourLovers.Palette) gridAdapter.getItem(position);
                    if(palette == null)
                        return;

                    List<ColourLovers.Colour> colors = palette.colors;

                    // The book is emptied first so it ends up holding exactly the tapped palette's
                    // colours. Each colour is also pushed into the history.
                    ColorBook.colors.clear();
                    for(int i = 0; i < colors.size(); i++){
                        ColorHistory.add(colors.get(i).color);
                        ColorBook.colors.add(colors.get(i).color);
                    }
                    try {
                        // The book is saved under the palette's title. A failed save is only
                        // logged, and the listener still runs and the activity still closes.
                        ColorBook.save(palette.title);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if(listener != null)
                        listener.onClick(null);
                    activity.finish();
                }
            });

            // These card dimensions drive the column count and row height set once layout has
            // given the grid a width.
            final int itemMaxWidth =(int) activity.getResources().getDimension(R.dimen.item_card_width);
            final int itemMaxHeight =(int) activity.getResources().getDimension(R.dimen.item_card_height);

            final int horizontalSpacing = grid.getRequestedHorizontalSpacing();
            grid.setColumnWidth(itemMaxWidth);
            ViewTreeObserver vto = grid.getViewTreeObserver();
            // Before the first layout the grid width is unknown. The column count is therefore
            // computed here and only while the adapter still reports 0 columns, so it is set once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int columnCount = ((PaletteAdapter) gridAdapter).getNumColumns();
                    if (columnCount == 0) {
                        // Integer division already truncates; for example a width of 1080 with
                        // 300-pixel cards and 20-pixel spacing gives 1080 / 320 = 3 columns. A
                        // width narrower than one card gives 0, which is skipped so the grid keeps
                        // showing no items.
                        int possibleColumns =(int) Math.floor(grid.getWidth() /(itemMaxWidth + horizontalSpacing));
                        if (possibleColumns > 0) {
                            grid.setNumColumns(possibleColumns);
                            gridAdapter.setNumColumns(possibleColumns);
                            gridAdapter.setItemHeight(itemMaxHeight);
                        }
                    }
                }
            });

            grid.setAdapter(gridAdapter);
            // Data is loaded only when the list is empty, so a view recreated while the fragment
            // keeps its list does not reload.
            if(palettes.size() == 0)
                populatePalettes();

            refresh();

            return root;
        }



        /**
         * Redraws the grid from the shared list; subclasses add the progress and empty-view
         * handling.
         */
        public void refresh(){
            gridAdapter.notifyDataSetChanged();
        }

        /**
         * Copies into the existing list instead of replacing it, because the adapter keeps a
         * reference to this same list object.
         */
        public void update(List<ColourLovers.Palette> newPalettes){
            palettes.clear();
            for(ColourLovers.Palette palette : newPalettes)
                palettes.add(palette);
            refresh();
        }


    }

    /**
     * Supplies the pre-built fragments by position. Page titles come from each fragment's
     * getTitle.
     */
    public static class MyFragmentStatePager extends FragmentStatePagerAdapter {

        private List<PalettesFragment> fragments;

        /**
         * Sets the static activity again, so the reference matches the activity passed in here.
         */
        public MyFragmentStatePager(FragmentManager supportFragmentManager, Activity activity, List<PalettesFragment> fragments) {
                super(supportFragmentManager);
                ActivityPalettes.activity = activity;
                this.fragments = fragments;
            }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Each page fills the whole pager width.
         */
        @Override public float getPageWidth(int position){
            return 1f;
        }

        @Override
        public String getPageTitle(int position) {
            return (fragments.get(position)).getTitle();
        }
    }

    /**
     * Grid adapter that puts one row of blank spacer cells, one per column, ahead of the palette
     * cards. This keeps the first cards from sitting under the title bar.
     */
    private static class PaletteAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * The constructor replaces this initial list with the caller's list, so the adapter and
         * the owning fragment share one list.
         */
        private List<ColourLovers.Palette> list = new ArrayList<ColourLovers.Palette>();
        private int mItemHeight = 0;
        private int mNumColumns = 0;
        private AbsListView.LayoutParams mImageViewLayoutParams;

        public PaletteAdapter(Context context, List<ColourLovers.Palette> list) {
            super();
            mContext = context;
            this.list = list;
            mImageViewLayoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        public int getCount() {
            // If columns have yet to be determined, return no items
            if(getNumColumns() == 0){
                return 0;
            }
            // Size + number of columns for top empty row
            return list.size() + mNumColumns;
        }

        /**
         * With 3 columns, positions 0 to 2 are spacers and return null, and position 3 maps to
         * list index 0.
         */
        public Object getItem(int position) {
            return position < mNumColumns ?
                    null : list.get(position - mNumColumns);
        }

        public long getItemId(int position) {
            return position < mNumColumns ? 0 : position - mNumColumns;
        }


        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Spacers use view type 1 and cards type 0, so a recycled spacer View is never handed back
         * for a card or the reverse.
         */
        @Override
        public int getItemViewType(int position) {
            return(position < mNumColumns) ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        public View getView(final int position, View convertView, ViewGroup parent){
            // Make an empty view for the topBar space
            if(position < mNumColumns)
            {
                if(convertView == null){
                    convertView = new View(mContext);
                }
                // Each spacer is as tall as the title bar at the time it is drawn. The layout
                // params are reset even on recycled views so a changed bar height is picked up.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, topBar.getHeight()));
                return convertView;
            }

            View v;

            // Positions are shifted by the column count to skip the spacer row.
            final ColourLovers.Palette palette = list.get(position - mNumColumns);

            if (convertView == null) {
                LayoutInflater li = activity.getLayoutInflater();
                v = li.inflate(R.layout.palette_card, null);
            } else {
                v = convertView;
            }

            if(mNumColumns == 0)
                return v;

            // Uses the full-width, fixed-height params built in setItemHeight, so every card in
            // the grid has the same height.
            v.setLayoutParams(mImageViewLayoutParams);

            CardView card = (CardView) v.findViewById(R.id.palette_card);
            card.setCardBackgroundColor(ThemeManager.getForegroundColor());

            PaletteView paletteView = (PaletteView) v.findViewById(R.id.palette_view);
            paletteView.setPalette(palette);

            ((TextView)v.findViewById(R.id.name)).setText(palette.title);

            ImageView options = (ImageView) v.findViewById(R.id.options);
            options.setColorFilter(ThemeManager.getIconColor());
            UIManager.setPressAction(options);

            // Only palettes loaded from a file have a localURL. Only those get the share and
            // delete menu, and on the others the options icon is hidden.
            if(palette.localURL != null){
                options.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<MenuOption> menu = new ArrayList<>();
                        final CustomDialog dialog = new CustomDialog(activity);

                        menu.add(new MenuOption(Strings.get(R.string.share), Menu.NONE, R.drawable.upload){
                            @Override
                            public void onClicked() {
                                // An upload needs an account. A user who is not logged in is sent
                                // to the login screen with the register flag set instead.
                                if (!new AccountInfo(activity).isUserLoggedIn()) {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    intent.putExtra("REGISTER_NEW_USER_KEY", true);
                                    activity.startActivity(intent);
                                } else {
                                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                                    builder.setMessage(Strings.get(R.string.prompt_share_palette));
                                    builder.setPositiveButton(Strings.get(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The saved palette file at localURL is uploaded under
                                            // the palette's title.
                                            sendPaletteToInfiniteStudioAccount(activity, palette.localURL, palette.title);
                                        }
                                    });
                                    builder.setNegativeButton(Strings.get(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // do nothing
                                        }
                                    });
                                    builder.create().show();
                                }
                            }
                        });

                        menu.add(new MenuOption(Strings.get(R.string.delete), 1, R.drawable.delete){
                            @Override
                            public void onClicked() {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                                builder.setMessage(Strings.get(R.string.prompt_delete_item));
                                builder.setPositiveButton(Strings.get(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletes the file and removes the palette from the list
                                        // the fragment also holds, so the card disappears on the
                                        // redraw below.
                                        File file = new File(palette.localURL);
                                        file.delete();
                                        list.remove(palette);
                                        notifyDataSetChanged();
                                    }
                                });
                                builder.setNegativeButton(Strings.get(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                });
                                builder.create().show();
                            }
                        });

                        dialog.showDropDown(activity, v, menu);
                    }
                });
            }
            else {
                options.setVisibility(View.INVISIBLE);
            }

            // Neither the icon nor the handle can take focus. This leaves grid item clicks with
            // the card itself.
            options.setFocusable(false);

            View handle = v.findViewById(R.id.drag_handle);
            UIManager.setPressAction(handle);
            handle.setFocusable(false);

            return v;
        }

        /**
         * When the height is unchanged, nothing is rebuilt and no redraw happens. Otherwise the
         * new params are applied to every card on the following getView calls.
         */
        public void setItemHeight(int height) {
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams =
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();
        }

        /**
         * There is no redraw here. The caller sets the item height right after, and that triggers
         * the redraw.
         */
        public void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
        }

        public int getNumColumns() {
            return mNumColumns;
        }
    }

    /**
     * Page listing palettes shared by users, loaded from a remote JSON listing on a background
     * thread.
     */
    public static class CommunityPalettesFragment extends PalettesFragment{

        public String getTitle(){return Strings.get(R.string.community);}

        /**
         * Right after the clear the list is empty, so the background fetch starts. Its results
         * arrive in onPostExecute on the main thread.
         */
        public void populatePalettes() {
            palettes.clear();
            if(palettes.isEmpty()) {
                new getPalettesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else{
                for(ColourLovers.Palette palette : ColourLovers.newestPalettes)
                    palettes.add(palette);
            }
        }

        /**
         * Only while page 1 is selected does this change the shared views. The progress view stays
         * visible until the fetched list has entries.
         */
        @Override
        public void refresh() {
            gridAdapter.notifyDataSetChanged();
            // dont want this to do the UI stuff in the other fragments
            if(selectedPage == 1) {
                progress.setVisibility(palettes.isEmpty() ? View.VISIBLE : View.GONE);
                emptyText.setVisibility(View.GONE);
            }
        }

        /**
         * Downloads the palette listing off the main thread and turns it into palettes on the main
         * thread.
         */
        public class getPalettesTask extends AsyncTask<Void, Void, Void> {
            JSONObject json;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... arg0) {

                try {
                    URL url = new URL("https://www.palette-service.example/users/listPalettes.php");

                    URLConnection c = url.openConnection();

                    StringBuilder sb = new StringBuilder();
                    // The response lines are joined without separators into one string, which is
                    // enough for parsing as JSON.
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    }

                    // Any network or parse failure is only logged and leaves json null, which
                    // onPostExecute reports as an empty page.
                    json = new JSONObject(sb.toString());
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                // A failed fetch hides the progress view and shows the empty text, but only when
                // the community page is selected.
                if (this.json == null) {
                    if (selectedPage == 1) {
                        progress.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                try {
                    // The response is expected as responseData.results. That is an array of
                    // entries, each with a name string, a colors array of integer colour values
                    // and an id string.
                    JSONArray entries = this.json.getJSONObject("responseData").getJSONArray("results");
                    palettes.clear();
                    // A malformed entry stops the loop. Palettes parsed before it stay in the
                    // list, and sorting and refresh still run.
                    try {
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject entry = entries.getJSONObject(i);
                            ColourLovers.Palette palette = new ColourLovers.Palette(entry.getString("name"));
                            JSONArray colors = entry.getJSONArray("colors");
                            for (int c = 0; c < colors.length(); c++) {
                                ColourLovers.Colour color = new ColourLovers.Colour("");
                                color.color = colors.getInt(c);
                                palette.addColor(color);
                            }
                            palette.id = entry.getString("id");

                            palettes.add(palette);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sorts by title, with ties broken by comparing the id strings. These are
                    // compared as text, so ids "10" and "9" order as "10" first.
                    Collections.sort(palettes, new Comparator<ColourLovers.Palette>() {
                        public int compare(ColourLovers.Palette o1, ColourLovers.Palette o2) {
                            int name = o1.title.compareTo(o2.title);
                            if (name == 0)
                                return o1.id.compareTo(o2.id);
                            return name;
                        }
                    });
                    refresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Page filled from ColourLovers.newestPalettes, which is fetched through ColourLovers when
     * still empty.
     */
    public static class NewestPalettesFragment extends PalettesFragment{

        public String getTitle(){return Strings.get(R.string.newest);}

        /**
         * When the cache is empty, the callback copies the cache once it has been filled and then
         * redraws. When it already has entries they are copied at once.
         */
        public void populatePalettes() {
            palettes.clear();
            if(ColourLovers.newestPalettes.isEmpty()) {
                ColourLovers.populateNewestPalettes(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        palettes.clear();
                        for(ColourLovers.Palette palette : ColourLovers.newestPalettes)
                            palettes.add(palette);
                        refresh();
                    }
                });
            } else{
                for(ColourLovers.Palette palette : ColourLovers.newestPalettes)
                    palettes.add(palette);
            }
        }

        @Override
        public void refresh() {
            gridAdapter.notifyDataSetChanged();
            // dont want this to do the UI stuff in the other fragments
            if(selectedPage == 1) {
                progress.setVisibility(palettes.isEmpty() ? View.VISIBLE : View.GONE);
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Page filled from ColourLovers.popularPalettes, loaded on demand the same way as the newest
     * page.
     */
    public static class PopularPalettesFragment extends PalettesFragment{

        public String getTitle(){return Strings.get(R.string.popular);}

        public void populatePalettes() {
            palettes.clear();
            if(ColourLovers.popularPalettes.isEmpty()) {
                ColourLovers.populatePopularPalettes(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        palettes.clear();
                        for(ColourLovers.Palette palette : ColourLovers.popularPalettes)
                            palettes.add(palette);
                        refresh();
                    }
                });
            } else{
                for(ColourLovers.Palette palette : ColourLovers.popularPalettes)
                    palettes.add(palette);
            }
        }

        @Override
        public void refresh() {
            gridAdapter.notifyDataSetChanged();
            // dont want this to do the UI stuff in the other fragments
            if(selectedPage == 2) {
                progress.setVisibility(palettes.isEmpty() ? View.VISIBLE : View.GONE);
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Page listing palettes saved on the device, one per file in the palettes folder.
     */
    public static class LocalPalettesFragment extends PalettesFragment{

        public String getTitle(){return Strings.get(R.string.saved);}

        public void populatePalettes() {
            // Files are loaded in the order FileManager returns them.
            String[] children = FileManager.getFilesSorted(FileManager.getColorPalettesPath(), false);

            List<ColourLovers.Palette> pallettes = new ArrayList<>();
            for(String child : children){

                ColourLovers.Palette palette = null;
                try {
                    palette = ColorBook.load(child);
                    // The full file path is kept so the card can offer upload and delete for this
                    // palette.
                    palette.localURL = FileManager.getFilePath(FileManager.getColorPalettesPath(), child);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Files that fail to load or hold no colours are skipped.
                if(palette != null && palette.colors.size() > 0)
                    pallettes.add(palette);

            }
            // Loaded palettes are appended to the shared list. onCreateView only calls this while
            // the list is empty, so nothing is duplicated.
            for(ColourLovers.Palette pallette : pallettes)
                this.palettes.add(pallette);
            refresh();
        }

        /**
         * A local list never waits on the network, so the progress view is hidden and the empty
         * text shows when no saved palettes were found.
         */
        public void refresh() {
            gridAdapter.notifyDataSetChanged();
            // dont want this to do the UI stuff in the other fragments
            if(selectedPage == 0) {
                progress.setVisibility(View.GONE);
                emptyText.setVisibility(palettes.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }

    }

    /**
     * Checks the login again here because this can be called from outside the card menu. When
     * logged in, it uploads the file at url under the given name in the background.
     */
    public static void sendPaletteToInfiniteStudioAccount(Context context, String url, String name){
        AccountInfo aInfo = new AccountInfo(context);
        if (!aInfo.isUserLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("REGISTER_NEW_USER_KEY", true);
            context.startActivity(intent);
        } else {
            // The file path is passed as the task's first parameter, paths[0].
            new UploadPaletteTask(context, name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
    }

    /**
     * Shows an upload dialog while a palette file is posted to the account service, and closes it
     * when done.
     */
    public static class UploadPaletteTask extends AsyncTask<String, Void, Boolean> {

        private Context activity;
        private String paletteName;
        private UploadDialog uploadDialog;

        public UploadPaletteTask(Context activity, String paletteName) {
            this.activity = activity;
            this.paletteName = paletteName;
        }

        protected Boolean doInBackground(String... paths) {
            AccountInfo aInfo = new AccountInfo(activity);

            HttpFileUploader uploader = new HttpFileUploader("https://www.palette-service.example/users/upload_palette.php", "");
            String path = paths[0];
            // The palette file is sent as the palette field, with the account's password and email
            // and the palette name as form fields.
            uploader.oStart(new File(path), "palette", new String[]{"password", "email", "name"}, new String[]{aInfo.getPassword(), aInfo.getEmail(), paletteName});

            return true;
        }

        /**
         * The dialog is closed only if it is still showing. Clearing the field afterwards keeps a
         * later call from closing it twice.
         */
        protected void onPostExecute(Boolean saved) {
            if (saved && uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.finish();
                uploadDialog = null;
            }
        }

        /**
         * Runs on the main thread before doInBackground, so the dialog is on screen while the
         * upload is in progress.
         */
        protected void onPreExecute() {
            uploadDialog = new UploadDialog(activity);
            uploadDialog.show();
        }
    }

}
