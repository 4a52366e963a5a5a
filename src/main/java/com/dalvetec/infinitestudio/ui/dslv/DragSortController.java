/*
 * Extends the drag-sort list controller with four optional listeners. onTouch feeds touches to
 * swipe, while expanding is on and no drag runs, to spot horizontal swipes before passing them on,
 * and single taps become row clicks. startDrag, onDragFloatView and onDestroyFloatView track the
 * dragged row in dragPosition and report it leaving the list, entering or leaving the trash view,
 * and being dropped. Positions given to listeners have the header views subtracted, and -1 stands
 * for no row.
 */
package com.dalvetec.infinitestudio.ui.dslv;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobeta.android.dslv.DragSortListView;

/**
 * The drag-sort list's controller, with what the layer and brush lists add to it: a tap on a row
 * (ClickListener), horizontal swipes that open or close the panel (ExpandListener, on the rows
 * when expanding is on and on any view bound with bindExpandListener), the start and end of a
 * drag (DragListener), and a trash view that a dragged row can be dropped on (TrashListener).
 */
public class DragSortController extends com.mobeta.android.dslv.DragSortController {

    public interface ClickListener {
        void onClick(int location);
    }

    public interface ExpandListener {
        /** Whether a swipe in that direction (negative is leftwards) opens the panel. */
        boolean willExpand(int direction);
        void onExpandStarted(int direction, int location);
        void onExpand(int height);
        void onExpandFinished();
        boolean isExpanded();
    }

    public interface DragListener {
        void onDragStart(int position);
        void onDragEnd();
        void onDragOut(int position);
    }

    public interface TrashListener {
        void onTrashEnter();
        void onTrashExit();
        void onTrash(int position);
    }

    private final DragSortListView list;
    /**
     * Four times the platform's scaled touch slop, in pixels; a horizontal move must exceed it to
     * count as a swipe.
     */
    private final int swipeDistance;
    private ClickListener clickListener;
    private ExpandListener expandListener;
    private DragListener dragListener;
    private TrashListener trashListener;
    private View trashView;
    private boolean expandEnabled = true;
    /**
     * The dragged row with headers subtracted, or -1 between drags; onTouch skips swipes while it
     * is set, and the float-view callbacks do nothing while it is -1.
     */
    private int dragPosition = -1;
    private boolean overTrash;
    /**
     * Where the last ACTION_DOWN landed, in screen coordinates; shared by the list and every view
     * bound with bindExpandListener.
     */
    private float downX, downY;

    public DragSortController(DragSortListView list) {
        super(list);
        this.list = list;
        swipeDistance = ViewConfiguration.get(list.getContext()).getScaledTouchSlop() * 4;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setExpandListener(ExpandListener listener) {
        expandListener = listener;
    }

    public void setExpandEnabled(boolean enabled) {
        expandEnabled = enabled;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setTrashListener(TrashListener listener) {
        trashListener = listener;
    }

    public void setTrashView(View view) {
        trashView = view;
    }

    /** A horizontal swipe on the view opens or closes the panel. */
    public void bindExpandListener(View view) {
        // Returns false so the view still handles the touch itself; location is -1 because no row
        // is involved.
        view.setOnTouchListener((v, event) -> {
            swipe(event, -1);
            return false;
        });
    }

    /** Tells the expand listener of a swipe that ends with this event. */
    private void swipe(MotionEvent event, int location) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Needs a horizontal move beyond swipeDistance that is also larger than the
                // vertical one: with a distance of 32, dx -40 and dy 10 give direction -1, while
                // dx 30 reports nothing.
                if (expandListener != null && Math.abs(dx) > swipeDistance && Math.abs(dx) > Math.abs(dy)) {
                    int direction = dx < 0 ? -1 : 1;
                    // Start and finish are reported back to back, with no onExpand calls in
                    // between.
                    expandListener.onExpandStarted(direction, location);
                    expandListener.onExpandFinished();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (expandEnabled && dragPosition == -1) {
            int position = list.pointToPosition((int) event.getX(), (int) event.getY());
            // pointToPosition takes list coordinates, hence getX and getY rather than the raw
            // values swipe uses; headers are subtracted so the listener gets a data index.
            swipe(event, position == DragSortListView.INVALID_POSITION ? -1 : position - list.getHeaderViewsCount());
        }
        // Swipe detection never consumes the event, so the base controller still sees it for
        // dragging and tapping.
        return super.onTouch(v, event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // The base handler runs first; a tap on a row is then reported as handled whatever the
        // base returned.
        boolean handled = super.onSingleTapUp(event);
        if (clickListener != null) {
            int position = list.pointToPosition((int) event.getX(), (int) event.getY());
            if (position != DragSortListView.INVALID_POSITION) {
                clickListener.onClick(position - list.getHeaderViewsCount());
                return true;
            }
        }
        return handled;
    }

    @Override
    public boolean startDrag(int position, int deltaX, int deltaY) {
        boolean started = super.startDrag(position, deltaX, deltaY);
        if (started) {
            // Only a drag the base actually started is recorded, and overTrash is reset so nothing
            // carries over from the previous drag.
            dragPosition = position - list.getHeaderViewsCount();
            overTrash = false;
            if (dragListener != null) dragListener.onDragStart(dragPosition);
        }
        return started;
    }

    @Override
    public void onDragFloatView(View floatView, Point position, Point touch) {
        super.onDragFloatView(floatView, position, touch);
        if (dragPosition == -1) return;
        // The touch is in list coordinates, so anything outside 0 to width by 0 to height is off
        // the list; onDragOut fires on every move while outside, not once.
        if (touch.x < 0 || touch.y < 0 || touch.x > list.getWidth() || touch.y > list.getHeight()) {
            if (dragListener != null) dragListener.onDragOut(dragPosition);
        }
        // Enter and exit are reported only when overTrash changes, and only while the trash view
        // is visible.
        if (trashView != null && trashListener != null && trashView.getVisibility() == View.VISIBLE) {
            boolean over = isOverTrash(touch);
            if (over != overTrash) {
                overTrash = over;
                if (over) trashListener.onTrashEnter();
                else trashListener.onTrashExit();
            }
        }
    }

    /** Whether the finger, at touch in the list, is over the trash view. */
    private boolean isOverTrash(Point touch) {
        int[] listOrigin = new int[2];
        list.getLocationOnScreen(listOrigin);
        Rect trash = new Rect();
        trashView.getGlobalVisibleRect(trash);
        // The touch is shifted from list to screen coordinates by the list's on-screen origin
        // before being tested against the trash view's global visible rectangle.
        return trash.contains(listOrigin[0] + touch.x, listOrigin[1] + touch.y);
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        super.onDestroyFloatView(floatView);
        if (dragPosition == -1) return;
        int position = dragPosition;
        // Cleared before any listener runs, so callbacks see no drag in progress; the drop reaches
        // onTrash only if the finger was last over the trash, and onDragEnd follows either way.
        dragPosition = -1;
        if (overTrash && trashListener != null) trashListener.onTrash(position);
        overTrash = false;
        if (dragListener != null) dragListener.onDragEnd();
    }
}
