package com.dalvetec.painter.zeroLatency;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

/**
 * Draws the ink of new points onto the overlay canvas and returns the area it changed.
 */
public interface InkDelegate {

    Rect drawInk(Canvas canvas, InkPoint lastPoint, List<InkPoint> points);

    /**
     * drawing tells whether the stroke is still in progress; by default it makes no difference.
     */
    default Rect drawInk(Canvas canvas, InkPoint lastPoint, List<InkPoint> points, boolean drawing) {
        return drawInk(canvas, lastPoint, points);
    }
}
