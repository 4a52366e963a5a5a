package com.dalvetec.painter.processing.filters.misc;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalvetec.bristle.program.AdjustmentProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WarpQuadFrameFilterTest {

    /** The shared adjustment program, with the fragment shader that the filter gives it in view. */
    static class Program extends AdjustmentProgram {
        Program(Context context) {
            super(context);
        }

        String fragment() {
            return getFragmentShader(context);
        }
    }

    @Test
    public void pressingACornerWhereItStandsLeavesTheWarpAsItWas() {
        Program program = new Program(RuntimeEnvironment.getApplication());
        ProgramManager.adjustmentProgram = program;
        Camera.w = 900;
        Camera.h = 600;
        WarpQuadFrameFilter warp = new WarpQuadFrameFilter();
        warp.getProgram();
        String atRest = program.fragment();

        // The top-left corner is pressed and not moved: the inner grid stays on its thirds.
        warp.onDown(0, 0);
        warp.getProgram();
        assertEquals(atRest, program.fragment());
    }
}
