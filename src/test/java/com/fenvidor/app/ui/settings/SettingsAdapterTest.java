/*
 * Checks that the settings adapter, fed the engine's developer settings through a Provider, builds
 * rows whose controls write to the engine and report to the listener. A switch row for index 0 and
 * a slider row for index 2 are created and bound by hand on a plain FrameLayout parent, with no
 * RecyclerView, and each row is read through its view binding.
 */
package com.fenvidor.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;


import com.dalvetec.painter.PainterLib;
import com.fenvidor.app.databinding.SliderSettingBinding;
import com.fenvidor.app.databinding.SwitchSettingBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsAdapterTest {

    @Test
    public void developerSettingChangedInItsRowReachesTheEngineAndTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Setting> changed = new ArrayList<>();
        SettingsAdapter adapter = new SettingsAdapter(new SettingsAdapter.Provider() {
            @Override
            public Setting getSetting(int index) { return SettingsFactory.from(PainterLib.getDeveloperSetting(index)); }

            @Override
            public int size() { return PainterLib.getDeveloperSettingsCount(); }
        }, changed::add);
        FrameLayout parent = new FrameLayout(activity);

        // getItemViewType chooses the row layout for each index. Index 0 must give a switch row
        // for SwitchSettingBinding.bind to find its views.
        SettingsAdapter.SettingViewHolder toggleRow = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(toggleRow, 0);
        SwitchSettingBinding toggle = SwitchSettingBinding.bind(toggleRow.itemView);
        assertEquals("Quick help", toggle.nameLabel.getText().toString());
        assertFalse(toggle.switchControl.isChecked());
        toggle.switchControl.setChecked(true);
        assertTrue(PainterLib.showQuickHelp());
        assertEquals(1, changed.size());

        SettingsAdapter.SettingViewHolder sliderRow = adapter.createViewHolder(parent, adapter.getItemViewType(2));
        adapter.bindViewHolder(sliderRow, 2);
        SliderSettingBinding slider = SliderSettingBinding.bind(sliderRow.itemView);
        // The label shows the control size rounded to whole pixels with a px suffix, so 47.6 shows
        // as 48 px.
        assertEquals(Math.round(PainterLib.getUIControlSize()) + " px", slider.sliderValue.getText().toString());
    }
}
