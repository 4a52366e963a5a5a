/*
 * Sets two stops and then adds a third at the far right end of the bar. The new stop should land
 * last, at 1. It should take the colour of the stop before it, because no stop lies to its right
 * to blend toward.
 */
package com.dalvetec.painter.tools.fill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dalvetec.infinitestudio.color.ColorPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FillTest {

    @Test
    public void aStopPastTheLastOneGoesAtTheEndInTheLastColour() {
        // init runs first so the tool's static state starts over for this test.
        FillTool.init();
        float[] red = {1f, 1f, 0f, 0f};
        FillTool.setColors(new ArrayList<>(Arrays.asList(
                new ColorPoint(0f, new float[]{1f, 0f, 0f, 0f}), new ColorPoint(0.5f, red))));
        // The gradient bar adds a stop where a tap misses every knob; here at its right end.
        FillTool.addPoint(1f);
        List<ColorPoint> colors = FillTool.getColors();
        assertEquals(3, colors.size());
        // The stop at 0.5 keeps its place, so the new one did not shift the existing order.
        assertEquals(0.5f, colors.get(1).f, 0f);
        assertEquals(1f, colors.get(2).f, 0f);
        assertArrayEquals(red, colors.get(2).color, 0.001f);
    }
}
