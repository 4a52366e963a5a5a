package com.dalvetec.infinitestudio.gestures.listeners;

import com.dalvetec.infinitestudio.sketchbook.Pointer;

/**
 * A finger held still, then dragged: onDown at the long press; when it returns true the moves
 * and the lift of that finger follow.
 */
public interface LongpressDragListener {
    boolean onDown(Pointer pointer);

    void onMove(Pointer pointer);

    void onUp(Pointer pointer);
}
