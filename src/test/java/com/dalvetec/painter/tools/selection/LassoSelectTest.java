/*
 * Draws three sides of a square with the lasso and checks the results once the stroke ends. The
 * fill flag should be set, a message with what 2 should reach the main handler, and the closed
 * path should cover the square's inside. Main.handler is replaced by one that only records message
 * codes.
 */
package com.dalvetec.painter.tools.selection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Path;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.painter.PainterGraphicsRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LassoSelectTest {

    @Test
    public void lassoClosesIntoTheRegionThatTheFillSelects() {
        final List<Integer> messages = new ArrayList<>();
        // The handler runs on the main looper, so messages reach the list only when that looper is
        // idled.
        Main.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        // fillArea is static, so it starts false here to make sure the lasso is what sets it.
        PainterGraphicsRenderer.fillArea = false;

        LassoSelect.init();
        LassoSelect.onDown(10, 10);
        // The stroke goes from (10, 10) right to (90, 10), down to (90, 90), then left to (10,
        // 90). The left side is left open.
        for (int i = 1; i <= 8; i++) LassoSelect.onMove(10 + 10 * i, 10);
        for (int i = 1; i <= 8; i++) LassoSelect.onMove(90, 10 + 10 * i);
        for (int i = 1; i <= 8; i++) LassoSelect.onMove(90 - 10 * i, 90);
        LassoSelect.onUp();
        // Idling the looper delivers whatever onUp posted to the handler.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PainterGraphicsRenderer.fillArea);
        assertTrue(messages.contains(2));

        // the open stroke, closed back to its start, bounds the selected area
        Path path = new Path(LassoSelect.getPath());
        path.close();
        Region mask = new Region();
        // Clipping to 0..100 gives the region a bound to fill within.
        mask.setPath(path, new Region(0, 0, 100, 100));
        assertTrue(mask.contains(50, 50));
        assertTrue(mask.contains(30, 30));
        assertTrue(mask.contains(70, 70));
        assertFalse(mask.contains(95, 95));
        // (5, 50) lies just left of the closed left edge at x 10, so it must be outside.
        assertFalse(mask.contains(5, 50));
        // The flag is cleared again so it does not leak into other tests.
        PainterGraphicsRenderer.fillArea = false;
    }
}
