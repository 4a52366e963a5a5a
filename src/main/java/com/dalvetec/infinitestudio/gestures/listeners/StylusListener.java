package com.dalvetec.infinitestudio.gestures.listeners;

import com.dalvetec.infinitestudio.sketchbook.Pointer;

/**
 * A stylus on the view: eraser is set for the eraser end, barrel while the barrel button is held.
 * Samples as in FingerListener.
 */
public interface StylusListener {
    void onDown(Pointer pointer, boolean eraser, boolean barrel);

    void onMove(Pointer pointer, int sample, int samples, boolean eraser, boolean barrel);

    void onUp(Pointer pointer, boolean eraser, boolean barrel);

    void onCancel();
}
