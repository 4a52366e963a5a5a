package com.dalvetec.infinitestudio.gestures.listeners;

import com.dalvetec.infinitestudio.sketchbook.Pointer;

/**
 * onScroll: a mouse wheel turned (the wheel, then its sideways tilt); onPan: a touchpad scrolled.
 */
public interface MouseScrollListener {
    void onScroll(Pointer pointer, float scroll, float sideways);

    void onPan(Pointer pointer, float dx, float dy);
}
