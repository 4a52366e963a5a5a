/*
 * Robolectric tests of the brush library popup, opened from the paint button. The first taps
 * preset 1 of the selected folder. PainterLib's brush type and custom name and the library's name
 * label must then hold that brush's id, engine name and display name, and the brush must lead the
 * recents folder. The second walks the folder adapter through a drag of folder 2 up to place 1. It
 * then clears BrushPackManager's static instance field by reflection, so the next getInstance
 * reads the folders back, and it checks that the two folders stayed swapped.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.ui.collections.CollectionItemDragListener;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushPackManager;
import com.dalvetec.painter.brushes.brushfolders.Brush;
import com.dalvetec.painter.brushes.brushfolders.BrushFolder;
import com.dalvetec.painter.brushes.brushfolders.RecentsFolder;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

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
        // The test takes adapter position 1 to show the selected folder's brush at index 1.
        Brush picked = BrushPackManager.getInstance().getSelectedFolder().brushes.get(1);
        presets.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(picked.getId(), PainterLib.getBrushType());
        assertEquals(picked.getEngineName(), PainterLib.getBrushCustomName());
        assertEquals(picked.getDisplayName(), ((TextView) library.findViewById(R.id.brush_name)).getText().toString());
        RecentsFolder recents = null;
        // The loop keeps the last RecentsFolder in the list; if there is none, recents stays null
        // and the check below throws.
        for (Object folder : BrushPackManager.getInstance().getFolders()) {
            if (folder instanceof RecentsFolder) recents = (RecentsFolder) folder;
        }
        assertEquals(picked, recents.brushes.get(0));
    }

    @Test
    public void foldersReorderedByDraggingKeepTheirOrder() throws Exception {
        EditorHost editor = new EditorHost();
        editor.findAll(editor.binding.floatContainer, R.id.paint_button).get(0).performClick();
        View library = editor.popup();
        editor.layout();
        RecyclerView folders = library.findViewById(R.id.brush_folders);
        // first and second are the folders at list indices 1 and 2, the two that the move swaps.
        BrushFolder first = BrushPackManager.getInstance().getFolders().get(1);
        BrushFolder second = BrushPackManager.getInstance().getFolders().get(2);

        // The steps the folder list's drag listener takes when the third folder is dragged one
        // place up.
        CollectionItemDragListener.AdapterContract adapter = (CollectionItemDragListener.AdapterContract) folders.getAdapter();
        // The listener's steps run in order: start, move from 2 to 1, then end with a null view,
        // an empty Rect and zero offsets.
        adapter.onItemDragStarted();
        adapter.onItemMoved(2, 1);
        adapter.onItemDragEnded(null, new Rect(), 0, 0);

        // The next start of the program reads the folders back.
        Field instance = BrushPackManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The static field is set to null, so the next getInstance builds a new manager.
        instance.set(null, null);
        // After the reload, index 1 holds the folder that was at 2, and index 2 the one that was
        // at 1.
        assertEquals(second.displayName, BrushPackManager.getInstance().getFolders().get(1).displayName);
        assertEquals(first.displayName, BrushPackManager.getInstance().getFolders().get(2).displayName);
    }
}
