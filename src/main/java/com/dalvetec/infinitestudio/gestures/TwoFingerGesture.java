/*
 * Tracks exactly two pointers and, on every update, passes their down and current positions to the
 * listener, which derives the movement itself. Any other pointer count cancels, and
 * cancelsOtherGestures is set so the gesture claims exclusivity.
 */
package com.dalvetec.infinitestudio.gestures;

import android.content.res.Resources;

import com.dalvetec.infinitestudio.sketchbook.Pointer;

import java.util.List;

/**
 * A gesture used to indicate how two fingers have moved.
 */
public class TwoFingerGesture extends Gesture {

    private final Listener listener;

    public TwoFingerGesture(Resources resources, Listener listener) {
        super(resources);
        this.listener = listener;
        cancelsOtherGestures = true;
    }

    @Override
    protected boolean makeActive(List<PointerPair> pointerPairs) {
        return pointerPairs.size() == 2;
    }

    @Override
    public void update(List<PointerPair> pointerPairs) {
        // Unlike the slide and tap gestures, having fewer pointers also cancels, so lifting either
        // finger ends the gesture.
        if (pointerPairs.size() != 2) {
            cancel();
        } else {
            listener.onUpdate(this, getDownPointers(), getCurrentPointers());
        }
    }

    public interface Listener {
        void onUpdate(TwoFingerGesture gesture, Pointer[] initialPointers, Pointer[] currentPointers);
    }
}
