/*
 * Shows one color palette as a grid of swatches inside a RecyclerView row, backed by a native
 * palette object. update() must run before the other public methods. It stores the palette and
 * builds a CollectionViewController, a delegate that reports a clicked swatch's rgba to the
 * listener, a sectioned adapter and a drag listener, then wires them to the swatch collection. The
 * single PaletteSection reads colors and size from the palette on every bind, so moves and
 * removals change the palette first and then notify the adapter. startDragAt wraps the touched
 * swatch's native pointer in a ColorDragView, and dropping it well outside the collection deletes
 * that color.
 */
package com.dalvetec.painter.ui;

import android.content.ClipData;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemDragListener;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.collections.Diffable;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionAdapterListUpdateCallback;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.ColorItemBinding;
import com.dalvetec.painter.databinding.ColorPaletteBinding;
import com.dalvetec.painter.nativeobjs.color.PaletteNative;
import com.dalvetec.painter.ui.viewcontrollers.ColorWheelViewController;

public class ColorPaletteViewHolder extends RecyclerView.ViewHolder {

    private ColorPaletteBinding binding;

    /**
     * Stays null until update() runs, so notifyAddedItemAt, refresh and startDragAt rely on update
     * having been called first.
     */
    private CollectionViewController<PaletteColor> paletteViewController = null;

    private PaletteSectionedRecyclerViewAdapter paletteAdapter;
    private CollectionItemDragListener dragListener;
    /**
     * Supplies the margin, span count and squircle flag read on every bind; the span count also
     * picks the swatch height.
     */
    private ColorWheelViewController.PaletteLayoutStrategy paletteLayout;
    private final OnColorSelectedListener listener;
    private PaletteNative palette;

    public interface OnColorSelectedListener {
        void onColorSelected(int rgba);
    }

    public ColorPaletteViewHolder(ColorPaletteBinding binding, ColorWheelViewController.PaletteLayoutStrategy paletteLayout, OnColorSelectedListener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.paletteLayout = paletteLayout;
        this.listener = listener;
    }

    /**
     * The position is ignored; the whole collection is refreshed instead of a single insert.
     */
    public void notifyAddedItemAt(int position) {
        paletteViewController.refreshCollection();
    }

    public void refresh() {
        if (binding != null) {
            // Posted to the view's message queue, so the refresh runs later on the UI thread
            // rather than during this call.
            binding.swatchCollection.post(() -> paletteViewController.refreshCollection());
        }
    }

    public void startDragAt(float x, float y) {
        // x and y are in swatchCollection's coordinates; the method returns without effect if no
        // swatch lies under the point.
        View view = binding.swatchCollection.findChildViewUnder(x,y);
        if(view == null) return;

        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        int position = binding.swatchCollection.getChildAdapterPosition(view);

        // The adapter position is used directly as the palette index, treating the single
        // PaletteSection as starting at position 0.
        long pointer = palette.colorPointerAt(position);
        ColorDragView dragView = new ColorDragView(view, pointer);
        // The listener is told which view is being dragged before the drag starts, so its
        // callbacks can match the drag against it.
        dragListener.setTargetDragView(dragView);

        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
        int flags = 0;
        // The clip data only carries a fixed label and text; the swatch's identity travels as the
        // local state, dragView. With flags 0 the drag is not global, so it stays within this
        // app's windows.
        view.startDragAndDrop(ClipData.newPlainText("name", "color"), shadowBuilder, dragView, flags);
    }

    public void update(PaletteNative palette) {
        this.palette = palette;
        Resources res = itemView.getResources();
        // A fresh controller, adapter and drag listener are created on every update, replacing the
        // ones from the previous call.
        paletteViewController = new CollectionViewController<>();
        PaletteCollectionViewControllerDelegate collectionDelegate = new PaletteCollectionViewControllerDelegate() {

            @Override
            public void addSections(SectionedRecyclerViewAdapter adapter) {
                // Passing this delegate lets the section read the palette through getPalette().
                adapter.addSection(new PaletteSection(paletteViewController, res, this));
            }

            @Override
            public PaletteNative getPalette() {
                return palette;
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, PaletteColor item) {
                // Long clicks are not consumed here; drags begin through startDragAt instead.
                return false;
            }

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, PaletteColor item) {
                listener.onColorSelected(item.rgba);
                // The collection is refreshed after the listener has handled the color, so the
                // swatches rebind.
                paletteViewController.refreshCollection();
            }
        };

        paletteAdapter = new PaletteSectionedRecyclerViewAdapter();
        dragListener = new CollectionItemDragListener(binding.swatchCollection, paletteAdapter, collectionDelegate) {

            @Override
            protected boolean handles(DragView dragView) {
                // Restricts this listener to swatch drags; other DragView types are left alone.
                return dragView instanceof ColorDragView;
            }
        };
        binding.swatchCollection.setOnDragListener(dragListener);
        paletteViewController.setup(binding.swatchCollection, paletteAdapter, collectionDelegate);
    }

    public static class ColorDragView extends CollectionItemDragListener.DragView {

        public ColorDragView(View v, Object item) {
            super(v, item);
        }
    }

    class PaletteSectionedRecyclerViewAdapter extends SectionedRecyclerViewAdapter implements CollectionItemDragListener.AdapterContract {

        @Override
        public void onItemDragStarted() {

        }

        @Override
        public void onItemDragEnded(Object item, Rect rect, int x, int y) {
            // Dropping the color well outside the collection removes it from the palette
            int amount = -(int)ResourceHelper.dp(48);
            // A negative inset grows the rect by 48dp on every side. For example, on a 3x screen a
            // 0,0–300,100 rect becomes −144,−144–444,244, so a drop at y=300 removes the color. An
            // empty rect never triggers removal.
            rect.inset(amount, amount);
            if(!rect.isEmpty() && !rect.contains(x, y)) {
                ColorDragView dragView = (ColorDragView) item;
                // item holds the native pointer set in startDragAt. indexOf returns −1 if that
                // color is no longer in the palette, and then nothing is removed.
                int index = palette.indexOf(((long) dragView.item));
                if(index != -1) {
                    palette.removeColor(index);
                    // The palette index doubles as the adapter position, which relies on the same
                    // single-section layout used in startDragAt.
                    notifyItemRemoved(index);
                }
            }
        }

        @Override
        public boolean onItemInserted(Object item, int toPosition) {
            return false;
        }

        @Override
        public void onItemRemoved(Object item) {

        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // The section is taken from fromPosition only, so toPosition is assumed to lie in the
            // same section.
            PaletteSection section = (PaletteSection) getSectionForPosition(fromPosition);
            SectionAdapterListUpdateCallback callback = new SectionAdapterListUpdateCallback(getAdapterForSection(section));

            // Adapter positions are converted to indices within the section, which match palette
            // indices.
            int fromIndex = getPositionInSection(fromPosition);
            int toIndex = getPositionInSection(toPosition);

            // The palette is reordered before the callback fires, so any rebind triggered by the
            // move already reads the new order.
            palette.moveColor(fromIndex, toIndex);
            callback.onMoved(fromIndex, toIndex);
        }

    }

    /**
     * Extends the generic delegate with access to the palette, so sections can read colors without
     * holding the palette themselves.
     */
    private static abstract class PaletteCollectionViewControllerDelegate extends CollectionViewController.CollectionViewControllerDelegate<PaletteColor> {
        public abstract PaletteNative getPalette();
    }

    public class PaletteSection extends CollectionSection<PaletteColor> {

        final CollectionViewController viewController;

        public PaletteSection(CollectionViewController viewController, Resources resources, PaletteCollectionViewControllerDelegate delegate) {
            super(resources, delegate, SectionParameters.builder()
                    .itemResourceId(R.layout.color_item).build()
            );
            this.viewController = viewController;
        }

        private PaletteNative getPalette() {
            return ((PaletteCollectionViewControllerDelegate) this.delegate).getPalette();
        }

        @Override
        public PaletteColor get(int position) {
            PaletteNative palette = getPalette();
            // Builds a new PaletteColor on every call from the pointer and color at that index, so
            // each bind reflects the palette's current contents.
            return new PaletteColor(palette.colorPointerAt(position), palette.colorAt(position));
        }

        @Override
        public int getContentItemsTotal() {
            return this.getPalette().size();
        }

        @Override
        protected Margin getDefaultMargin() {
            // The margin comes from the shared layout strategy, so all swatches use the same
            // spacing.
            return paletteLayout.margin;
        }

        @Override
        protected Span getDefaultSpan() {
            return new Span(paletteLayout.span);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new PaletteColorViewHolder(view, this.delegate);
        }
    }

    public class PaletteColorViewHolder extends CollectionItemViewHolder<PaletteColor> {

        private ColorItemBinding binding;

        public PaletteColorViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<PaletteColor> delegate) {
            super(itemView, delegate);
            binding = ColorItemBinding.bind(itemView);
            setItemClickListener();
            UIManager.setPressAction(itemView);
        }

        @Override
        public void update(PaletteColor item) {
            // The swatch being dragged is hidden so that only the drag shadow shows. The method
            // returns early, leaving its color and height unchanged until the next bind after the
            // drag.
            if(delegate.isDragging(itemView)) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            binding.colorView.setColor(item.rgba);
            binding.colorView.setIsSquircle(paletteLayout.isSquircles);

            ViewGroup.LayoutParams layoutParams = binding.colorView.getLayoutParams();
            // More columns mean shorter swatches, and each height is scaled by uiScale. For
            // example, span 9 gives 28dp × uiScale, while spans without a case, such as 7 or 8,
            // fall back to 32dp.
            switch (paletteLayout.span) {
                case 5:
                    layoutParams.height = (int) (ResourceHelper.dp(44) * ThemeManager.uiScale);
                    break;
                case 6:
                    layoutParams.height = (int) (ResourceHelper.dp(38) * ThemeManager.uiScale);
                    break;
                case 9:
                    layoutParams.height = (int) (ResourceHelper.dp(28) * ThemeManager.uiScale);
                    break;
                case 10:
                    layoutParams.height = (int) (ResourceHelper.dp(26) * ThemeManager.uiScale);
                    break;
                default:
                    layoutParams.height = (int) (ResourceHelper.dp(32) * ThemeManager.uiScale);
                    break;
            }
            binding.colorView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A span whose total column count depends on the palette's size rather than on the columnCount
     * passed in.
     */
    private static class PaletteSpan extends Span {

        private final PaletteNative palette;

        public PaletteSpan(PaletteNative palette) {
            this.palette = palette;
        }

        @Override
        public int totalSpan(int columnCount) {
            int paletteSize = palette.size();

            // Worked examples: 4 colors give 4 columns; 10 colors give ceil(5.0) = 5; 15 give
            // ceil(7.5) = 8; 16 or more are capped at 8.
            if(paletteSize <= 6) return paletteSize;
            else if(paletteSize < 16) return (int) Math.ceil(paletteSize / 2f);
            else return 8;
        };
    }

    /**
     * A swatch value pairing a native color pointer with its rgba. id() is the pointer, so diffing
     * follows the same native color even after it is recolored. equals also compares rgba, so a
     * recolor counts as a content change.
     */
    public static class PaletteColor implements Diffable<Long> {
        public final long pointer;
        public final int rgba;

        public PaletteColor(long pointer, int rgba) {
            this.pointer = pointer;
            this.rgba = rgba;
        }

        @Override
        public boolean equals(Object o) {
            if(o instanceof PaletteColor) {
                PaletteColor otherPaletteColor = (PaletteColor) o;
                return pointer == otherPaletteColor.pointer && rgba == otherPaletteColor.rgba;
            } else {
                return false;
            }
        }

        @Override
        public Long id() {
            return this.pointer;
        }
    }
}
