package com.dalvetec.painter.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvetec.painter.PainterLib;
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
}
