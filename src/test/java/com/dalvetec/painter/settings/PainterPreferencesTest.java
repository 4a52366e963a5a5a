/*
 * Stores the wheel mode as a string, the way a list preference saves its entry value. Loading the
 * preferences is expected to turn it into the int 1 on ColorButtonView's static wheelMode.
 */
package com.dalvetec.painter.settings;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvetec.painter.ColorButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PainterPreferencesTest {

    /** The wheel mode that the settings list stores, as its entry value, is applied on load. */
    @Test
    public void loadAppliesTheWheelModeThatTheListStores() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes the value before load runs, so load reads "1".
        prefs.edit().putString("PREF_WHEEL_MODE", "1").commit();
        PainterPreferences.getInstance().load(prefs);
        // wheelMode is static, so its value carries over into later tests in the same run.
        assertEquals(1, ColorButtonView.wheelMode);
    }
}
