package com.dalvetec.infinitestudio.ui.collections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a collection that shows no item of its own, such as a header or footer; update
 * refreshes it each time it is bound.
 */
public class CollectionViewHolder extends RecyclerView.ViewHolder {

    public CollectionViewHolder(View itemView) {
        super(itemView);
    }

    public void update() {
    }
}
