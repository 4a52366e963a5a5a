package com.dalvetec.infinitestudio.gestures;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.ViewConfiguration;

import com.dalvetec.infinitestudio.sketchbook.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * A touch gesture that a GestureLayout feeds. While the gesture waits, makeActive sees every
 * change of the pointers and says when the gesture starts; once active, update sees every change
 * until the pointers are lifted (onCompleted) or the gesture is cancelled.
 */
public abstract class Gesture {

    /**
     * Each finger as it touched down and as it is now.
     */
    public static class PointerPair {
        public final Pointer downPointer;
        public Pointer currentPointer;

        public PointerPair(Pointer downPointer, Pointer currentPointer) {
            this.downPointer = downPointer;
            this.currentPointer = currentPointer;
        }
    }

    /**
     * How far a finger may move, in pixels, before it counts as moving (8 dp).
     */
    protected float moveDistance;

    /**
     * When set, the gesture takes the touch for itself once active: the layout cancels the other
     * gestures and its children.
     */
    protected boolean cancelsOtherGestures = false;

    private boolean active, cancelled;
    private List<PointerPair> pointerPairs = new ArrayList<>();
    private Runnable onEndedListener;

    public Gesture(Resources resources) {
        moveDistance = 8 * resources.getDisplayMetrics().density;
    }

    protected abstract boolean makeActive(List<PointerPair> pointerPairs);

    public abstract void update(List<PointerPair> pointerPairs);

    /**
     * Whether count fingers have stayed within moveDistance of where they went down for the
     * long-press time. More fingers, or one that moved, cancels the gesture.
     */
    protected boolean heldForLongpress(List<PointerPair> pointerPairs, int count) {
        if (pointerPairs.size() != count) {
            if (pointerPairs.size() > count) cancel();
            return false;
        }
        for (PointerPair pair : pointerPairs) {
            if (Math.hypot(pair.currentPointer.x - pair.downPointer.x, pair.currentPointer.y - pair.downPointer.y) > moveDistance) {
                cancel();
                return false;
            }
        }
        return SystemClock.uptimeMillis() - pointerPairs.get(0).downPointer.eventTime >= ViewConfiguration.getLongPressTimeout();
    }

    protected void onCompleted() {
    }

    public void setCancelsOtherGestures(boolean cancelsOtherGestures) {
        this.cancelsOtherGestures = cancelsOtherGestures;
    }

    /**
     * Runs when the gesture, once active, ends: completed or cancelled.
     */
    public void setOnEndedListener(Runnable listener) {
        onEndedListener = listener;
    }

    public boolean active() {
        return active;
    }

    public boolean cancelled() {
        return cancelled;
    }

    /**
     * Stops the gesture until all fingers are lifted.
     */
    public void cancel() {
        if (cancelled) return;
        cancelled = true;
        if (active) {
            active = false;
            if (onEndedListener != null) onEndedListener.run();
        }
    }

    /**
     * Called by the layout on every change of the pointers; true when the gesture became active
     * on this change.
     */
    boolean onPointersChanged(List<PointerPair> pairs) {
        pointerPairs = pairs;
        if (cancelled) return false;
        if (active) {
            update(pairs);
            return false;
        }
        if (makeActive(pairs) && !cancelled) {
            active = true;
            return true;
        }
        return false;
    }

    /**
     * Called by the layout when the last finger is lifted; the gesture then waits again.
     */
    void onAllPointersUp() {
        if (active && !cancelled) {
            active = false;
            onCompleted();
            if (onEndedListener != null) onEndedListener.run();
        }
        reset();
    }

    void reset() {
        active = false;
        cancelled = false;
        pointerPairs = new ArrayList<>();
    }

    public Pointer[] getDownPointers() {
        Pointer[] pointers = new Pointer[pointerPairs.size()];
        for (int i = 0; i < pointers.length; i++) pointers[i] = pointerPairs.get(i).downPointer;
        return pointers;
    }

    public Pointer[] getCurrentPointers() {
        Pointer[] pointers = new Pointer[pointerPairs.size()];
        for (int i = 0; i < pointers.length; i++) pointers[i] = pointerPairs.get(i).currentPointer;
        return pointers;
    }

    public PointF getDownPointersCenter() {
        return getCenter(getDownPointers());
    }

    public PointF getCurrentPointersCenter() {
        return getCenter(getCurrentPointers());
    }

    public static PointF getCenter(Pointer[] pointers) {
        PointF center = new PointF();
        if (pointers.length == 0) return center;
        for (Pointer p : pointers) {
            center.x += p.x;
            center.y += p.y;
        }
        center.x /= pointers.length;
        center.y /= pointers.length;
        return center;
    }

    /**
     * x0, y0, x1, y1, ... of the pointers.
     */
    public static float[] getCoordinates(Pointer[] pointers) {
        float[] coordinates = new float[pointers.length * 2];
        for (int i = 0; i < pointers.length; i++) {
            coordinates[i * 2] = pointers[i].x;
            coordinates[i * 2 + 1] = pointers[i].y;
        }
        return coordinates;
    }
}
