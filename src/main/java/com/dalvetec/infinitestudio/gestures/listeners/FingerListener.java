package com.dalvetec.infinitestudio.gestures.listeners;

import com.dalvetec.infinitestudio.sketchbook.Pointer;

/**
 * One finger on the view. A move event carries several samples; onMove is called for each, with
 * sample counting from 1 up to samples (the newest).
 */
public interface FingerListener {
    void onDown(Pointer pointer);

    void onMove(Pointer pointer, int sample, int samples);

    void onUp(Pointer pointer);

    /**
     * The touch became another gesture, such as a second finger or a long press.
     */
    void onCancel();
}
