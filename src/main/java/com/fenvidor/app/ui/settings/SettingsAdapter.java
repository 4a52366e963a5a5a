/*
 * Shows the settings that a provider hands out as rows of a recycler view, choosing a switch,
 * slider or dropdown row for each position by the setting's subclass. Nothing is cached: the count
 * and each setting are asked of the provider on every call, so the provider must keep its indices
 * stable between getItemViewType and onBindViewHolder. When a row is bound, its old listener is
 * removed before the control is set from the native value and a new listener is attached. Recycled
 * rows therefore neither report the value they were given nor write into the setting they showed
 * before. A user change goes to the setting first, then to the listener.
 */
package com.fenvidor.app.ui.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenvidor.app.CoreAppStrings;
import com.fenvidor.app.R;
import com.fenvidor.app.databinding.DropdownSettingBinding;
import com.fenvidor.app.databinding.SliderSettingBinding;
import com.fenvidor.app.databinding.SwitchSettingBinding;

/**
 * Shows a list of native settings, one row each: a switch, a slider or a dropdown. The settings are
 * read from the provider each time a row is bound, and every change the user makes is written to
 * the setting and then reported to the listener.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {
    /**
     * Source of the rows: size is the row count, and getSetting returns the setting at an index
     * from 0 to size - 1.
     */
    public interface Provider {
        Setting getSetting(int index);
        int size();
    }

    public interface OnSettingChangedListener {
        void onSettingChanged(Setting setting);
    }

    /**
     * View types returned by getItemViewType; any setting that is not a slider or a dropdown gets
     * the switch row.
     */
    private static final int SWITCH = 0, SLIDER = 1, DROPDOWN = 2;
    /**
     * A slider value from 0 to 1 maps onto 0 to 100 steps, so 0.37 shows at progress 37.
     */
    private static final int SLIDER_STEPS = 100;

    private final Provider provider;
    private final OnSettingChangedListener listener;

    public SettingsAdapter(Provider provider, OnSettingChangedListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {
        final ViewBinding binding;

        SettingViewHolder(ViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public int getItemCount() {
        return provider.size();
    }

    @Override
    public int getItemViewType(int position) {
        Setting setting = provider.getSetting(position);
        if (setting instanceof Setting.SliderSetting) return SLIDER;
        if (setting instanceof Setting.DropdownSetting) return DROPDOWN;
        // A setting that reaches this fallback must be a ToggleSetting, because bindSwitch casts
        // it to one.
        return SWITCH;
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case SLIDER: return new SettingViewHolder(SliderSettingBinding.inflate(inflater, parent, false));
            case DROPDOWN: return new SettingViewHolder(DropdownSettingBinding.inflate(inflater, parent, false));
            default: return new SettingViewHolder(SwitchSettingBinding.inflate(inflater, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {
        Setting setting = provider.getSetting(position);
        // The binding's type matches the view type, since onCreateViewHolder chose it from the
        // same test.
        if (holder.binding instanceof SwitchSettingBinding) {
            bindSwitch((SwitchSettingBinding) holder.binding, (Setting.ToggleSetting) setting);
        } else if (holder.binding instanceof SliderSettingBinding) {
            bindSlider((SliderSettingBinding) holder.binding, (Setting.SliderSetting) setting);
        } else {
            bindDropdown((DropdownSettingBinding) holder.binding, (Setting.DropdownSetting) setting);
        }
    }

    /**
     * Resolves a label that names a string resource and leaves plain text as it is.
     */
    private String label(View view, String text) {
        return CoreAppStrings.processString(view.getContext(), text);
    }

    private void bindSwitch(SwitchSettingBinding b, Setting.ToggleSetting setting) {
        b.nameLabel.setText(label(b.nameLabel, setting.getName()));
        // The old row's listener is dropped first, so setting the state does not report a change.
        b.switchControl.setOnCheckedChangeListener(null);
        b.switchControl.setChecked(setting.isOn());
        b.switchControl.setOnCheckedChangeListener((button, checked) -> {
            setting.setOn(checked);
            listener.onSettingChanged(setting);
        });
    }

    private void bindSlider(SliderSettingBinding b, Setting.SliderSetting setting) {
        b.nameLabel.setText(label(b.nameLabel, setting.getName()));
        b.sliderValue.setText(setting.getValueText());
        // Removing the listener first stops setMax and setProgress from reaching the previous
        // row's setting.
        b.sliderControl.setOnSeekBarChangeListener(null);
        b.sliderControl.setMax(SLIDER_STEPS);
        // Rounds to the nearest step: a value of 0.456 gives progress 46.
        b.sliderControl.setProgress(Math.round(setting.getValue() * SLIDER_STEPS));
        b.sliderControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by code is ignored; only the user's drags write the setting.
                if (!fromUser) return;
                // Progress 46 writes 0.46; the value text is then reread, so the label shows the
                // engine's own formatting of what it kept.
                setting.setValue((float) progress / SLIDER_STEPS);
                b.sliderValue.setText(setting.getValueText());
                listener.onSettingChanged(setting);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void bindDropdown(DropdownSettingBinding b, Setting.DropdownSetting setting) {
        b.nameLabel.setText(label(b.nameLabel, setting.getName()));
        String[] items = new String[setting.getItemCount()];
        // Item names go through the same resource lookup as the labels.
        for (int i = 0; i < items.length; i++) items[i] = label(b.dropdownControl, setting.getItemName(i));
        // Cleared before setAdapter and setSelection so that rebinding does not call the listener
        // that still refers to the previous setting.
        b.dropdownControl.setOnItemSelectedListener(null);
        b.dropdownControl.setAdapter(new ArrayAdapter<>(b.dropdownControl.getContext(), R.layout.dropdown_item, R.id.text, items));
        // false turns off the selection animation when the row is set to the native value.
        b.dropdownControl.setSelection(setting.getSelectedItem(), false);
        b.dropdownControl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports the selection it starts with; only a new choice counts.
                if (position == setting.getSelectedItem()) return;
                // The setting is written before the listener hears of it, so the listener reads
                // the new value.
                setting.setSelectedItem(position);
                listener.onSettingChanged(setting);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }
}
