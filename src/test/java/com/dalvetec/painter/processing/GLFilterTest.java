package com.dalvetec.painter.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalvetec.bristle.program.AdjustmentProgram;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.painter.processing.filters.adjustment.BrightnessFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLFilterTest {

    /** The shared adjustment program, with the fragment shader that a filter gives it in view. */
    static class Program extends AdjustmentProgram {
        Program(Context context) {
            super(context);
        }

        String fragment() {
            return getFragmentShader(context);
        }
    }

    private Program program;

    @Before
    public void setUp() {
        program = new Program(RuntimeEnvironment.getApplication());
        ProgramManager.adjustmentProgram = program;
    }

    @Test
    public void theSlidersValueIsWrittenIntoTheFiltersShader() {
        GLFilter brightness = new BrightnessFilter();
        GLAdjuster.set(brightness);
        GLAdjuster.setValue(0.75f);
        assertTrue(GLAdjuster.needsRefresh());

        GLProgram built = brightness.getProgram();
        assertSame(program, built);
        String shader = program.fragment();
        // The layer is sampled first, the filter lifts it by the slider's distance from the middle,
        // and the closing section clamps and writes what the filter left.
        int sample = shader.indexOf("layer = texture2D(u_AdjustmentTexture, normCoord);");
        int lift = shader.indexOf("newColor.rgb += (0.25) * color.a;");
        int write = shader.indexOf("gl_FragColor = color;");
        assertTrue(sample >= 0);
        assertTrue(sample < lift);
        assertTrue(lift < shader.indexOf("color.rgb = clamp(color.rgb, 0.0, 1.0);"));
        assertTrue(shader.indexOf("color.rgb = clamp(color.rgb, 0.0, 1.0);") < write);
        assertTrue(shader.contains("uniform sampler2D u_AdjustmentTexture;"));

        // Moving the slider below the middle darkens: the next build carries the new value.
        GLAdjuster.setValue(0.25f);
        brightness.getProgram();
        shader = program.fragment();
        assertTrue(shader.contains("newColor.rgb += (-0.25) * color.a;"));
        assertFalse(shader.contains("newColor.rgb += (0.25) * color.a;"));
    }

    @Test
    public void withNoLayerSelectedNothingIsDrawnAndTheRefreshStaysDue() {
        GLFilter brightness = new BrightnessFilter();
        brightness.value = 0.8f;
        // The older canvas has no layers until a project is loaded.
        brightness.draw(null, null, null, null, null, null, null, null);
        assertTrue(brightness.needsRefresh());
        assertEquals(0f, brightness.prevValue, 0f);
    }

    @Test
    public void aForcedRefreshWithNoLayerSelectedStaysDue() {
        GLFilter brightness = new BrightnessFilter();
        // A frame was drawn for the current value, then a gesture asks for another one.
        brightness.starting = false;
        brightness.prevValue = brightness.value;
        brightness.forceRefresh = true;
        brightness.draw(null, null, null, null, null, null, null, null);
        assertTrue(brightness.needsRefresh());
    }
}
