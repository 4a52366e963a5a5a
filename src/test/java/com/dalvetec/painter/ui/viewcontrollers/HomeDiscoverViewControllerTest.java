/*
 * Checks that the Discover tab of the home screen shows the cards of the feed that ServerRule
 * serves in the device's language, and leaves out a card in another language. The home screen is
 * shown on a new editor and laid out. Its ViewPager2 is found by a tree search and moved to tab 0.
 * The test then lays out again and again until the English title appears. At the end it moves the
 * pager back to tab 1.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.painter.server.ServerRule;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeDiscoverViewControllerTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Searches depth-first, testing a view before its children, and returns the first match, or
     * null when no view in the tree passes.
     */
    private static View find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    private static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    @Test
    public void discoverTabShowsTheFeedsCardsInTheDevicesLanguage() throws Exception {
        EditorHost editor = new EditorHost();
        editor.ui.showHomeScreen(editor.activity, false, 0);
        editor.layout();
        ViewPager2 tabs = (ViewPager2) find(editor.ui.getHoverContainer(), v -> v instanceof ViewPager2);
        tabs.setCurrentItem(0, false);
        ServerRule.waitFor(() -> {
            editor.layout();
            return text(editor.ui.getHoverContainer(), "Draw with limits") != null;
        });
        assertNull(text(editor.ui.getHoverContainer(), "Ebenen in fünf Minuten"));
        // The home screen reopens on the tab last shown.
        tabs.setCurrentItem(1, false);
    }
}
