package com.dalvetec.infinitestudio.gestures.listeners;

import com.dalvetec.infinitestudio.sketchbook.Pointer;

import java.util.List;

/**
 * Four fingers on the view; complete as in ThreeFingerListener.
 */
public interface FourFingerListener {
    void onDown(List<Pointer> pointers);

    void onMove(List<Pointer> pointers);

    void onUp(List<Pointer> pointers, boolean complete);

    void onCancel();
}
