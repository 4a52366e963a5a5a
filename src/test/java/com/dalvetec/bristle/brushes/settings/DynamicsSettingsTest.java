/*
 * Checks with Robolectric that building the dynamics settings page leaves a pressure minimum that
 * is already set unchanged.
 */
package com.dalvetec.bristle.brushes.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalvetec.infinitestudio.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicsSettingsTest {

    /** Opening the dynamics page leaves a pressure minimum set with its slider as it was. */
    @Test
    public void openingThePageKeepsThePressureMinimum() {
        // Sets the static Main fields the way the host activity does before any page is built.
        Main.handler = new Handler(Looper.getMainLooper());
        Main.res = RuntimeEnvironment.getApplication().getResources();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicsSettings settings = new DynamicsSettings();
        // This is 0.93 as a float; the zero tolerance below means any change the page makes, even
        // rounding, fails the test.
        settings.pressureMin = 1 - 7 / 100f;
        settings.getView(activity);
        assertEquals(1 - 7 / 100f, settings.pressureMin, 0f);
    }
}
