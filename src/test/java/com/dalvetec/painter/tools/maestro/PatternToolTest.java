/*
 * Sends a two-finger move to the pattern tool in a single step and checks that its matrix scales
 * by the ratio of the finger distances. The camera matrix is identity, so screen and canvas
 * coordinates are the same.
 */
package com.dalvetec.painter.tools.maestro;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatternToolTest {

    @After
    public void tearDown() {
        // transforming is static, so it is cleared to keep other tests from starting in transform
        // mode.
        PatternTool.transforming = false;
    }

    @Test
    public void fastPinchInScalesThePatternByTheFingerRatio() {
        Main.res = RuntimeEnvironment.getApplication().getResources();
        Camera.setMatrix(new Matrix());
        PatternTool tool = new PatternTileTool();
        // The pinch is expected to scale the matrix only while this flag is set.
        PatternTool.transforming = true;

        // the fingers go from 200 apart to 80 apart in one move
        tool.onMultiDown(0, 0, 200, 0);
        tool.onMultiMove(0, 0, 80, 0);

        float[] values = new float[9];
        tool.matrix.getValues(values);
        // The fingers go from 200 apart to 80 apart in one move, so the scale is 80 / 200 = 0.4,
        // the same on both axes.
        assertEquals(0.4f, values[Matrix.MSCALE_X], 1e-4);
        assertEquals(0.4f, values[Matrix.MSCALE_Y], 1e-4);
    }
}
