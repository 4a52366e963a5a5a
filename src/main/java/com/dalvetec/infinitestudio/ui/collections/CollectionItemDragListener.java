package com.dalvetec.infinitestudio.ui.collections;

import android.graphics.Rect;
import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reorders a collection while one of its items is dragged over it: the adapter moves the item to
 * the position under the finger, takes in an item dragged in from another list, and at the end
 * hears where the drag ended. With a DropHandler, an item may instead be dropped onto another
 * item (a brush onto a folder). The drag's local state is the DragView; which kinds of DragView a
 * collection takes is decided by handles.
 */
public abstract class CollectionItemDragListener implements View.OnDragListener {

    /** What is dragged: the view it started from and its item. */
    public static class DragView {
        public final View view;
        public final Object item;

        public DragView(View view, Object item) {
            this.view = view;
            this.item = item;
        }
    }

    /** The adapter's side of a reorder. */
    public interface AdapterContract {
        void onItemDragStarted();
        /** The drag ended at (x, y), in the same coordinates as the list's rect. */
        void onItemDragEnded(Object dragView, Rect rect, int x, int y);
        /** An item dragged in from elsewhere reached position; returns whether it was taken in. */
        boolean onItemInserted(Object item, int position);
        void onItemMoved(int fromPosition, int toPosition);
        void onItemRemoved(Object item);
    }

    /** An adapter whose items can have an item dropped onto them. */
    public interface AdapterDropContract {
        void onItemDropped(Object item, int position);
    }

    public interface DropHandler {
        /** Whether the dragged item would be dropped onto the view under the finger. */
        boolean shouldDrop(DragView dragView, View underMouse);
        void onItemDropped(Object item, int position);
    }

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> adapter;
    private final DropHandler dropHandler;
    private final CollectionViewController.CollectionViewControllerDelegate<?> delegate;
    private DragView target;
    private DragView current;
    private int position = RecyclerView.NO_POSITION;
    private boolean inside;
    private int lastX, lastY;

    public CollectionItemDragListener(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter,
                                      CollectionViewController.CollectionViewControllerDelegate<?> delegate) {
        this(recyclerView, adapter, null, delegate);
    }

    public CollectionItemDragListener(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, DropHandler dropHandler,
                                      CollectionViewController.CollectionViewControllerDelegate<?> delegate) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.dropHandler = dropHandler;
        this.delegate = delegate;
    }

    /** Whether this collection takes part in dragging that kind of item. */
    protected abstract boolean handles(DragView dragView);

    /** The item that the next drag carries. */
    public void setTargetDragView(DragView dragView) {
        target = dragView;
    }

    private AdapterContract contract() {
        return adapter instanceof AdapterContract ? (AdapterContract) adapter : null;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED: {
                DragView dragView = event.getLocalState() instanceof DragView ? (DragView) event.getLocalState() : target;
                if (dragView == null || !handles(dragView)) return false;
                current = dragView;
                inside = false;
                position = dragView.view.getParent() == recyclerView
                        ? recyclerView.getChildAdapterPosition(dragView.view) : RecyclerView.NO_POSITION;
                if (position != RecyclerView.NO_POSITION) {
                    delegate.draggingView = dragView.view;
                    dragView.view.setVisibility(View.INVISIBLE);
                }
                if (contract() != null) contract().onItemDragStarted();
                return true;
            }
            case DragEvent.ACTION_DRAG_ENTERED:
                inside = true;
                return true;
            case DragEvent.ACTION_DRAG_LOCATION: {
                if (current == null) return false;
                inside = true;
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                View under = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (under == null) return true;
                int to = recyclerView.getChildAdapterPosition(under);
                if (to == RecyclerView.NO_POSITION) return true;
                if (dropHandler != null && dropHandler.shouldDrop(current, under)) return true;
                AdapterContract contract = contract();
                if (contract == null) return true;
                if (position == RecyclerView.NO_POSITION) {
                    if (contract.onItemInserted(current.item, to)) position = to;
                } else if (to != position) {
                    contract.onItemMoved(position, to);
                    position = to;
                }
                return true;
            }
            case DragEvent.ACTION_DRAG_EXITED:
                inside = false;
                return true;
            case DragEvent.ACTION_DROP: {
                if (current == null) return false;
                View under = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (dropHandler != null && under != null && dropHandler.shouldDrop(current, under)) {
                    int to = recyclerView.getChildAdapterPosition(under);
                    if (to != RecyclerView.NO_POSITION) dropHandler.onItemDropped(current.item, to);
                }
                return true;
            }
            case DragEvent.ACTION_DRAG_ENDED: {
                if (current == null) return false;
                Rect rect = new Rect(0, 0, recyclerView.getWidth(), recyclerView.getHeight());
                // A drag that left the list ended out of its reach; that is where it is reported.
                int x = inside ? lastX : Integer.MIN_VALUE / 2;
                int y = inside ? lastY : Integer.MIN_VALUE / 2;
                DragView ended = current;
                current = null;
                position = RecyclerView.NO_POSITION;
                if (delegate.draggingView == ended.view) {
                    delegate.draggingView = null;
                    ended.view.setVisibility(View.VISIBLE);
                }
                if (contract() != null) contract().onItemDragEnded(ended, rect, x, y);
                adapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }
}
