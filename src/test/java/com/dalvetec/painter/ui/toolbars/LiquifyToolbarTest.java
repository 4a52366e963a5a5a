/*
 * A Robolectric test of the liquify bar, run paid. Clicking the liquify element sets tool type 5,
 * and the bar's spinner lists 7 modes, the second labelled "Twirl clockwise". After mode 3 is
 * picked, a fresh LiquifyToolbar bound through PainterApp reads its selection from the engine,
 * which shows the pick reached the engine and did not stay in the first spinner. The @After method
 * resets the paid flag.
 */
package com.dalvetec.painter.ui.toolbars;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.app.PainterApp;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiquifyToolbarTest {

    @After
    public void unpaid() {
        EditorHost.setPaid(false);
    }

    /** The mode dropdown lists the engine's modes, and the mode picked is the engine's. */
    @Test
    public void theModeDropdownPicksTheEnginesMode() {
        // The paid flag is set before the EditorHost is built.
        EditorHost.setPaid(true);
        EditorHost editor = new EditorHost();
        DockableElements.getElement(DockableElements.ELEMENT_EDIT_LIQUIFY).getView(editor.activity, editor.ui).performClick();
        editor.settle();
        assertEquals(5, PainterLib.getToolType());
        Spinner modes = editor.activity.findViewById(R.id.liquify_spinner);
        assertEquals(7, modes.getAdapter().getCount());
        // getView with a null convertView inflates row 1 fresh, so its label can be read without a
        // layout pass.
        TextView label = modes.getAdapter().getView(1, null, modes).findViewById(R.id.text);
        assertEquals("Twirl clockwise", label.getText().toString());

        modes.setSelection(3);
        // settle() runs before the new bar reads the engine's mode.
        editor.settle();
        // A bar built and bound anew shows the engine's mode.
        View bar = new LiquifyToolbar().getView(editor.activity, editor.ui);
        new PainterApp(PainterLib.getApp()).bindUI(bar);
        // The rebound spinner at position 3 matches the pick made in the first bar.
        assertEquals(3, ((Spinner) bar.findViewById(R.id.liquify_spinner)).getSelectedItemPosition());
    }
}
