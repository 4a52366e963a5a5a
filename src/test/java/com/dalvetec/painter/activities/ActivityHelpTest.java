package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.painter.R;
import com.dalvetec.painter.host.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelpTest {

    @Test
    public void theEditorsFirstStartOpensTheHelpPagerWhichClosesPastItsLastPage() throws Exception {
        Activity startup = Robolectric.buildActivity(ActivityStartup.class, StartProgram.launcherIntent()).setup().get();
        StartProgram.settle(startup);
        Intent editor = Shadows.shadowOf(startup).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(ActivityMain.class, editor).setup().get();
        StartProgram.settle(main);

        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityHelp.class.getName(), opened.getComponent().getClassName());
        assertEquals(ActivityHelp.PAINT, ActivityHelp.type);

        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, opened).setup().get();
        ViewPager2 pages = help.findViewById(R.id.viewPager);
        // The five painting pages, then the blank page that closes the help.
        assertEquals(6, pages.getAdapter().getItemCount());
        pages.setCurrentItem(4, false);
        assertTrue(!help.isFinishing());
        pages.setCurrentItem(5, false);
        assertTrue(help.isFinishing());
    }
}
