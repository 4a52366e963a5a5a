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

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** The grid as the shader gets it: "pXY" (column X, row Y) to its "x, y" in texture space. */
    private static Map<String, String> grid(String fragment) {
        Map<String, String> grid = new HashMap<>();
        Matcher m = Pattern.compile("p(\\d)(\\d) = vec2\\(([^,]+), ([^)]+)\\);").matcher(fragment);
        while (m.find()) grid.put("p" + m.group(1) + m.group(2), m.group(3) + ", " + m.group(4));
        return grid;
    }

    @Test
    public void aSideHandleWarpsItsEdgeAsATopHandleWarpsTheTop() {
        Program program = new Program(RuntimeEnvironment.getApplication());
        ProgramManager.adjustmentProgram = program;
        Camera.w = 900;
        Camera.h = 900;
        // The middle handle nearer the left end of the top edge is pressed 90 down, and in the
        // mirrored grid the one nearer the top of the left edge 90 across.
        WarpQuadFilter top = new WarpQuadFilter();
        top.onDown(300, 90);
        top.getProgram();
        Map<String, String> topGrid = grid(program.fragment());
        WarpQuadFilter left = new WarpQuadFilter();
        left.onDown(90, 300);
        left.getProgram();
        Map<String, String> leftGrid = grid(program.fragment());

        assertEquals(16, topGrid.size());
        for (int x = 1; x <= 4; x++) {
            for (int y = 1; y <= 4; y++) {
                String[] mirrored = leftGrid.get("p" + y + x).split(", ");
                assertEquals("p" + x + y, topGrid.get("p" + x + y), mirrored[1] + ", " + mirrored[0]);
            }
        }
    }
}
