package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.ColorProfiles;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.nativeobjs.ProjectNative;
import com.dalvetec.painter.host.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    @Test
    public void aSettingChangedInSettingsIsAppliedInTheEditorWhenSettingsReturns() throws Exception {
        ActivityMain main = (ActivityMain) StartProgram.startProgram(StartProgram.launcherIntent());
        assertTrue(Camera.rotate);

        main.findViewById(R.id.options_button).performClick();
        StartProgram.settle(main);
        main.findViewById(R.id.settings_button).performClick();
        StartProgram.settle(main);
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitySettings.class.getName(), opened.intent.getComponent().getClassName());

        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, opened.intent).setup().get();
        ((LabeledToggleLayout) settings.findViewById(R.id.rotate_canvas_toggle)).setChecked(false);
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
        Shadows.shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        StartProgram.settle(main);

        assertFalse(Camera.rotate);
    }

    /** A later start lands on the home screen with no canvas open; the colour mode chosen there is the next canvas's. */
    @Test
    public void settingsOpenFromTheHomeScreenWithNoCanvasOpen() throws Exception {
        StartProgram.prepareDevice();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("PREF_STARTUP_HELP", false).commit();
        ActivityMain main = (ActivityMain) StartProgram.startProgram(StartProgram.launcherIntent());
        assertFalse(PainterLib.hasCurrentProject());

        main.findViewById(R.id.options_button).performClick();
        StartProgram.settle(main);
        main.findViewById(R.id.settings_button).performClick();
        StartProgram.settle(main);
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class,
                Shadows.shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ((LabeledDropdownLayout) settings.findViewById(R.id.color_modes_dropdown)).setSelection(1);
        ShadowLooper.idleMainLooper();

        assertEquals(ColorProfiles.DISPLAY_P3, new ProjectNative(PainterLib.getNewProject()).getColorProfile());
    }
}
