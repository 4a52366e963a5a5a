/*
 * A Robolectric test of the crop element. Unpaid, a click asks the engine for the purchase view
 * and the tool type stays 0. Paid, the click starts the crop, and its accept bar shows the 800 by
 * 600 project size set before the EditorHost is built. Rotate swaps the shown width and height,
 * and accept ends the tool and hides the bar. The @After method resets the paid flag.
 */
package com.dalvetec.painter.ui.toolbars;

import static org.junit.Assert.assertEquals;

import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CropToolbarTest {

    @After
    public void unpaid() {
        EditorHost.setPaid(false);
    }

    @Test
    public void theCropElementStartsTheCropWhoseBarTurnsAndEndsIt() {
        PainterLib.setNewProjectWidth(800);
        PainterLib.setNewProjectHeight(600);
        EditorHost editor = new EditorHost();
        View crop = DockableElements.getElement(DockableElements.ELEMENT_EDIT_CROP).getView(editor.activity, editor.ui);

        // The crop belongs to the full version: unbought, the engine asks for the purchase view.
        PainterApp app = new PainterApp(PainterLib.getApp());
        List<String> shown = new ArrayList<>();
        // A handler registered under "purchase" records the request in shown, so the test can see
        // which view the engine asked for.
        app.registerView("purchase", (context, id, which, data) -> shown.add("purchase"));
        crop.performClick();
        // shown is checked after app.updateUI, the step through which the test has the engine's
        // request reach the registered handler.
        app.updateUI(editor.activity);
        assertEquals(List.of("purchase"), shown);
        assertEquals(0, PainterLib.getToolType());

        EditorHost.setPaid(true);
        crop.performClick();
        editor.settle();
        assertEquals(4, PainterLib.getToolType());
        // The bar is reached as the parent of its accept button.
        View bar = (View) editor.activity.findViewById(R.id.accept_image).getParent();
        assertEquals(View.VISIBLE, bar.getVisibility());
        TextView width = bar.findViewById(R.id.crop_size_width_text);
        TextView height = bar.findViewById(R.id.crop_size_height_text);
        assertEquals("800", width.getText().toString());

        bar.findViewById(R.id.crop_rotate_button).performClick();
        editor.settle();
        // Rotating swaps the sizes: width now reads 600 and height 800.
        assertEquals("600", width.getText().toString());
        assertEquals("800", height.getText().toString());

        bar.findViewById(R.id.accept_image).performClick();
        editor.settle();
        assertEquals(0, PainterLib.getToolType());
        assertEquals(View.GONE, bar.getVisibility());
        // After accept, the crop spans 600 in x, the rotated width, compared with a delta of 0.
        assertEquals(600, PainterLib.getCropRight() - PainterLib.getCropLeft(), 0);
    }
}
