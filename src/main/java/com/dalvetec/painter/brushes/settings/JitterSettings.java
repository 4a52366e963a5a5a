/*
 * Builds the jitter page of the brush settings dialog and ties nine sliders to jitter parameters
 * in PainterLib: four for each step, two for the stroke texture and three for color. Every slider
 * follows one pattern. It gets setMax(100), then a listener that stores progress/100 in
 * PainterLib, updates its label and refreshes the dialog preview, then setProgress from the
 * current value. The texture sliders are bound and shown only when the brush has a stroke texture,
 * given either by a custom name or by a resource name. handleAdvancedSettings hides the size,
 * flow, color and texture controls unless showAdvanced is set.
 */
package com.dalvetec.painter.brushes.settings;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.UI;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushSettingsDialog;

public class JitterSettings extends BrushSettings{

	/**
	 * Expects the inflated jitter layout. Both texture name getters must return non-null strings,
	 * because their lengths are read directly.
	 */
	public void bindSettings(Activity activity, View jitterSettings) {
		final TableLayout jitterStepTable = jitterSettings.findViewById(R.id.jitter_step_settings_table);

		final TextView jitterStepScatterSeekVal = jitterSettings.findViewById(R.id.jitter_step_scatter_value);
		CustomSeekBar jitterStepScatterSeek = jitterSettings.findViewById(R.id.jitter_step_scatter_seek);
		jitterStepScatterSeek.setMax(100);
		UIManager.setSliderControl(activity, jitterStepScatterSeek, null, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PainterLib.setBrushJitterScatter(progress / 100f);
				jitterStepScatterSeekVal.setText(progress + "");
				BrushSettingsDialog.updatePreview();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		// Reading back multiplies by 100 and truncates. A stored 0.425 shows as 42, and moving the
		// slider afterwards stores 0.42.
		jitterStepScatterSeek.setProgress((int) (PainterLib.getBrushJitterScatter() * 100));

		final TextView jitterStepSizeSeekVal = jitterSettings.findViewById(R.id.jitter_step_size_value);
		CustomSeekBar jitterStepSizeSeek = jitterSettings.findViewById(R.id.jitter_step_size_seek);
		jitterStepSizeSeek.setMax(100);
		UIManager.setSliderControl(activity, jitterStepSizeSeek, null, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PainterLib.setBrushJitterSize(progress / 100f);
				jitterStepSizeSeekVal.setText(progress + "");
				BrushSettingsDialog.updatePreview();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		jitterStepSizeSeek.setProgress((int) (PainterLib.getBrushJitterSize() * 100));

		final TextView jitterStepFlowSeekVal = jitterSettings.findViewById(R.id.jitter_step_flow_value);
		CustomSeekBar jitterStepFlowSeek = jitterSettings.findViewById(R.id.jitter_step_flow_seek);
		jitterStepFlowSeek.setMax(100);
		UIManager.setSliderControl(activity, jitterStepFlowSeek, null, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PainterLib.setBrushJitterFlow(progress / 100f);
				jitterStepFlowSeekVal.setText(progress + "");
				BrushSettingsDialog.updatePreview();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		jitterStepFlowSeek.setProgress((int) (PainterLib.getBrushJitterFlow() * 100));

		final TextView jitterStepAngleSeekVal = jitterSettings.findViewById(R.id.jitter_step_angle_value);
		CustomSeekBar jitterStepAngleSeek = jitterSettings.findViewById(R.id.jitter_step_angle_seek);
		jitterStepAngleSeek.setMax(100);
		// The angle slider stores 0..1 like the others but its label shows degrees, so progress 25
		// stores 0.25 and displays 90. The same times-360 conversion is also passed to UIManager
		// as a display formatter.
		UIManager.setSliderControl(activity, jitterStepAngleSeek, new UI.OnDisplayProgressValue() {
			@Override
			public String getDisplayValue(float progress) {
				return "" + (int) (progress * 360f);
			}
		}, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				float value = progress / 100f;
				PainterLib.setBrushJitterAngle(value);
				// The cast truncates: progress 33 gives 0.33 * 360 = 118.8, which is shown as 118.
				jitterStepAngleSeekVal.setText((int) (value * 360) + "");
				BrushSettingsDialog.updatePreview();
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		jitterStepAngleSeek.setProgress((int) (PainterLib.getBrushJitterAngle() * 100));

		//Texture Settings
		View jitterTextureSettingsTable = jitterSettings.findViewById(R.id.jitter_texture_settings_table);
		String strokeCustomTexture = PainterLib.getBrushStrokeTextureCustomName(),
				strokeTexture = PainterLib.getBrushStrokeTextureResourceName();
		// A texture exists if either name is non-empty. With both names empty, the table is hidden
		// and its two sliders are never bound, so they get no listener and no initial value from
		// PainterLib.
		if (strokeCustomTexture.length() <= 0 && strokeTexture.length() <= 0) {
			jitterTextureSettingsTable.setVisibility(View.GONE);
		} else {
			jitterTextureSettingsTable.setVisibility(View.VISIBLE);

			final TextView jitterTexturePositionSeekVal = jitterSettings.findViewById(R.id.stroke_texture_jitter_position_value);
			CustomSeekBar jitterTexturePositionSeek = jitterSettings.findViewById(R.id.stroke_texture_jitter_position_seek);
			// These sliders are bound only inside this branch. Whether the brush has a texture is
			// checked once, when the page is built by getView.
			jitterTexturePositionSeek.setMax(100);
			UIManager.setSliderControl(activity, jitterTexturePositionSeek, null, new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					PainterLib.setBrushJitterTexturePosition(progress / 100f);
					jitterTexturePositionSeekVal.setText(progress + "");
					BrushSettingsDialog.updatePreview();
				}

				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				public void onStopTrackingTouch(SeekBar seekBar) {

				}
			});
			jitterTexturePositionSeek.setProgress((int) (PainterLib.getBrushJitterTexturePosition() * 100));

			final TextView jitterTextureScaleSeekVal = jitterSettings.findViewById(R.id.stroke_texture_jitter_scale_value);
			CustomSeekBar jitterTextureScaleSeek = jitterSettings.findViewById(R.id.stroke_texture_jitter_scale_seek);
			jitterTextureScaleSeek.setMax(100);
			UIManager.setSliderControl(activity, jitterTextureScaleSeek, null, new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					PainterLib.setBrushJitterTextureScale(progress / 100f);
					jitterTextureScaleSeekVal.setText(progress + "");
					BrushSettingsDialog.updatePreview();
				}

				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				public void onStopTrackingTouch(SeekBar seekBar) {

				}
			});
			jitterTextureScaleSeek.setProgress((int) (PainterLib.getBrushJitterTextureScale() * 100));
		}

		//Color Settings
		final TextView jitterStepColorHueSeekVal = jitterSettings.findViewById(R.id.jitter_hue_value);
		// The color jitter sliders are bound whether or not the brush has a texture. Their table's
		// visibility is decided by handleAdvancedSettings.
		CustomSeekBar jitterStepColorHueSeek = jitterSettings.findViewById(R.id.jitter_hue_seek);
		jitterStepColorHueSeek.setMax(100);
		UIManager.setSliderControl(activity, jitterStepColorHueSeek, null, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PainterLib.setBrushJitterColorHue(progress / 100f);
				jitterStepColorHueSeekVal.setText(progress + "");
				BrushSettingsDialog.updatePreview();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		jitterStepColorHueSeek.setProgress((int) (PainterLib.getBrushJitterColorHue() * 100));

		final TextView jitterStepColorSaturationSeekVal = jitterSettings.findViewById(R.id.jitter_saturation_value);
		CustomSeekBar jitterStepColorSaturationSeek = jitterSettings.findViewById(R.id.jitter_saturation_seek);
		jitterStepColorSaturationSeek.setMax(100);
		UIManager.setSliderControl(activity, jitterStepColorSaturationSeek, null, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PainterLib.setBrushJitterColorSaturation(progress / 100f);
				jitterStepColorSaturationSeekVal.setText(progress + "");
				BrushSettingsDialog.updatePreview();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		jitterStepColorSaturationSeek.setProgress((int) (PainterLib.getBrushJitterColorSaturation() * 100));

		final TextView jitterStepColorBrightnessSeekVal = jitterSettings.findViewById(R.id.jitter_brightness_value);
		CustomSeekBar jitterStepColorBrightnessSeek = jitterSettings.findViewById(R.id.jitter_brightness_seek);
		jitterStepColorBrightnessSeek.setMax(100);
		UIManager.setSliderControl(activity, jitterStepColorBrightnessSeek, null, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PainterLib.setBrushJitterColorBrightness(progress / 100f);
				jitterStepColorBrightnessSeekVal.setText(progress + "");
				BrushSettingsDialog.updatePreview();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		jitterStepColorBrightnessSeek.setProgress((int) (PainterLib.getBrushJitterColorBrightness() * 100));

		// Runs after all binding so the advanced rows follow the current showAdvanced flag. The
		// inherited toggle is refreshed afterwards.
		handleAdvancedSettings(jitterSettings);

		refreshAdvancedSettingsToggle(jitterSettings);
	}

	@Override
	public View getView(Activity activity){
		// Inflates a new layout with no parent, stores it in the inherited view field, binds it
		// and returns it.
		this.view = activity.getLayoutInflater().inflate(R.layout.settings_brush_jitter, null);
		bindSettings(activity, view);
		return view;
	}

	@Override
	public void handleAdvancedSettings(View view) {
		// The scatter and angle rows are not touched here, so they stay visible in both modes.
		// Size and flow hide their label row and slider row as separate views.
		int visibility = showAdvanced ? View.VISIBLE : View.GONE;
		view.findViewById(R.id.jitter_step_size_text_row).setVisibility(visibility);
		view.findViewById(R.id.jitter_step_size_seek_row).setVisibility(visibility);
		view.findViewById(R.id.jitter_step_flow_text_row).setVisibility(visibility);
		view.findViewById(R.id.jitter_step_flow_seek_row).setVisibility(visibility);
		view.findViewById(R.id.jitter_color_settings_table).setVisibility(visibility);

		String strokeCustomTexture = PainterLib.getBrushStrokeTextureCustomName(),
				strokeTexture = PainterLib.getBrushStrokeTextureResourceName();
		// The texture check repeats the one in bindSettings so that turning advanced mode on never
		// reveals the texture table for an untextured brush. In that case the table keeps the GONE
		// it was given during binding.
		if (strokeCustomTexture.length() > 0 || strokeTexture.length() > 0) {
			view.findViewById(R.id.jitter_texture_settings_table).setVisibility(visibility);
		}
	}
}
