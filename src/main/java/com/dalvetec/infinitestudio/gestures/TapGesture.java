/*
 * Detects a required number of pointers resting on the screen together without moving, and tells
 * the listener through onTap when onCompleted runs. makeActive succeeds as soon as the pointer
 * count matches. Each update then cancels if extra pointers arrive or if any single pointer drifts
 * more than moveDistance from where it went down.
 */
package com.dalvetec.infinitestudio.gestures;

import android.content.res.Resources;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.sketchbook.Pointer;

import java.util.List;

/**
 * A gesture that is only used to indicate when a certain number of fingers have been on the screen
 * at the same time.
 */
public abstract class TapGesture extends Gesture {

    private final Listener listener;

    /**
     * Unlike the slide gestures, this does not set cancelsOtherGestures, so a pending tap does not
     * claim exclusivity.
     */
    private TapGesture(Resources resources, Listener listener) {
        super(resources);
        this.listener = listener;
    }

    @Override
    protected boolean makeActive(List<PointerPair> pointerPairs) {
        // This only checks the count, so with two fingers a TwoFingers tap activates as soon as
        // the second finger lands.
        return pointerPairs.size() == requiredPointers();
    }

    @Override
    protected void onCompleted() {
        listener.onTap(this);
    }

    protected abstract int requiredPointers();

    @Override
    public void update(List<PointerPair> pointerPairs) {
        // A pointer above the required count cancels, for example a third finger during a
        // TwoFingers tap. Fewer pointers are allowed, so fingers can lift one at a time.
        if (pointerPairs.size() > requiredPointers()) {
            cancel();
        } else {
            for (PointerPair pair : pointerPairs) {
                Pointer downPointer = pair.downPointer;
                Pointer currentPointer = pair.currentPointer;
                // Each pointer is measured on its own as straight-line distance from its down
                // position. With moveDistance 10, a pointer that moved by (6, 8) is exactly 10 and
                // does not cancel, but a move of (6, 9) does.
                if (Line.dist(downPointer.x, downPointer.y, currentPointer.x, currentPointer.y) > moveDistance) {
                    cancel();
                    // Returning stops the loop, so cancel is called only once even if several
                    // pointers moved too far.
                    return;
                }
            }
        }
    }

    public interface Listener {
        void onTap(TapGesture gesture);
    }

    public static class Single extends TapGesture {

        public Single(Resources resources, Listener listener) {
            super(resources, listener);
        }

        @Override
        protected int requiredPointers() {
            return 1;
        }
    }

    public static class TwoFingers extends TapGesture {

        public TwoFingers(Resources resources, Listener listener) {
            super(resources, listener);
        }

        @Override
        protected int requiredPointers() {
            return 2;
        }
    }

    public static class ThreeFingers extends TapGesture {

        public ThreeFingers(Resources resources, Listener listener) {
            super(resources, listener);
        }

        @Override
        protected int requiredPointers() {
            return 3;
        }
    }

    public static class FourFingers extends TapGesture {

        public FourFingers(Resources resources, Listener listener) {
            super(resources, listener);
        }

        @Override
        protected int requiredPointers() {
            return 4;
        }
    }

    public static class FiveFingers extends TapGesture {

        public FiveFingers(Resources resources, Listener listener) {
            super(resources, listener);
        }

        @Override
        protected int requiredPointers() {
            return 5;
        }
    }
}
