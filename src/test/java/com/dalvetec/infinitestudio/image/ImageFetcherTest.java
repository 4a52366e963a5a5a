/*
 * Writes a 256-pixel blue PNG to app storage, loads it through an ImageFetcher with an image cache
 * into an ImageView, and checks the shown bitmap's width and colour, then that a second load is
 * served at once. The result reaches the view through the main looper, so the test polls it.
 */
package com.dalvetec.infinitestudio.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFetcherTest {

    @Test
    public void localImageIsScaledDownAndKeptInTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "tile.png");
        Bitmap source = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        // A solid colour lets any pixel confirm the decoded content whatever the scaling.
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // With 64 passed here the shown bitmap is expected to be 64 wide, a quarter of the
        // 256-pixel source.
        ImageFetcher fetcher = new ImageFetcher(app, 64);
        fetcher.addImageCache(null, new ImageCache.ImageCacheParams(app, "thumbs"));
        ImageView view = new ImageView(app);
        fetcher.loadImage(file.getPath(), view, true);
        // Polls up to 200 times 10 ms apart, about two seconds, idling the main looper each time
        // so posted results reach the view; if nothing arrives, getBitmap below is called on null
        // and the test fails.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(10, 10));

        // A second view gets the kept image at once.
        ImageView again = new ImageView(app);
        fetcher.loadImage(file.getPath(), again, true);
        // No looper idling here, so the drawable must be set during the loadImage call itself.
        assertNotNull(again.getDrawable());
    }
}
