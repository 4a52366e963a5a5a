package com.dalvetec.painter.ui.toolbars;

import static org.junit.Assert.assertEquals;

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
        SeekBar size = (SeekBar) EditorHost.findAll(editor.binding.floatContainer, R.id.size_slider).get(0);
        size.setProgress(50);
        assertEquals(25f, PainterLib.getBrushSize(), 0.01f);
        size.setProgress(100);
        assertEquals(100f, PainterLib.getBrushSize(), 0.01f);
    }
}
