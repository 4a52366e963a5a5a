/*
 * Checks that deleting the top reference twice removes exactly the first two files in the
 * project's Resources folder. Three empty files are made, the panel is shown and laid out, and the
 * delete button at adapter position 0 is pressed twice, with a layout after each press.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertArrayEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReferencesViewControllerTest {

    @Test
    public void deletingTwoReferencesInTurnDeletesThoseTwo() throws Exception {
        EditorHost editor = new EditorHost();
        File resources = new File(PainterLib.getCurrentProjectLocation(), "Resources");
        resources.mkdirs();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) new File(resources, name).createNewFile();
        editor.ui.showReferencesPanel(editor.activity, 0, new int[]{0, 0});
        editor.layout();
        RecyclerView grid = editor.popup().findViewById(R.id.grid);

        // The first row, a, then the row below it, b, which is now the first.
        for (int i = 0; i < 2; i++) {
            grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_button).performClick();
            // Laid out again so that position 0 has a holder for the row that now comes first.
            editor.layout();
        }

        String[] left = resources.list();
        // File.list gives no set order, so the result is sorted before comparing.
        Arrays.sort(left);
        assertArrayEquals(new String[]{"c.png"}, left);
    }
}
