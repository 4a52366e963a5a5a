/*
 * Drives a GestureLayout with synthetic multi-finger MotionEvents and checks that a two-finger tap
 * gesture and a one-finger horizontal slide gesture each fire only for their own touch sequence.
 * The static event builder here is reused by the other gesture tests in the package.
 */
package com.dalvetec.infinitestudio.gestures;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureLayoutTest {

    /**
     * Builds one pointer per x,y pair in xy, with ids from 0 upward, the finger tool type and
     * pressure 1; an odd trailing value is dropped by the integer division. For pointer down and
     * up actions the caller must add the pointer index shifted by ACTION_POINTER_INDEX_SHIFT.
     */
    static MotionEvent event(long downTime, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
            coords[i].pressure = 1;
        }
        // The event time is the current uptime while downTime comes from the caller, so all events
        // of one sequence share their start time; meta state, buttons, device, edge flags, source
        // and flags are 0 and both precisions 1.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingerTapAndSlideAreToldApart() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        GestureLayout layout = new GestureLayout(RuntimeEnvironment.getApplication());
        // Laid out at 1000 by 1000 so every touch coordinate used below lies inside the view.
        layout.layout(0, 0, 1000, 1000);
        StringBuilder log = new StringBuilder();
        layout.addGesture(new TapGesture.TwoFingers(res, gesture -> log.append("tap ")));
        layout.addGesture(new SlideGesture.Single.Horizontal(res, (gesture, start, distance) -> log.append("slide " + Math.round(distance) + " ")));

        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 100, 100));
        // A second finger lands at (200,100) as pointer index 1 and lifts again without either
        // finger moving.
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, 100, 100));

        t = SystemClock.uptimeMillis();
        // A fresh downTime starts the second sequence: one finger moves 200 right and 4 down over
        // two moves, and the slide is expected to report 200, the horizontal part alone.
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 100, 100));
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, 200, 102));
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, 300, 104));
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, 300, 104));

        assertEquals("tap slide 200 ", log.toString());
    }
}
