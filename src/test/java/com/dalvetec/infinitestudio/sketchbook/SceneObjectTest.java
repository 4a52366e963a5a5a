/*
 * Two checks on SceneObject: a built-in object written with save and read back with load still has
 * a bitmap, and create decodes a large photo at a size set by the static Camera.w. Both work on
 * files in a JUnit temporary folder that is removed after each test.
 */
package com.dalvetec.infinitestudio.sketchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.dalvetec.infinitestudio.Main;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneObjectTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A built-in sticker saved in the text format comes back with its image. */
    @Test
    public void builtInObjectKeepsItsImageThroughTheTextFormat() throws Exception {
        // Main.res is static and is set before any SceneObject is built or loaded here.
        Main.res = RuntimeEnvironment.getApplication().getResources();
        File file = folder.newFile("layer.txt");
        try (FileWriter writer = new FileWriter(file)) {
            new SceneObject(0).save(writer);
        }
        SceneObject loaded = new SceneObject();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // The first line is read here and passed along with the reader, which then holds the
            // rest of the record.
            loaded.load(reader.readLine(), reader);
        }
        assertNotNull(loaded.getBitmap());
    }

    /** A photo larger than half the camera width is decoded at a reduced size. */
    @Test
    public void largePhotoIsDecodedDownsampled() throws Exception {
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Camera.w is static; its old value is kept and restored in finally so later tests see it
        // unchanged even when the assertion fails.
        int cameraWidth = Camera.w;
        Camera.w = 100;
        try {
            // A 400-pixel photo against a camera width of 100: half that width is 50, and the
            // decoded width is expected to be exactly 50, an eighth of the source.
            assertEquals(50, new SceneObject().create(file.getPath()).getWidth());
        } finally {
            Camera.w = cameraWidth;
        }
    }
}
