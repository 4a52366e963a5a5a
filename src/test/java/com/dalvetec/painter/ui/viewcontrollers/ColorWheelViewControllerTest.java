package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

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
        // header and its colours.
        int swatch = new PaletteStoreNative(PainterLib.getPaletteStore(0)).get(0).colorAt(2);
        assertNotEquals(swatch | 0xFF000000, PainterLib.getColor(0) | 0xFF000000);
        RecyclerView palettes = panel.findViewById(R.id.palette_collection);
        palettes.findViewHolderForAdapterPosition(4).itemView.performClick();

        assertEquals(swatch | 0xFF000000, PainterLib.getColor(0) | 0xFF000000);
    }
}
