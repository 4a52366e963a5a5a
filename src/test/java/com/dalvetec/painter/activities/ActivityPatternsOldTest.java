/*
 * Robolectric tests of the older patterns screen against a local server rule. loadLists fills the
 * newest and popular pattern lists before a screen opens. search types a query and sends a full
 * Enter press. shown returns the screen's fragment of a given tab kind. The tests check that an
 * empty search shows a saved pattern only once, that an empty search after a real one puts back
 * the loaded lists, and that after recreation a search fills the tab the new screen holds.
 */
package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.painter.R;
import com.dalvetec.painter.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ActivityPatternsOldTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The tab of the given kind that the screen shows. */
    private static ActivityPatternsOld.PatternsFragment shown(ActivityPatternsOld screen, Class<?> kind) {
        // Returns the first fragment of this kind among those the fragment manager holds.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return (ActivityPatternsOld.PatternsFragment) f;
        }
        throw new AssertionError("no " + kind.getSimpleName() + " shown");
    }

    /** The newest and popular patterns, loaded before the screen opens. */
    private static void loadLists() throws Exception {
        ColourLovers.populateNewestPatterns(null);
        ColourLovers.populatePopularPatterns(null);
        // The wait ends only when both lists hold at least 8 patterns each.
        ServerRule.waitFor(() -> ColourLovers.newestPatterns.size() >= 8 && ColourLovers.popularPatterns.size() >= 8);
    }

    private static void search(ActivityPatternsOld screen, String query) {
        EditText search = screen.findViewById(R.id.txtViewSearch);
        search.setText(query);
        // Down then up, as a real Enter press sends them.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Enter in the empty search box reloads the saved patterns, each shown once. */
    @Test
    public void anEmptySearchShowsEachSavedPatternOnce() throws Exception {
        // Three bytes saved as a .png file in the patterns folder count as one saved pattern.
        FileOutputStream out = FileManager.getFileOutputStream(FileManager.getPatternsPath(), "Tile.png");
        out.write(new byte[] {1, 2, 3});
        out.close();
        ActivityPatternsOld screen = Robolectric.buildActivity(ActivityPatternsOld.class).setup().get();
        ActivityPatternsOld.PatternsFragment saved = shown(screen, ActivityPatternsOld.LocalPatternsFragment.class);
        assertEquals(1, saved.patterns.size());

        search(screen, "");

        // Still one after the reload, so the saved file is not listed twice.
        assertEquals(1, saved.patterns.size());
    }

    /** After a search, an empty search brings back the newest and popular lists in place of the results. */
    @Test
    public void anEmptySearchAfterASearchShowsTheListsAlone() throws Exception {
        loadLists();
        ActivityPatternsOld screen = Robolectric.buildActivity(ActivityPatternsOld.class).setup().get();
        search(screen, "calm");
        ActivityPatternsOld.PatternsFragment newest = shown(screen, ActivityPatternsOld.NewestPatternsFragment.class);
        ActivityPatternsOld.PatternsFragment popular = shown(screen, ActivityPatternsOld.PopularPatternsFragment.class);
        // Both tabs must show the search results before the empty search runs.
        ServerRule.waitFor(() -> newest.patterns.size() == 2 && popular.patterns.size() == 2);

        search(screen, "");

        // List equality compares contents in order, so each tab holds exactly its loaded list
        // again, with no search results left in it.
        assertEquals(ColourLovers.newestPatterns, newest.patterns);
        assertEquals(ColourLovers.popularPatterns, popular.patterns);
    }

    /** After the screen is recreated, as on a rotation, a search fills the tab that is shown. */
    @Test
    public void aSearchAfterRecreationFillsTheShownTab() throws Exception {
        loadLists();
        ActivityController<ActivityPatternsOld> controller = Robolectric.buildActivity(ActivityPatternsOld.class).setup();
        // The controller's get returns the rebuilt activity, whose tabs the fragment manager has
        // restored.
        controller.recreate();
        ActivityPatternsOld screen = controller.get();

        search(screen, "calm");

        ActivityPatternsOld.PatternsFragment newest = shown(screen, ActivityPatternsOld.NewestPatternsFragment.class);
        // The wait ends only if the search results reach the newest tab held by the rebuilt
        // screen.
        ServerRule.waitFor(() -> newest.patterns.size() == 2);
    }
}
