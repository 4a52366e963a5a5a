package com.dalvetec.infinitestudio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    @Test
    public void looksUpByIdWithArgumentsAndByName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Strings.init(activity);
        assertEquals("Already exists: sketch", Strings.get(R.string.alert_already_exists, "sketch"));
        assertEquals(activity.getString(R.string.app_name), Strings.get("app_name"));
        // A name with no string resource (a user's own preset name) is shown as it is.
        assertEquals("My preset", Strings.get("My preset"));
    }
}
