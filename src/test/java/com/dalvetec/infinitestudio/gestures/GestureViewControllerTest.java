/*
 * Feeds a GestureViewController, built over a plain 1000 by 1000 View, with synthetic events and
 * records every listener callback as a word in one log, so each test can compare the exact order
 * of callbacks. setUp installs the one-finger and two-finger listeners; the long-press and
 * three-finger listeners are added only by the tests that need them. Events come from the
 * package's shared builder with one downTime per test.
 */
package com.dalvetec.infinitestudio.gestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalvetec.infinitestudio.gestures.listeners.FingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerSlideHorizontalListener;
import com.dalvetec.infinitestudio.gestures.listeners.TwoFingerListener;
import com.dalvetec.infinitestudio.sketchbook.Pointer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureViewControllerTest {

    /**
     * A new instance is built by JUnit for each test method, so each test starts with an empty
     * log.
     */
    private final StringBuilder log = new StringBuilder();
    private GestureViewController controller;
    private long downTime;

    @Before
    public void setUp() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1000, 1000);
        controller = new GestureViewController(view);
        // Each stub appends one word; two-finger callbacks are prefixed with 2 so the two streams
        // can be told apart in one log.
        controller.setFingerListener(new FingerListener() {
            public void onDown(Pointer pointer) { log.append("down "); }
            public void onMove(Pointer pointer, int sample, int samples) { log.append("move "); }
            public void onUp(Pointer pointer) { log.append("up "); }
            public void onCancel() { log.append("cancel "); }
        });
        controller.setTwoFingerListener(new TwoFingerListener() {
            public void onDown(List<Pointer> pointers) { log.append("2down "); }
            public void onMove(List<Pointer> pointers) { log.append("2move "); }
            public void onUp(List<Pointer> pointers) { log.append("2up "); }
            public void onCancel() { log.append("2cancel "); }
            public void onClick(List<Pointer> pointers) { log.append("2click "); }
        });
        downTime = SystemClock.uptimeMillis();
    }

    /**
     * Every event of a test shares downTime, including those of the separate sequences in the
     * pinch test's loop.
     */
    private MotionEvent event(int action, float... xy) {
        return GestureLayoutTest.event(downTime, action, xy);
    }

    @Test
    public void strokeThatGetsASecondFingerBecomesATwoFingerTap() {
        controller.onTouchEvent(event(MotionEvent.ACTION_DOWN, 500, 500));
        controller.onTouchEvent(event(MotionEvent.ACTION_MOVE, 520, 500));
        controller.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 520, 500, 600, 500));
        controller.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 520, 500, 600, 500));
        controller.onTouchEvent(event(MotionEvent.ACTION_UP, 520, 500));
        // The first finger draws (down, move); once the second finger lands the stroke is
        // cancelled and handed to the two-finger listener, and since neither finger moves
        // afterwards the sequence ends with a click after 2up.
        assertEquals("down move cancel 2down 2up 2click ", log.toString());
    }

    /** A quick pinch and a quick turn keep the fingers' centre: neither is a two-finger tap. */
    @Test
    public void aQuickPinchOrTurnIsNoTwoFingerTap() {
        // Two endings for fingers starting at (400,500) and (600,500): a pinch apart to 350 and
        // 650, and a quarter turn to (500,400) and (500,600). The centre stays at (500,500) both
        // times, yet the expected log has 2move and no 2click, so a still centre alone must not
        // make a tap.
        for (float[] end : new float[][]{{350, 500, 650, 500}, {500, 400, 500, 600}}) {
            controller.onTouchEvent(event(MotionEvent.ACTION_DOWN, 400, 500));
            controller.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 500, 600, 500));
            controller.onTouchEvent(event(MotionEvent.ACTION_MOVE, end));
            controller.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), end));
            controller.onTouchEvent(event(MotionEvent.ACTION_UP, end[0], end[1]));
        }
        assertEquals("down cancel 2down 2move 2up down cancel 2down 2move 2up ", log.toString());
    }

    @Test
    public void fingerHeldStillIsALongPress() {
        // The expected log has the stroke cancelled before long and no up for the later release.
        controller.setOnLongpressListener(pointer -> {
            log.append("long ");
            return true;
        });
        controller.onTouchEvent(event(MotionEvent.ACTION_DOWN, 500, 500));
        // Runs main-looper tasks due within one second while the finger is still down; the long
        // press is expected to fire there.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        controller.onTouchEvent(event(MotionEvent.ACTION_UP, 500, 500));
        assertEquals("down cancel long ", log.toString());
    }

    /** Three fingers that drift sideways together slide, though each finger passes the slop first. */
    @Test
    public void threeFingersMovingGraduallyTogetherSlide() {
        controller.setThreeFingerSlideHorizontalListener(new ThreeFingerSlideHorizontalListener() {
            public void onDown(float x, float y) { log.append("3slide "); }
            public void onMove(float distance) { }
            public void onUp() { }
            public void onCancel() { }
        });
        // Touch slop from the platform's ViewConfiguration for the test device, so the moves below
        // scale with it.
        float slop = ViewConfiguration.get(RuntimeEnvironment.getApplication()).getScaledTouchSlop();
        controller.onTouchEvent(event(MotionEvent.ACTION_DOWN, 400, 500));
        controller.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 500, 500, 500));
        controller.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 500, 500, 500, 600, 500));
        // Two moves by 1.5 and then 3 times the slop with all three fingers in step; the log must
        // end with 3slide once they are done.
        for (float dx : new float[]{slop * 1.5f, slop * 3}) {
            controller.onTouchEvent(event(MotionEvent.ACTION_MOVE, 400 + dx, 500, 500 + dx, 500, 600 + dx, 500));
        }
        assertTrue(log.toString(), log.toString().endsWith("3slide "));
    }
}
