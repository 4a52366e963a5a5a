/*
 * A Robolectric test that builds CloneSettingsViewController's view by itself and changes its
 * aligned-source toggle and its three-entry modes dropdown. After each change, updateUIForView
 * refreshes the view from the engine, so the checked state is the engine's and not the widget's
 * own.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloneSettingsViewControllerTest {

    /** The panel's rows are the engine's toggles and dropdown: a row shows the engine's value after each tap. */
    @Test
    public void settingRowsAreTheEnginesControls() {
        EditorHost editor = new EditorHost();
        View view = new CloneSettingsViewController().getView(editor.activity, editor.ui);
        LabeledToggleLayout aligned = view.findViewById(R.id.aligned_source_toggle);
        LabeledDropdownLayout modes = view.findViewById(R.id.modes_dropdown);

        // Tapping the inner toggle turns the setting on.
        aligned.getToggle().performClick();
        editor.ui.updateUIForView(view);
        assertTrue(aligned.isChecked());
        // Tapping the row itself turns it back off.
        aligned.performClick();
        editor.ui.updateUIForView(view);
        assertFalse(aligned.isChecked());

        assertEquals(3, modes.getDropdown().getAdapter().getCount());
        modes.setSelection(2);
        // settle() runs after the selection and before the refresh reads the engine's mode.
        editor.settle();
        editor.ui.updateUIForView(view);
        assertEquals(2, modes.getSelectedItemPosition());
    }
}
