package com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * Passes list changes (from a diff or a drag) to one section of the adapter.
 */
public class SectionAdapterListUpdateCallback implements ListUpdateCallback {

    private final SectionAdapter sectionAdapter;

    public SectionAdapterListUpdateCallback(SectionAdapter sectionAdapter) {
        this.sectionAdapter = sectionAdapter;
    }

    @Override
    public void onInserted(int position, int count) {
        sectionAdapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        sectionAdapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        sectionAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        sectionAdapter.notifyItemRangeChanged(position, count, payload);
    }
}
