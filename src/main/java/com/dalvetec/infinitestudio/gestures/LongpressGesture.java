package com.dalvetec.infinitestudio.gestures;

import android.content.res.Resources;
import android.graphics.PointF;

import java.util.List;

/**
 * Fingers held still for the long-press time: the listener hears the point once, when the time
 * has passed and the pointers are next reported.
 */
public abstract class LongpressGesture extends Gesture {

    private final Listener listener;

    private LongpressGesture(Resources resources, Listener listener) {
        super(resources);
        this.listener = listener;
        cancelsOtherGestures = true;
    }

    protected abstract int requiredPointers();

    @Override
    protected boolean makeActive(List<PointerPair> pointerPairs) {
        if (!heldForLongpress(pointerPairs, requiredPointers())) return false;
        listener.onLongpress(this, getDownPointersCenter());
        return true;
    }

    @Override
    public void update(List<PointerPair> pointerPairs) {
    }

    public interface Listener {
        void onLongpress(LongpressGesture gesture, PointF point);
    }

    public static class Single extends LongpressGesture {

        public Single(Resources resources, Listener listener) {
            super(resources, listener);
        }

        @Override
        protected int requiredPointers() {
            return 1;
        }
    }
}
