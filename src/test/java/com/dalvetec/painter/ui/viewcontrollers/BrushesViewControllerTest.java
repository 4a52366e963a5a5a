package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushPackManager;
import com.dalvetec.painter.brushes.brushfolders.Brush;
import com.dalvetec.painter.brushes.brushfolders.RecentsFolder;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrushesViewControllerTest {

    @Test
    public void aBrushPickedInTheLibraryPaintsAndLeadsTheRecents() {
        EditorHost editor = new EditorHost();
        // In paint mode the paint button opens the brush library.
        editor.findAll(editor.binding.floatContainer, R.id.paint_button).get(0).performClick();
        View library = editor.popup();
        assertNotNull(library);
        editor.layout();

        RecyclerView presets = library.findViewById(R.id.brush_presets);
        Brush picked = BrushPackManager.getInstance().getSelectedFolder().brushes.get(1);
        presets.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(picked.getId(), PainterLib.getBrushType());
        assertEquals(picked.getEngineName(), PainterLib.getBrushCustomName());
        assertEquals(picked.getDisplayName(), ((TextView) library.findViewById(R.id.brush_name)).getText().toString());
        RecentsFolder recents = null;
        for (Object folder : BrushPackManager.getInstance().getFolders()) {
            if (folder instanceof RecentsFolder) recents = (RecentsFolder) folder;
        }
        assertEquals(picked, recents.brushes.get(0));
    }
}
