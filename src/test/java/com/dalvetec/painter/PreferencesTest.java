/*
 * Robolectric tests of the Preferences activity: each test seeds the default shared preferences,
 * builds the activity on them, then drives it the way a user would, by clicking list rows that tap
 * finds by preference key. The first test checks that each slider's enabled state follows its
 * checkbox and that the landscape box switches the requested orientation. The second checks that a
 * slider row reused for another slider writes under the new slider's key. Both helpers search the
 * list from the top and throw an AssertionError carrying the key when no row has it.
 */
package com.dalvetec.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void featureCheckBoxesEnableTheirSlidersAndLandscapeRotates() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the value is in place before the activity is built and
        // reads it.
        prefs.edit().putBoolean("PREF_LAZY_ACTIVE", true).commit();
        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();

        // The sliders start from the stored check states.
        assertFalse(screen.findPreference("PREF_FAT_MAG").isEnabled());
        // The lazy slider starts enabled because its box was seeded true; the fat box was given no
        // stored true, so its slider starts disabled.
        assertTrue(screen.findPreference("PREF_LAZY_MAG").isEnabled());

        // Each tap toggles the box, so this first tap turns the fat box on.
        tap(screen, "PREF_FAT_ACTIVE");
        assertTrue(screen.findPreference("PREF_FAT_MAG").isEnabled());
        // A second toggle of a box seeded true turns it off.
        tap(screen, "PREF_LAZY_ACTIVE");
        assertFalse(screen.findPreference("PREF_LAZY_MAG").isEnabled());
        // The touch filter's box drives the slider stored as PREF_LAZY_FILTER.
        Preference touchMag = screen.findPreference("PREF_LAZY_FILTER");
        // The touch box was not seeded, so its slider starts disabled.
        assertFalse(touchMag.isEnabled());
        tap(screen, "PREF_TOUCH_ACTIVE");
        assertTrue(touchMag.isEnabled());

        tap(screen, Preferences.PREF_LANDSCAPE_MODE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // The listeners accept each change, so it is stored.
        assertTrue(prefs.getBoolean(Preferences.PREF_LANDSCAPE_MODE, false));
        // Tapping again clears the box, and the orientation returns to portrait rather than to
        // unspecified.
        tap(screen, Preferences.PREF_LANDSCAPE_MODE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }

    /** A slider row that the list hands on to another slider stores under that slider's key. */
    @Test
    public void recycledSliderRowStoresUnderItsOwnKey() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Both sliders must be enabled: a disabled SeekBar ignores key presses, so the step below
        // would change nothing.
        prefs.edit().putBoolean("PREF_FAT_ACTIVE", true).putBoolean("PREF_LAZY_ACTIVE", true).commit();
        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
        ListView list = screen.getListView();

        // With no row to reuse, the adapter inflates a fresh row bound to the fat slider.
        View row = list.getAdapter().getView(position(screen, "PREF_FAT_MAG"), null, list);
        // Passing that row back as the view to reuse binds it to the lazy slider, as ListView
        // recycling does.
        row = list.getAdapter().getView(position(screen, "PREF_LAZY_MAG"), row, list);
        // In this row layout the seek bar is the second child.
        SeekBar seekBar = (SeekBar) ((ViewGroup) row).getChildAt(1);
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        // The default of -1 makes the assertion fail if nothing was written under the lazy key.
        assertEquals(seekBar.getProgress(), prefs.getInt("PREF_LAZY_MAG", -1));
        // The fat key must stay absent, showing that the row's earlier binding no longer writes.
        assertFalse(prefs.contains("PREF_FAT_MAG"));
    }

    /**
     * Returns the list index of the first row whose preference has this key, scanning every row in
     * order.
     */
    private static int position(Preferences screen, String key) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item in this list is expected to be a Preference; any other item would throw
            // ClassCastException.
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) return i;
        }
        throw new AssertionError(key);
    }

    /** Taps the row of the preference with this key, as the user does. */
    private static void tap(Preferences screen, String key) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                // No row view is passed, and the position doubles as the item id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(key);
    }
}
