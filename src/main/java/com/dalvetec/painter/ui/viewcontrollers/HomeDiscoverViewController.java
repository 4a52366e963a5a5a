/*
 * Fills a home screen list with discover cards loaded from a cached JSON file or a web API, topped
 * by a header of social link buttons. setup must be called first: it stores the resources, starts
 * a GetDiscoverItemsTask on the thread pool when the shared card list is empty, and attaches a
 * one-section collection that reads that same list. The task parses the cache, fetches again when
 * the cache is missing, unreadable or at least 24 hours old, and writes fresh responses back to
 * disk. On the main thread it then copies the parsed cards into the shared list and refreshes the
 * collection; tapping a card opens its link in ActivityWeb.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.activities.ActivityWeb;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioAPI;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionMargins;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionSpans;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewHolder;
import com.dalvetec.infinitestudio.ui.layout.FlexSpan;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.infinitestudio.utils.HttpUtil;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.DiscoverCardBinding;
import com.dalvetec.painter.databinding.DiscoverTitleHeaderBinding;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDiscoverViewController {

    /**
     * When true, a cached copy is still parsed but never counts as fresh, and the network response
     * is discarded without being parsed or written to the cache.
     */
    private static final boolean DEBUG_STAGED = false;

    private Resources res;

    private final CollectionViewController<DiscoverCard> discoverCollection = new CollectionViewController<>();
    /**
     * Shared by the section and the task; the task clears and refills this same instance, so it
     * must never be replaced by another list.
     */
    private final List<DiscoverCard> discoverCards = new ArrayList<>();

    private void loadCards() {
        // Cards already loaded means a repeated setup on the same controller reuses them without a
        // new request.
        if (!discoverCards.isEmpty()) return;
        // The first locale's BCP 47 tag, such as "en-US", is sent with the request so the server
        // can localize the items.
        String language = res.getConfiguration().getLocales().get(0).toLanguageTag();
        // Runs on the thread pool executor so it does not wait behind other AsyncTasks on the
        // default serial executor.
        new GetDiscoverItemsTask(discoverCollection, discoverCards, language).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setup(Activity activity, RecyclerView recyclerView) {
        res = activity.getResources();
        // Starting the task before the collection exists works when setup runs on the main thread,
        // because onPostExecute is posted to that thread and runs only after setup returns.
        loadCards();
        discoverCollection.setup(recyclerView, new CollectionViewController.CollectionViewControllerDelegate<DiscoverCard>() {

            @Override
            public void addSections(SectionedRecyclerViewAdapter adapter) {
                // The section shows the same list the task fills in onPostExecute, which then only
                // needs to refresh the collection.
                adapter.addSection(new DiscoversSection(activity, res, discoverCards, this));
            }

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, DiscoverCard item) {
                item.open(activity);
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, DiscoverCard item) {
                return false;
            }
        });
    }

    /**
     * Single section with a social-links header and one large card per item; the context is kept
     * so the header can start activities.
     */
    static class DiscoversSection extends CollectionSection<DiscoverCard> {

        private Context context;

        public DiscoversSection(Context context, Resources res, List<DiscoverCard> objects, CollectionViewController.CollectionViewControllerDelegate<DiscoverCard> delegate) {
            super(res, objects, delegate, SectionParameters.builder()
                    .itemResourceId(R.layout.discover_card)
                    .headerResourceId(R.layout.discover_title_header)
                    .build()
            );
            this.context = context;
        }

        @Override
        protected Margin getDefaultMargin() {
            // The cast requires LargeCardSpan to return a FlexSpan, otherwise this throws
            // ClassCastException; the margins are derived from that span.
            return CollectionMargins.FlexMargins((FlexSpan) getDefaultSpan(), 2f, 8f);
        }

        @Override
        protected Span getDefaultSpan() {
            return CollectionSpans.LargeCardSpan(res);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new DiscoverTitleViewHolder(context, view);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new DiscoverItemViewHolder(view, delegate);
        }
    }

    static class DiscoverItemViewHolder extends CollectionItemViewHolder<DiscoverCard> {

        DiscoverCardBinding binding;

        public DiscoverItemViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<DiscoverCard> delegate) {
            super(itemView, delegate);
            binding = DiscoverCardBinding.bind(itemView);
            // The whole card gets the press effect and the click listener, unlike filter cards,
            // which listen only on their preview.
            UIManager.setPressAction(itemView);
            setItemClickListener();
        }

        @Override
        public void update(DiscoverCard item) {
            binding.superTitle.setText(item.superTitle);
            binding.title.setText(item.title);
            // Glide loads the image asynchronously and ties the request to the preview view, so a
            // recycled holder replaces the pending load.
            Glide.with(binding.preview).load(item.imageUrl).into(binding.preview);
        }
    }

    public static class DiscoverTitleViewHolder extends CollectionViewHolder {

        private final DiscoverTitleHeaderBinding binding;
        private final Context context;

        public DiscoverTitleViewHolder(Context context, View itemView) {
            super(itemView);
            binding = DiscoverTitleHeaderBinding.bind(itemView);
            this.context = context;
        }

        /**
         * True when at least one activity that accepts the default category can handle the intent.
         */
        private boolean isIntentAvailable(Context context, Intent intent) {
            final PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }

        /**
         * Each open method follows the same pattern: try an app-specific URI restricted to that
         * app's package, and fall back to a plain web URL in any viewer when the app cannot handle
         * it.
         */
        private void openFacebook() {
            final String FACEBOOK_URL = "https://facebook.com/100000000000001";
            final String FACEBOOK_URL_SCHEME = "fb://facewebmodal/f?href=https://www.facebook.com/100000000000001";
            Intent facebookApp = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL_SCHEME));
            // Restricting the package makes isIntentAvailable report whether that app is installed
            // and handles this URI.
            facebookApp.setPackage("com.facebook.katana");
            if (isIntentAvailable(context, facebookApp)) {
                context.startActivity(facebookApp);
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL)));
            }
        }

        private void openInstagram() {
            Uri uri = Uri.parse("http://instagram.com/_u/example.studio");
            Intent instagramApp = new Intent(Intent.ACTION_VIEW, uri);

            instagramApp.setPackage("com.instagram.android");

            if (isIntentAvailable(context, instagramApp)) {
                context.startActivity(instagramApp);
            } else {
                // The fallback link drops the app-only path segment and opens the profile page in
                // a browser.
                uri = Uri.parse("http://instagram.com/example.studio");
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }

        private void openTwitterX() {
            Uri uri = Uri.parse("twitter://user?screen_name=ExampleStudio");
            Intent twitterApp = new Intent(Intent.ACTION_VIEW, uri);

            twitterApp.setPackage("com.twitter.android");

            if (isIntentAvailable(context, twitterApp)) {
                context.startActivity(twitterApp);
            } else {
                uri = Uri.parse("https://twitter.com/ExampleStudio");
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }

        private void openYoutube() {
            Uri uri = Uri.parse("youtube://channel/UCexampleChannelId000000");
            Intent youtubeApp = new Intent(Intent.ACTION_VIEW, uri);

            youtubeApp.setPackage("com.google.android.youtube");

            if (isIntentAvailable(context, youtubeApp)) {
                context.startActivity(youtubeApp);
            } else {
                uri = Uri.parse("https://youtube.com/channel/UCexampleChannelId000000");
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }

        @Override
        public void update() {
            // Listeners and the tint are set on every bind, so the current ThemeManager icon color
            // is picked up each time the header is shown.
            binding.socialInstagramImage.setOnClickListener(v -> openInstagram());
            binding.socialInstagramImage.setColorFilter(ThemeManager.getIconColor());
            UIManager.setPressAction(binding.socialInstagramImage);

            binding.socialFacebookImage.setOnClickListener(v -> openFacebook());
            binding.socialFacebookImage.setColorFilter(ThemeManager.getIconColor());
            UIManager.setPressAction(binding.socialFacebookImage);

            binding.socialYoutubeImage.setOnClickListener(v -> openYoutube());
            binding.socialYoutubeImage.setColorFilter(ThemeManager.getIconColor());
            UIManager.setPressAction(binding.socialYoutubeImage);

            binding.socialTwitterXImage.setOnClickListener(v -> openTwitterX());
            binding.socialTwitterXImage.setColorFilter(ThemeManager.getIconColor());
            UIManager.setPressAction(binding.socialTwitterXImage);
        }
    }

    /**
     * Holds one item's fields as read from the JSON; cards built by handleJSON always have
     * backNavigation set to true.
     */
    private static class DiscoverCard {

        String superTitle;
        String title;
        String imageUrl;
        String url;
        String download;
        boolean backNavigation;

        public DiscoverCard(String superTitle, String title, String imageUrl, String url, String download, boolean backNavigation) {
            this.superTitle = superTitle;
            this.title = title;
            this.imageUrl = imageUrl;
            this.url = url;
            this.download = download;
            this.backNavigation = backNavigation;
        }

        /**
         * Passes the card's link as EXTRA_WEBSITE_URL and asks ActivityWeb to hide back
         * navigation.
         */
        public void open(Activity activity) {
            Intent intent = new Intent(activity, ActivityWeb.class);
            intent.putExtra("EXTRA_WEBSITE_URL", url);
            intent.putExtra("EXTRA_SHOW_BACK_NAVIGATION", false);
            activity.startActivity(intent);
        }
    }

    public static class GetDiscoverItemsTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference keeps the task from holding the controller; if it has been collected,
         * the cards are still copied into the list but nothing is refreshed.
         */
        WeakReference<CollectionViewController<DiscoverCard>> collectionRef;
        List<DiscoverCard> cards;
        JSONObject json;
        String language;
        /**
         * Stays null when neither the cache nor the response got as far as the items array, and
         * onPostExecute then leaves the shown list untouched.
         */
        List<DiscoverCard> parsed;

        public GetDiscoverItemsTask(CollectionViewController<DiscoverCard> collectionViewController, List<DiscoverCard> cards, String language) {
            this.collectionRef = new WeakReference<>(collectionViewController);
            this.cards = cards;
            this.language = language;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds a new list that onPostExecute copies into the shared list; when both the cache and
         * the network are parsed, the network result replaces the cached one. getString throws on
         * any missing key, which stops the loop and leaves only the items parsed before it.
         */
        private void handleJSON(JSONObject json) throws JSONException {
            JSONArray result = json.getJSONObject("result").getJSONArray("items");
            List<DiscoverCard> parsedCards = new ArrayList<>();
            // Assigned before the loop, so any parse that reaches the items array replaces earlier
            // results: if the cache gave 5 cards and the response fails on item 0, parsed ends up
            // empty, but a response with no "result" key throws first and keeps the 5.
            parsed = parsedCards;
            for(int i = 0; i < result.length(); i++) {
                JSONObject product = result.getJSONObject(i);
                String title = product.getString("title");
                String superTitle = product.getString("type");
                String url = product.getString("image");
                String website = product.getString("link");
                String download = product.getString("download");
                parsedCards.add(new DiscoverCard(superTitle, title, url, website, download, true));
            }
        }

        @Override
        protected Void doInBackground(Void ... unused) {
            // see if we already have json at path, check if it needs updating
            File cache = new File(FileManager.getFilePath(FileManager.getCachePath(), "discovery.json"));
            if (cache.exists()) {
                // try-with-resources closes the stream. Lines are joined without separators, which
                // JSON tolerates because line breaks are only whitespace between tokens.
                try (FileInputStream in = FileManager.getFileInputStream(cache.getPath())) {
                    // First try to read the cache
                    StringBuilder cacheBuilder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        cacheBuilder.append(line);
                    }
                    json = new JSONObject(cacheBuilder.toString());
                    handleJSON(json);
                    // Age comes from the file's modification time; 24 * 60 * 60 * 1000 is
                    // 86,400,000 ms, which still fits in an int. A 3-hour-old cache returns here
                    // and skips the network, while a parse failure jumps past this check to the
                    // request.
                    long modified = cache.lastModified();
                    long cacheAge = System.currentTimeMillis() - modified;
                    // Refresh cache every 24 hours
                    if (cacheAge < 24 * 60 * 60 * 1000 && !DEBUG_STAGED) return null;
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            // Then try to update the cache when possible
            String data = HttpUtil.sendRequestToHTTP(InfiniteStudioAPI.getDiscoverItemsURL(), HttpUtil.RequestMethod.POST, InfiniteStudioAPI.getDiscoverItemsPostData("painter", "android", language));
            // Check if it is null
            if (data == null || DEBUG_STAGED) return null;

            try {
                json = new JSONObject(data);
                handleJSON(json);
                // Creates the cache directory and an empty file the first time, before the file is
                // written.
                if(!cache.exists()) {
                    FileManager.createDirectory(FileManager.getCachePath(), "");
                    cache.createNewFile();
                }
                // FileOutputStream truncates the old file and the write updates its modification
                // time, restarting the 24-hour window; the re-serialized JSON is stored, not the
                // raw response.
                try(PrintStream out = new PrintStream(new FileOutputStream(cache.getPath()))) {
                    out.print(json.toString());
                }
            } catch (IOException | JSONException e) {
                // A failure while writing comes after handleJSON, so the network cards are still
                // shown even though the cache was not updated.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (parsed != null) {
                // Refills the list in place on the main thread so the section, which holds the
                // same instance, sees the new cards.
                cards.clear();
                cards.addAll(parsed);
            }
            CollectionViewController<DiscoverCard> collection = collectionRef.get();
            // Refreshes even when nothing was parsed.
            if (collection != null) collection.refreshCollection();
        }
    }
}
