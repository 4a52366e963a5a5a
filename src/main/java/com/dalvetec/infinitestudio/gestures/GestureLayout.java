/*
 * Sits between the platform's touch dispatch and a list of Gesture objects. Every event that
 * passes through dispatchTouchEvent is first turned into down/current pointer pairs, and the pairs
 * are then fed to each gesture in the order it was added. The children still get the same events
 * through the normal dispatch. When a gesture with cancelsOtherGestures set becomes active, every
 * other gesture is cancelled and intercepting is set, so onInterceptTouchEvent takes the stream
 * and the children get a cancel. A delayed tick feeds the gestures once more when a long press is
 * due, because a finger held still sends no events.
 */
package com.dalvetec.infinitestudio.gestures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvetec.infinitestudio.sketchbook.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that watches every touch on it and its children for its gestures. The children get the
 * touches too, until a gesture that cancels the others becomes active: from then on the layout
 * takes the touch and the children get a cancel.
 */
public class GestureLayout extends ConstraintLayout {

    /**
     * Fed in the order they were added, so an earlier gesture that takes the touch cancels later
     * ones before they see the change.
     */
    private final List<Gesture> gestures = new ArrayList<>();
    /**
     * One pair per finger now down, kept in the order the fingers touched; cleared on the first
     * down, the last up and a cancel.
     */
    private final List<Gesture.PointerPair> pairs = new ArrayList<>();
    /**
     * Set when a cancelling gesture becomes active and cleared only by the next ACTION_DOWN, so
     * the rest of that touch stays with the layout.
     */
    private boolean intercepting;

    public GestureLayout(Context context) {
        super(context);
    }

    public GestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addGesture(Gesture gesture) {
        gestures.add(gesture);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before super, so the gestures see every event, including ones a child consumes and
        // ones the layout is about to intercept.
        handle(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return intercepting;
    }

    /**
     * Keeps the rest of a touch that no child took coming, for the gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private void handle(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                intercepting = false;
                pairs.clear();
                // A new touch starts every gesture afresh, including any left cancelled or active
                // by a touch that ended without an up.
                for (Gesture gesture : gestures) gesture.reset();
                addPointer(event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                addPointer(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                // Pointers are matched by id because the index of a finger within the event can
                // shift when another finger lifts; a pair whose id is missing from the event is
                // left as it was.
                for (Gesture.PointerPair pair : pairs) {
                    int index = event.findPointerIndex(pair.currentPointer.id);
                    if (index >= 0) pair.currentPointer.update(event, index);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pair is removed before feed runs, so the gestures see only the fingers still
                // down.
                removePointer(event.getPointerId(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_UP:
                for (Gesture gesture : gestures) gesture.onAllPointersUp();
                pairs.clear();
                return;
            case MotionEvent.ACTION_CANCEL:
                for (Gesture gesture : gestures) gesture.cancel();
                pairs.clear();
                return;
            default:
                return;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            // A finger held still sends no events; this looks again once a long press is due.
            removeCallbacks(tick);
            postDelayed(tick, ViewConfiguration.getLongPressTimeout() + 10);
        }
        feed();
    }

    /**
     * Runs once, 10 ms after the long-press timeout, so heldForLongpress can find the timeout
     * passed while the fingers stay still; it does nothing if the touch has ended.
     */
    private final Runnable tick = () -> {
        if (!pairs.isEmpty()) feed();
    };

    private void feed() {
        // A copy of the list, so a later pointer up does not change the list a gesture holds; the
        // pair objects themselves are shared.
        List<Gesture.PointerPair> snapshot = new ArrayList<>(pairs);
        // The loop runs over a copy, so the gesture list can change while it runs without breaking
        // it.
        for (Gesture gesture : new ArrayList<>(gestures)) {
            if (gesture.onPointersChanged(snapshot) && gesture.cancelsOtherGestures) {
                for (Gesture other : gestures) {
                    // Cancelling here also covers gestures later in the loop, which then return
                    // false from onPointersChanged.
                    if (other != gesture) other.cancel();
                }
                intercepting = true;
            }
        }
    }

    private void addPointer(MotionEvent event, int index) {
        // Separate down and current objects, so the current one can be moved without disturbing
        // where the finger went down.
        Pointer down = new Pointer(event.getPointerId(index));
        down.update(event, index);
        Pointer current = new Pointer(event.getPointerId(index));
        current.update(event, index);
        pairs.add(new Gesture.PointerPair(down, current));
    }

    private void removePointer(int id) {
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i).currentPointer.id == id) {
                pairs.remove(i);
                return;
            }
        }
    }
}
