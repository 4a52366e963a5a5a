/*
 * Checks two cases for the polyline tool, driven through StrictTool's static touch calls. A second
 * finger right after the first line leaves no paths once the finger lifts. A tap alone leaves
 * nothing to apply.
 */
package com.dalvetec.painter.tools.strict;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;

import com.dalvetec.infinitestudio.sketchbook.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolyLineToolTest {

    @Before
    public void setUp() {
        // An identity camera makes touch coordinates match canvas coordinates.
        Camera.setMatrix(new Matrix());
        // The tool type is static, so each test sets it again before touching.
        StrictTool.setToolType(StrictTool.POLYLINE);
    }

    @Test
    public void secondFingerUndoingTheFirstLineThenLiftingKeepsNothing() {
        StrictTool.onDown(100, 100);
        StrictTool.onMove(400, 400);
        // The test expects a second finger at this point to undo the line just drawn from (100,
        // 100) to (400, 400).
        StrictTool.onMultiDown(100, 100, 400, 400);
        StrictTool.onUp();

        assertTrue(StrictTool.getPaths().isEmpty());
        assertFalse(StrictTool.needsApply());
    }

    @Test
    public void tapAsFirstTouchCommitsNoShape() {
        StrictTool.onDown(100, 100);
        // A down and up with no move gives a zero-length stroke, which should commit no shape.
        StrictTool.onUp();

        assertFalse(StrictTool.needsApply());
    }
}
