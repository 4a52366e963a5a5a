package com.dalvetec.infinitestudio.gestures.listeners;

import com.dalvetec.infinitestudio.sketchbook.Pointer;

/**
 * A stylus or mouse over the view without touching it.
 */
public interface HoverListener {
    void onEnter(Pointer pointer);

    void onMove(Pointer pointer);

    void onExit();
}
