/*
 * Builds slider, dropdown and toggle layouts in an activity and wires each one through a UIManager
 * setup helper. Each test checks that the control shows the value it was given and what a user
 * change reports back. One-element arrays hold the results, so the lambdas and inner classes can
 * change them.
 */
package com.dalvetec.infinitestudio.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AdapterView;

import com.dalvetec.infinitestudio.ui.spinners.SpinnerItem;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItemAdapter;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerLabelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIManagerTest {

    @Test
    public void sliderShowsTheValueInItsRangeAndWritesTheUsersChangeBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LabeledSliderLayout slider = new LabeledSliderLayout(activity);
        float[] opacity = {0.25f};
        int[] changes = {0};
        // The Value adapter reads and writes opacity[0] over the 0f to 1f range, and the change
        // listener counts its calls.
        UIManager.setupSlider(slider, null, (seekBar, progress, fromUser) -> changes[0]++, null,
                new UIManager.Value<Float>() {
                    @Override
                    public Float get() {
                        return opacity[0];
                    }

                    @Override
                    public void set(Float value) {
                        opacity[0] = value;
                    }
                }, null, 0f, 1f, null);
        // A quarter of the 0..1 range is a quarter of the slider.
        assertEquals(25, slider.getProgress());

        // A drag to three quarters writes 0.75 back; a change made in code writes nothing.
        slider.getSlider().setProgressFromUser(75);
        assertEquals(0.75f, opacity[0], 1e-6);
        slider.setProgress(10);
        assertEquals(0.75f, opacity[0], 1e-6);
        // Two listener calls have been counted by this point.
        assertEquals(2, changes[0]);
    }

    @Test
    public void dropdownSelectsTheEntryOfTheGivenValueAndReportsChoicesByValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LabeledDropdownLayout dropdown = new LabeledDropdownLayout(activity);
        // The three label items carry the values 0, 2 and 5. Value 5 therefore sits at position 2,
        // and value 3 matches no entry.
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(activity, new SpinnerItem[]{
                new SpinnerLabelItem("Pixels", 0),
                new SpinnerLabelItem("Inches", 2),
                new SpinnerLabelItem("Millimetres", 5)});
        Object[] chosen = {null};
        UIManager.setupDropdown(dropdown, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // getItem returns the entry's value rather than the label item, which is why the
                // check below compares against 2.
                chosen[0] = parent.getAdapter().getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }, adapter, 5);
        assertEquals(2, dropdown.getSelectedItemPosition());
        assertEquals(-1, adapter.getItemPositionFromReturnObject(3));

        dropdown.getDropdown().setSelection(1);
        // Idling the main looper lets the selection callback run before the check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, chosen[0]);
    }

    @Test
    public void toggleSetupDoesNotReportTheStateItWasGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LabeledToggleLayout toggle = new LabeledToggleLayout(activity);
        boolean[] heard = {false};
        // Setup with true fires no callback. One click then fires it and turns the toggle to
        // false.
        UIManager.setupToggle(toggle, (button, checked) -> heard[0] = true, true);
        assertEquals(false, heard[0]);
        toggle.performClick();
        assertEquals(true, heard[0]);
        assertEquals(false, toggle.isChecked());
    }
}
