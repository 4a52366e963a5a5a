/*
 * Runs a palette search with a ServerRule in place and checks the parsed palettes. getPalettes
 * hands its list to a callback, so the test stores it in a list and sets a one-element flag array,
 * then waits on that flag before asserting.
 */
package com.dalvetec.infinitestudio.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvetec.painter.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColourLoversTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void paletteSearchReturnsThePalettesWhoseTitlesHoldTheWords() throws Exception {
        List<ColourLovers.Palette> found = new ArrayList<>();
        // An array rather than a plain boolean, because a lambda cannot assign a local variable.
        boolean[] done = {false};
        // As the gradient screen searches: the top palettes for the words typed.
        ColourLovers.getPalettes(ColourLovers.getPalettesSearchUrl(ColourLovers.PALETTES_TOP, "blue", 50, 0), palettes -> {
            found.addAll(palettes);
            done[0] = true;
        });
        // getPalettes returns before the callback is known to have run, so the assertions must
        // wait until done[0] turns true.
        ServerRule.waitFor(() -> done[0]);

        assertEquals(4, found.size());
        for (ColourLovers.Palette palette : found) {
            assertTrue(palette.title, palette.title.endsWith(" Blue"));
            float widths = 0;
            for (float width : palette.widths) widths += width;
            assertEquals(palette.colors.size(), palette.widths.size());
            // Each palette's widths are expected to sum to 1 within 0.001, with one width per
            // colour.
            assertEquals(1f, widths, 1e-3);
        }
    }
}
