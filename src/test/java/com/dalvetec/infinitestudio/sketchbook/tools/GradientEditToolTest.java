/*
 * Edits gradient stops along a line through down, move and up calls, as a finger would, and checks
 * the resulting stop list. setUp resets both camera matrices to identity so touch points match
 * positions on the gradient line.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;

import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GradientEditToolTest {

    @Before
    public void setUp() {
        Camera.setMatrix(new Matrix());
        Camera.globalMatrix.reset();
    }

    /**
     * A stop at fraction f with colour {1, f, f, f}, so each stop's colour shows which position it
     * was made for.
     */
    private static ColorPoint stop(float f) {
        return new ColorPoint(f, new float[]{1, f, f, f});
    }

    @Test
    public void stopDraggedPastItsNeighbourAndOffTheLineIsTheOneRemoved() {
        ColorPoint a = stop(0), b = stop(0.3f), c = stop(0.6f), d = stop(1);
        GradientEditTool edit = new GradientEditTool(new Point(0, 0), new Point(200, 0), Arrays.asList(a, b, c, d), null);
        // On a 200-long line, x=60 is 0.3 and picks b; dragging to 150 (0.75) passes c at 0.6,
        // then 100 off the line. The expected list drops b and keeps c, so the dragged stop is the
        // one removed.
        edit.onDown(60, 0);
        edit.onMove(150, 0);
        edit.onMove(150, 100);
        edit.onUp();
        assertEquals(Arrays.asList(a, c, d), edit.getColorPoints());
    }

    @Test
    public void tapOnTheLinePastTheEndStopsAddsAStopOfTheNearestColour() {
        GradientEditTool edit = new GradientEditTool(new Point(0, 0), new Point(400, 0), Arrays.asList(stop(0.2f), stop(0.8f)), null);
        // On a 400-long line, x=390 is 0.975, past the last stop at 0.8, and x=10 is 0.025, before
        // the first at 0.2; each tap adds a stop there with the colour of the nearest end stop,
        // read back through colour index 1.
        edit.onDown(390, 0);
        edit.onUp();
        edit.onDown(10, 0);
        edit.onUp();
        List<ColorPoint> stops = edit.getColorPoints();
        assertEquals(4, stops.size());
        assertEquals(0.025f, stops.get(0).f, 1e-4);
        assertEquals(0.2f, stops.get(0).color[1], 1e-6);
        assertEquals(0.975f, stops.get(3).f, 1e-4);
        assertEquals(0.8f, stops.get(3).color[1], 1e-6);
    }
}
