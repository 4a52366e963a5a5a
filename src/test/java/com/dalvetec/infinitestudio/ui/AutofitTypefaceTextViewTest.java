/*
 * Builds an AutofitTypefaceTextView from an empty attribute set, as inflation from a layout would,
 * and checks that its background is null.
 */
package com.dalvetec.infinitestudio.ui;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutofitTypefaceTextViewTest {

    /** A view inflated with no background of its own gets none. */
    @Test
    public void inflatedViewKeepsTheLayoutBackground() {
        // The attribute set is empty, so it carries no background attribute.
        AutofitTypefaceTextView view = new AutofitTypefaceTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        assertNull(view.getBackground());
    }
}
