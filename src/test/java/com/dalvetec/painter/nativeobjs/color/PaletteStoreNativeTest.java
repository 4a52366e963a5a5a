/*
 * Tests the Java wrappers around engine palette handles. A palette is created through PainterLib,
 * edited through PaletteNative, inserted into store 0 and read back. A listener logs each add and
 * remove with its index. The second test saves a palette to a .clrs file and imports it through
 * PainterLib, and expects the store's listener to report it at the last index.
 */
package com.dalvetec.painter.nativeobjs.color;

import static org.junit.Assert.assertEquals;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.painter.PainterLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaletteStoreNativeTest {

    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty log.
     */
    private final List<String> changes = new ArrayList<>();

    private PaletteStoreNative listenedStore() {
        // Both tests wrap store 0 and register the same logging listener on it.
        PaletteStoreNative store = new PaletteStoreNative(PainterLib.getPaletteStore(0));
        store.registerListener(new PaletteStoreNative.OnStoreChangedListener() {
            @Override
            public void onPaletteAdded(int index) { changes.add("added " + index); }

            @Override
            public void onPaletteRemoved(int index) { changes.add("removed " + index); }
        });
        return store;
    }

    @Test
    public void paletteEditedThroughPaletteNativeIsReadBackThroughTheStore() {
        PaletteStoreNative store = listenedStore();
        PaletteNative palette = new PaletteNative(PainterLib.createNewColorPalette("Sunset"));
        palette.addColor(0xFFFF0000);
        // Inserting at 0 gives the order [blue, red, green]: red is added, blue is put in front of
        // it, and green is appended. So the size is 3 and colorAt(0) is blue.
        palette.addColor(0, 0xFF0000FF);
        palette.addColor(0xFF00FF00);
        // Inserting at index 1 is expected to log exactly "added 1".
        store.insert(1, palette);

        PaletteNative read = store.get(1);
        assertEquals(List.of("added 1"), changes);
        assertEquals("Sunset", read.name());
        assertEquals(3, read.size());
        assertEquals(0xFF0000FF, read.colorAt(0));
        // A colour keeps its handle when it moves, which is how a dragged swatch is found again.
        long red = read.colorPointerAt(1);
        // Moving red from 1 to 2 gives [blue, green, red], and its handle is found at 2. Removing
        // index 0 then leaves green first.
        read.moveColor(1, 2);
        assertEquals(2, read.indexOf(red));
        read.removeColor(0);
        assertEquals(0xFF00FF00, read.colorAt(0));

        // The palette is removed through the read-back wrapper, while indexOf is asked about the
        // original wrapper. Both are expected to refer to the same palette.
        store.remove(read);
        assertEquals(List.of("added 1", "removed 1"), changes);
        assertEquals(-1, store.indexOf(palette));
    }

    @Test
    public void sharedPaletteFileImportsBackIntoTheStore() {
        // FileManager has to be set up before getExportPath can give the folder for the .clrs
        // file.
        FileManager.init(RuntimeEnvironment.getApplication(), FileManager.PAINTER_ROOT);
        PaletteStoreNative store = listenedStore();
        PaletteNative palette = new PaletteNative(PainterLib.createNewColorPalette("Sea"));
        palette.addColor(0xFF123456);
        palette.addColor(0xFF00FFFF);
        String path = FileManager.getFilePath(FileManager.getExportPath(), "Sea.clrs");
        palette.saveAs(path, "Sea");
        assertEquals(true, new File(path).isFile());

        // The import goes through PainterLib and not through the store wrapper, yet the wrapper's
        // listener is expected to hear of it.
        PainterLib.importPaletteFile(path);

        int last = store.size() - 1;
        assertEquals(List.of("added " + last), changes);
        PaletteNative imported = store.get(last);
        assertEquals("Sea", imported.name());
        assertEquals(0xFF123456, imported.colorAt(0));
        assertEquals(0xFF00FFFF, imported.colorAt(1));
    }
}
