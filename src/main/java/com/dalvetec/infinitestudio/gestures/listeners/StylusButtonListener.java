package com.dalvetec.infinitestudio.gestures.listeners;

/**
 * A stylus button pressed while the stylus hovers or touches.
 */
public interface StylusButtonListener {
    void onPrimaryButtonClicked();

    void onSecondaryButtonClicked();
}
