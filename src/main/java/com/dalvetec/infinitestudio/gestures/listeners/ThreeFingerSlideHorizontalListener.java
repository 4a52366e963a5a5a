package com.dalvetec.infinitestudio.gestures.listeners;

/**
 * Three fingers sliding sideways: onMove gets the distance slid since onDown.
 */
public interface ThreeFingerSlideHorizontalListener {
    void onDown(float x, float y);

    void onMove(float distance);

    void onUp();

    void onCancel();
}
