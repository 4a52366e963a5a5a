/*
 * Checks that BrushPackManager keeps the folder order, user-created folders, hidden flags and the
 * selected folder. One manager edits the list returned by getFolders, and a new manager built
 * afterwards must read the same state back, as it would after a restart. setUp initialises Strings
 * and FileManager for the application context before any manager is made.
 */
package com.dalvetec.painter.brushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.brushes.brushfolders.BrushFolder;
import com.dalvetec.painter.brushes.brushfolders.CreateNewFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrushPackManagerTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Strings.init(context);
        FileManager.init(context, FileManager.PAINTER_ROOT);
    }

    /**
     * Finds a folder by exact title, or throws AssertionError naming the missing title so that the
     * test fails.
     */
    private static BrushFolder find(List<BrushFolder> folders, String title) {
        for (BrushFolder folder : folders) if (folder.getTitle().equals(title)) return folder;
        throw new AssertionError(title);
    }

    @Test
    public void theLibraryKeepsTheFoldersOrderTheUsersFoldersAndWhatIsHiddenAcrossARestart() {
        BrushPackManager library = new BrushPackManager();
        // The test reads this same list after createNewFolder and reorders it in place, so the
        // list must be the manager's own and not a copy.
        List<BrushFolder> folders = library.getFolders();
        library.createNewFolder("Inks I like");
        // A new folder goes before the create-folder button, which stays last.
        assertEquals("Inks I like", folders.get(folders.size() - 2).getTitle());
        assertTrue(folders.get(folders.size() - 1) instanceof CreateNewFolder);

        // The swap changes the list directly, with no manager call, yet the restarted manager is
        // expected to see the new order at indexes 2 and 3.
        Collections.swap(folders, 2, 3);
        String second = folders.get(2).getTitle(), third = folders.get(3).getTitle();
        BrushFolder hidden = folders.get(4);
        library.hideFolder(hidden);
        library.selectFolder(find(folders, "Inks I like"));

        BrushPackManager restarted = new BrushPackManager();
        List<BrushFolder> again = restarted.getFolders();
        assertEquals(second, again.get(2).getTitle());
        assertEquals(third, again.get(3).getTitle());
        assertTrue(find(again, hidden.getTitle()).isHidden());
        assertTrue(restarted.hasHiddenFolders());
        assertEquals("Inks I like", restarted.getSelectedFolder().getTitle());
        assertTrue(restarted.getSelectedFolder().isCustom());

        // Hidden folders are checked on a third, new manager, so clearing them has to be stored
        // and not only held in memory.
        restarted.showAllBrushFolders();
        assertFalse(new BrushPackManager().hasHiddenFolders());
    }
}
