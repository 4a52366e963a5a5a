package com.dalvetec.painter.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleUITest {

    /** Back closes the docked brush settings, and the editor's bars follow its state again. */
    @Test
    public void backFromTheBrushSettingsBringsTheEditorBack() {
        EditorHost editor = new EditorHost();
        View showInterface = editor.activity.findViewById(R.id.show_interface);
        editor.ui.showBrushSettings(editor.activity);
        editor.settle();
        assertEquals(View.VISIBLE, showInterface.getVisibility());

        editor.ui.back(editor.activity);
        editor.settle();
        assertEquals(View.GONE, showInterface.getVisibility());
    }

    /** After the undo button, a drag on the open history slider undoes only the steps dragged over. */
    @Test
    public void theHistorySliderUndoesOnlyTheStepsDraggedOverAfterTheUndoButton() {
        EditorHost editor = new EditorHost();
        for (int i = 0; i < 4; i++) {
            PainterLib.down(10, 10, 1, 0, 0, 0, true);
            PainterLib.up(20, 20, 1, 0, 0, 0, true);
        }
        editor.binding.undoHistoryButton.performClick();
        editor.binding.undoButton.performClick();
        editor.layout();
        assertEquals(3, PainterLib.getUndoCount());

        // Half way along the slider is 2 of its 4 steps: one more undo.
        View slider = editor.binding.undoHistorySlider;
        float x = slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
        assertEquals(2, PainterLib.getUndoCount());
    }
}
