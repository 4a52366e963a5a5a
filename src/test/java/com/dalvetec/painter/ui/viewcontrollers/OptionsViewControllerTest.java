/*
 * Checks that the classroom button of the options panel starts ActivityClassroom, using the intent
 * that Robolectric records. It then builds that activity from the same intent, so a failure during
 * its start fails the test.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalvetec.painter.R;
import com.dalvetec.painter.activities.ActivityClassroom;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsViewControllerTest {

    @Test
    public void theClassroomButtonOpensTheClassroom() {
        EditorHost editor = new EditorHost();
        editor.ui.showOptionsPanel(editor.activity, 0, null);
        editor.popup().findViewById(R.id.classroom_button).performClick();

        // getNextStartedActivity returns the recorded intent, or null when nothing was started.
        Intent started = shadowOf(editor.activity).getNextStartedActivity();
        assertEquals(ActivityClassroom.class.getName(), started.getComponent().getClassName());
        // The screen the menu opens starts and lists its lessons.
        Robolectric.buildActivity(ActivityClassroom.class, started).setup();
    }
}
