/*
 * Checks that a two-finger vertical slide gesture in a GestureLayout reports how far both fingers
 * moved together, using the event builder from GestureLayoutTest and logging each report with its
 * distance rounded.
 */
package com.dalvetec.infinitestudio.gestures;

import static com.dalvetec.infinitestudio.gestures.GestureLayoutTest.event;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideGestureTest {

    @Test
    public void twoFingerVerticalSlideReportsTheDistance() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        GestureLayout layout = new GestureLayout(RuntimeEnvironment.getApplication());
        layout.layout(0, 0, 1000, 1000);
        StringBuilder log = new StringBuilder();
        layout.addGesture(new SlideGesture.TwoFingers.Vertical(res, (gesture, start, distance) -> log.append("slide " + Math.round(distance) + " ")));

        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 100, 500));
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 500, 200, 500));
        // Both fingers rise 100 and then another 100. Only one report is expected, of 200 rather
        // than -200 though y decreases, measured from where the fingers went down; the first move
        // yields no report.
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, 100, 400, 200, 400));
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, 100, 300, 200, 300));

        assertEquals("slide 200 ", log.toString());
    }
}
