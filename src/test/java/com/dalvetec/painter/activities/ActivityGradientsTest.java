/*
 * Robolectric tests of the gradients screen against a local server rule. The first test saves a
 * two-colour gradient and finds the local tab's fragment. It checks that the tab holds one
 * palette, and still holds one after Enter in the empty search box. The second test loads the
 * newest and popular lists, recreates the activity as a rotation would, and searches. It expects
 * the newest tab held by the new screen to fill with the results.
 */
package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.painter.R;
import com.dalvetec.painter.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityGradientsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Enter in the empty search box reloads the saved gradients, each shown once. */
    @Test
    public void anEmptySearchShowsEachSavedGradientOnce() throws Exception {
        ColourLovers.Palette sunset = new ColourLovers.Palette("Sunset");
        // Each of the two colours gets a width of 0.5, so together the widths add up to 1.
        for (int color : new int[]{0xFFFF8000, 0xFF400080}) {
            ColourLovers.Colour c = new ColourLovers.Colour("");
            c.set(color);
            sunset.addColor(c);
            sunset.addWidth(0.5f);
        }
        ColorBook.saveGradient("Sunset", sunset);
        ActivityGradients screen = Robolectric.buildActivity(ActivityGradients.class).setup().get();
        ActivityGradients.PalettesFragment saved = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The last matching fragment wins; if none matches, saved stays null and the next
            // assertion throws.
            if (f instanceof ActivityGradients.LocalPalettesFragment) saved = (ActivityGradients.PalettesFragment) f;
        }
        assertEquals(1, saved.palettes.size());

        EditText search = screen.findViewById(R.id.txtViewSearch);
        // Both down and up are sent, as a real key press would send them.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        // Still one, so the reload replaced the list rather than appending the saved gradient
        // again.
        assertEquals(1, saved.palettes.size());
    }

    /** After the screen is recreated, as on a rotation, a search fills the tab that is shown. */
    @Test
    public void aSearchAfterRecreationFillsTheShownTab() throws Exception {
        ColourLovers.populateNewestPalettes(null);
        ColourLovers.populatePopularPalettes(null);
        // Both lists must hold at least 32 palettes before the screen opens.
        ServerRule.waitFor(() -> ColourLovers.newestPalettes.size() >= 32 && ColourLovers.popularPalettes.size() >= 32);
        ActivityController<ActivityGradients> controller = Robolectric.buildActivity(ActivityGradients.class).setup();
        // recreate tears the activity down and builds a new one; get then returns the new
        // instance.
        controller.recreate();
        ActivityGradients screen = controller.get();

        EditText search = screen.findViewById(R.id.txtViewSearch);
        search.setText("calm");
        // Only the key-down is sent here.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        ActivityGradients.PalettesFragment newest = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityGradients.NewestPalettesFragment) newest = (ActivityGradients.PalettesFragment) f;
        }
        // newest is reassigned inside the loop, so a final copy is needed for the lambda.
        ActivityGradients.PalettesFragment shown = newest;
        // The fragment is taken from the recreated screen, so the wait ends only if the search
        // reaches that instance.
        ServerRule.waitFor(() -> shown.palettes.size() == 8);
    }
}
