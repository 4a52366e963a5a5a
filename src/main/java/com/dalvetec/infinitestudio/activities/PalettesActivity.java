/*
 * Shows two swipeable pages of palettes under matching tabs: the presets, which are read once from
 * the static listener when the content is built, and the community palettes, which a background
 * task fetches and parses. Both pages share one outer adapter that gives each page its own grid
 * adapter. Tapping a card hands that palette to the listener and closes the screen. Long-pressing
 * a card opens a menu with share and, for community palettes when the session has core access,
 * delete. The title bar's add button imports an image or a file by copying it into the cache
 * before the listener sees it.
 */
package com.dalvetec.infinitestudio.activities;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.UserFunctions;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.databinding.ActivityPalettesBinding;
import com.dalvetec.infinitestudio.databinding.PaletteCardBinding;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.HttpUtil;
import com.google.android.material.tabs.TabLayoutMediator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a colour palette: the app's preset palettes, which the listener supplies, or the
 * community's palettes from the palette server. A picked palette, or an image or palette file
 * imported from the title bar, goes to the static listener and the screen closes.
 */
public class PalettesActivity extends MasterActivity {

    private static final String COMMUNITY_PALETTES_URL = "https://www.palette-service.example/users/listPalettes.php";

    /**
     * Callbacks the host screen supplies. The listener is read at every use and null-checked each
     * time, so the screen still opens and closes without one.
     */
    public interface OnPaletteSelectedListener {
        List<ColourLovers.Palette> getDefaultPalettes();

        void onPaletteImageImported(String path);

        void onPaletteFileImported(String path);

        void onPaletteSelected(ColourLovers.Palette palette);

        void onPaletteRenamed(ColourLovers.Palette palette);

        void onPaletteShared(View rootView, ColourLovers.Palette palette);
    }

    /**
     * Static, so it must be set before the activity starts. Presets are read from it only in
     * bindMainContent, so a listener set afterwards adds no presets.
     */
    public static OnPaletteSelectedListener listener;
    /**
     * The signed-in account; an account with core access may remove community palettes.
     */
    public static InfiniteStudioSession session;

    private ActivityPalettesBinding binding;
    /**
     * These lists are declared before the adapters below, because field initializers run in order
     * and each adapter keeps a reference to its list.
     */
    private final List<ColourLovers.Palette> presets = new ArrayList<>();
    private final List<ColourLovers.Palette> community = new ArrayList<>();
    private final PaletteAdapter presetsAdapter = new PaletteAdapter(presets, false);
    private final PaletteAdapter communityAdapter = new PaletteAdapter(community, true);

    /**
     * Registered in a field initializer, which runs during construction. That satisfies AndroidX's
     * rule that launchers be registered before the activity is started.
     */
    private final ActivityResultLauncher<String> importImage =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> onImported(uri, true));
    private final ActivityResultLauncher<String> importFile =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> onImported(uri, false));

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.palette);
    }

    @Override
    protected boolean hasTabs() {
        return true;
    }

    @Override
    protected void bindMainContent(ViewGroup mainContent) {
        binding = ActivityPalettesBinding.inflate(getLayoutInflater(), mainContent);
        // Filled before the pager gets its adapter, so the presets page shows them on its first
        // bind.
        if (listener != null) presets.addAll(listener.getDefaultPalettes());

        binding.viewPager.setAdapter(new PagesAdapter());
        // Tab titles follow the pager order used by PagesAdapter: position 0 is the presets and
        // position 1 is the community.
        new TabLayoutMediator(getTabs(), binding.viewPager, (tab, position) ->
                tab.setText(Strings.get(position == 0 ? R.string.presets : R.string.community))
        ).attach();

        ImageView add = new ImageView(this);
        add.setImageResource(R.drawable.add);
        add.setColorFilter(ThemeManager.getTopBarIconColor());
        UIManager.setPressAction(add);
        add.setOnClickListener(this::showImportOptions);
        // A square 48 dp button in the title bar's extra content row.
        int size = (int) ResourceHelper.dp(48);
        addTitleBarContent(add, new LinearLayout.LayoutParams(size, size));

        // Runs on the shared thread pool, so the fetch does not wait behind other AsyncTasks.
        // Until it finishes, the community page is empty.
        new GetCommunityPalettesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showImportOptions(View anchor) {
        List<MenuOption> options = new ArrayList<>();
        options.add(new MenuOption(Strings.get(R.string.image), R.drawable.image, () -> importImage.launch("image/*")));
        options.add(new MenuOption(Strings.get(R.string.files), R.drawable.add, () -> importFile.launch("*/*")));
        new CustomDialog(this).showDropDown(this, anchor, options);
    }

    /**
     * The picked content is copied into the cache folder, and that copy's path goes to the
     * listener.
     */
    private void onImported(Uri uri, boolean image) {
        // A cancelled pick gives a null uri; returning here keeps the screen open.
        if (uri == null || listener == null) return;
        FileManager.createDirectory(FileManager.getCachePath(), "");
        // The copy has a fixed name per kind, so each import overwrites the previous one of that
        // kind.
        File copy = new File(FileManager.getFilePath(FileManager.getCachePath(), image ? "palette_image" : "palette_file"));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            FileManager.copyStreams(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy leaves the screen open and does not notify the listener.
            return;
        }
        if (image) listener.onPaletteImageImported(copy.getPath());
        else listener.onPaletteFileImported(copy.getPath());
        // The screen closes only after the listener has the path.
        finish();
    }

    private void onPaletteClicked(ColourLovers.Palette palette) {
        if (listener != null) listener.onPaletteSelected(palette);
        finish();
    }

    private void onPaletteOptionsClicked(View anchor, ColourLovers.Palette palette, boolean fromCommunity) {
        List<MenuOption> options = new ArrayList<>();
        options.add(new MenuOption(Strings.get(R.string.share), R.drawable.share, () -> {
            if (listener != null) listener.onPaletteShared(binding.getRoot(), palette);
        }));
        // Delete is offered only for community cards and only when the session exists and has core
        // access.
        if (fromCommunity && session != null && session.userHasCoreAccess()) {
            options.add(new MenuOption(Strings.get(R.string.delete), R.drawable.delete, () -> {
                // The server call runs asynchronously, and the card is removed locally at once
                // without waiting for its result.
                UserFunctions.callAsync(new UserFunctions.AdminDeletePalette(palette.id));
                community.remove(palette);
                communityAdapter.notifyDataSetChanged();
            }));
        }
        new CustomDialog(this).showDropDown(this, anchor, options);
    }

    /**
     * Page 0 lists the presets, page 1 the community palettes.
     */
    private class PagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Each page is a bare RecyclerView in a two-column grid; its adapter is attached on bind,
         * not here.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView page = new RecyclerView(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.setLayoutManager(new GridLayoutManager(parent.getContext(), 2));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((RecyclerView) holder.itemView).setAdapter(position == 0 ? presetsAdapter : communityAdapter);
        }

        @Override
        public int getItemCount() {
            // Exactly two pages, matching the two tab titles.
            return 2;
        }
    }

    private class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.CardHolder> {
        /**
         * The shared list itself, not a copy, so clearing or refilling presets or community shows
         * up after notifyDataSetChanged.
         */
        private final List<ColourLovers.Palette> palettes;
        /**
         * Decides whether the long-press menu may offer delete.
         */
        private final boolean fromCommunity;

        PaletteAdapter(List<ColourLovers.Palette> palettes, boolean fromCommunity) {
            this.palettes = palettes;
            this.fromCommunity = fromCommunity;
        }

        class CardHolder extends RecyclerView.ViewHolder {
            final PaletteCardBinding card;

            CardHolder(PaletteCardBinding card) {
                super(card.getRoot());
                this.card = card;
            }
        }

        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardHolder(PaletteCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            ColourLovers.Palette palette = palettes.get(position);
            holder.card.backgroundCard.setCardBackgroundColor(ThemeManager.getForegroundColor());
            holder.card.paletteView.setPalette(palette);
            holder.card.title.setText(palette.title);
            holder.card.title.setTextColor(ThemeManager.getTopBarIconColor());
            UIManager.setPressAction(holder.itemView);
            holder.itemView.setOnClickListener(v -> onPaletteClicked(palette));
            // Returning true consumes the long press, so the normal click does not also fire and
            // pick the palette.
            holder.itemView.setOnLongClickListener(v -> {
                onPaletteOptionsClicked(v, palette, fromCommunity);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return palettes.size();
        }
    }

    /**
     * Reads {"responseData":{"results":[{"name","colors":[ints],"id"}]}}. Without an answer the
     * community page stays empty.
     */
    private class GetCommunityPalettesTask extends AsyncTask<Void, Void, List<ColourLovers.Palette>> {
        @Override
        protected List<ColourLovers.Palette> doInBackground(Void... voids) {
            String response = HttpUtil.sendRequestToHTTP(COMMUNITY_PALETTES_URL, HttpUtil.RequestMethod.GET, "");
            List<ColourLovers.Palette> palettes = new ArrayList<>();
            // With no response the task returns an empty list, and onPostExecute clears the
            // community page.
            if (response == null) return palettes;
            try {
                // The loop sits inside the try, so a malformed entry ends parsing there and the
                // palettes read before it are still returned.
                JSONArray entries = new JSONObject(response).getJSONObject("responseData").getJSONArray("results");
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    ColourLovers.Palette palette = new ColourLovers.Palette(entry.getString("name"));
                    JSONArray colors = entry.getJSONArray("colors");
                    for (int c = 0; c < colors.length(); c++) {
                        ColourLovers.Colour colour = new ColourLovers.Colour("");
                        colour.set(colors.getInt(c));
                        palette.addColor(colour);
                    }
                    // Only the id is optional: a missing id gives an empty string, while a missing
                    // name or colors throws and stops the loop.
                    palette.id = entry.optString("id");
                    palettes.add(palette);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return palettes;
        }

        @Override
        protected void onPostExecute(List<ColourLovers.Palette> palettes) {
            // Replaces the list contents instead of appending, then redraws the whole page.
            community.clear();
            community.addAll(palettes);
            communityAdapter.notifyDataSetChanged();
        }
    }
}
