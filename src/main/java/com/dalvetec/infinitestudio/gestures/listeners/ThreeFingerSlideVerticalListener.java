package com.dalvetec.infinitestudio.gestures.listeners;

/**
 * Three fingers sliding up or down: onMove gets the distance slid since onDown.
 */
public interface ThreeFingerSlideVerticalListener {
    void onDown(float x, float y);

    void onMove(float distance);

    void onUp();

    void onCancel();
}
