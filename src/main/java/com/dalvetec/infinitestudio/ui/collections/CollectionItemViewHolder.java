package com.dalvetec.infinitestudio.ui.collections;

import android.view.View;

/**
 * A row that shows one item of a collection. Clicks, long clicks and context clicks on the
 * views given to the set*Listener methods go to the delegate with the row's view and item.
 */
public abstract class CollectionItemViewHolder<T> extends CollectionViewHolder {

    protected final CollectionViewController.CollectionViewControllerDelegate<T> delegate;
    protected T item;

    public CollectionItemViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<T> delegate) {
        super(itemView);
        this.delegate = delegate;
    }

    /** Shows the item in the row. */
    public abstract void update(T item);

    void bind(T item) {
        this.item = item;
        update(item);
    }

    @Override
    public void update() {
        if (item != null) update(item);
    }

    protected void setItemClickListener() {
        setItemClickListener(itemView);
    }

    protected void setItemClickListener(View view) {
        view.setOnClickListener(v -> delegate.onItemClick(getBindingAdapter(), itemView, item));
    }

    protected void setItemLongClickListener() {
        setItemLongClickListener(itemView);
    }

    protected void setItemLongClickListener(View view) {
        view.setOnLongClickListener(v -> delegate.onItemLongClick(getBindingAdapter(), itemView, item));
    }

    /** A context click (right button, stylus button) acts as a long click. */
    protected void setItemContextClickListener() {
        setItemContextClickListener(itemView);
    }

    protected void setItemContextClickListener(View view) {
        view.setOnContextClickListener(v -> delegate.onItemLongClick(getBindingAdapter(), itemView, item));
    }
}
