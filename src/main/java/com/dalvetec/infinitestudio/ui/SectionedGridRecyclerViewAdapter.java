/*
 * Merges title rows into another adapter's list for a RecyclerView. The sorted sections get fixed
 * positions in the merged list, and every other position maps back to the wrapped adapter's item
 * by subtracting the sections placed before it. View types, holder creation and binding all branch
 * on whether a position holds a section, and a grid layout gives section rows the full span.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/**
 * Puts titled section rows into a grid adapter's items: each section starts before the item at
 * its first position (counted after the grid's leading start positions) and takes a whole row.
 */
public class SectionedGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Section rows use view type 0, so the wrapped adapter's types are shifted up by one in
     * getItemViewType and back down in onCreateViewHolder.
     */
    private static final int SECTION_TYPE = 0;

    /** A title shown before the item at firstPosition. */
    public static class Section {
        final int firstPosition;
        final CharSequence title;
        /**
         * The section's position in the merged list, written by place whenever the sections or the
         * start position change.
         */
        int sectionedPosition;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    private final LayoutInflater inflater;
    private final int sectionResourceId;
    private final int textResourceId;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> baseAdapter;
    private Section[] sections = new Section[0];
    private int startPosition;
    private int textColor;
    private boolean hasTextColor;

    @SuppressWarnings("unchecked")
    public SectionedGridRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                            RecyclerView recyclerView, RecyclerView.Adapter<?> baseAdapter) {
        this.inflater = LayoutInflater.from(context);
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        this.baseAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) baseAdapter;
        // Every kind of change in the wrapped adapter is passed on as a full refresh of the merged
        // list.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
        // Only a grid that is already set on the RecyclerView when this constructor runs gets the
        // lookup; a section row then spans all columns and each item one.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSectionPosition(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    public void setSections(Section[] sections) {
        // The array is copied before sorting, so the caller's array keeps its order, but the
        // Section objects are shared and get their sectionedPosition written.
        this.sections = sections.clone();
        // Sections with the same firstPosition keep their given order, because sorting objects is
        // stable.
        Arrays.sort(this.sections, (a, b) -> Integer.compare(a.firstPosition, b.firstPosition));
        place();
        notifyDataSetChanged();
    }

    /** The number of leading items of the grid adapter that come before any section. */
    public void setStartPosition(int startPosition) {
        // An unchanged start position returns early, sparing a full rebind.
        if (this.startPosition == startPosition) return;
        this.startPosition = startPosition;
        place();
        notifyDataSetChanged();
    }

    public void setSectionTextColor(int color) {
        textColor = color;
        hasTextColor = true;
        notifyDataSetChanged();
    }

    private void place() {
        for (int i = 0; i < sections.length; i++) {
            // The i-th section is pushed down by the i sections before it; with startPosition 1
            // and sections at 0 and 3 this gives merged positions 1 and 5.
            sections[i].sectionedPosition = startPosition + sections[i].firstPosition + i;
        }
    }

    private boolean isSectionPosition(int position) {
        return sectionAt(position) != null;
    }

    private Section sectionAt(int position) {
        for (Section section : sections) {
            if (section.sectionedPosition == position) return section;
        }
        return null;
    }

    /** The grid adapter's position of the item shown at a position here. */
    private int basePosition(int position) {
        // Counts the sections placed before position; with sections at 1 and 5, position 6 maps to
        // item 4 and position 2 to item 1.
        int before = 0;
        for (Section section : sections) {
            if (section.sectionedPosition < position) before++;
        }
        return position - before;
    }

    @Override
    public int getItemCount() {
        return baseAdapter.getItemCount() + sections.length;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionPosition(position) ? SECTION_TYPE : baseAdapter.getItemViewType(basePosition(position)) + 1;
    }

    @Override
    public long getItemId(int position) {
        return isSectionPosition(position) ? Integer.MAX_VALUE - position : baseAdapter.getItemId(basePosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = inflater.inflate(sectionResourceId, parent, false);
            // ViewHolder is abstract, so the section row uses an empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) { };
        }
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = sectionAt(position);
        if (section != null) {
            TextView title = holder.itemView.findViewById(textResourceId);
            title.setText(section.title);
            // With no colour set, the title keeps the colour from the section layout.
            if (hasTextColor) title.setTextColor(textColor);
        } else {
            baseAdapter.onBindViewHolder(holder, basePosition(position));
        }
    }
}
