/*
 * Shows the adjustment filters as a grid of cards and turns a tap into a new adjustment layer.
 * getView inflates the layout and sets up the collection controller with one section holding the
 * filter ids. The section builds view holders, and each holder draws its card from PainterLib's
 * preview and name for its id. A tap goes back through the delegate, which clicks the engine
 * component named for that filter, refreshes the layers and the UI, and closes the popup.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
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
import com.dalvetec.painter.databinding.AdjustmentCardBinding;
import com.dalvetec.painter.databinding.LayerAdjustmentsViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.Arrays;
import java.util.List;

/**
 * The adjustments that can be added as a layer, shown as cards. Each card is the engine's
 * component named after its filter with the ADJUSTMENT_PREFIX; picking one adds the layer.
 */
public class LayerAdjustmentsViewController extends ViewController {
    /**
     * A component name is this prefix followed by the filter's binding key from PainterLib.
     */
    static final String ADJUSTMENT_PREFIX = "adjustment_layer_";

    /**
     * The photographic filters, as understood by PainterLib.
     */
    private static final List<Integer> ADJUSTMENTS = Arrays.asList(10, 11, 12, 13, 14, 15, 25, 16, 49, 17, 80);

    /**
     * One controller per instance; each getView sets it up again on the newly inflated grid.
     */
    private final CollectionViewController<Integer> collectionViewController = new CollectionViewController<>();

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        LayerAdjustmentsViewControllerBinding binding = LayerAdjustmentsViewControllerBinding.inflate(activity.getLayoutInflater());
        Resources res = activity.getResources();
        collectionViewController.setup(binding.grid, new CollectionViewController.CollectionViewControllerDelegate<Integer>() {
            @Override
            public void addSections(SectionedRecyclerViewAdapter adapter) {
                // A single section holds every filter id in list order. The delegate is passed on
                // so the holders can report taps.
                adapter.addSection(new AdjustmentsSection(res, ADJUSTMENTS, this));
            }

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, Integer item) {
                // The component click adds the layer. The layer list and the UI are refreshed
                // after it so that they show the new layer, and the popup closes last.
                ui.performClickOnComponent(ADJUSTMENT_PREFIX + PainterLib.getFilterUIBindingKey(item));
                ui.updateLayers();
                ui.update(activity);
                ui.dismissPopup();
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, Integer item) {
                // Long presses are not consumed and do nothing here.
                return false;
            }
        });
        return binding.getRoot();
    }

    /**
     * Cards use the adjustment_card layout, thin margins and the standard item span.
     */
    static class AdjustmentsSection extends CollectionSection<Integer> {
        AdjustmentsSection(Resources res, List<Integer> items, CollectionViewController.CollectionViewControllerDelegate<Integer> delegate) {
            super(res, items, delegate, SectionParameters.builder().itemResourceId(R.layout.adjustment_card).build());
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
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new AdjustmentViewHolder(view, delegate);
        }
    }

    static class AdjustmentViewHolder extends CollectionItemViewHolder<Integer> {
        private final AdjustmentCardBinding binding;

        AdjustmentViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<Integer> delegate) {
            super(itemView, delegate);
            binding = AdjustmentCardBinding.bind(itemView);
            setItemClickListener();
        }

        @Override
        public void update(Integer item) {
            // PainterLib names the preview as a .jpg file, and the extension is stripped to find
            // the drawable, so x.jpg looks up x. The filter name is a string resource name, looked
            // up and localised.
            binding.preview.setImageResource(ResourceHelper.getDrawableId(PainterLib.getFilterPreviewName(item).replace(".jpg", "")));
            binding.name.setText(Strings.get(ResourceHelper.getStringId(PainterLib.getFilterName(item))));
        }
    }
}
