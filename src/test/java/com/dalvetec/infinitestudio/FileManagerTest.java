/*
 * Robolectric test of FileManager's folder storage. It saves three small files, gives each a
 * modification time one minute apart, and checks both sort orders of the listing, the unsorted
 * count, and that a file's bytes read back unchanged.
 */
package com.dalvetec.infinitestudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Test
    public void filesListNewestFirstAndReadBack() throws Exception {
        // The storage paths are only available after init, so it comes first.
        FileManager.init(RuntimeEnvironment.getApplication(), "Painter");
        String folder = FileManager.getColorPalettesPath();
        String[] names = {"old.json", "mid.json", "new.json"};
        // A base time in milliseconds. Each pass adds 60 000, so old.json ends up oldest and
        // new.json newest.
        long time = 1_000_000_000_000L;
        for (String name : names) {
            FileManager.save(folder, name, name.getBytes("UTF-8"));
            new File(FileManager.getFilePath(folder, name)).setLastModified(time += 60_000);
        }

        // false lists newest first and true lists oldest first, as the two expected arrays show.
        assertArrayEquals(new String[] {"new.json", "mid.json", "old.json"}, FileManager.getFilesSorted(folder, false));
        assertArrayEquals(new String[] {"old.json", "mid.json", "new.json"}, FileManager.getFilesSorted(folder, true));
        assertEquals(3, FileManager.getFiles(folder, false).length);

        try (InputStream in = FileManager.getFile(folder, "mid.json")) {
            assertEquals("mid.json", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
