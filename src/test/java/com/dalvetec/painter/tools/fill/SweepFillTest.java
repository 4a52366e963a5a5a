package com.dalvetec.painter.tools.fill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.dalvetec.infinitestudio.color.ColorPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SweepFillTest {

    /** A sweep around (100, 100) that starts toward (200, 100), with stops at 0, 0.5 and 1. */
    private static SweepFill sweep() {
        SweepFill fill = new SweepFill();
        fill.reset(new RectF(0, 0, 200, 200));
        fill.resetColors();
        return fill;
    }

    @Test
    public void aDragInsideTheCircleMovesTheGradient() {
        SweepFill fill = sweep();
        fill.onDown(100, 150);
        fill.onMove(160, 150);
        fill.onUp();
        assertEquals(160f, fill.x1, 0.01f);
        assertEquals(260f, fill.x2, 0.01f);
    }

    @Test
    public void aTapOnTheRingAboveTheCentreAddsAStopBetweenItsNeighbours() {
        SweepFill fill = sweep();
        // A quarter turn short of the line's angle: three quarters of the way round.
        fill.onDown(100, 0);
        fill.onUp();
        ColorPoint added = null;
        for (ColorPoint p : fill.getColors()) {
            if (p.f != 0f && p.f != 0.5f && p.f != 1f) added = p;
        }
        assertEquals(0.75f, added.f, 0.001f);
        // Halfway from the grey stop at 0.5 to the white one at 1.
        assertArrayEquals(new float[]{1f, 0.75f, 0.75f, 0.75f}, added.color, 0.001f);
    }
}
