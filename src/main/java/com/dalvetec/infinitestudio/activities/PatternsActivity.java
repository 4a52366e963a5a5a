/*
 * Shows the community's fill patterns in a three-column grid filled by a background fetch of the
 * pattern list. Each card loads its thumbnail with Glide. Tapping a card starts a download of the
 * full pattern into the patterns folder; on success, the saved file's path goes to the static
 * listener and the screen closes. The options button offers delete only when the static session
 * has core access; delete tells the server asynchronously and removes the card locally.
 */
package com.dalvetec.infinitestudio.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.UserFunctions;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.databinding.PatternCardBinding;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.HttpUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The community's fill patterns. A picked pattern is downloaded into the patterns folder, its
 * path goes to the static listener and the screen closes.
 */
public class PatternsActivity extends MasterActivity {

    private static final String COMMUNITY_PATTERNS_URL = "https://www.pattern-host.example/users/listPatterns.php";

    /**
     * The callback receives the downloaded file's path.
     */
    public interface OnPatternPickedListener {
        void onPatternPicked(String customName);
    }

    /**
     * Static, so it must be set before the activity starts; with none set, a download still saves
     * the file and closes the screen.
     */
    public static OnPatternPickedListener listener;
    /**
     * The signed-in account; an account with core access may remove community patterns.
     */
    public static InfiniteStudioSession session;

    /**
     * id, thumbUrl and url are required by the parser; name may be empty.
     */
    private static class Pattern {
        String id;
        String name;
        String thumbUrl;
        String url;
    }

    /**
     * The adapter reads this list directly, so every change must be followed by a notify call.
     */
    private final List<Pattern> patterns = new ArrayList<>();
    private final PatternAdapter adapter = new PatternAdapter();

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.pattern);
    }

    @Override
    protected void bindMainContent(ViewGroup mainContent) {
        RecyclerView grid = new RecyclerView(this);
        // Three columns.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        // The title bar lies over the top of the content.
        grid.setPadding(0, (int) getResources().getDimension(R.dimen.title_cover_size_small), 0, 0);
        // Disabling clipping lets cards scroll up under the title bar while the first row still
        // starts below it.
        grid.setClipToPadding(false);
        grid.setAdapter(adapter);
        mainContent.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs on the shared thread pool. The grid stays empty until the result arrives.
        new GetPatternsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onPatternOptionsClicked(View anchor, Pattern pattern) {
        List<MenuOption> options = new ArrayList<>();
        if (session != null && session.userHasCoreAccess()) {
            options.add(new MenuOption(Strings.get(R.string.delete), R.drawable.delete, () -> {
                UserFunctions.callAsync(new UserFunctions.AdminDeletePattern(pattern.id));
                patterns.remove(pattern);
                // The card disappears right away, whatever the server answers.
                adapter.notifyDataSetChanged();
            }));
        }
        // Without core access there are no options, so tapping the button does nothing.
        if (!options.isEmpty()) new CustomDialog(this).showDropDown(this, anchor, options);
    }

    private class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.CardHolder> {

        class CardHolder extends RecyclerView.ViewHolder {
            final PatternCardBinding card;

            CardHolder(PatternCardBinding card) {
                super(card.getRoot());
                this.card = card;
            }
        }

        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardHolder(PatternCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            Pattern pattern = patterns.get(position);
            holder.card.patternCard.setCardBackgroundColor(ThemeManager.getForegroundColor());
            holder.card.name.setText(pattern.name);
            holder.card.name.setTextColor(ThemeManager.getTopBarIconColor());
            // The preview tiles a bitmap: TiledImageView draws only what setImageBitmap gives it, and
            // takes no null (which Glide sets while loading).
            Glide.with(holder.card.preview).asBitmap().load(pattern.thumbUrl).into(new BitmapImageViewTarget(holder.card.preview) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    if (bitmap != null) super.setResource(bitmap);
                }
            });
            UIManager.setPressAction(holder.card.patternCard);
            // Every tap starts a new download, so repeated taps download the same file again and
            // can call the listener more than once.
            holder.card.patternCard.setOnClickListener(v ->
                    new DownloadPatternTask(pattern).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
            holder.card.options.setColorFilter(ThemeManager.getIconColor());
            holder.card.options.setOnClickListener(v -> onPatternOptionsClicked(v, pattern));
        }

        @Override
        public int getItemCount() {
            return patterns.size();
        }
    }

    /**
     * Reads {"responseData":{"results":[{"id","name","tbUrl","url"}]}}. Without an answer the grid
     * stays empty.
     */
    private class GetPatternsTask extends AsyncTask<Void, Void, List<Pattern>> {
        @Override
        protected List<Pattern> doInBackground(Void... voids) {
            String response = HttpUtil.sendRequestToHTTP(COMMUNITY_PATTERNS_URL, HttpUtil.RequestMethod.GET, "");
            List<Pattern> found = new ArrayList<>();
            // With no response, an empty list is returned and onPostExecute clears the grid.
            if (response == null) return found;
            try {
                JSONArray results = new JSONObject(response).getJSONObject("responseData").getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject result = results.getJSONObject(i);
                    Pattern pattern = new Pattern();
                    // getString throws when id, tbUrl or url is missing, which ends the loop.
                    // Patterns parsed before that entry are kept.
                    pattern.id = result.getString("id");
                    // A missing name becomes an empty string instead of stopping the parse.
                    pattern.name = result.optString("name");
                    pattern.thumbUrl = result.getString("tbUrl");
                    pattern.url = result.getString("url");
                    found.add(pattern);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return found;
        }

        @Override
        protected void onPostExecute(List<Pattern> found) {
            // Replaces the whole list and redraws every card.
            patterns.clear();
            patterns.addAll(found);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the pattern as community_<id>.png in the patterns folder; a failed download leaves the
     * screen open with a message.
     */
    private class DownloadPatternTask extends AsyncTask<Void, Void, String> {
        /**
         * Set when the card is tapped, so the task downloads that tap's pattern.
         */
        private final Pattern pattern;

        DownloadPatternTask(Pattern pattern) {
            this.pattern = pattern;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Makes sure the patterns folder exists before the file is opened for writing.
            FileManager.createDirectory(FileManager.getPatternsPath(), "");
            // getName keeps only the last path segment of the id, so the file is created directly
            // in the patterns folder; for example, id "a/b" gives community_b.png. Downloading the
            // same id again overwrites the file.
            File file = new File(FileManager.getFilePath(FileManager.getPatternsPath(), "community_" + new File(pattern.id).getName() + ".png"));
            try (InputStream in = new URL(pattern.url).openStream();
                 OutputStream out = new FileOutputStream(file)) {
                FileManager.copyStreams(in, out);
                return file.getPath();
            } catch (Exception e) {
                e.printStackTrace();
                // Removes the partly written file, so a failed download leaves no broken pattern
                // behind.
                file.delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // A null path means the download failed; the screen stays open.
            if (path == null) {
                Toast.makeText(PatternsActivity.this, Strings.get(R.string.server_unreachable), Toast.LENGTH_LONG).show();
                return;
            }
            if (listener != null) listener.onPatternPicked(path);
            finish();
        }
    }
}
