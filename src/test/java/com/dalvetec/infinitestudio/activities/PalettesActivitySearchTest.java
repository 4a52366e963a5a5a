/*
 * Robolectric test of PalettesActivity's community page against the ServerRule server. A stub
 * listener is put into the activity's static listener field before launch and records each palette
 * handed on. The test switches the pager to page 1 and lays out the window until more than one
 * card title appears. It then checks the first card and taps it, and finally clears the static
 * listener.
 */
package com.dalvetec.infinitestudio.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.painter.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PalettesActivitySearchTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Recursively collects every TextView with the id title, in depth-first order, so the first
     * entry is the first card.
     */
    private static void titles(View view, List<TextView> found) {
        if (view.getId() == R.id.title && view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) titles(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The palette cards on screen, once laid out. */
    private static List<TextView> cards(View root) {
        // Measuring and laying out at 1200×1800 makes the lists create their card views before
        // they are counted.
        root.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1200, 1800);
        List<TextView> found = new ArrayList<>();
        titles(root, found);
        return found;
    }

    @Test
    public void communityPageListsTheServersPalettesAndHandsOnThePickedOne() throws Exception {
        List<ColourLovers.Palette> picked = new ArrayList<>();
        // The listener is a static field and must be set before the activity is built.
        PalettesActivity.listener = new PalettesActivity.OnPaletteSelectedListener() {
            public List<ColourLovers.Palette> getDefaultPalettes() { return new ArrayList<>(); }
            public void onPaletteImageImported(String path) {}
            public void onPaletteFileImported(String path) {}
            public void onPaletteSelected(ColourLovers.Palette palette) { picked.add(palette); }
            public void onPaletteRenamed(ColourLovers.Palette palette) {}
            public void onPaletteShared(View rootView, ColourLovers.Palette palette) {}
        };
        PalettesActivity screen = Robolectric.buildActivity(PalettesActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        ((ViewPager2) screen.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Waits for more than one card, so the check is not made while only part of the list is
        // shown.
        ServerRule.waitFor(() -> cards(root).size() > 1);

        // The newest palette comes first.
        TextView first = cards(root).get(0);
        assertEquals("Dawn", first.getText().toString());
        View card = first;
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        assertEquals("Dawn", picked.get(0).title);
        assertEquals(5, picked.get(0).colors.size());
        // Clearing the static listener keeps it from reaching later tests.
        PalettesActivity.listener = null;
    }
}
