/*
 * Bundles eight color adjustments into one filter, with each adjustment a separate GLFilter held
 * here. populateProgram appends all of their shader sections into one list, and populateControls
 * builds a single panel with one slider per adjustment. Each slider reads its sub-filter's value
 * on setup and writes it back on change, marking this filter for refresh. The panel is attached to
 * a container found in the activity; the controls group passed in only receives the mask tile.
 */
package com.dalvetec.painter.processing;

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

//group all master filters into a single filter for convenience
public class MasterFilter extends GLFilter {

    float hue = 0;
    float saturation = 0.5f;
    float brightness = 0.5f;
    float contrast = 0.5f;
    float exposure = 0.5f;
    float gamma = 0.5f;
    float vibrance = 0.5f;
    float temperature = 0.5f;

    /**
     * Each sub-filter keeps its own value, which its program section reads and the matching slider
     * below edits.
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
    public void populateProgram(List<ProgramConstructor.ProgramSection> programSections) {
        // Sections are appended in this fixed order, which differs from the slider order below:
        // hue first, then temperature, vibrance, saturation, contrast, brightness, exposure and
        // gamma last. Reordering these calls changes the order of the sections in the list handed
        // to the program builder.
        hueFilter.populateProgram(programSections);
        temperatureFilter.populateProgram(programSections);
        vibranceFilter.populateProgram(programSections);
        saturationFilter.populateProgram(programSections);
        contrastFilter.populateProgram(programSections);
        brightnessFilter.populateProgram(programSections);
        exposureFilter.populateProgram(programSections);
        gammaFilter.populateProgram(programSections);
    }

    @Override
    public void populateControls(Activity act, ViewGroup controls, final SimpleUI simpleUI) {
        // The mask tile is the only view added to the passed-in controls group.
        controls.addView(getMaskTile(act, simpleUI));

        // Inflated with no parent; it is attached to a container at the end, after every slider is
        // wired.
        View view = act.getLayoutInflater().inflate(R.layout.options_adjustment_settings, null);

        // Each label is final so the anonymous listener below can update it.
        final TextView hueSeekValue = (TextView) view.findViewById(R.id.adjustment_hue_seek_value);
        CustomSeekBar hueSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_hue_seek);

        // Each slider takes its pivot mode from its own sub-filter, so it follows whatever
        // useMiddlePivot that sub-filter overrides.
        hueSeek.setMiddlePivot(hueFilter.useMiddlePivot());
        // Progress is the value times 100, so 0.5 shows as 50; the cast truncates, so 0.257 shows
        // as 25.
        hueSeek.setProgress((int) (hueFilter.value * 100));
        // Only onProgressChanged does work; the start and stop callbacks are left empty.
        UIManager.setSliderControl(act, hueSeek, new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) { }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dividing by 100 undoes the scaling above: progress 73 stores 0.73 in the hue
                // sub-filter.
                hueFilter.value = progress / 100f;
                // The label shows the raw progress number, not the stored fraction.
                hueSeekValue.setText("" + progress);
                // This sets the MasterFilter's own flag, since the listener is not a filter; the
                // sub-filter's flag is left as it is.
                forceRefresh = true;
                // Message 2 goes to the shared handler only after the value and flag are updated.
                Main.handler.sendEmptyMessage(2);
            }
        });

        // The remaining seven sliders repeat the hue wiring exactly, each bound to its own
        // sub-filter, label and view ids. A new adjustment needs its own block of the same shape
        // plus a populateProgram call.
        final TextView saturationSeekValue = (TextView) view.findViewById(R.id.adjustment_saturation_seek_value);
        CustomSeekBar saturationSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_saturation_seek);

        saturationSeek.setMiddlePivot(saturationFilter.useMiddlePivot());
        saturationSeek.setProgress((int) (saturationFilter.value * 100));
        UIManager.setSliderControl(act, saturationSeek, new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) { }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                saturationFilter.value = progress / 100f;
                saturationSeekValue.setText("" + progress);
                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }

        });

        final TextView brightnessSeekValue = (TextView) view.findViewById(R.id.adjustment_brightness_seek_value);
        CustomSeekBar brightnessSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_brightness_seek);

        brightnessSeek.setMiddlePivot(brightnessFilter.useMiddlePivot());
        brightnessSeek.setProgress((int) (brightnessFilter.value * 100));
        UIManager.setSliderControl(act, brightnessSeek, new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) { }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessFilter.value = progress / 100f;
                brightnessSeekValue.setText("" + progress);
                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }

        });

        final TextView contrastSeekValue = (TextView) view.findViewById(R.id.adjustment_contrast_seek_value);
        CustomSeekBar contrastSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_contrast_seek);

        contrastSeek.setMiddlePivot(contrastFilter.useMiddlePivot());
        contrastSeek.setProgress((int) (contrastFilter.value * 100));
        UIManager.setSliderControl(act, contrastSeek, new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) { }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                contrastFilter.value = progress / 100f;
                contrastSeekValue.setText("" + progress);
                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }

        });

        final TextView exposureSeekValue = (TextView) view.findViewById(R.id.adjustment_exposure_seek_value);
        CustomSeekBar exposureSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_exposure_seek);

        exposureSeek.setMiddlePivot(exposureFilter.useMiddlePivot());
        exposureSeek.setProgress((int) (exposureFilter.value * 100));
        UIManager.setSliderControl(act, exposureSeek, new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) { }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                exposureFilter.value = progress / 100f;
                exposureSeekValue.setText("" + progress);
                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }

        });

        final TextView gammaSeekValue = (TextView) view.findViewById(R.id.adjustment_gamma_seek_value);
        CustomSeekBar gammaSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_gamma_seek);

        gammaSeek.setMiddlePivot(gammaFilter.useMiddlePivot());
        gammaSeek.setProgress((int) (gammaFilter.value * 100));
        UIManager.setSliderControl(act, gammaSeek, new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) { }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                gammaFilter.value = progress / 100f;
                gammaSeekValue.setText("" + progress);
                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }

        });

        final TextView vibranceSeekValue = (TextView) view.findViewById(R.id.adjustment_vibrance_seek_value);
        CustomSeekBar vibranceSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_vibrance_seek);

        vibranceSeek.setMiddlePivot(vibranceFilter.useMiddlePivot());
        vibranceSeek.setProgress((int) (vibranceFilter.value * 100));
        UIManager.setSliderControl(act, vibranceSeek, new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) { }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                vibranceFilter.value = progress / 100f;
                vibranceSeekValue.setText("" + progress);
                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }

        });

        final TextView temperatureSeekValue = (TextView) view.findViewById(R.id.adjustment_temperature_seek_value);
        CustomSeekBar temperatureSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_temperature_seek);

        temperatureSeek.setMiddlePivot(temperatureFilter.useMiddlePivot());
        temperatureSeek.setProgress((int) (temperatureFilter.value * 100));
        UIManager.setSliderControl(act, temperatureSeek, new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) { }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                temperatureFilter.value = progress / 100f;
                temperatureSeekValue.setText("" + progress);
                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }

        });

        // Orientation picks the host container: the left side in landscape, the bottom otherwise.
        boolean isLandscape = Main.res.getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE ? true : false;

        view.setBackgroundColor(ThemeManager.getForegroundColor());

        ViewGroup vg = (ViewGroup) act.findViewById(
                isLandscape ? R.id.main_left_container : R.id.main_bottom_container);
        // The chosen container must exist in the current activity layout, or findViewById returns
        // null and addView throws.
        vg.addView(view);

    }

}
