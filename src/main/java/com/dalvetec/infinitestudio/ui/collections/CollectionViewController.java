package com.dalvetec.infinitestudio.ui.collections;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Padding;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.Section;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a delegate's sections in a recycler view as one grid. Each section says how many of its
 * items share a row at the current width (its span) and the space between them (its margin);
 * headers and footers take a whole row.
 */
public class CollectionViewController<T> {

    /**
     * What a collection shows and what its items do.
     */
    public static abstract class CollectionViewControllerDelegate<T> {

        View draggingView;

        public abstract void addSections(SectionedRecyclerViewAdapter adapter);

        public abstract void onItemClick(RecyclerView.Adapter adapter, View view, T item);

        /** Returns whether the long click was used. */
        public abstract boolean onItemLongClick(RecyclerView.Adapter adapter, View view, T item);

        /** The space at the collection's sides; null leaves the view's own padding. */
        public Padding getSidePadding() {
            return null;
        }

        public boolean inSelectionMode() {
            return false;
        }

        /** Whether the view shows the item that is being dragged (its place is kept empty). */
        public boolean isDragging(View view) {
            return view != null && view == draggingView;
        }
    }

    private RecyclerView recyclerView;
    private SectionedRecyclerViewAdapter adapter;
    private CollectionViewControllerDelegate<T> delegate;
    private GridLayoutManager layoutManager;
    private RecyclerView.OnScrollListener scrollListener;
    private int spanCount = 1;
    private int laidOutWidth = -1;
    private final List<Integer> rowCounts = new ArrayList<>();

    private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (adapter.getSectionItemViewType(position) != SectionedRecyclerViewAdapter.VIEW_TYPE_ITEM) return spanCount;
            return spanCount / laidOutRowCount(adapter.getSectionForPosition(position));
        }
    };

    private final RecyclerView.ItemDecoration margins = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()
                    || adapter.getSectionItemViewType(position) != SectionedRecyclerViewAdapter.VIEW_TYPE_ITEM) {
                outRect.setEmpty();
                return;
            }
            Section section = adapter.getSectionForPosition(position);
            int width = contentWidth();
            int n = rowCount(section);
            int column = adapter.getPositionInSection(position) % n;
            Margin margin = section instanceof CollectionSection ? ((CollectionSection<?>) section).getDefaultMargin() : null;
            float m = margin != null ? margin.get(width) : 0;
            float p = margin != null ? margin.getPadding(width) : 0;
            // Every item gives up the same width: the ends get p and the gaps between items m.
            float share = (2 * p + (n - 1) * m) / n;
            float left = p + column * m - column * share;
            outRect.left = Math.round(left);
            outRect.right = Math.round(share - left);
            outRect.top = Math.round(m / 2);
            outRect.bottom = Math.round(m / 2);
        }
    };

    private final View.OnLayoutChangeListener widthListener = (v, l, t, r, b, ol, ot, or, ob) -> {
        if (r - l != laidOutWidth) v.post(this::refreshCollection);
    };

    public void setup(RecyclerView recyclerView, CollectionViewControllerDelegate<T> delegate) {
        setup(recyclerView, new SectionedRecyclerViewAdapter(), delegate);
    }

    /** Shows the delegate's sections, made anew, through this adapter. */
    public void setup(RecyclerView recyclerView, SectionedRecyclerViewAdapter adapter, CollectionViewControllerDelegate<T> delegate) {
        if (this.recyclerView != null && this.recyclerView != recyclerView) {
            this.recyclerView.removeItemDecoration(margins);
            this.recyclerView.removeOnLayoutChangeListener(widthListener);
        }
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.delegate = delegate;
        adapter.removeAllSections();
        delegate.addSections(adapter);

        Padding padding = delegate.getSidePadding();
        if (padding != null) {
            int side = Math.round(padding.get(recyclerView.getWidth()));
            recyclerView.setPadding(side, recyclerView.getPaddingTop(), side, recyclerView.getPaddingBottom());
        }
        layoutManager = new GridLayoutManager(recyclerView.getContext(), 1);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.removeItemDecoration(margins);
        recyclerView.addItemDecoration(margins);
        updateSpans();
        recyclerView.setAdapter(adapter);
        // The spans depend on the width, so they are worked out again when it changes.
        recyclerView.removeOnLayoutChangeListener(widthListener);
        recyclerView.addOnLayoutChangeListener(widthListener);
    }

    private int contentWidth() {
        return Math.max(0, recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight());
    }

    private int rowCount(Section section) {
        return section instanceof CollectionSection ? ((CollectionSection<?>) section).getSpanCount(contentWidth()) : 1;
    }

    /** The section's row count at the width the spans were last worked out for. */
    private int laidOutRowCount(Section section) {
        for (int i = 0; i < rowCounts.size() && i < adapter.getSectionCount(); i++) {
            if (adapter.getSection(i) == section) return rowCounts.get(i);
        }
        return rowCount(section);
    }

    /** Sets the grid to a span count that every section's row count divides. */
    private void updateSpans() {
        laidOutWidth = recyclerView.getWidth();
        rowCounts.clear();
        int lcm = 1;
        for (int i = 0; i < adapter.getSectionCount(); i++) {
            int n = rowCount(adapter.getSection(i));
            rowCounts.add(n);
            lcm = lcm / gcd(lcm, n) * n;
        }
        spanCount = lcm;
        layoutManager.setSpanCount(lcm);
        spanSizeLookup.invalidateSpanIndexCache();
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    /** Rebinds every row, so the collection shows its sections' current contents. */
    public void refreshCollection() {
        if (adapter == null) return;
        updateSpans();
        adapter.notifyDataSetChanged();
        recyclerView.invalidateItemDecorations();
    }

    public CollectionViewControllerDelegate<T> getDelegate() {
        return delegate;
    }

    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        if (scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = listener;
        recyclerView.addOnScrollListener(listener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void onRestoreInstanceState(Parcelable state) {
        if (state != null && layoutManager != null) layoutManager.onRestoreInstanceState(state);
    }

    public List<RecyclerView.ViewHolder> getVisibleItems() {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            holders.add(recyclerView.getChildViewHolder(recyclerView.getChildAt(i)));
        }
        return holders;
    }

    /** The item at an adapter position, or null for a header or footer. */
    @SuppressWarnings("unchecked")
    public T get(int position) {
        if (adapter.getSectionItemViewType(position) != SectionedRecyclerViewAdapter.VIEW_TYPE_ITEM) return null;
        Section section = adapter.getSectionForPosition(position);
        if (!(section instanceof CollectionSection)) return null;
        return ((CollectionSection<T>) section).get(adapter.getPositionInSection(position));
    }

    /** The adapter position of the item, or -1 when no section holds it. */
    public int indexOf(T item) {
        for (int i = 0; i < adapter.getSectionCount(); i++) {
            Section section = adapter.getSection(i);
            if (section instanceof CollectionSection) {
                int index = ((CollectionSection<?>) section).indexOf(item);
                if (index >= 0) return adapter.getAdapterForSection(section).getPositionInAdapter(index);
            }
        }
        return -1;
    }

    /** The view showing the item, or null when it is not on screen. */
    public View getItemView(T item) {
        int position = indexOf(item);
        if (position < 0) return null;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The space between items around an adapter position, in a collection of that width. */
    public float getMarginAt(int width, int position) {
        if (position < 0 || position >= adapter.getItemCount()) return 0;
        Section section = adapter.getSectionForPosition(position);
        if (!(section instanceof CollectionSection)) return 0;
        return ((CollectionSection<?>) section).getDefaultMargin().get(width);
    }
}
