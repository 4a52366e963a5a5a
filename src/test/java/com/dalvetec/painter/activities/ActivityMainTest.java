package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.host.StartProgram;
import com.dalvetec.painter.ui.SimpleUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityMainTest {

    /**
     * The first start opens a blank canvas in the editor; back saves it and leaves the editor for
     * the home screen, where the canvas is a recent project.
     */
    @Test
    public void backLeavesTheEditorForHome() throws Exception {
        StartProgram.prepareDevice();
        ActivityStartup launcher = Robolectric.buildActivity(ActivityStartup.class, StartProgram.launcherIntent()).setup().get();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StartProgram.settle(main);
        shadowOf(main).getNextStartedActivity();
        SimpleUI ui = ReflectionHelpers.getField(main, "ui");
        assertTrue(PainterLib.hasCurrentProject());
        assertFalse(ui.isHomeScreenShowing());

        StartProgram.pressBack(main);
        StartProgram.settle(main);

        assertTrue(ui.isHomeScreenShowing());
        assertFalse(main.isFinishing());
    }

    /** A component tapped starts its tool; the next frame shows the tool's bar. */
    @Test
    public void aToolStartedByItsComponentShowsItsBar() throws Exception {
        ActivityMain main = (ActivityMain) StartProgram.startProgram(StartProgram.launcherIntent());
        SimpleUI ui = ReflectionHelpers.getField(main, "ui");

        ui.performClickOnComponent("transform_modes_basic");
        StartProgram.settle(main);

        assertEquals(1, PainterLib.getToolType());
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.accept_image).getParent()).getVisibility());
    }

    /**
     * A finger drawn across the open canvas is one stroke, one step to undo; the toolbar's undo
     * takes it back.
     */
    @Test
    public void aFingerStrokeOnTheCanvasIsUndoneFromTheToolbar() throws Exception {
        StartProgram.prepareDevice();
        ActivityStartup launcher = Robolectric.buildActivity(ActivityStartup.class, StartProgram.launcherIntent()).setup().get();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StartProgram.settle(main);
        shadowOf(main).getNextStartedActivity();
        assertEquals(0, PainterLib.getUndoCount());
        View canvas = ((PainterGraphicsRenderer.RenderView) ReflectionHelpers.getField(main, "inkingCanvas")).getView();

        long time = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 5; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, 100 + 30 * i, 200 + 10 * i, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 250, 250, 0));
        StartProgram.settle(main);
        assertEquals(1, PainterLib.getUndoCount());

        main.findViewById(R.id.undo_button).performClick();
        StartProgram.settle(main);
        assertEquals(0, PainterLib.getUndoCount());
    }
}
