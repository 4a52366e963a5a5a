/*
 * Builds one combined colour adjustment out of eight single-purpose sub-filters and gives them one
 * slider panel. The GLSL sections of all eight are added to the shared program list by
 * populateProgram, and populateControls inflates a layout with one slider per sub-filter. Each
 * slider writes its sub-filter's `value` directly. Every slider change then sets `forceRefresh`
 * and posts a message to the main handler, so the image is redrawn with the new values.
 */
package com.dalvetec.painter.processing.filters.adjustment;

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
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.List;

public class MasterFilter extends GLFilter {

    float hue = 0.0f;
    float saturation = 0.5f;
    float brightness = 0.5f;
    float contrast = 0.5f;
    float exposure = 0.5f;
    float gamma = 0.5f;
    float vibrance = 0.5f;
    float temperature = 0.5f;

    /**
     * Each sub-filter holds its own `value` in the 0 to 1 range. The generated GLSL of that
     * sub-filter and its slider both read and write that value.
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
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        // The sub-filters add their sections to the shared list in a fixed order, which is not the
        // slider order below. Each section shown reads `color` and ends with `color = newColor`,
        // so each adjustment works on the colour produced by the ones before it.
        hueFilter.populateProgram(sections);
        temperatureFilter.populateProgram(sections);
        vibranceFilter.populateProgram(sections);
        saturationFilter.populateProgram(sections);
        contrastFilter.populateProgram(sections);
        brightnessFilter.populateProgram(sections);
        exposureFilter.populateProgram(sections);
        gammaFilter.populateProgram(sections);
    }

    @Override
    public void populateControls(Activity activity, final ViewGroup viewGroup, final SimpleUI simpleUI) {
        // The mask tile goes into the group passed in. The adjustment panel built below goes into
        // a container found on the activity instead.
        viewGroup.addView(getMaskTile(activity, simpleUI));

        // The view is inflated with no parent, and every lookup below searches this detached view
        // until it is added at the end of the method.
        android.view.View view = activity.getLayoutInflater().inflate(R.layout.options_adjustment_settings, null);
        final TextView hueSeekValue = (TextView) view.findViewById(R.id.adjustment_hue_seek_value);
        CustomSeekBar hueSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_hue_seek);
        // Saturation, temperature and vibrance return true here, so their sliders pivot around the
        // middle, where 50 means no change.
        hueSeek.setMiddlePivot(hueFilter.useMiddlePivot());
        // The stored value is turned into slider progress with a truncating cast, so 0.5 gives 50
        // and 0.337 gives 33. This runs before setSliderControl is given the listener. The value
        // label is only written inside the listener, so until the first change it shows whatever
        // text the layout holds.
        hueSeek.setProgress((int)(hueFilter.value * 100));
        UIManager.setSliderControl(activity, hueSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress maps back to a value by dividing by 100, so 75 becomes 0.75. A round
                // trip through the slider drops any fraction finer than 0.01.
                hueFilter.value = i / 100f;
                hueSeekValue.setText("" + i);
                // Both the refresh flag and the handler message are sent on every progress change.
                // The `fromUser` argument `b` is ignored, so changes made in code trigger a redraw
                // too.
                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // The same wiring is used for each remaining slider: it reads the pivot and the starting
        // progress from its sub-filter, and its listener writes `i / 100f` back, updates its label
        // and asks for a redraw.
        final TextView saturationSeekValue = (TextView) view.findViewById(R.id.adjustment_saturation_seek_value);
        CustomSeekBar saturationSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_saturation_seek);
        saturationSeek.setMiddlePivot(saturationFilter.useMiddlePivot());
        saturationSeek.setProgress((int)(saturationFilter.value * 100));
        UIManager.setSliderControl(activity, saturationSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                saturationFilter.value = i / 100f;
                saturationSeekValue.setText("" + i);
                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        final TextView brightnessSeekValue = (TextView) view.findViewById(R.id.adjustment_brightness_seek_value);
        CustomSeekBar brightnessSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_brightness_seek);
        brightnessSeek.setMiddlePivot(brightnessFilter.useMiddlePivot());
        brightnessSeek.setProgress((int)(brightnessFilter.value * 100));
        UIManager.setSliderControl(activity, brightnessSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                brightnessFilter.value = i / 100f;
                brightnessSeekValue.setText("" + i);

                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        final TextView contrastSeekValue = (TextView) view.findViewById(R.id.adjustment_contrast_seek_value);
        CustomSeekBar contrastSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_contrast_seek);
        contrastSeek.setMiddlePivot(contrastFilter.useMiddlePivot());
        contrastSeek.setProgress((int)(contrastFilter.value * 100));
        UIManager.setSliderControl(activity, contrastSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                contrastFilter.value = i / 100f;
                contrastSeekValue.setText("" + i);

                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        final TextView exposureSeekValue = (TextView) view.findViewById(R.id.adjustment_exposure_seek_value);
        CustomSeekBar exposureSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_exposure_seek);
        exposureSeek.setMiddlePivot(exposureFilter.useMiddlePivot());
        exposureSeek.setProgress((int)(exposureFilter.value * 100));
        UIManager.setSliderControl(activity, exposureSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                exposureFilter.value = i / 100f;
                exposureSeekValue.setText("" + i);

                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        final TextView gammaSeekValue = (TextView) view.findViewById(R.id.adjustment_gamma_seek_value);
        CustomSeekBar gammaSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_gamma_seek);
        gammaSeek.setMiddlePivot(gammaFilter.useMiddlePivot());
        gammaSeek.setProgress((int)(gammaFilter.value * 100));
        UIManager.setSliderControl(activity, gammaSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                gammaFilter.value = i / 100f;
                gammaSeekValue.setText("" + i);

                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        final TextView vibranceSeekValue = (TextView) view.findViewById(R.id.adjustment_vibrance_seek_value);
        CustomSeekBar vibranceSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_vibrance_seek);
        vibranceSeek.setMiddlePivot(vibranceFilter.useMiddlePivot());
        vibranceSeek.setProgress((int)(vibranceFilter.value * 100));
        UIManager.setSliderControl(activity, vibranceSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                vibranceFilter.value = i / 100f;
                vibranceSeekValue.setText("" + i);

                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        final TextView temperatureSeekValue = (TextView) view.findViewById(R.id.adjustment_temperature_seek_value);
        CustomSeekBar temperatureSeek = (CustomSeekBar) view.findViewById(R.id.adjustment_temperature_seek);
        temperatureSeek.setMiddlePivot(temperatureFilter.useMiddlePivot());
        temperatureSeek.setProgress((int)(temperatureFilter.value * 100));
        UIManager.setSliderControl(activity, temperatureSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                temperatureFilter.value = i / 100f;
                temperatureSeekValue.setText("" + i);

                forceRefresh = true;
                Main.handler.sendEmptyMessage(2);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // The target container depends on the current screen orientation: the left container in
        // landscape and the bottom container otherwise.
        boolean isLandscape = Main.res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The panel background follows the theme's foreground colour as it is at the moment the
        // panel is built.
        view.setBackgroundColor(ThemeManager.getForegroundColor());

        ViewGroup vg = (ViewGroup) activity.findViewById(isLandscape ? R.id.main_left_container : R.id.main_bottom_container);
        // Each call adds a freshly inflated panel to the chosen container.
        vg.addView(view);
    }

}
