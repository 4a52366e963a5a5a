/*
 * Reports a drag that begins once the heldForLongpress check passes for requiredPointers()
 * pointers. makeActive sends the listener one onUpdate with activated true and returns true. Each
 * later update sends onUpdate with activated false, the down center and the current center. The
 * constructor is private, so only the nested Single, which needs one pointer, can extend it.
 */
package com.dalvetec.infinitestudio.gestures;

import android.content.res.Resources;
import android.graphics.PointF;

import java.util.List;

/**
 * Fingers held still for the long-press time, then dragged. The listener hears the start once
 * with activated set, then every move with the start and the current point.
 */
public abstract class LongpressDragGesture extends Gesture {

    private final Listener listener;

    private LongpressDragGesture(Resources resources, Listener listener) {
        super(resources);
        this.listener = listener;
    }

    protected abstract int requiredPointers();

    @Override
    protected boolean makeActive(List<PointerPair> pointerPairs) {
        if (!heldForLongpress(pointerPairs, requiredPointers())) return false;
        listener.onUpdate(this, getDownPointersCenter(), getCurrentPointersCenter(), true);
        return true;
    }

    @Override
    public void update(List<PointerPair> pointerPairs) {
        // Any other pointer count, fewer or more, cancels the gesture, and no onUpdate is sent for
        // that report.
        if (pointerPairs.size() != requiredPointers()) {
            cancel();
            return;
        }
        listener.onUpdate(this, getDownPointersCenter(), getCurrentPointersCenter(), false);
    }

    public interface Listener {
        void onUpdate(LongpressDragGesture gesture, PointF start, PointF current, boolean activated);
    }

    public static class Single extends LongpressDragGesture {

        public Single(Resources resources, Listener listener) {
            super(resources, listener);
        }

        @Override
        protected int requiredPointers() {
            return 1;
        }
    }
}
