/*
 * Builds a popup list of the reference images held by the native reference manager, with one row
 * per reference showing a preview, a visibility toggle and a delete button. getView copies the
 * count, each location and each visibility flag from native code into ReferenceImage objects, then
 * sets up a collection whose single section shows that list. Row buttons call back through the
 * delegate, which updates the native manager and the local list, notifies the adapter and asks the
 * UI to re-render. The local list and the native manager must stay in step, because each item's
 * index is used both for native calls and as its adapter position.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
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
import com.dalvetec.painter.databinding.ReferencesViewControllerBinding;
import com.dalvetec.painter.databinding.ThumbRefBinding;
import com.dalvetec.painter.nativeobjs.ReferenceManagerNative;
import com.dalvetec.painter.ui.SimpleUI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReferencesViewController extends ViewController {

    private ReferencesViewControllerBinding binding;
    private Activity activity;
    private SimpleUI ui;
    private Resources res;
    /**
     * Items keep the native index they had when the list was built. A delete renumbers the items
     * after it.
     */
    private List<ReferenceImage> referenceImages = new ArrayList<>();

    private CollectionViewController<ReferenceImage> collectionViewController = new CollectionViewController<>();

    /**
     * Local snapshot of one reference: its native index, a file path rebuilt under the current
     * project, and the visibility flag that rows read in update.
     */
    private class ReferenceImage {
        int index;
        String location;
        boolean visible;
    }

    public View getView(Activity activity, SimpleUI ui) {
        this.activity = activity;
        this.ui = ui;
        this.res = activity.getResources();
        // Wraps the handle from PainterLib; the delegate callbacks below capture this same
        // instance for later native calls.
        final ReferenceManagerNative referenceManager = new ReferenceManagerNative(PainterLib.getReferenceManager());
        final int numberOfReferenceImages = referenceManager.numberOfReferences();
        // The list is cleared first, so calling getView again rebuilds it instead of appending
        // duplicates.
        referenceImages.clear();
        for(int i = 0; i < numberOfReferenceImages; i++) {
            ReferenceImage referenceImage = new ReferenceImage();
            String filePath = referenceManager.referenceLocation(i);
            // Only the file name after the last separator is kept. If the native path has no
            // separator, lastIndexOf gives -1 and substring(0) keeps the whole string.
            filePath = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
            referenceImage.location = PainterLib.getCurrentProjectLocation() + File.separator + "Resources" + File.separator + filePath;
            referenceImage.visible = referenceManager.isReferenceVisible(i);
            referenceImage.index = i;
            referenceImages.add(referenceImage);
        }
        binding = ReferencesViewControllerBinding.inflate(activity.getLayoutInflater());
        // The anonymous delegate closes over referenceManager, referenceImages and ui, so its
        // callbacks act on the state built above.
        collectionViewController.setup(binding.grid, new ReferencesCollectionViewControllerDelegate() {
            @Override
            public void addSections(SectionedRecyclerViewAdapter sectionAdapter) {
                sectionAdapter.addSection(new ReferenceImagesSection(res, referenceImages, this));
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, ReferenceImage referenceImage) {
                // Returning false leaves the long press unconsumed, because rows have no
                // long-press action.
                return false;
            }

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, ReferenceImage referenceImage) {
            }

            @Override
            public void onItemVisibilityClick(RecyclerView.Adapter adapter, View view, ReferenceImage referenceImage) {
                // Flips the local flag, pushes it to native code, rebinds the row so update
                // redraws the stripes and icon, and then requests a render so the canvas reflects
                // the change.
                referenceImage.visible = !referenceImage.visible;
                referenceManager.setReferenceVisible(referenceImage.index, referenceImage.visible);
                adapter.notifyItemChanged(referenceImage.index);
                ui.requestRender();
            }

            @Override
            public void onItemDeleteClick(RecyclerView.Adapter adapter, View view, ReferenceImage referenceImage) {
                // The index is read before anything changes. The native delete runs first, then
                // the local removal. Later items shift down by one to match native numbering: with
                // items 0, 1 and 2, deleting 1 renumbers the former 2 to 1.
                int index = referenceImage.index;
                referenceManager.deleteReferenceImage(index);
                referenceImages.remove(referenceImage);
                for(ReferenceImage other : referenceImages) {
                    if(other.index > index) {
                        other.index--;
                    }
                }
                // The captured old index is the removed row's adapter position, because indices
                // equal list positions before the delete.
                adapter.notifyItemRemoved(index);
                ui.requestRender();
                // With no references left the popup has nothing to show, so it is dismissed.
                if(referenceImages.isEmpty()) {
                    ui.dismissPopup();
                }
            }
        });
        return binding.getRoot();
    }

    /**
     * Adds the two row-button callbacks. getItemViewHolder casts the section's delegate to this
     * type, so the section must be given a delegate of this class.
     */
    private abstract class ReferencesCollectionViewControllerDelegate extends CollectionViewController.CollectionViewControllerDelegate<ReferenceImage> {
        public abstract void onItemVisibilityClick(RecyclerView.Adapter adapter, View view, ReferenceImage referenceImage);
        public abstract void onItemDeleteClick(RecyclerView.Adapter adapter, View view, ReferenceImage referenceImage);
    }

    static class ReferenceImagesSection extends CollectionSection<ReferenceImage> {

        public ReferenceImagesSection(Resources resources, List<ReferenceImage> referenceImages, CollectionViewController.CollectionViewControllerDelegate<ReferenceImage> delegate) {
            super(resources, referenceImages, delegate, SectionParameters.builder().itemResourceId(R.layout.thumb_ref).build());
        }

        @Override
        @NonNull
        protected Margin getDefaultMargin() {
            return CollectionMargins.NoMargins();
        }

        @NonNull
        @Override
        protected Span getDefaultSpan() {
            // ListSpan gives each row the full list width, unlike the item grid span used
            // elsewhere.
            return CollectionSpans.ListSpan(res);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ReferenceImageViewHolder(view, (ReferencesCollectionViewControllerDelegate)delegate);
        }
    }

    static class ReferenceImageViewHolder extends CollectionItemViewHolder<ReferenceImage> {

        /**
         * Set in update; the click lambdas read this field when clicked, so they act on whichever
         * item is currently bound.
         */
        ReferenceImage referenceImage;
        ThumbRefBinding binding;

        public ReferenceImageViewHolder(View itemView, ReferencesCollectionViewControllerDelegate delegate) {
            super(itemView, delegate);
            setItemClickListener();

            this.binding = ThumbRefBinding.bind(itemView);
            UIManager.setPressAction(binding.visibilityButton);
            binding.visibilityButton.setOnClickListener(v -> {
                delegate.onItemVisibilityClick(getBindingAdapter(), itemView, referenceImage);
            });
            UIManager.setPressAction(binding.deleteButton);
            binding.deleteButton.setColorFilter(ThemeManager.getIconColor());
            binding.deleteButton.setOnClickListener(v -> {
                delegate.onItemDeleteClick(getBindingAdapter(), itemView, referenceImage);
            });
        }

        /**
         * Shows the open-eye icon with a "hide" description when visible, and the closed-eye icon
         * with "show" otherwise, so the label names the action a tap performs.
         */
        private void updateLayerVisibility(ImageView visibilityButton, boolean visible) {
            visibilityButton.setColorFilter(ThemeManager.getIconColor());
            if(visible) {
                visibilityButton.setImageResource(R.drawable.visibility_on);
                visibilityButton.setContentDescription(Strings.get(R.string.hide));
            } else {
                visibilityButton.setImageResource(R.drawable.visibility_off);
                visibilityButton.setContentDescription(Strings.get(R.string.show));
            }
        }

        @Override
        public void update(ReferenceImage referenceImage) {
            this.referenceImage = referenceImage;

            // Stripes over the preview mark a hidden reference.
            if(referenceImage.visible) {
                binding.lockStripes.setVisibility(View.GONE);
            } else {
                binding.lockStripes.setVisibility(View.VISIBLE);
            }

            // White background sits behind images with transparent areas.
            binding.preview.setBackgroundColor(Color.WHITE);
            File file = new File(referenceImage.location);
            // The signature keys Glide's cache on the file's modification time, so a rewritten
            // file at the same path is reloaded rather than served stale.
            Glide.with(itemView)
                    .load(file)
                    .apply(RequestOptions.signatureOf(new ObjectKey(file.lastModified())))
                    .into(binding.preview);

            updateLayerVisibility(binding.visibilityButton, referenceImage.visible);
        }
    }
}
