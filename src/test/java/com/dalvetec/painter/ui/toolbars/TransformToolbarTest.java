/*
 * Robolectric tests of the transform tool's accept bar. startTransform clicks the transform
 * element, expects tool type 1 and a visible accept bar holding the transform spinner, and returns
 * that bar. One test cancels and then accepts: both return the tool type to 0, cancel adds no undo
 * step and accept adds one. The other picks mode 3 while unpaid, and a rebound bar shows the
 * engine still at mode 0.
 */
package com.dalvetec.painter.ui.toolbars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Spinner;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.app.PainterApp;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransformToolbarTest {

    /**
     * This helper can be called again once the previous tool has ended, which the first test does
     * after its cancel.
     */
    private static View startTransform(EditorHost editor) {
        DockableElements.getElement(DockableElements.ELEMENT_TRANSFORM).getView(editor.activity, editor.ui).performClick();
        editor.settle();
        assertEquals(1, PainterLib.getToolType());
        // The bar is reached as the parent of its accept button.
        View bar = (View) editor.activity.findViewById(R.id.accept_image).getParent();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The transform tool's own bar stands in the accept bar.
        assertNotNull(bar.findViewById(R.id.transform_spinner));
        return bar;
    }

    @Test
    public void aToolIsAcceptedOrCancelledFromItsBar() {
        EditorHost editor = new EditorHost();
        // Undo steps are counted before any tool runs, as the baseline for both cases.
        int undos = PainterLib.getUndoCount();

        startTransform(editor).findViewById(R.id.cancel_image).performClick();
        editor.settle();
        assertEquals(0, PainterLib.getToolType());
        // Cancel leaves the undo count where it was.
        assertEquals(undos, PainterLib.getUndoCount());

        startTransform(editor).findViewById(R.id.accept_image).performClick();
        editor.settle();
        assertEquals(0, PainterLib.getToolType());
        // Accept adds exactly one undo step.
        assertEquals(undos + 1, PainterLib.getUndoCount());
        assertEquals(View.GONE, ((View) editor.activity.findViewById(R.id.accept_image).getParent()).getVisibility());
    }

    /** Unpaid, a mode of the full version picked from the bar's dropdown leaves the tool in its mode. */
    @Test
    public void aModeOfTheFullVersionIsNotPickedUnpaid() {
        EditorHost editor = new EditorHost();
        ((Spinner) startTransform(editor).findViewById(R.id.transform_spinner)).setSelection(3);
        // settle() runs before the new bar reads the engine's mode.
        editor.settle();
        // A bar built and bound anew shows the engine's mode.
        View bar = new TransformToolbar().getView(editor.activity, editor.ui);
        new PainterApp(PainterLib.getApp()).bindUI(bar);
        // Position 0, not the 3 that was picked, is read back from the engine.
        assertEquals(0, ((Spinner) bar.findViewById(R.id.transform_spinner)).getSelectedItemPosition());
    }
}
