package com.dalvetec.infinitestudio.gestures.listeners;

import com.dalvetec.infinitestudio.sketchbook.Pointer;

import java.util.List;

/**
 * Three fingers on the view; complete is set when they were lifted quickly without moving (a
 * tap).
 */
public interface ThreeFingerListener {
    void onDown(List<Pointer> pointers);

    void onMove(List<Pointer> pointers);

    void onUp(List<Pointer> pointers, boolean complete);

    void onCancel();
}
