/*
 * Groups eight adjustment sub-filters (hue, saturation, brightness, contrast, exposure, gamma,
 * vibrance, temperature) behind one filter, each with its own slider. populateControls puts the
 * mask tile in the given container and inflates one options panel. It binds every slider to the
 * value field of its sub-filter, then docks the panel in the left container in landscape or the
 * bottom container otherwise. Each slider change writes the sub-filter's value, sets forceRefresh
 * and posts message 2 to Main.handler. populateProgram joins the shader sections of all eight
 * sub-filters in a fixed order that differs from the slider order.
 */
package com.dalvetec.painter.processing.finished;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.List;

public class MasterFilter extends GLFilter {

	
	float hue = 0f;
	float saturation = 0.5f;
	float brightness = 0.5f;
	float contrast = 0.5f;
	float exposure = 0.5f;
	float gamma = 0.5f;
	float vibrance = 0.5f;
	float temperature = 0.5f;
	
	/**
	 * Each sub-filter keeps its own value and emits its own shader sections. The sliders below and
	 * populateProgram both work on these instances, so replacing one here changes both the UI
	 * binding and the generated program.
	 */
	GLFilter hueFilter = new HueShiftFilter();
	GLFilter saturationFilter = new SaturationFilter();
	GLFilter brightnessFilter = new BrightnessFilter();
	GLFilter contrastFilter = new ContrastFilter();
	GLFilter exposureFilter = new ExposureFilter();
	GLFilter gammaFilter = new GammaFilter();
	GLFilter vibranceFilter = new VibranceFilter();
	GLFilter temperatureFilter = new TemperatureFilter();
	
	@Override
	public void populateControls(final Activity activity, ViewGroup container, SimpleUI gui) {
		
		// The mask tile goes into the caller's container, while the slider panel is attached to a
		// different container at the end of this method.
		container.addView(getMaskTile(activity, gui));
		
		// Inflated with a null root, so the panel has no parent until vg.addView at the end
		// attaches it.
		View options = activity.getLayoutInflater().inflate(R.layout.options_adjustment_settings, null);
		final TextView hueSeekValue = (TextView) options.findViewById(R.id.adjustment_hue_seek_value);
		CustomSeekBar hueSeek = (CustomSeekBar) options.findViewById(R.id.adjustment_hue_seek);
		// Centre-pivot mode comes from the sub-filter, which can override useMiddlePivot to return
		// true.
		hueSeek.setMiddlePivot(hueFilter.useMiddlePivot());
		// The starting position is value * 100 truncated to int, e.g. 0.5 gives 50 and 0.257 gives
		// 25.
		hueSeek.setProgress((int) (hueFilter.value * 100));
		UIManager.setSliderControl(activity, hueSeek, new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Inverse of the starting mapping: progress 50 becomes 0.5, so a round trip keeps
				// values that are whole percentages.
				hueFilter.value = ((float) progress) / 100;
				// Shows the raw slider number, not the stored fraction.
				hueSeekValue.setText(progress + "");
				// forceRefresh is set before message 2 is posted to Main.handler, so the flag is
				// already true when that message is handled.
				forceRefresh = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		
		// The remaining seven sliders repeat the hue wiring step for step, each with its own value
		// view, seek bar and sub-filter. A new slider must follow the same steps.
		final TextView saturationSeekValue = (TextView) options.findViewById(R.id.adjustment_saturation_seek_value);
		CustomSeekBar saturationSeek = (CustomSeekBar) options.findViewById(R.id.adjustment_saturation_seek);
		saturationSeek.setMiddlePivot(saturationFilter.useMiddlePivot());
		saturationSeek.setProgress((int) (saturationFilter.value * 100));
		UIManager.setSliderControl(activity, saturationSeek, new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				saturationFilter.value = ((float) progress) / 100;
				saturationSeekValue.setText(progress + "");
				forceRefresh = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		
		final TextView brightnessSeekValue = (TextView) options.findViewById(R.id.adjustment_brightness_seek_value);
		CustomSeekBar brightnessSeek = (CustomSeekBar) options.findViewById(R.id.adjustment_brightness_seek);
		brightnessSeek.setMiddlePivot(brightnessFilter.useMiddlePivot());
		brightnessSeek.setProgress((int) (brightnessFilter.value * 100));
		UIManager.setSliderControl(activity, brightnessSeek, new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				brightnessFilter.value = ((float) progress) / 100;
				brightnessSeekValue.setText(progress + "");
				forceRefresh = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		
		final TextView contrastSeekValue = (TextView) options.findViewById(R.id.adjustment_contrast_seek_value);
		CustomSeekBar contrastSeek = (CustomSeekBar) options.findViewById(R.id.adjustment_contrast_seek);
		contrastSeek.setMiddlePivot(contrastFilter.useMiddlePivot());
		contrastSeek.setProgress((int) (contrastFilter.value * 100));
		UIManager.setSliderControl(activity, contrastSeek, new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				contrastFilter.value = ((float) progress) / 100;
				contrastSeekValue.setText(progress + "");
				forceRefresh = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		
		final TextView exposureSeekValue = (TextView) options.findViewById(R.id.adjustment_exposure_seek_value);
		CustomSeekBar exposureSeek = (CustomSeekBar) options.findViewById(R.id.adjustment_exposure_seek);
		exposureSeek.setMiddlePivot(exposureFilter.useMiddlePivot());
		exposureSeek.setProgress((int) (exposureFilter.value * 100));
		UIManager.setSliderControl(activity, exposureSeek, new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				exposureFilter.value = ((float) progress) / 100;
				exposureSeekValue.setText(progress + "");
				forceRefresh = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		
		final TextView gammaSeekValue = (TextView) options.findViewById(R.id.adjustment_gamma_seek_value);
		CustomSeekBar gammaSeek = (CustomSeekBar) options.findViewById(R.id.adjustment_gamma_seek);
		gammaSeek.setMiddlePivot(gammaFilter.useMiddlePivot());
		gammaSeek.setProgress((int) (gammaFilter.value * 100));
		UIManager.setSliderControl(activity, gammaSeek, new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				gammaFilter.value = ((float) progress) / 100;
				gammaSeekValue.setText(progress + "");
				forceRefresh = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		
		final TextView vibranceSeekValue = (TextView) options.findViewById(R.id.adjustment_vibrance_seek_value);
		CustomSeekBar vibranceSeek = (CustomSeekBar) options.findViewById(R.id.adjustment_vibrance_seek);
		vibranceSeek.setMiddlePivot(vibranceFilter.useMiddlePivot());
		vibranceSeek.setProgress((int) (vibranceFilter.value * 100));
		UIManager.setSliderControl(activity, vibranceSeek, new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				vibranceFilter.value = ((float) progress) / 100;
				vibranceSeekValue.setText(progress + "");
				forceRefresh = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		
		final TextView temperatureSeekValue = (TextView) options.findViewById(R.id.adjustment_temperature_seek_value);
		CustomSeekBar temperatureSeek = (CustomSeekBar) options.findViewById(R.id.adjustment_temperature_seek);
		temperatureSeek.setMiddlePivot(temperatureFilter.useMiddlePivot());
		temperatureSeek.setProgress((int) (temperatureFilter.value * 100));
		UIManager.setSliderControl(activity, temperatureSeek, new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				temperatureFilter.value = ((float) progress) / 100;
				temperatureSeekValue.setText(progress + "");
				forceRefresh = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		
		// Orientation is read once here, so the panel's container is chosen at populate time.
		boolean isLand = Main.res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		options.setBackgroundColor(ThemeManager.getForegroundColor());
		// Uses main_left_container in landscape and main_bottom_container otherwise. Both must
		// exist in the activity's layout, or vg is null and addView throws.
		ViewGroup vg = (ViewGroup) activity.findViewById(isLand ? R.id.main_left_container : R.id.main_bottom_container);
		vg.addView(options);
	}
	
	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		// Sections are appended as hue, temperature, vibrance, saturation, contrast, brightness,
		// exposure, gamma, which is not the slider order. Reordering these calls changes the order
		// of sections in the list.
		hueFilter.populateProgram(sections);
		temperatureFilter.populateProgram(sections);
		vibranceFilter.populateProgram(sections);
		saturationFilter.populateProgram(sections);
		contrastFilter.populateProgram(sections);
		brightnessFilter.populateProgram(sections);
		exposureFilter.populateProgram(sections);
		gammaFilter.populateProgram(sections);
	}

}
