package com.dalvetec.infinitestudio.gestures.listeners;

import com.dalvetec.infinitestudio.sketchbook.Pointer;

import java.util.List;

/**
 * Two fingers on the view. onClick follows onUp when both were lifted quickly without moving.
 */
public interface TwoFingerListener {
    void onDown(List<Pointer> pointers);

    void onMove(List<Pointer> pointers);

    void onUp(List<Pointer> pointers);

    void onCancel();

    void onClick(List<Pointer> pointers);
}
