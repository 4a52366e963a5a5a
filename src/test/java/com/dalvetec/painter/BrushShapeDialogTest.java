/*
 * Turns an 8 by 8 flat grey bitmap into a brush head with BrushShapeDialog.getBitmapFromImage, and
 * checks under native graphics that the head's centre pixel at (4, 4) is not fully transparent.
 */
package com.dalvetec.painter;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushShapeDialogTest {

    @Test
    public void aFlatGreyImageMakesAVisibleBrushHead() {
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GRAY);

        Bitmap head = BrushShapeDialog.getBitmapFromImage(image);

        assertTrue(Color.alpha(head.getPixel(4, 4)) > 0);
    }
}
