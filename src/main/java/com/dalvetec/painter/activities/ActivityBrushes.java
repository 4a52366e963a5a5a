/*
 * Shows a paged list of community brushes that can be downloaded and imported into the painter.
 * The activity puts one CommunityBrushesFragment in a ViewPager2. That fragment fetches a JSON
 * list from the brushes API on a background task, turns each result into a BrushBean and refreshes
 * its grid. Tapping a card whose "<filename>.json" is absent from the download brushes folder
 * starts DownloadBrushTask, which copies the brush file there, imports it, deletes the copy and
 * refreshes both the grid and the downloaded brush pack. The static selectedPage is shared by
 * every instance of the activity and decides which page opens first.
 */
package com.dalvetec.painter.activities;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.UserFunctions;
import com.dalvetec.infinitestudio.activities.MasterActivity;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioAPI;
import com.dalvetec.infinitestudio.databinding.FragmentRecyclerviewBinding;
import com.dalvetec.infinitestudio.image.ImageBean;
import com.dalvetec.infinitestudio.ui.SimpleFragmentStateAdapter;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.ZoomOutPageTransformer;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionMargins;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionSpans;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.infinitestudio.utils.NetworkUtils;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushPackManager;
import com.dalvetec.painter.databinding.ActivityBrushesBinding;
import com.dalvetec.painter.databinding.BrushDownloadCardBinding;
import com.dalvetec.painter.ui.QuickHelp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBrushes extends MasterActivity
{
    /**
     * Suffix for the "already downloaded" test: a click starts a download, and a card keeps the
     * foreground color, only when "<filename>.json" is missing from the download brushes folder.
     */
    private static final String JSON = ".json";

    /**
     * Static, so the last selected page outlives this activity and is restored by setCurrentItem
     * in bindMainContent; it must stay below the number of fragments, which is one here.
     */
    protected static int selectedPage = 0;

    private final QuickHelp quickHelp = new QuickHelp();

    private ActivityBrushesBinding binding;
    public static View.OnClickListener listener = null;

    @Override
    protected void bindMainContent(ViewGroup viewGroup) {
        binding = ActivityBrushesBinding.inflate(getLayoutInflater(), viewGroup);

        // A fragment's index in this list is its page index, and onPageSelected casts the fragment
        // at that index to BrushesFragment, so every fragment added here must extend it.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CommunityBrushesFragment());

        binding.viewPager.setAdapter(new SimpleFragmentStateAdapter(this, fragments));
        binding.viewPager.setPageTransformer(new ZoomOutPageTransformer());
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageSelected(int selectedPage) {
                super.onPageSelected(selectedPage);
                // Stores the page before refreshing it, so the next activity instance reopens on
                // the same page.
                ActivityBrushes.selectedPage = selectedPage;
                ((BrushesFragment) fragments.get(selectedPage)).refresh();
            }
        });
        binding.viewPager.setCurrentItem(selectedPage);

        // Only notifies the user; the fragment still starts its fetch whatever the network state
        // is.
        NetworkUtils.checkNetworkOrNotifyUser(this);

        quickHelp.setup(viewGroup, null, PainterLib.showQuickHelp(), PainterLib.visualizeQuickHelpCoverage());
    }

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.brush);
    }

    /**
     * Imports a brush file that has been saved into the download folder under this file name.
     */
    public static void download(String filename) {
        // Joins the download brushes folder and the given name into a full path and passes it to
        // PainterLib; nothing here checks that the file exists.
        PainterLib.importBrushFile(FileManager.getFilePath(FileManager.getDownloadBrushesPath(), filename));
    }

    public static class BrushesFragment extends Fragment 
    {
        /**
         * The same list instance is handed to BrushesSection in addSections. It is changed in
         * place with clear, add and addAll rather than replaced, so the section always sees the
         * current contents.
         */
        public List<BrushBean> brushes = new ArrayList<>();
        protected CollectionViewController<BrushBean> viewController = new CollectionViewController<>();

        protected FragmentRecyclerviewBinding binding;

        public String getTitle() {
            return "";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            binding = FragmentRecyclerviewBinding.inflate(inflater);
            Resources res = getResources();
            viewController.setup(binding.grid, new CollectionViewController.CollectionViewControllerDelegate<BrushBean>(){

                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View v, BrushBean data) {
                    // Uses the same existence test as BrushViewHolder.update, so a card shown in
                    // the inactive color does nothing when tapped.
                    if (!FileManager.fileExists(FileManager.getDownloadBrushesPath(), data.getFilename() + JSON)) {
                        new DownloadBrushTask(data, adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public boolean onItemLongClick(RecyclerView.Adapter adapter, View v, BrushBean data) {
                    return false;
                }

                @Override
                public void addSections(SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter) {
                    sectionedRecyclerViewAdapter.addSection(new BrushesSection(res, brushes, this));
                }

                private void deleteBrush(BrushBean brushBean, DialogInterface dialogInterface, int i) {
                    UserFunctions.callAsync(new UserFunctions.AdminDeleteBrush(brushBean.id));
                    brushes.remove(brushBean);
                    viewController.refreshCollection();
                }
            });
            // The top padding leaves room above the grid, and clipToPadding false lets cards
            // scroll through that band instead of being cut off at its edge.
            int padding = (int) res.getDimension(R.dimen.title_cover_size_small);
            binding.grid.setPadding(0, padding, 0, 0);
            binding.grid.setClipToPadding(false);

            // Fetches only when the list is empty, so a view recreated for a fragment that already
            // holds brushes reuses them instead of fetching again.
            if(brushes.isEmpty()) populateBrushes();
            refresh();

            return binding.getRoot();
        }

        public void populateBrushes() {}

        public void refresh() {
            // update and the page callback can call this before onCreateView has set up the
            // controller; binding stays null until then, so the call is skipped.
            if (binding == null) return;
            viewController.refreshCollection();
        }

        /**
         * Copies into the existing list so that BrushesSection, which holds this list instance,
         * shows the new contents after the refresh.
         */
        public void update(List<BrushBean> newBrushes) {
            brushes.clear();
            brushes.addAll(newBrushes);
            refresh();
        }

        /**
         * Non-static, so each bean belongs to a BrushesFragment instance. loc holds the server's
         * "url" field and feeds both getThumbUrl and getDownloadUrl through InfiniteStudioAPI.
         */
        public class BrushBean extends ImageBean {

            public String name;
            public String id;
            public String loc;
            public boolean reported = false;
            public boolean deleted = false;
            public boolean owned;
            public List<String> loves = new ArrayList<>();

            public void delete() {
                this.deleted = true;
            }

            public void report() {
                this.reported = true;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setLoc(String loc) {
                this.loc = loc;
            }

            @Override
            public String getThumbUrl() {
                return InfiniteStudioAPI.getBrushPreviewURL(loc);
            }

            public String getDownloadUrl() {
                return InfiniteStudioAPI.getBrushDownloadURL(loc);
            }

            public String getFilename() {
                // For example, id "abc" gives "downloaded_abc". A bean whose id was never set
                // gets a name derived from its loc instead.
                return "downloaded_" + (id != null ? id : "loc_" + Integer.toHexString(String.valueOf(loc).hashCode()));
            }
        }

        /**
         * Runs one download off the main thread and then refreshes the grid on the main thread.
         */
        private class DownloadBrushTask extends AsyncTask<Void, Void, Void> {

            BrushBean bean;
            RecyclerView.Adapter adapter;

            DownloadBrushTask(BrushBean bean, RecyclerView.Adapter adapter)
            {
                this.bean = bean;
                this.adapter = adapter;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params)
            {
                // Temporary ".prbr" copy kept next to the "<filename>.json" that the click and
                // card tests look for.
                File file = new File(FileManager.getFilePath(FileManager.getDownloadBrushesPath(), bean.getFilename() + ".prbr"));
                try (InputStream in = new URL(bean.getDownloadUrl()).openStream();
                     OutputStream out = new FileOutputStream(file);) {
                    FileManager.copyStreams(in, out);
                    // The import runs only after copyStreams returns. Any exception while opening,
                    // copying or importing is printed and skips the delete, so the ".prbr" file
                    // stays in the folder.
                    PainterLib.importBrushFile(file.getPath());
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                // Runs even when the download failed; re-binding every card repeats the ".json"
                // test, so each card's color follows what is now on disk.
                viewController.refreshCollection();
                BrushPackManager.getInstance().refreshDownloadedFolder();
            }
        }

        /**
         * Binds the shared brush list to the brush_download_card layout with small-card spans and
         * thin margins. Each item view gets a BrushViewHolder wired to the fragment's delegate,
         * which is how taps reach onItemClick.
         */
        static class BrushesSection extends CollectionSection<BrushBean> {

            public BrushesSection(Resources res, List<BrushBean> lessons,
                                  CollectionViewController.CollectionViewControllerDelegate<BrushBean> delegate) {
                super(res, lessons, delegate,
                        SectionParameters.builder()
                                .itemResourceId(R.layout.brush_download_card)
                                .build());
            }

            @Override
            protected Span getDefaultSpan() {
                return CollectionSpans.SmallCardSpan(res);
            }

            @Override
            protected Margin getDefaultMargin() {
                return CollectionMargins.ThinMargins();
            }

            @Override
            public RecyclerView.ViewHolder getItemViewHolder(View view) {
                return new BrushViewHolder(view, delegate);
            }
        }

        static class BrushViewHolder extends CollectionItemViewHolder<BrushBean> {

            BrushDownloadCardBinding binding;

            public BrushViewHolder(View itemView,
                                   CollectionViewController.CollectionViewControllerDelegate<BrushBean> mListener) {
                super(itemView, mListener);
                setItemClickListener();
                binding = BrushDownloadCardBinding.bind(itemView);
            }

            @Override
            public void update(BrushBean bean) {
                int color = ThemeManager.getForegroundColor();
                // A brush whose ".json" already exists gets the inactive color, matching the case
                // where onItemClick starts no download.
                if (FileManager.fileExists(FileManager.getDownloadBrushesPath(), bean.getFilename() + JSON)) {
                    color = ThemeManager.getInactiveColor();
                }
                binding.brushCard.setBackgroundColor(color);
                binding.brushPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(itemView).load(bean.getThumbUrl()).
                        apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)).into(binding.brushPreview);
                if (ThemeManager.isDark()) {
                    // Inverts RGB and keeps alpha: each channel becomes 255 minus its value, so a
                    // black preview pixel (0,0,0) shows as white (255,255,255) on a dark theme.
                    binding.brushPreview.setColorFilter(new ColorMatrixColorFilter(new float[]
                            {
                                    -1.0f, 0, 0, 0, 255, // red
                                    0, -1.0f, 0, 0, 255, // green
                                    0, 0, -1.0f, 0, 255, // blue
                                    0, 0, 0, 1.0f, 0    // alpha
                            }));
                } else {
                    // Holders are recycled, so the filter must be cleared explicitly or a card
                    // bound earlier under a dark theme would stay inverted.
                    binding.brushPreview.setColorFilter(null);
                }
                binding.brushName.setText(bean.name);
                binding.brushName.setTextColor(ThemeManager.getIconColor());
            }
        }
    }

    public static class CommunityBrushesFragment extends BrushesFragment {

        @Override
        public String getTitle() {
            return Strings.get(R.string.community);
        }

        @Override
        public void populateBrushes() {
            // Empties the grid while the fetch runs; onPostExecute clears again before filling, so
            // results never append to entries added in the meantime.
            brushes.clear();
            new getBrushesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        public class getBrushesTask extends AsyncTask<Void, Void, Void> {

            /**
             * Stays null unless the whole body was read and parsed, which onPostExecute uses to
             * tell a failed fetch apart.
             */
            JSONObject json;

            public getBrushesTask() {
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Reads the body line by line and drops the line breaks, which JSON parsing
                    // tolerates because raw line breaks may only appear between tokens.
                    URLConnection urlConnection = new URL(InfiniteStudioAPI.getBrushesURL()).openConnection();
                    StringBuilder sb = new StringBuilder();

                    try (BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    }
                    json = new JSONObject(sb.toString());

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A failed request or parse leaves the list as populateBrushes cleared it, with no
                // refresh.
                if (json == null) return;
                try {
                    // Expects responseData.results to be an array of objects with "name" and "url"
                    // and an optional "id". getString throws on a missing name or url, which ends
                    // the loop in the catch with only the earlier beans added and no refresh.
                    JSONArray results = json.getJSONObject("responseData").getJSONArray("results");
                    brushes.clear();
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject data = results.getJSONObject(i);
                        BrushBean bean = new BrushBean();
                        if (data.has("id")) {
                            bean.setId(data.getString("id"));
                        }
                        bean.setName(data.getString("name"));
                        bean.setLoc(data.getString("url"));
                        brushes.add(bean);
                    }
                    refresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
