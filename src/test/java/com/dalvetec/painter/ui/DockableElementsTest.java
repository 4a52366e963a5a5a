package com.dalvetec.painter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.nativeobjs.SymmetryManagerNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DockableElementsTest {

    @Test
    public void aSymmetryPickedFromTheToolsIsTheEnginesUntilItsMiniToolbarEndsIt() {
        EditorHost editor = new EditorHost();
        // The horizontal symmetry's button, as the creative tools and the quick bar show it.
        View horizontal = DockableElements.getElement(DockableElements.ELEMENT_SYM_Y).getView(editor.activity, editor.ui);
        horizontal.performClick();
        editor.settle();
        SymmetryManagerNative symmetry = new SymmetryManagerNative(PainterLib.getSymmetryManager());
        assertEquals(1, symmetry.getType());
        // With a symmetry on, the editor offers its settings and a mini toolbar that ends it.
        assertEquals(View.VISIBLE, editor.binding.topSettings.getVisibility());
        View mini = editor.binding.miniToolbars.findViewWithTag(DockableElements.ELEMENT_SYM_Y);

        mini.performClick();
        editor.settle();
        assertEquals(0, symmetry.getType());
        assertNull(editor.binding.miniToolbars.findViewWithTag(DockableElements.ELEMENT_SYM_Y));
    }
}
