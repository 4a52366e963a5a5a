/*
 * Feeds DiffUtil the two lists' sizes and its comparisons by position: two items are the same item
 * when their ids are equal by Objects.equals, so two null ids also match, and a matched pair is
 * unchanged when the items themselves are equal.
 */
package com.dalvetec.infinitestudio.ui.collections;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

/**
 * Compares two lists of Diffable items: the same id is the same item, and equals tells whether
 * its contents changed.
 */
public class ListDiffCallback extends DiffUtil.Callback {

    private final List<? extends Diffable<?>> oldList;
    private final List<? extends Diffable<?>> newList;

    public ListDiffCallback(List<? extends Diffable<?>> oldList, List<? extends Diffable<?>> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(oldList.get(oldItemPosition).id(), newList.get(newItemPosition).id());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil asks this only for pairs that areItemsTheSame accepted, so equals must compare
        // contents rather than identity.
        return Objects.equals(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }
}
