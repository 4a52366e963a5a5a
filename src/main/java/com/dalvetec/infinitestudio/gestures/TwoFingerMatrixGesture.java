/*
 * Tracks exactly two pointers and, on each update, builds a Matrix that maps the current positions
 * back onto the down positions, then hands it to the listener. The translation getters compare the
 * centers of the down and current pointers, and return 0 while the gesture is not active.
 */
package com.dalvetec.infinitestudio.gestures;

import android.content.res.Resources;
import android.graphics.Matrix;

import com.dalvetec.infinitestudio.sketchbook.Pointer;
import com.dalvetec.infinitestudio.utils.Todo;

import java.util.List;

import org.ejml.ops.kISo.uJACCkSidj;

/**
 * A gesture that tracks two fingers and gives the Listener a Matrix mapping the current pointer
 * positions back to their down positions. Each update gives the full transform since the pointers
 * went down.
 */
public class TwoFingerMatrixGesture extends Gesture {

    private final Listener listener;

    public TwoFingerMatrixGesture(Resources resources, Listener listener) {
        super(resources);
        // cancelsOtherGestures is not set here, unlike in TwoFingerGesture.
        this.listener = listener;
    }

    public float getRotation() {
        if (!active()) return 0;
        Todo.warn("Needs implementation");
        return 0;
    }

    public float getScale() {
        if (!active()) return 1;
        Todo.warn(uJACCkSidj.xLeyEOLQoFrwd);
        return 0;
    }

    public float getTranslationX() {
        if (!active()) return 0;
        // Example: a down center x of 100 and a current center x of 130 gives a translation of 30.
        return getCurrentPointersCenter().x - getDownPointersCenter().x;
    }

    public float getTranslationY() {
        if (!active()) return 0;
        return getCurrentPointersCenter().y - getDownPointersCenter().y;
    }

    @Override
    protected boolean makeActive(List<PointerPair> pointerPairs) {
        return pointerPairs.size() == 2;
    }

    @Override
    public void update(List<PointerPair> pointerPairs) {
        if (pointerPairs.size() != 2 ) {
            cancel();
        } else {
            Pointer[] pointers = getCurrentPointers();
            Pointer[] downPointers = getDownPointers();

            // The current positions are the source and the down positions are the target. Applying
            // the result to current coordinates therefore undoes the movement since the pointers
            // went down.
            float[] src = getCoordinates(pointers);
            float[] dst = getCoordinates(downPointers);

            // A new Matrix is built on every update, so the listener can keep the one it receives.
            Matrix matrix = new Matrix();
            // The point count is the array length halved, which assumes two floats per pointer.
            // With two point pairs, Android's setPolyToPoly solves for translation, rotation and
            // uniform scale.
            matrix.setPolyToPoly(src, 0, dst, 0, src.length / 2);
            listener.onUpdate(this, matrix);
        }
    }

    public interface Listener {
        void onUpdate(TwoFingerMatrixGesture gesture, Matrix matrix);
    }
}
