package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.sketchbook.ActionManager;

/**
 * The transform frame of TransformFrameOld, whose changes can be undone: getUndo gives the change
 * made since the frame was set up or since the last getUndo.
 */
public class TransformFrame extends TransformFrameOld {

    private static final Matrix recorded = new Matrix();

    public static void reset(RectF bounds) {
        TransformFrameOld.reset(bounds);
        recorded.set(getMatrix());
    }

    /**
     * The change of the frame since the last call, as an action that puts the frame back or
     * makes the change again; null when the frame has not changed.
     */
    public static ActionManager.Action getUndo() {
        final Matrix after = getMatrix();
        if (after.equals(recorded)) return null;
        final Matrix before = new Matrix(recorded);
        recorded.set(after);
        return new ActionManager.Action(0) {
            @Override
            public void undo() {
                show(before);
            }

            @Override
            public void redo() {
                show(after);
            }
        };
    }

    /**
     * Puts the frame's corners where the matrix takes the frame's first rectangle.
     */
    private static void show(Matrix matrix) {
        TransformFrameOld.reset(getBounds());
        setMatrix(matrix);
        recorded.set(matrix);
    }
}
