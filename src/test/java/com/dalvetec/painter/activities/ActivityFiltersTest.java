package com.dalvetec.painter.activities;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.painter.R;
import com.dalvetec.painter.tools.fill.FillTool;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityFiltersTest {

    /** A filter card, tapped when no one has set the picker's listener, opens and closes the picker. */
    @Test
    public void tappingAFilterCardWithNoListenerSetClosesThePicker() {
        // What the editor beneath the picker has set up.
        Main.handler = new Handler(Looper.getMainLooper());
        Main.res = RuntimeEnvironment.getApplication().getResources();
        FillTool.init();
        ActivityFilters.listener = null;
        ActivityFilters filters = Robolectric.buildActivity(ActivityFilters.class).setup().get();
        EditorHost.layout(filters);
        GridView grid = filters.findViewById(R.id.grid);
        grid.performItemClick(null, 0, 0);
        assertTrue(filters.isFinishing());
    }
}
