/*
 * Builds the blend and smudge page of the brush settings dialog and ties its five sliders and two
 * switches to brush parameters in PainterLib. getView inflates the layout, and bindSettings
 * attaches a listener to each control before loading that control's current value from PainterLib.
 * Sliders turn their progress into a value by dividing by 100. The switches refresh the dialog's
 * preview on every change. The three smudge sliders instead set
 * PainterGraphicsRenderer.saveBrushPreview when dragging stops. handleAdvancedSettings hides the
 * whole blend group unless the inherited showAdvanced flag is set.
 */
package com.dalvetec.painter.brushes.settings;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushSettingsDialog;

public class BlendSettings extends BrushSettings {

	/**
	 * Takes the activity first, then the inflated blend layout. This method never sets a slider
	 * range, so the divide-by-100 mapping gives 0..1 only when the layout or CustomSeekBar has a
	 * maximum of 100.
	 */
	public void bindSettings(Activity activity, View blendSettings) {

		final TextView mixDilutionSeekVal = blendSettings.findViewById(R.id.mix_dilution_seek_value);
		CustomSeekBar mixDilutionSeek = blendSettings.findViewById(R.id.mix_dilution_seek);
		UIManager.setSliderControl(activity, mixDilutionSeek, null, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 25 stores a dilution of 0.25. This listener updates only the stored
				// value and the label; it does not request a preview refresh.
				PainterLib.setBrushDilution(((float) progress / 100f));
				mixDilutionSeekVal.setText(progress+"");
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		mixDilutionSeek.setProgress((int) (PainterLib.getBrushDilution() * 100));

		final TextView mixAmountSeekVal = blendSettings.findViewById(R.id.mix_amount_seek_value);
		CustomSeekBar mixAmountSeek = blendSettings.findViewById(R.id.mix_amount_seek);
		UIManager.setSliderControl(activity, mixAmountSeek, null, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PainterLib.setBrushMixAmount(((float) progress / 100f));
				mixAmountSeekVal.setText(progress+"");
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		mixAmountSeek.setProgress((int) (PainterLib.getBrushMixAmount() * 100));

		final TextView smudgeSeekVal = blendSettings.findViewById(R.id.smudge_seek_value);
		CustomSeekBar smudgeSeek = blendSettings.findViewById(R.id.smudge_seek);
		UIManager.setSliderControl(activity, smudgeSeek, null, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PainterLib.setSmudgeAmount(progress / 100f);
				smudgeSeekVal.setText(progress + "");
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			// Dragging only updates the value. On release, the renderer is flagged to save a new
			// brush preview and Main.handler receives an empty message.
			public void onStopTrackingTouch(SeekBar seekBar) {
				PainterGraphicsRenderer.saveBrushPreview = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		smudgeSeek.setProgress((int) (PainterLib.getSmudgeAmount() * 100));

		final TextView strengthSeekVal = blendSettings.findViewById(R.id.strength_seek_value);
		CustomSeekBar strengthSeek = blendSettings.findViewById(R.id.strength_seek);
		UIManager.setSliderControl(activity, strengthSeek, null, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PainterLib.setSmudgeStrength(progress / 100f);
				strengthSeekVal.setText(progress + "");
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Strength, and opacity below, flag the preview for saving on release but send no
				// handler message.
				PainterGraphicsRenderer.saveBrushPreview = true;
			}
		});
		strengthSeek.setProgress((int) (PainterLib.getSmudgeStrength() * 100));

		final TextView opacitySeekVal = blendSettings.findViewById(R.id.opacity_seek_value);
		CustomSeekBar opacitySeek = blendSettings.findViewById(R.id.opacity_seek);
		UIManager.setSliderControl(activity, opacitySeek, null, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PainterLib.setSmudgeOpacity(progress / 100f);
				opacitySeekVal.setText(progress + "");
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
				PainterGraphicsRenderer.saveBrushPreview = true;
			}
		});
		opacitySeek.setProgress((int) (PainterLib.getSmudgeOpacity() * 100));

		Switch wetMixToggle = blendSettings.findViewById(R.id.wet_mix_toggle);
		wetMixToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PainterLib.setBrushWetMix(isChecked);
				BrushSettingsDialog.updatePreview();
			}
		});
		// The listener is attached first, so setChecked runs it only if the state changes. When it
		// does run, it writes the same flag back and refreshes the preview.
		wetMixToggle.setChecked(PainterLib.isBrushWetMix());

		Switch dirtyBlendingToggle = blendSettings.findViewById(R.id.dirty_blending_toggle);
		dirtyBlendingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PainterLib.setBrushDirtyBlending(isChecked);
				BrushSettingsDialog.updatePreview();
			}
		});
		dirtyBlendingToggle.setChecked(PainterLib.isBrushDirtyBlender());

		handleAdvancedSettings(blendSettings);

		refreshAdvancedSettingsToggle(blendSettings);
	}

	@Override
	public void handleAdvancedSettings(View view) {
		// Reads the inherited showAdvanced flag at call time. bindSettings calls this once after
		// binding, and the blend group is hidden or shown as a single unit.
		int visibility = showAdvanced ? View.VISIBLE : View.GONE;
		view.findViewById(R.id.brush_settings_blend_settings).setVisibility(visibility);
	}

	@Override
	public View getView(Activity activity) {
		// Inflates a new layout with no parent, stores it in the inherited view field, binds it
		// and returns it. Each call builds a fresh view with fresh listeners.
		this.view = activity.getLayoutInflater().inflate(R.layout.settings_brush_blend, null);
		bindSettings(activity, view);
		return view;
	}
}
