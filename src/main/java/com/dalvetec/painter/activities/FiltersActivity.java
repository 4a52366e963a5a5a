/*
 * Shows the filters in four fixed sections and returns the tapped filter's id as the activity
 * result. A caller either launches the PickFilter contract itself or uses Launcher, which
 * registers that contract when its lifecycle owner is created and forwards only a real pick to the
 * stored callback. Inside, the collection delegate adds one FiltersSection per id list, and each
 * FilterViewHolder asks PainterLib for the preview image, the label and the binding key of its id.
 */
package com.dalvetec.painter.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.activities.CollectionActivity;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionMargins;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionSpans;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.FilterCardBinding;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the filters by section and gives the tapped filter's id back to the caller.
 */
public class FiltersActivity extends CollectionActivity<Integer> {

    /**
     * The key under which the picked id travels back to the caller; parseResult reads the same
     * key.
     */
    private static final String EXTRA_FILTER_ID = "EXTRA_FILTER_ID";

    // Filter ids as understood by PainterLib, in display order.
    private static final List<Integer> PHOTO_FILTERS = Arrays.asList(10, 11, 12, 13, 14, 15, 25, 16, 49, 17, 80);
    /**
     * The ids are not in numeric order: the section shows them in the order of this list.
     */
    private static final List<Integer> STRUCTURE_FILTERS = Arrays.asList(20, 21, 22, 23, 24, 26, 31, 27, 28, 32, 34);
    private static final List<Integer> STYLE_FILTERS = Arrays.asList(40, 46, 41, 42, 44, 43, 29, 30, 45, 33, 55, 47, 48, 50, 51, 56);
    private static final List<Integer> MOTION_FILTERS = Arrays.asList(70, 71, 72);

    /**
     * Opens the filter list; the result is the picked filter id, or null when none was picked.
     */
    public static class PickFilter extends ActivityResultContract<Void, Integer> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Void input) {
            return new Intent(context, FiltersActivity.class);
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled screen, for example one closed with Back, or a result without the extra,
            // gives null rather than an id.
            if (resultCode != RESULT_OK || intent == null || !intent.hasExtra(EXTRA_FILTER_ID)) return null;
            // The default 0 is never returned, because the extra's presence was checked above.
            return intent.getIntExtra(EXTRA_FILTER_ID, 0);
        }
    }

    /**
     * Registers with the owner's result registry when the owner is created, so it must be added as
     * an observer before the owner starts.
     */
    public static class Launcher implements LifecycleEventObserver {
        private final ActivityResultRegistry registry;
        /**
         * Null until the owner's ON_CREATE event, so pickFilter works only after that event.
         */
        private ActivityResultLauncher<Void> launcher;
        /**
         * Holds the callback of the latest pickFilter call; an earlier call's callback is
         * replaced.
         */
        private ActivityResultCallback<Integer> callback;

        public Launcher(ActivityResultRegistry registry) {
            this.registry = registry;
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_CREATE) {
                // A registry refuses a lifecycle-bound registration once its owner has started,
                // which is why this happens on ON_CREATE.
                launcher = registry.register("pick_filter", owner, new PickFilter(), this::onResult);
            }
        }

        private void onResult(Integer filterId) {
            // A cancelled pick reaches the callback as null and is dropped here.
            if (filterId != null && callback != null) callback.onActivityResult(filterId);
        }

        /**
         * The callback runs only when a filter was picked.
         */
        public void pickFilter(ActivityResultCallback<Integer> callback) {
            // The callback is stored before launching, so the result finds it when it comes back.
            this.callback = callback;
            launcher.launch(null);
        }
    }

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.filter);
    }

    @Override
    protected CollectionViewController.CollectionViewControllerDelegate<Integer> getCollectionViewControllerDelegate() {
        // Taken once and shared by all four sections.
        Resources res = getResources();
        return new CollectionViewController.CollectionViewControllerDelegate<Integer>() {
            @Override
            public void addSections(SectionedRecyclerViewAdapter adapter) {
                // The sections are shown in the order they are added: photographic, structure,
                // artistic, motion.
                adapter.addSection(new FiltersSection(res, Strings.get(R.string.photographic), PHOTO_FILTERS, this));
                adapter.addSection(new FiltersSection(res, Strings.get(R.string.structure), STRUCTURE_FILTERS, this));
                adapter.addSection(new FiltersSection(res, Strings.get(R.string.artistic), STYLE_FILTERS, this));
                adapter.addSection(new FiltersSection(res, Strings.get(R.string.motion), MOTION_FILTERS, this));
            }

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, Integer filterId) {
                // The cast makes putExtra store an int: an Integer argument would select the
                // Serializable overload, and getIntExtra in parseResult would not find an int.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILTER_ID, (int) filterId));
                finish();
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, Integer filterId) {
                // Returning false leaves a long press unhandled.
                return false;
            }
        };
    }

    static class FiltersSection extends CollectionSection<Integer> {

        FiltersSection(Resources res, String title, List<Integer> filters, CollectionViewController.CollectionViewControllerDelegate<Integer> delegate) {
            // Each section inflates filter cards for its items and a shared section header layout.
            super(res, title, filters, delegate, SectionParameters.builder()
                    .itemResourceId(R.layout.filter_card)
                    .headerResourceId(R.layout.section_header)
                    .build());
        }

        @Override
        protected Margin getDefaultMargin() {
            return CollectionMargins.ThinMargins();
        }

        @Override
        protected Span getDefaultSpan() {
            return CollectionSpans.ItemSpan(res);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            SectionTitleViewHolder holder = new SectionTitleViewHolder(view);
            // Every section header gets a height of 48 dp.
            holder.setDesiredHeight((int) ResourceHelper.dp(48));
            return holder;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            // The delegate is passed to the holder so a card's tap reaches onItemClick.
            return new FilterViewHolder(view, delegate);
        }
    }

    static class FilterViewHolder extends CollectionItemViewHolder<Integer> {

        private final FilterCardBinding binding;

        FilterViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<Integer> delegate) {
            super(itemView, delegate);
            binding = FilterCardBinding.bind(itemView);
            // Only the preview image reacts to taps, not the label.
            setItemClickListener(binding.preview);
        }

        /**
         * The engine names each filter's preview image ("name.jpg", shown from the drawable "name")
         * and its label's string resource.
         */
        @Override
        public void update(Integer filterId) {
            // replace removes every ".jpg" in the name, not only the final extension.
            String preview = PainterLib.getFilterPreviewName(filterId).replace(".jpg", "");
            binding.preview.setImageResource(ResourceHelper.getDrawableId(preview));
            binding.name.setText(Strings.get(ResourceHelper.getStringId(PainterLib.getFilterName(filterId))));
            // The tag lets other UI code find this card by the filter's binding key.
            itemView.setTag(R.id.ui_binding_key, PainterLib.getFilterUIBindingKey(filterId));
        }
    }
}
