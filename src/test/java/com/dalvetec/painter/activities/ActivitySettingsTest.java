/*
 * Robolectric tests that drive the settings screen from the editor and from the home screen. Each
 * test starts the program through StartProgram, opens or builds ActivitySettings, changes controls
 * directly and checks the effect on shared static state: Camera.rotate, PainterLib's brush size
 * and new-project profile, and ThemeManager.uiScale. The first test also checks that the editor
 * applies the changes when the result comes back. The @After method resets uiScale because a drag
 * in the last test changes it and it outlives each test.
 */
package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.ColorProfiles;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.nativeobjs.ProjectNative;
import com.dalvetec.painter.host.StartProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    /** The scale is the theme's static: the next test starts at the usual scale. */
    @After
    public void restoreScale() {
        ThemeManager.uiScale = 1f;
    }

    @Test
    public void aSettingChangedInSettingsIsAppliedInTheEditorWhenSettingsReturns() throws Exception {
        // The editor must start with rotation on, so that the false checked at the end can only
        // come from the toggle changed in settings.
        ActivityMain main = (ActivityMain) StartProgram.startProgram(StartProgram.launcherIntent());
        assertTrue(Camera.rotate);

        main.findViewById(R.id.options_button).performClick();
        StartProgram.settle(main);
        main.findViewById(R.id.settings_button).performClick();
        StartProgram.settle(main);
        // The intent captured here is used twice: to build the settings screen, which Robolectric
        // does not start by itself, and as the key that receiveResult matches when the result goes
        // back to the editor.
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitySettings.class.getName(), opened.intent.getComponent().getClassName());

        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, opened.intent).setup().get();
        ((LabeledToggleLayout) settings.findViewById(R.id.rotate_canvas_toggle)).setChecked(false);
        // The volume keys' entry that reads "Brush size".
        ((LabeledDropdownLayout) settings.findViewById(R.id.volume_keys_dropdown)).setSelection(
                Arrays.asList(settings.getResources().getStringArray(R.array.volumeArray)).indexOf("Brush size"));
        // Back must finish the screen; otherwise no result would ever reach the editor.
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
        // The result is delivered as cancelled with no data, so nothing asserted below can come
        // from a result intent; the editor has to apply the settings itself when it gets the
        // result.
        Shadows.shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        StartProgram.settle(main);

        assertFalse(Camera.rotate);
        float size = PainterLib.getBrushSize();
        // A full key press is a down followed by an up; with volume keys mapped to brush size,
        // volume down should shrink the size read before the press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        StartProgram.settle(main);
        assertTrue(PainterLib.getBrushSize() < size);
    }

    /**
     * A new theme, scale or language recreates the screen, which comes back from the state that it
     * saved.
     */
    @Test
    public void settingsComeBackFromTheirSavedState() throws Exception {
        StartProgram.startProgram(StartProgram.launcherIntent());
        Bundle state = new Bundle();
        // A first instance is set up and its state saved into the bundle, as the system does
        // before recreating a screen.
        Robolectric.buildActivity(ActivitySettings.class).setup().saveInstanceState(state);

        // setup(state) passes the saved bundle through creation and restore, the way a recreated
        // screen receives it.
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup(state).get();

        // A screen that failed to restore would finish at once, so staying open is the sign that
        // the restore worked.
        assertFalse(settings.isFinishing());
    }

    /** A later start lands on the home screen with no canvas open; the colour mode chosen there is the next canvas's. */
    @Test
    public void settingsOpenFromTheHomeScreenWithNoCanvasOpen() throws Exception {
        StartProgram.prepareDevice();
        // Clearing the help flag makes this a later start, so the editor opens on the home screen
        // with no project loaded.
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
        // The selection's effect may be posted to the main looper, so it is drained before the new
        // project is read.
        ShadowLooper.idleMainLooper();

        // Entry 1 of the colour-mode dropdown must give a new project the DISPLAY_P3 profile.
        assertEquals(ColorProfiles.DISPLAY_P3, new ProjectNative(PainterLib.getNewProject()).getColorProfile());
    }

    /**
     * Dragging the interface scale shows, over the slider, the scale that the drag applies.
     */
    @Test
    public void theScaleShownWhileDraggingIsTheScaleApplied() throws Exception {
        StartProgram.startProgram(StartProgram.launcherIntent());
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().visible().get();
        View root = settings.getWindow().getDecorView();
        // Measuring and laying out at a fixed 1200 x 1800 px gives every view a real size and
        // position, which the touch coordinates and the getTop and getBottom check below depend
        // on.
        root.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1200, 1800);
        // The rows of a section stand one under another.
        assertTrue(settings.findViewById(R.id.disable_back_button_toggle).getBottom()
                <= settings.findViewById(R.id.volume_keys_dropdown).getTop());
        SeekBar bar = ((LabeledSliderLayout) settings.findViewById(R.id.ui_scale_slider)).getSlider();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The drag goes from a quarter to three quarters of the bar's width at its vertical
        // middle. It has no ACTION_UP, so the drag is still under way and the bubble is still on
        // screen when it is read.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.75f, y, 0));

        ViewGroup content = settings.findViewById(android.R.id.content);
        // The bubble is expected as the last child of the content frame, that is, the view drawn
        // over the rest.
        TextView bubble = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(ThemeManager.uiScale > 1f);
        // The bubble's text must be the applied scale to two decimals in the default locale; a
        // scale of 1.25, for example, must read "1.25".
        assertEquals(String.format("%.2f", ThemeManager.uiScale), bubble.getText().toString());
    }
}
