/*
 * Checks that the mask opacity row of the selection options panel is bound to the engine both
 * ways. A value set in the engine shows on the slider after updateUIForView, and a drag on the
 * slider writes its fraction back. The overlay style is chosen first, because the opacity belongs
 * to it.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectionSettingsViewControllerTest {

    @Test
    public void theMaskOpacityRowIsTheEnginesSlider() {
        EditorHost editor = new EditorHost();
        editor.ui.showSelectionOptionsPanel(editor.activity, 0, null);
        // The opacity belongs to the overlay style.
        editor.popup().findViewById(R.id.mask_style_overlay).performClick();
        editor.layout();
        SeekBar slider = ((LabeledSliderLayout) editor.popup().findViewById(R.id.mask_opacity_slider)).getSlider();
        // The slider inside the row follows the engine's value, and a drag sets it.
        PainterLib.setMaskOpacity(0.25f);
        editor.ui.updateUIForView(editor.popup());
        // The slider shows 0.25 of the engine's range as a quarter of its max, using integer
        // division. For example, a max of 100 gives a progress of 25.
        assertEquals(slider.getMax() / 4, slider.getProgress());

        long t = SystemClock.uptimeMillis();
        // The drag starts at x 1 and ends 10 pixels past the right edge, so the progress rises
        // above the quarter set before.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, slider.getWidth() + 10, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, slider.getWidth() + 10, 1, 0));
        assertTrue(slider.getProgress() > 25);
        // The engine must hold the progress divided by the max as a float, within 1e-6.
        assertEquals(slider.getProgress() / (float) slider.getMax(), PainterLib.getMaskOpacity(), 1e-6);
    }
}
