/*
 * Checks that building the DynamicsSettings panel view leaves the engine's brush tilt offset
 * unchanged. Main's static handler and resources are set first, and a Robolectric activity
 * supplies the context.
 */
package com.dalvetec.painter.brushes.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.painter.PainterLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicsSettingsTest {

    /** Opening the dynamics panel leaves the brush's tilt offset as it was. */
    @Test
    public void openingThePanelKeepsTheTiltOffset() {
        Main.handler = new Handler(Looper.getMainLooper());
        Main.res = RuntimeEnvironment.getApplication().getResources();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A negative, non-default value is used, and it is compared exactly (delta 0), so any
        // reset or clamp on opening the panel would show.
        PainterLib.setBrushTiltOffset(-0.6f);
        new DynamicsSettings().getView(activity);
        assertEquals(-0.6f, PainterLib.getBrushTiltOffset(), 0f);
    }
}
