package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.dalvetec.painter.R;
import com.dalvetec.painter.host.StartProgram;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ActivityBrushCreatorTest {

    @Test
    public void aHeadPickedInTheHeadsGridBecomesTheBrushTexture() throws Exception {
        StartProgram.startProgram(StartProgram.launcherIntent());
        ActivityBrushCreator creator = Robolectric.buildActivity(ActivityBrushCreator.class).setup().get();

        // With no texture yet, the creator opens the heads grid at once.
        Intent opened = Shadows.shadowOf(creator).getNextStartedActivity();
        ActivityBrushHeads heads = Robolectric.buildActivity(ActivityBrushHeads.class, opened).setup().get();
        EditorHost.layout(heads);
        GridView grid = heads.findViewById(R.id.grid);
        assertTrue(grid.getChildCount() > 1);
        // The second cell is the built-in head 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        assertTrue(heads.isFinishing());
        assertEquals(1, creator.textureId);
    }
}
