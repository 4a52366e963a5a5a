/*
 * Checks that a filter chosen in the filters screen switches the editor to the filter tool. The
 * editor is asked to show filters as the engine would ask, and the launched intent is used to
 * build FiltersActivity. Tapping a preview there finishes it with a result, which is handed back
 * to the editor. The test then reads the tool type from PainterLib and the chosen filter from
 * Engine.
 */
package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.engine.Engine;
import com.dalvetec.painter.host.StartProgram;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FiltersActivityTest {

    @Test
    public void aFilterPickedInTheFiltersScreenSelectsTheFilterTool() throws Exception {
        ActivityMain main = (ActivityMain) StartProgram.startProgram(StartProgram.launcherIntent());
        // The tool must not already be 8, so the final check shows a change rather than the
        // start-up value.
        assertNotEquals(8, PainterLib.getToolType());

        // The editor's "filters" view, as the engine asks for it.
        main.showFilters(main, 0, 0, null);
        StartProgram.settle(main);
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FiltersActivity.class.getName(), opened.intent.getComponent().getClassName());

        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, opened.intent).setup().get();
        EditorHost.layout(filters);
        // Row 0 is the photographic section's title; row 2 is its second filter, id 11.
        RecyclerView list = filters.findViewById(R.id.collection_view);
        // The list has to be laid out first, or findViewHolderForAdapterPosition returns null for
        // row 2.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.preview).performClick();
        assertTrue(filters.isFinishing());

        ShadowActivity result = Shadows.shadowOf(filters);
        // The filters screen's own result code and intent are forwarded, since the editor reads
        // the chosen filter from them.
        Shadows.shadowOf(main).receiveResult(opened.intent, result.getResultCode(), result.getResultIntent());
        StartProgram.settle(main);

        assertEquals(8, PainterLib.getToolType());
        assertEquals(11, Engine.get().getInt("Filter"));
    }
}
