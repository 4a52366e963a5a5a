/*
 * Shows a screen of drawing challenge cards, loads their data in the background and, on request,
 * gets a challenge project and hands it to a listener. getView inflates the layout, wires the
 * title bar, starts GetChallengeItemsTask and registers a ChallengesSection that reads the shared
 * challenges list. The task parses a cached JSON reply and then a fresh server reply through
 * native item handles. It keeps the result in its own list and copies it into the shared list only
 * in onPostExecute, then refreshes the collection. Tapping a card fills in the item's texts and
 * obstacles and opens a ChallengeInfoDialog whose action runs DownloadChallengeTask and then calls
 * OnOpenChallengeListener.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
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
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.ChallengeItemBinding;
import com.dalvetec.painter.databinding.ChallengesTitleHeaderBinding;
import com.dalvetec.painter.databinding.ChallengesViewControllerBinding;
import com.dalvetec.painter.ui.ChallengeInfoDialog;
import com.dalvetec.painter.ui.SimpleUI;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ChallengesViewController extends ViewController {

    /**
     * Type codes stored in ChallengeItem.type. Zero marks an unknown type, which is dropped while
     * loading. The two negative codes are grouped after the ordinary ones when sorting. Each code
     * selects per-type texts and obstacles in the switch methods below.
     */
    private static final int CHALLENGE_TYPE_NONE = 0;
    private static final int CHALLENGE_TYPE_MONTHLY = -1;
    private static final int CHALLENGE_TYPE_SERIES = -2;
    private static final int CHALLENGE_TYPE_INKTOBER = 1;
    private static final int CHALLENGE_TYPE_VANISHING_TRACE = 2;
    private static final int CHALLENGE_TYPE_THUMBNAIL = 3;
    private static final int CHALLENGE_TYPE_CUTOUT = 4;
    private static final int CHALLENGE_TYPE_MIRROR = 5;
    private static final int CHALLENGE_TYPE_SQUINT = 6;

    /**
     * Header holder for the section; update reapplies the stored title and reads the theme's icon
     * color again each time the header is bound.
     */
    public static class ChallengesTitleViewHolder extends CollectionViewHolder {
        private ChallengesTitleHeaderBinding binding;
        private String title;

        public ChallengesTitleViewHolder(String title, View itemView) {
            super(itemView);
            this.binding = ChallengesTitleHeaderBinding.bind(itemView);
            this.title = title;
        }

        @Override
        public void update() {
            binding.label.setText(title);
            binding.label.setTextColor(ThemeManager.getIconColor());
        }
    }

    /**
     * The only section on the screen. It is given the same list object that GetChallengeItemsTask
     * fills on the main thread, so loaded items appear once the collection is refreshed.
     */
    static class ChallengesSection extends CollectionSection<ChallengeItem> {

        public ChallengesSection(Resources res,
                                 List<ChallengeItem> list,
                                 CollectionViewController.CollectionViewControllerDelegate<ChallengeItem> delegate) {
            super(
                res,
                Strings.get(R.string.exercise_your_creativity),
                list,
                delegate,
                SectionParameters.builder().itemResourceId(R.layout.challenge_item)
                    .headerResourceId(R.layout.challenges_title_header).build());
        }

        @Override
        protected Margin getDefaultMargin() {
            // A margin of 2 and padding of 8 are passed together with the span. The cast assumes
            // getDefaultSpan returns a FlexSpan; any other Span would throw ClassCastException
            // here.
            float margin = 2.0f;
            float padding = 8.0f;
            return CollectionMargins.FlexMargins((FlexSpan) getDefaultSpan(), margin, padding);
        }

        @Override
        protected Span getDefaultSpan() {
            return CollectionSpans.LargeCardSpan(res);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new ChallengesTitleViewHolder(title, view);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            // The delegate is passed so that setItemClickListener in the holder's constructor can
            // route taps back to onItemClick in getView.
            return new ChallengeItemViewHolder(view, delegate);
        }
    }

    private static class ChallengeItemViewHolder extends CollectionItemViewHolder<ChallengeItem> {

        ChallengeItemBinding binding;

        public ChallengeItemViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<ChallengeItem> delegate) {
            super(itemView, delegate);
            this.binding = ChallengeItemBinding.bind(itemView);
            UIManager.setPressAction(itemView);
            setItemClickListener();
        }

        @Override
        public void update(ChallengeItem object) {
            // The card subtitle is the short limitation line, not the longer description used by
            // the info dialog; type codes without a case get empty strings for both title and
            // subtitle.
            binding.title.setText(ChallengesViewController.getTitleForChallenge(object.type));
            binding.description.setText(ChallengesViewController.getLimitationForChallenge(object.type));
            // Glide loads the preview from a URL built from the challenge id asynchronously, so
            // the card's texts are shown before the image arrives.
            String previewUrl = getChallengePreview(object.challengeId);
            Glide.with(binding.preview).load(previewUrl).into(binding.preview);
        }
    }

    /**
     * Data for one card. Id, type and sub-challenge ids come from the parsed response, and start
     * and end dates are stored as 0. Name, purpose, shortDescription and obstacles are filled only
     * when openChallengeInfo runs for the item.
     */
    public static class ChallengeItem {

        public static class Obstacle {
            int icon;
            String description;

            public Obstacle(int icon, String description) {
                this.icon = icon;
                this.description = description;
            }
        }

        int type;
        String challengeId;
        long startDate;
        long endDate;
        List<String> subChallenges;

        String name;
        String purpose;
        String shortDescription;
        String poster;

        /**
         * Starts empty; populateObstaclesForChallenge clears and refills it on every
         * openChallengeInfo call, so reopening an item does not duplicate entries.
         */
        List<Obstacle> obstacles = new ArrayList<>();

        public ChallengeItem(String challengeId, int type, long startDate, long endDate, List<String> subChallenges) {
            this.challengeId = challengeId;
            this.type = type;
            this.startDate = startDate;
            this.endDate = endDate;
            this.subChallenges = subChallenges;
        }
    }

    /**
     * file is a bare file name of the form "<id>.pntr", relative to PainterLib's challenge
     * projects directory, not a full path.
     */
    public interface OnOpenChallengeListener {
        void onOpenChallenge(String file, String challengeName);
    }

    private final CollectionViewController<ChallengeItem> challengesCollection = new CollectionViewController<>();
    /**
     * Shared list. The section reads it, GetChallengeItemsTask replaces its contents on the main
     * thread, and loadCards treats a non-empty list as already loaded.
     */
    private final List<ChallengeItem> challenges = new ArrayList<>();

    private OnOpenChallengeListener listener;
    private SimpleUI ui;

    private ChallengesViewControllerBinding binding;
    private Resources res;

    private static String getChallengePreview(String id) {
        return InfiniteStudioAPI.getChallengePreviewURL(id);
    }

    /**
     * Matching is exact and case-sensitive: for example "MIRROR" gives 5, while "mirror" or any
     * unlisted string gives CHALLENGE_TYPE_NONE, which the loader then drops.
     */
    private static int getChallengeTypeFromString(String type) {
        if (type.equals("VANISHING_TRACE")) {
            return CHALLENGE_TYPE_VANISHING_TRACE;
        } else if (type.equals("THUMBNAIL")) {
            return CHALLENGE_TYPE_THUMBNAIL;
        } else if (type.equals("CUTOUT")) {
            return CHALLENGE_TYPE_CUTOUT;
        } else if (type.equals("MIRROR")) {
            return CHALLENGE_TYPE_MIRROR;
        } else if (type.equals("SQUINT")) {
            return CHALLENGE_TYPE_SQUINT;
        } else {
            return CHALLENGE_TYPE_NONE;
        }
    }

    /**
     * Long text that openChallengeInfo stores as item.purpose for the info dialog; the monthly and
     * series codes fall to the empty default just like unknown codes.
     */
    private String getDescriptionForChallenge(int type) {
        switch(type) {
            case CHALLENGE_TYPE_INKTOBER:
                return "It's all about pushing forward. You are given a drawing prompt with no eraser or undos.";
            case CHALLENGE_TYPE_VANISHING_TRACE:
                return Strings.get(R.string.challenge_type_vanishing_trace_description);
            case CHALLENGE_TYPE_THUMBNAIL:
                return Strings.get(R.string.challenge_type_thumbnail_description);
            case CHALLENGE_TYPE_CUTOUT:
                return Strings.get(R.string.challenge_type_cutout_description);
            case CHALLENGE_TYPE_MIRROR:
                return Strings.get(R.string.challenge_type_mirror_description);
            case CHALLENGE_TYPE_SQUINT:
                return Strings.get(R.string.challenge_type_squint_description);
            default:
                return "";
        }
    }

    /**
     * Short line used both as the card subtitle and as item.shortDescription in openChallengeInfo.
     */
    private static String getLimitationForChallenge(int type) {
        switch(type) {
            case CHALLENGE_TYPE_INKTOBER:
                return "Just happy accidents - Bob Ross";
            case CHALLENGE_TYPE_VANISHING_TRACE:
                return Strings.get(R.string.challenge_type_vanishing_trace_short_description);
            case CHALLENGE_TYPE_THUMBNAIL:
                return Strings.get(R.string.challenge_type_thumbnail_short_description);
            case CHALLENGE_TYPE_CUTOUT:
                return Strings.get(R.string.challenge_type_cutout_short_description);
            case CHALLENGE_TYPE_MIRROR:
                return Strings.get(R.string.challenge_type_mirror_short_description);
            case CHALLENGE_TYPE_SQUINT:
                return Strings.get(R.string.challenge_type_squint_short_description);
            case CHALLENGE_TYPE_MONTHLY:
                return "Daily Grind";
            case CHALLENGE_TYPE_SERIES:
                return "Texture Studies";
            default:
                return "";
        }
    }

    private static String getTitleForChallenge(int type) {
        switch(type) {
            case CHALLENGE_TYPE_INKTOBER:
                return "Inktober";
            case CHALLENGE_TYPE_VANISHING_TRACE:
                return Strings.get(R.string.challenge_type_vanishing_trace_name);
            case CHALLENGE_TYPE_THUMBNAIL:
                return Strings.get(R.string.challenge_type_thumbnail_name);
            case CHALLENGE_TYPE_CUTOUT:
                return Strings.get(R.string.challenge_type_cutout_name);
            case CHALLENGE_TYPE_MIRROR:
                return Strings.get(R.string.challenge_type_mirror_name);
            case CHALLENGE_TYPE_SQUINT:
                return Strings.get(R.string.challenge_type_squint_name);
            case CHALLENGE_TYPE_MONTHLY:
                return "Let's Draw - Hands";
            case CHALLENGE_TYPE_SERIES:
                return "321 Textures";
            default:
                return "";
        }
    }

    private static boolean isChallengeSeries(ChallengeItem item) {
        return item.type == CHALLENGE_TYPE_SERIES;
    }

    /**
     * Inktober counts as monthly here, so it is sorted into the monthly group rather than the
     * ordinary one.
     */
    private static boolean isMonthlyChallenge(ChallengeItem item) {
        return item.type == CHALLENGE_TYPE_MONTHLY || item.type == CHALLENGE_TYPE_INKTOBER;
    }

    /**
     * The WeakReference lets the collection be collected if the screen goes away before the task
     * ends; onPostExecute then skips the refresh. Results go into a private working list so the
     * background thread never touches the list the adapter reads.
     */
    private static class GetChallengeItemsTask extends AsyncTask<Void, Void, Void> {

        WeakReference<CollectionViewController<ChallengeItem>> collectionRef;
        List<ChallengeItem> challenges;
        List<ChallengeItem> target;

        public GetChallengeItemsTask(
            CollectionViewController<ChallengeItem> collection,
            List<ChallengeItem> challenges,
            String language) {
            this.collectionRef = new WeakReference<>(collection);
            this.target = challenges;
            this.challenges = new ArrayList<>();
        }

        /**
         * Clears the task's working list before anything else. A zero handle, meaning nothing was parsed,
         * therefore leaves it empty. Types that map to CHALLENGE_TYPE_NONE are dropped. Start and
         * end dates are always stored as 0.
         */
        private void loadChallengeItems(long itemsHandle) {
            // Because each call starts by clearing, a later parse in doInBackground replaces
            // whatever an earlier parse produced instead of adding to it.
            challenges.clear();
            if (itemsHandle != 0) {
                List<ChallengeItem> list = new ArrayList<>();
                int count = InfiniteStudioAPI.getChallengeItemsCount(itemsHandle);
                for (int i = 0; i < count; i++) {
                    long handle = InfiniteStudioAPI.getChallengeItem(itemsHandle, i);
                    String challengeId = InfiniteStudioAPI.getChallengeItemId(handle);
                    String type = InfiniteStudioAPI.getChallengeItemType(handle);
                    List<String> subChallenges = new ArrayList<>();
                    int subChallengesCount = InfiniteStudioAPI.getChallengeItemSubChallengesCount(handle);
                    for (int j = 0; j < subChallengesCount; j++) {
                        subChallenges.add(InfiniteStudioAPI.getChallengeItemSubChallengeId(handle, j));
                    }
                    int challengeType = getChallengeTypeFromString(type);
                    if (challengeType != CHALLENGE_TYPE_NONE) {
                        list.add(new ChallengeItem(challengeId, challengeType, 0, 0, subChallenges));
                    }
                }
                // The native item set is freed once all values have been read from it; no handle
                // taken from it is used after this point.
                InfiniteStudioAPI.deleteChallengeItems(itemsHandle);
                // Final order is ordinary challenges first, then monthly ones, then series ones.
                // Each group keeps the order of the response.
                for (ChallengeItem item : list) {
                    if (!isMonthlyChallenge(item) && !isChallengeSeries(item)) {
                        this.challenges.add(item);
                    }
                }
                // Add all the monthlies
                for (ChallengeItem item : list) {
                    if (isMonthlyChallenge(item)) {
                        this.challenges.add(item);
                    }
                }
                // Add all series challenges
                for (ChallengeItem item : list) {
                    if (isChallengeSeries(item)) {
                        this.challenges.add(item);
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Load from cache first
            {
                // The cached reply is parsed first so the list still has items if the request
                // below fails. readLine drops line breaks, so the cached text is joined without
                // them before parsing.
                File cache = new File(FileManager.getFilePath(FileManager.getCachePath(), "challenges.json"));
                if (cache.exists()) {
                    try (FileInputStream in = FileManager.getFileInputStream(cache.getPath())) {
                        StringBuilder sb = new StringBuilder();
                        BufferedReader br = new BufferedReader(new InputStreamReader(in));
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        long itemsHandle = InfiniteStudioAPI.getChallengeItemsFromResponse(sb.toString());
                        loadChallengeItems(itemsHandle);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The request is a POST with an empty body. On null the task stops here and
            // onPostExecute still publishes what the cache gave, which is an empty list if there
            // was no cache file.
            String json = HttpUtil.sendRequestToHTTP(InfiniteStudioAPI.getChallengesURL(), HttpUtil.RequestMethod.POST, "");
            if (json == null) {
                return null;
            }
            // This parse replaces the cached items; if it yields handle 0 the list ends up empty,
            // yet the reply is still written to the cache below.
            long itemsHandle = InfiniteStudioAPI.getChallengeItemsFromResponse(json);
            loadChallengeItems(itemsHandle);

            // The cache directory and file are created only when missing. A creation failure is
            // only printed, and the write below may then throw FileNotFoundException, which is
            // printed as well.
            File cacheFile = new File(FileManager.getFilePath(FileManager.getCachePath(), "challenges.json"));
            if (!cacheFile.exists()) {
                try {
                    FileManager.createDirectory(FileManager.getCachePath(), "");
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The cache is overwritten with the raw server text only after a non-null reply, so a
            // failed request leaves the previous cache file as it was.
            try (PrintStream out = new PrintStream(new FileOutputStream(cacheFile.getPath()))) {
                out.print(json);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // onPostExecute runs on the main thread, so replacing the shared list here cannot
            // overlap with the adapter reading it. The list is cleared even when nothing was
            // loaded.
            target.clear();
            target.addAll(challenges);
            CollectionViewController<ChallengeItem> collection = collectionRef.get();
            if (collection != null) {
                // Runs on the main thread after the background load. This is the point where the
                // section's list, copied from the items loaded above, is shown.
                collection.refreshCollection();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private void loadCards() {
        // A non-empty list means an earlier load produced items, so no new task starts; an empty
        // result lets the next getView call try again.
        if (this.challenges.isEmpty() == false) {
            return;
        }
        // executeOnExecutor with the thread pool runs the load in parallel instead of queueing it
        // behind other AsyncTasks on the default serial executor.
        new GetChallengeItemsTask(
            this.challengesCollection,
            this.challenges,
            this.res.getConfiguration().getLocales().get(0).getLanguage()
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void populateObstaclesForChallenge(int type, List<ChallengeItem.Obstacle> obstacles) {
        // Clearing first means types with no case below end up with an empty list. Only Inktober
        // gets two obstacles (no eraser, no undos); Thumbnail and Cutout get one each.
        obstacles.clear();
        switch(type) {
            case CHALLENGE_TYPE_INKTOBER:
                obstacles.add(new ChallengeItem.Obstacle(
                    R.drawable.brush_erase,
                        Strings.get(R.string.challenge_obstable_no_eraser)));
                obstacles.add(new ChallengeItem.Obstacle(
                    R.drawable.undo,
                        Strings.get(R.string.challenge_obstable_no_undos)));
                break;
            case CHALLENGE_TYPE_THUMBNAIL:
                obstacles.add(new ChallengeItem.Obstacle(
                    R.drawable.search,
                        Strings.get(R.string.challenge_obstable_zoom_in)));
                break;
            case CHALLENGE_TYPE_CUTOUT:
                obstacles.add(new ChallengeItem.Obstacle(
                    R.drawable.eyedropper,
                        Strings.get(R.string.challenge_obstable_eyedropper)));
                break;
            default:
                break;
        }
    }

    private void setupTitleBar(Activity context, SimpleUI ui) {
        // Back delegates to the SimpleUI with the hosting activity so navigation is handled
        // outside this controller.
        binding.back.setOnClickListener(view -> {
            ui.back(context);
        });
        UIManager.setPressAction(binding.back);
        binding.back.setColorFilter(ThemeManager.getIconColor());

        // Static gradient
        binding.titleBar.setBackground(
            ThemeManager.getTopFadeGradient(ThemeManager.getScreenBackgroundColor(), 0.9f));

        UIManager.setPressAction(binding.titleLabel);

        binding.info.setOnClickListener(view -> {
        });
        UIManager.setPressAction(binding.info);
        binding.info.setColorFilter(ThemeManager.getIconColor());
    }

    /**
     * Downloads a challenge project to "<challengesDir>/<id>.pntr" on a background thread. On any
     * exception the partial file is deleted. The callback then runs on the main thread in either
     * case.
     */
    private static class DownloadChallengeTask extends AsyncTask<Void, Void, Void> {

        private final String challengesDir;
        private final String challengeId;
        private final Runnable then;

        public DownloadChallengeTask(String challengesDir, String challengeId, Runnable then) {
            this.challengesDir = challengesDir;
            this.challengeId = challengeId;
            this.then = then;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String downloadURL = InfiniteStudioAPI.getDownloadChallengeURL(challengeId);
            File fileToSave = new File(FileManager.buildPath(challengesDir, challengeId + ".pntr"));
            try (InputStream in = new URL(downloadURL).openStream()) {
                try (OutputStream out = new FileOutputStream(fileToSave)) {
                    FileManager.copyStreams(in, out);
                }
            } catch(Exception e) {
                e.printStackTrace();
                // Deleting the partial file keeps a truncated download from passing the exists
                // check in downloadAndOpenChallenge on the next attempt.
                fileToSave.delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs after success and after failure alike; after a failure the .pntr file is absent
            // when the callback opens it.
            then.run();
        }
    }

    /**
     * Opens a challenge project, downloading it first only when "<id>.pntr" is missing from the
     * challenge projects directory; an existing file is reused without being downloaded again.
     */
    void downloadAndOpenChallenge(String challengeId, String challengeName) {
        String challengesDir = PainterLib.getChallengeProjectsDirectory();
        File challengesDirFile = new File(challengesDir);
        if (!challengesDirFile.exists()) {
            challengesDirFile.mkdirs();
        }
        // This is the bare-id path with no extension, removed if present; the .pntr file checked
        // next is a separate path.
        File challengeFile = new File(challengesDir, challengeId);
        if (challengeFile.exists()) {
            challengeFile.delete();
        }

        String challengeFileName = challengeId + ".pntr";
        File newFile = new File(challengesDir, challengeFileName);
        // Existing file: no download is started, and dismissProgress is called before the listener
        // opens the file.
        if (newFile.exists()) {
            ui.getSharedMessageHandler().dismissProgress();
            listener.onOpenChallenge(challengeFileName, challengeName);
            return;
        }

        // Progress stays visible during the download; the callback opens the file first and
        // dismisses the progress afterwards.
        ui.getSharedMessageHandler().showProgress();
        new DownloadChallengeTask(challengesDir, challengeId, () -> {
            listener.onOpenChallenge(challengeId + ".pntr", challengeName);
            ui.getSharedMessageHandler().dismissProgress();
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Order matters: the binding must exist before setupTitleBar uses it, and res before loadCards
     * reads its locale. The task's refresh is delivered on the main thread after getView returns,
     * so challengesCollection is set up by the time it runs.
     */
    public View getView(
        Activity context,
        SimpleUI ui,
        OnOpenChallengeListener listener) {
        this.ui = ui;
        this.listener = listener;

        binding = ChallengesViewControllerBinding.inflate(context.getLayoutInflater());
        res = context.getResources();
        setupTitleBar(context, ui);
        loadCards();

        challengesCollection.setup(
            binding.recyclerView,
            new CollectionViewController.CollectionViewControllerDelegate<ChallengeItem>() {
                @Override
                public void addSections(SectionedRecyclerViewAdapter sections) {
                    // The section receives the shared challenges list and this delegate, so taps
                    // on its items reach onItemClick below.
                    sections.addSection(new ChallengesSection(
                        res,
                        challenges,
                        this));
                }

                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, ChallengeItem item) {
                    openChallengeInfo(context, item);
                }

                @Override
                public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, ChallengeItem item) {
                    // Returning false leaves long presses unhandled by this screen.
                    return false;
                }
            }
        );

        update();

        View v = binding.getRoot();
        v.setBackgroundColor(ThemeManager.getScreenBackgroundColor());
        // update runs once above and then again on every global layout pass of the root view.
        v.getViewTreeObserver().addOnGlobalLayoutListener(this::update);
        return v;
    }

    void openChallengeInfo(Activity context, ChallengeItem item) {
        // The display fields are recomputed from the type on every open, so they follow the
        // current string resources.
        item.name = getTitleForChallenge(item.type);
        item.shortDescription = getLimitationForChallenge(item.type);
        item.purpose = getDescriptionForChallenge(item.type);
        populateObstaclesForChallenge(item.type, item.obstacles);

        // For Inktober the fields are filled, but no dialog is shown and nothing is downloaded.
        if (item.type == CHALLENGE_TYPE_INKTOBER) {
            return;
        }

        ChallengeInfoViewController vc = new ChallengeInfoViewController();
        ChallengeInfoDialog dialog = new ChallengeInfoDialog(
            context,
            item,
            vc,
            () -> {
                // The dialog's action downloads or reuses the project and opens it under the title
                // just stored in item.name.
                downloadAndOpenChallenge(item.challengeId, item.name);
            });
        dialog.show();
    }
}
