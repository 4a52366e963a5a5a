/*
 * Tests GradientMapFilter's generated fragment shader and its Save option. FillTool holds the
 * gradient stops that the filter reads. Each shader() call has the filter build into the shared
 * AdjustmentProgram placed in ProgramManager, then reads that program's fragment source. The tests
 * check the order of the luminance-range branches, the flipped gradient, the single-stop case, and
 * that saving through the options popup and name dialog writes stop colours that load back
 * unchanged.
 */
package com.dalvetec.painter.processing.filters.photography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetec.bristle.program.AdjustmentProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.painter.R;
import com.dalvetec.painter.tools.fill.FillTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GradientMapFilterTest {

    /** The shared adjustment program, with the fragment shader that the filter gives it in view. */
    static class Program extends AdjustmentProgram {
        Program(Context context) {
            super(context);
        }

        /**
         * Exposes the protected getFragmentShader, using the context field inherited from
         * AdjustmentProgram, so the tests can read the source the filter last built.
         */
        String fragment() {
            return getFragmentShader(context);
        }
    }

    /**
     * Each colour array is alpha first, then red, green and blue. So black is opaque with zero
     * channels, and red is opaque with full red.
     */
    private final ColorPoint black = new ColorPoint(0f, new float[]{1f, 0f, 0f, 0f});
    private final ColorPoint red = new ColorPoint(0.25f, new float[]{1f, 1f, 0f, 0f});
    private final ColorPoint white = new ColorPoint(1f, new float[]{1f, 1f, 1f, 1f});
    private Program program;
    private GradientMapFilter map;

    @Before
    public void setUp() {
        program = new Program(RuntimeEnvironment.getApplication());
        // The filter builds into this static program, so each test puts in a new one.
        ProgramManager.adjustmentProgram = program;
        // FillTool is initialised before the filter is made, and the tests then replace its stops
        // with setColors.
        FillTool.init();
        map = new GradientMapFilter();
    }

    /**
     * getProgram is called each time so that a change to FillTool's stops, such as a flip, is
     * rebuilt before the source is read.
     */
    private String shader() {
        map.getProgram();
        return program.fragment();
    }

    @Test
    public void eachLuminanceRangeMixesItsTwoStops() {
        FillTool.setColors(new ArrayList<>(Arrays.asList(black, red, white)));
        String shader = shader();
        String b = black.getVec4(), r = red.getVec4(), w = white.getVec4();
        // Luminance uses the weights .3, .59 and .11. Every range test below compares against this
        // value d.
        int luminance = shader.indexOf("d = color.r * .3 + color.g * .59 + color.b * .11;");
        int first = shader.indexOf("if (d <= 0.0) color = " + b + ";");
        // Between stops at 0 and 0.25, the mix weight is (d - 0) / 0.25. For example, d = 0.125
        // gives a half mix of black and red.
        int low = shader.indexOf("else if (d >= 0.0 && d < 0.25) color = mix(" + b + ", " + r + ", (d - 0.0) / 0.25);");
        int high = shader.indexOf("else if (d >= 0.25 && d < 1.0) color = mix(" + r + ", " + w + ", (d - 0.25) / 0.75);");
        int last = shader.indexOf("else if (d >= 1.0) color = " + w + ";");
        int alpha = shader.indexOf("color = mix(vec4(0.0), color, newColor.a);");
        assertTrue(luminance >= 0);
        assertTrue(luminance < first);
        assertTrue(first < low);
        assertTrue(low < high);
        assertTrue(high < last);
        assertTrue(last < alpha);

        // The filter's Flip option turns the gradient round: white maps the shadows now.
        FillTool.flipColors();
        // A flip puts each stop at 1 minus its position and reverses their order. Red moves from
        // 0.25 to 0.75, so the ranges become 0 to 0.75 and 0.75 to 1, with white at the dark end.
        shader = shader();
        assertTrue(shader.contains("if (d <= 0.0) color = " + w + ";"));
        assertTrue(shader.contains("else if (d >= 0.0 && d < 0.75) color = mix(" + w + ", " + r + ", (d - 0.0) / 0.75);"));
        assertTrue(shader.contains("else if (d >= 0.75 && d < 1.0) color = mix(" + r + ", " + b + ", (d - 0.75) / 0.25);"));
        assertTrue(shader.contains("else if (d >= 1.0) color = " + b + ";"));
    }

    @Test
    public void withOneStopThePixelsKeepTheirColour() {
        // With a single stop there is no range to split, so no d branch is emitted. Only the
        // closing alpha mix remains.
        FillTool.setColors(new ArrayList<>(Arrays.asList(red)));
        String shader = shader();
        assertFalse(shader.contains("if (d"));
        assertTrue(shader.contains("color = mix(vec4(0.0), color, newColor.a);"));
    }

    /**
     * Searches the tree depth-first and returns the first TextView whose text equals the given
     * string, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Walks up from the matched view to the nearest ancestor that has a click listener, because
     * the text view itself may not have one.
     */
    private static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void theSavedGradientKeepsTheStopsColours() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Main.res = activity.getResources();
        Strings.init(activity);
        FileManager.init(activity, "Painter");
        // Alpha 0.6 gives 0.6 × 255 = 153, which is 0x99, and with full blue the stop is saved as
        // 0x990000FF.
        ColorPoint blue = new ColorPoint(0.5f, new float[]{0.6f, 0f, 0f, 1f});
        FillTool.setColors(new ArrayList<>(Arrays.asList(black, blue, white)));

        // The filter's options: Save, then OK in the name dialog.
        LinearLayout controls = new LinearLayout(activity);
        map.populateControls(activity, controls, null);
        // The third control's adjustment image opens the options popup that holds Save.
        controls.getChildAt(2).findViewById(R.id.adjustment_image).performClick();
        click(findText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Save"));
        // The name dialog is accepted with OK and no typed name, and the test then loads
        // Gradient.json as the file this save is expected to write.
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Strings.get(R.string.ok)));

        ColourLovers.Palette saved = ColorBook.loadGradient("Gradient.json");
        assertEquals(0xFF000000, saved.colors.get(0).color);
        // The middle stop keeps its partial alpha in the saved file, as well as its colour
        // channels.
        assertEquals(0x990000FF, saved.colors.get(1).color);
        assertEquals(0xFFFFFFFF, saved.colors.get(2).color);
    }
}
