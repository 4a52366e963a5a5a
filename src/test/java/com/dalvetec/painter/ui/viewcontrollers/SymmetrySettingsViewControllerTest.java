/*
 * Checks that the symmetry settings opened from the editor's top settings button change the
 * symmetry the engine uses. A type is set first so that the button shows. Tapping the y type and
 * then the kaleidoscope type gives types 2 and 4, and the planes slider goes from hidden to shown.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.nativeobjs.SymmetryManagerNative;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SymmetrySettingsViewControllerTest {

    @Test
    public void theToolSettingsChangeTheSymmetryInUse() {
        EditorHost editor = new EditorHost();
        SymmetryManagerNative symmetry = editor.ui.getSymmetryManager();
        symmetry.setType(3);
        editor.settle();
        // With a symmetry on, the editor offers the tool settings, which hold the symmetry's.
        assertEquals(View.VISIBLE, editor.binding.topSettings.getVisibility());
        editor.binding.topSettings.performClick();
        View settings = editor.popup();

        settings.findViewById(R.id.sym_type_y).performClick();
        assertEquals(2, symmetry.getType());
        // Planes belong to radial and kaleidoscope symmetry only.
        assertEquals(View.GONE, settings.findViewById(R.id.planes_slider).getVisibility());

        settings.findViewById(R.id.sym_type_k).performClick();
        assertEquals(4, symmetry.getType());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.planes_slider).getVisibility());
        // A new SymmetryManagerNative over PainterLib's handle shows that the change reached the
        // engine, not only the editor's wrapper.
        assertEquals(4, new SymmetryManagerNative(PainterLib.getSymmetryManager()).getType());
    }
}
