/*
 * Checks that ThemeManager stores a chosen theme and a UI scale and brings them back when init
 * runs again. Before each second init, the test resets the static field that init fills, standing
 * in for a fresh start, so the checked values have to come back from what was stored.
 */
package com.dalvetec.infinitestudio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.dalvetec.infinitestudio.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @Test
    public void chosenThemeIsStoredAndGivesItsColoursOnTheNextStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores theme index 0 with commit, which writes synchronously before init reads it. Index
        // 0 gives the light neutral theme, which is not dark.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("PREF_THEME", 0).commit();
        ThemeManager.init(activity);
        assertFalse(ThemeManager.isDark());
        assertEquals(ThemeManager.getLightNeutralTheme().icon, ThemeManager.getIconColor());

        ThemeManager.setTheme(activity, ThemeManager.getAccentTheme());
        // The in-memory theme is cleared, so the second init picks up the theme that setTheme
        // stored.
        ThemeManager.theme = 0;
        ThemeManager.init(activity);
        assertTrue(ThemeManager.isDark());
        assertEquals(ThemeManager.getAccentTheme().foreground, ThemeManager.getForegroundColor());
        assertEquals(ThemeManager.getAccentTheme().active, ThemeManager.getActiveColor());
    }

    @Test
    public void rescaledInterfaceMeasuresInTheNewScaleAndKeepsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeManager.init(activity);
        // dp(100) is measured at the default scale first. After rescaleUI with 1.1, the same call
        // gives 1.1 times that, to within half a pixel.
        float normal = ResourceHelper.dp(100);
        ThemeManager.rescaleUI(activity, 1.1f);
        assertEquals(normal * 1.1f, ResourceHelper.dp(100), 0.5f);

        // The scale field is set back to 1, so init has to restore the stored 1.1.
        ThemeManager.uiScale = 1f;
        ThemeManager.init(activity);
        assertEquals(1.1f, ThemeManager.uiScale, 1e-6);
    }
}
