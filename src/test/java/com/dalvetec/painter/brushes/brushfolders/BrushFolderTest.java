/*
 * Tests two brush folder kinds. DesignFolder keeps insertions and hidden brushes through save and
 * a fresh init, and restore brings back its defaults. RecentsFolder puts the latest pick first,
 * drops repeats, and holds at most MAX_BRUSHES entries. setUp initialises Strings and FileManager
 * for each test.
 */
package com.dalvetec.painter.brushes.brushfolders;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrushFolderTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Strings.init(context);
        FileManager.init(context, FileManager.PAINTER_ROOT);
    }

    /**
     * Reduces a brush list to its names, in order, for list comparisons.
     */
    private static List<String> names(List<Brush> brushes) {
        List<String> names = new ArrayList<>();
        for (Brush brush : brushes) names.add(brush.getName());
        return names;
    }

    @Test
    public void folderKeepsTheUsersOrderAdditionsAndHiddenBrushesUntilRestored() {
        DesignFolder folder = new DesignFolder();
        folder.init();
        List<String> defaults = names(folder.brushes);
        assertEquals("cut_out", defaults.get(0));

        folder.insert(new Brush(folder, -1, "arrows"), 0);
        // hideBrush gets a newly built Brush, not the folder's own object, yet cut_out is gone
        // after reload, so the match is not by object identity.
        folder.hideBrush(new Brush(folder, -1, "cut_out"));
        folder.insert(new Brush(null, 0, "my brush"), 1);
        folder.save();

        DesignFolder reloaded = new DesignFolder();
        reloaded.init();
        // Both insertions come first, in the order they were placed at indexes 0 and 1. The
        // remaining defaults follow without cut_out.
        assertEquals(Arrays.asList("arrows", "my brush", "long_dashes", "doodle_dots", "flow_arrow", "arrow_chain"),
                names(reloaded.brushes));

        // restore drops the added brushes and unhides cut_out, giving exactly the list read before
        // any edit.
        reloaded.restore();
        assertEquals(defaults, names(reloaded.brushes));
    }

    @Test
    public void recentsPutTheLastPickFirstWithoutRepeatsAndKeepTwenty() {
        RecentsFolder recents = new RecentsFolder();
        recents.init();
        // After 25 adds, brush 20 is still held, so adding it again moves it to the front instead
        // of adding a copy, and the size stays at MAX_BRUSHES.
        for (int i = 0; i < 25; i++) recents.add(new Brush(null, 0, "brush " + i));
        recents.add(new Brush(null, 0, "brush 20"));
        assertEquals(RecentsFolder.MAX_BRUSHES, recents.brushes.size());
        assertEquals(Arrays.asList("brush 20", "brush 24", "brush 23"), names(recents.brushes).subList(0, 3));
        // Numbered brushes are one brush whatever label they carry.
        recents.add(new Brush(null, 100, "Pencil"));
        // Both brushes carry id 100, so the second one replaces "Pencil" at the front and keeps
        // its own empty label. brush 20 then comes second.
        recents.add(new Brush(null, 100, ""));
        assertEquals(Arrays.asList("", "brush 20"), names(recents.brushes).subList(0, 2));
    }
}
