/*
 * Builds the bleed page of the brush settings dialog, where getView inflates the layout and
 * bindSettings ties one switch and four sliders to brush parameters held in PainterLib. Each
 * control first gets a listener that writes its value to PainterLib, updates its label and asks
 * BrushSettingsDialog to redraw the preview. The control is then set from PainterLib's current
 * value, so the page opens showing the active brush. The switch also shows or hides the group that
 * holds the four sliders.
 */
package com.dalvetec.painter.brushes.settings;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushSettingsDialog;

public class BleedSettings extends BrushSettings {

    /**
     * Expects a view inflated from the bleed layout, because every id lookup below assumes the
     * control exists there. Parameter order is view first, then activity, which is the reverse of
     * the other settings pages.
     */
    public void bindSettings(View view, Activity activity) {

        View watercolorSettings = view.findViewById(R.id.watercolor_settings);

        Switch watercolorToggle = view.findViewById(R.id.watercolor_toggle);
        watercolorToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PainterLib.setBrushBleeds(isChecked);
                if (isChecked) watercolorSettings.setVisibility(View.VISIBLE);
                else watercolorSettings.setVisibility(View.GONE);
                BrushSettingsDialog.updatePreview();
            }
        });
        // A Switch calls its listener only when the checked state actually changes. Depending on
        // the layout's initial state, this line may or may not apply the visibility change and
        // preview update above.
        watercolorToggle.setChecked(PainterLib.getBrushBleeds());

        // Visibility is set directly because the setChecked call above can leave the listener
        // uncalled. Without this, the slider group could keep whatever visibility the layout gives
        // it.
        if(PainterLib.getBrushBleeds()) watercolorSettings.setVisibility(View.VISIBLE);
        else watercolorSettings.setVisibility(View.GONE);

        final TextView bleedRateSeekVal = view.findViewById(R.id.bleed_rate_seek_value);
        CustomSeekBar bleedRateSeek = view.findViewById(R.id.bleed_rate_seek);
        // Progress 0..100 maps to a 0..1 rate by dividing by 100, so 37 becomes 0.37. Reading back
        // multiplies by 100 and the int cast truncates, so a stored 0.375 shows as 37.
        bleedRateSeek.setMax(100);
        UIManager.setSliderControl(activity, bleedRateSeek, null, new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PainterLib.setBrushBleedRate(progress / 100f);
                bleedRateSeekVal.setText(progress + "");
                BrushSettingsDialog.updatePreview();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bleedRateSeek.setProgress((int) (PainterLib.getBrushBleedRate() * 100));

        final TextView bleedGlazeSeekVal = view.findViewById(R.id.bleed_glaze_seek_value);
        CustomSeekBar bleedGlazeSeek = view.findViewById(R.id.bleed_glaze_seek);
        bleedGlazeSeek.setMax(100);
        UIManager.setSliderControl(activity, bleedGlazeSeek, null, new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The glaze slider is inverted: progress 30 stores 1 - 0.30 = 0.70, and the
                // setProgress below reverses it. The label shows the raw progress, not the stored
                // glaze value.
                PainterLib.setBrushBleedGlaze(1f - (progress / 100f));
                bleedGlazeSeekVal.setText(progress + "");
                BrushSettingsDialog.updatePreview();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bleedGlazeSeek.setProgress((int) ((1f - PainterLib.getBrushBleedGlaze()) * 100));

        final TextView bleedMixSeekVal = view.findViewById(R.id.bleed_mix_seek_value);
        CustomSeekBar bleedMixSeek = view.findViewById(R.id.bleed_mix_seek);
        bleedMixSeek.setMax(100);
        UIManager.setSliderControl(activity, bleedMixSeek, null, new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same 0..1 scaling as the rate slider, so progress 50 stores a mix of
                // 0.5.
                PainterLib.setBrushBleedMix(progress / 100f);
                bleedMixSeekVal.setText(progress + "");
                BrushSettingsDialog.updatePreview();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bleedMixSeek.setProgress((int) (PainterLib.getBrushBleedMix() * 100));

        final TextView bleedDryoutSeekVal = view.findViewById(R.id.bleed_dryout_seek_value);
        CustomSeekBar bleedDryoutSeek = view.findViewById(R.id.bleed_dryout_seek);
        bleedDryoutSeek.setMax(100);
        UIManager.setSliderControl(activity, bleedDryoutSeek, null, new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same 0..1 scaling, so progress 80 stores a dryout of 0.8.
                PainterLib.setBrushBleedDryout(progress / 100f);
                bleedDryoutSeekVal.setText(progress + "");
                BrushSettingsDialog.updatePreview();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bleedDryoutSeek.setProgress((int) (PainterLib.getBrushBleedDryout() * 100));

        handleAdvancedSettings(view);
        refreshAdvancedSettingsToggle(view);
    }

    @Override
    public void handleAdvancedSettings(View view) {
    }

    @Override
    public View getView(Activity activity) {
        // Inflates a fresh layout with no parent, keeps it in the inherited view field and binds
        // it. Each call builds a new view with new listeners.
        this.view = activity.getLayoutInflater().inflate(R.layout.settings_brush_bleed, null);
        bindSettings(view, activity);
        return view;
    }
}
