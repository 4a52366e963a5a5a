/*
 * Hands ImageRetriever.handleReturn a gallery result whose URI points at a cache file that is
 * never created, and checks that the insert callback is never called.
 */
package com.dalvetec.painter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.image.ImageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageRetrieverTest {

    @Test
    public void aGalleryImageThatCannotBeCopiedInsertsNoImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // FileManager and ImageRetriever are set up first, ImageRetriever with the default shared
        // preferences.
        FileManager.init(activity, "Painter");
        ImageRetriever.init(PreferenceManager.getDefaultSharedPreferences(activity));
        // An earlier imageUri is already set when the gallery result comes back.
        ImageManager.imageUri = Uri.fromFile(new File(activity.getCacheDir(), "earlier.png"));
        Intent data = new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "gone.png")));
        int[] inserted = {0};

        ImageRetriever.handleReturn(activity, data, ImageRetriever.RETURNING_IMAGE_FROM_GALLERY, v -> inserted[0]++, false);

        assertEquals(0, inserted[0]);
    }
}
