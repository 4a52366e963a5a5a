package com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter;

/**
 * Tells the adapter about changes in one section, in positions among the section's items.
 */
public class SectionAdapter {

    private final SectionedRecyclerViewAdapter adapter;
    private final Section section;

    SectionAdapter(SectionedRecyclerViewAdapter adapter, Section section) {
        this.adapter = adapter;
        this.section = section;
    }

    /** The adapter position of the section's item at that index. */
    public int getPositionInAdapter(int position) {
        return adapter.getSectionStart(section) + (section.hasHeader() ? 1 : 0) + position;
    }

    public void notifyItemInserted(int position) {
        adapter.notifyItemInserted(getPositionInAdapter(position));
    }

    public void notifyItemRemoved(int position) {
        adapter.notifyItemRemoved(getPositionInAdapter(position));
    }

    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(getPositionInAdapter(position));
    }

    public void notifyItemMoved(int from, int to) {
        adapter.notifyItemMoved(getPositionInAdapter(from), getPositionInAdapter(to));
    }

    public void notifyItemRangeInserted(int position, int count) {
        adapter.notifyItemRangeInserted(getPositionInAdapter(position), count);
    }

    public void notifyItemRangeRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(getPositionInAdapter(position), count);
    }

    public void notifyItemRangeChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(getPositionInAdapter(position), count, payload);
    }
}
