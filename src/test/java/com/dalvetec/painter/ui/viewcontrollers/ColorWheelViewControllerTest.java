package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.nativeobjs.color.PaletteStoreNative;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorWheelViewControllerTest {

    @Test
    public void aSwatchPickedInTheColourPanelBecomesThePaintColour() {
        EditorHost editor = new EditorHost();
        EditorHost.findAll(editor.binding.floatContainer, R.id.color_button).get(0).performClick();
        View panel = editor.popup();
        editor.layout();

        // The panel opens on the palettes: the history's header, then the first palette's
        // header and its colours. A saturated one, which the editor's colour button, following
        // the new colour, must not turn grey.
        int swatch = new PaletteStoreNative(PainterLib.getPaletteStore(0)).get(0).colorAt(3);
        assertNotEquals(swatch | 0xFF000000, PainterLib.getColor(0) | 0xFF000000);
        RecyclerView palettes = panel.findViewById(R.id.palette_collection);
        palettes.findViewHolderForAdapterPosition(5).itemView.performClick();

        assertEquals(swatch | 0xFF000000, PainterLib.getColor(0) | 0xFF000000);

        // The wheel's tab shows the wheel in place of the palettes; a drag on it changes the
        // paint colour.
        panel.findViewById(R.id.wheel_mode_image).performClick();
        editor.layout();
        assertFalse(palettes.isShown());
        View wheel = ((ViewGroup) panel.findViewById(R.id.color_wheel)).getChildAt(0);
        // The wheel sizes its parts as it is drawn, which the screen does before a finger comes.
        wheel.draw(new Canvas());
        int[] at = new int[2], origin = new int[2];
        wheel.getLocationInWindow(at);
        panel.getLocationInWindow(origin);
        float x = at[0] - origin[0] + wheel.getWidth() / 2f, y = at[1] - origin[1] + wheel.getHeight() / 2f;
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_MOVE, x + 20, y - 20, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 32, MotionEvent.ACTION_UP, x + 20, y - 20, 0));
        assertNotEquals(swatch | 0xFF000000, PainterLib.getColor(0) | 0xFF000000);
    }
}
