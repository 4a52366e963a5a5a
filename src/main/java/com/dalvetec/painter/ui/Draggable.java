package com.dalvetec.painter.ui;

import android.graphics.PointF;

/**
 * Something moved by a multi-finger drag: the pointers are in screen coordinates.
 */
public interface Draggable {
    void dragStarted(PointF[] pointers);

    void dragMoved(PointF[] pointers);

    void dragEnded();
}
