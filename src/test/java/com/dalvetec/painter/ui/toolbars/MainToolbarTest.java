/*
 * Robolectric tests of the main floating toolbar in the EditorHost's floatContainer. The first
 * maps size-slider progress to brush size. The second lays the editor out and checks that six
 * controls have non-empty bounds that don't overlap and that both sweep views are GONE. It then
 * drags through the window's decor view across the opacity control and expects the brush opacity
 * to change. rect() turns a view's window position and size into a Rect for these checks.
 */
package com.dalvetec.painter.ui.toolbars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainToolbarTest {

    @Test
    public void theSizeSliderSetsTheBrushSizeOnASquaredScale() {
        EditorHost editor = new EditorHost();
        // findAll may match several views, and the first match is used.
        SeekBar size = (SeekBar) EditorHost.findAll(editor.binding.floatContainer, R.id.size_slider).get(0);
        size.setProgress(50);
        // Both checks fit size = progress² / 100: 50 gives 2500 / 100 = 25, and 100 gives 100.
        assertEquals(25f, PainterLib.getBrushSize(), 0.01f);
        size.setProgress(100);
        assertEquals(100f, PainterLib.getBrushSize(), 0.01f);
    }

    /**
     * The six buttons of the toolbar lie side by side, each where a finger finds it, and the sweep
     * views of the corner layout stay hidden; a drag along the opacity button sets the opacity.
     */
    @Test
    public void theButtonsStandApartAndADragOnOpacitySetsIt() {
        EditorHost editor = new EditorHost();
        // Layout gives the views their sizes and window positions before they are measured.
        editor.layout();
        int[] ids = {R.id.paint_button, R.id.eraser_button, R.id.blend_button, R.id.color_button, R.id.opacity_slider, R.id.size_slider};
        Rect[] rects = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View button = EditorHost.findAll(editor.binding.floatContainer, ids[i]).get(0);
            rects[i] = rect(button);
            assertFalse(rects[i].isEmpty());
            // Each rect is checked against every earlier one, so all pairs are covered once.
            for (int j = 0; j < i; j++) assertFalse(Rect.intersects(rects[i], rects[j]));
        }
        assertEquals(View.GONE, EditorHost.findAll(editor.binding.floatContainer, R.id.size_sweep_view).get(0).getVisibility());
        assertEquals(View.GONE, EditorHost.findAll(editor.binding.floatContainer, R.id.color_sweep_view).get(0).getVisibility());

        Rect opacity = rects[4];
        float before = PainterLib.getBrushOpacity();
        // Touches go to the decor view, so the window's own dispatch picks the view under the
        // finger.
        View window = editor.activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        int x = opacity.centerX(), y = opacity.centerY();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, 20 ms apart, each go 20 px further left. The finger ends 100 px left of
        // centre, where the up is sent at 120 ms.
        for (int i = 1; i <= 5; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, x - 20 * i, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x - 100, y, 0));
        // A change of under 0.01 counts as no change and fails the test.
        assertNotEquals(before, PainterLib.getBrushOpacity(), 0.01f);
    }

    private static Rect rect(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Rect's right and bottom are exclusive, and isEmpty is true when the width or height is
        // zero.
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }
}
