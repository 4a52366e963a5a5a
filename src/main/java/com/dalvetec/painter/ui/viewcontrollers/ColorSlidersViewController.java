/*
 * Presents the current color as editable sliders in one of four color models, HSB, RGB, LAB and
 * CMYK, plus a tappable hexadecimal label, and reads and writes every value through a
 * ColorSelectorDelegate. bind must run first: it stores the binding and the delegate, then wires
 * each slider group, the mode tabs and the hex label. A user drag or a typed value is converted
 * from a slider integer to a channel value and pushed to the delegate. update and onSelected do
 * the reverse: they pull the channels back and reposition the sliders of the visible group. The
 * static colorMode chooses which group is shown and which refresh runs, and ignoreSlider marks the
 * slider under the user's finger so that refreshes leave it alone.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.infinitestudio.Dialogs;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.ColorSettingsCmykXBinding;
import com.dalvetec.painter.databinding.ColorSettingsHsbXBinding;
import com.dalvetec.painter.databinding.ColorSettingsLabXBinding;
import com.dalvetec.painter.databinding.ColorSettingsRgbXBinding;
import com.dalvetec.painter.databinding.ColorSlidersViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;
import com.fenvidor.core.color.ColorUtilsNative;

/**
 * Overrides update from ViewController. Every field below belongs to the instance except
 * colorMode, which is static.
 */
public class ColorSlidersViewController extends ViewController
{
    /**
     * These mode indices are used only inside this class and are not the numbers given to
     * delegate.setColorSpace. The tab handlers and onSelected pair HSB (mode 0) with color space
     * 1, RGB (mode 1) with 0, LAB (mode 2) with 3 and CMYK (mode 3) with 4.
     */
    private static final int COLOR_MODE_HSB = 0;
    private static final int COLOR_MODE_RGB = 1;
    private static final int COLOR_MODE_LAB = 2;
    private static final int COLOR_MODE_CMYK = 3;

    /**
     * Assigned in bind. Every setup and refresh method dereferences it, so none of them may run
     * before bind.
     */
    private ColorSlidersViewControllerBinding binding;
    /**
     * Both the source and the destination of the color. Channel indices 0 to 3 are read and
     * written here, and their scale follows the conversions below: fractions from 0 to 1 for HSB,
     * RGB and CMYK, and raw L, a and b values for LAB.
     */
    private ColorWheelViewController.ColorSelectorDelegate delegate;
    /**
     * Holds the SeekBar being dragged. Every onStartTrackingTouch sets it and every
     * onStopTrackingTouch clears it. Each refresh method compares it by reference with each slider
     * and skips a match, so a refresh never moves the thumb the user is holding.
     */
    private Object ignoreSlider = null;
    /**
     * Computed once per instance and passed to setTrackStrokeSize on every slider during setup.
     */
    private float sliderStrokeSize = ResourceHelper.dp(8f);

    /**
     * Keeps the current red and green fractions and returns the colors at blue 0 and blue 1, using
     * the float overload of Color.rgb, which takes components from 0 to 1. For example, r=1 and
     * g=0 give red at the first entry and magenta at the last.
     */
    private int[] getBlueColors() {
        float r = delegate.getColorChannel(0);
        float g = delegate.getColorChannel(1);
        return new int[]{
                Color.rgb(r, g, 0),
                Color.rgb(r, g, 1)
        };
    }

    /**
     * Uses the current hue and saturation fractions and varies brightness from 0 to 1, giving the
     * two colors at the ends of the brightness range.
     */
    private int[] getBrightnessColors() {
        float h = delegate.getColorChannel(0);
        float s = delegate.getColorChannel(1);
        return new int[]{
                ColorUtilsNative.getColorFromHsb(new float[]{h,s,0}),
                ColorUtilsNative.getColorFromHsb(new float[]{h,s,1})
        };
    }

    /**
     * Converts the cyan fraction to a percent, rounding half up: 0.456 becomes 45.6 + 0.5 = 46.1,
     * which casts to 46. A negative channel would be truncated toward zero instead of rounded.
     */
    private int getCmykC() {
        return (int)(delegate.getColorChannel(0) * 100.0f + 0.5f);
    }

    /**
     * Builds three colors with cyan at 0, 0.5 and 1 (x*1f/2 for x = 0, 1, 2) and magenta, yellow
     * and black left at their current values. The same array is reused for each conversion, and
     * only index 0 changes.
     */
    private int[] getCmykCColors() {
        float[] cmyk = new float[]{0,
                delegate.getColorChannel(1),
                delegate.getColorChannel(2),
                delegate.getColorChannel(3)};

        int[] result = new int[3];
        for(int x = 0; x < 3; x++) {
            cmyk[0] = x*1f/2;
            result[x] = ColorUtilsNative.getColorFromCmyk(cmyk);
        }
        return result;
    }

    /**
     * Uses the same round-half-up percent conversion as getCmykC, applied to black at channel 3.
     */
    private int getCmykK() {
        return (int)(delegate.getColorChannel(3) * 100.0f + 0.5f);
    }

    /**
     * Works like getCmykCColors but varies black at index 3 through 0, 0.5 and 1.
     */
    private int[] getCmykKColors() {
        float[] cmyk = new float[]{delegate.getColorChannel(0),
                delegate.getColorChannel(1),
                delegate.getColorChannel(2),
                0};

        int[] result = new int[3];
        for(int x = 0; x < 3; x++) {
            cmyk[3] = x*1f/2;
            result[x] = ColorUtilsNative.getColorFromCmyk(cmyk);
        }
        return result;
    }

    /**
     * Rounds magenta at channel 1 to a percent.
     */
    private int getCmykM() {
        return (int)(delegate.getColorChannel(1) * 100.0f + 0.5f);
    }

    /**
     * Varies magenta at index 1 through 0, 0.5 and 1 and keeps the other three channels.
     */
    private int[] getCmykMColors() {
        float[] cmyk = new float[]{delegate.getColorChannel(0),
                0,
                delegate.getColorChannel(2),
                delegate.getColorChannel(3)};

        int[] result = new int[3];
        for(int x = 0; x < 3; x++) {
            cmyk[1] = x*1f/2;
            result[x] = ColorUtilsNative.getColorFromCmyk(cmyk);
        }
        return result;
    }

    /**
     * Rounds yellow at channel 2 to a percent.
     */
    private int getCmykY() {
        return (int)(delegate.getColorChannel(2) * 100.0f + 0.5f);
    }

    /**
     * Varies yellow at index 2 through 0, 0.5 and 1 and keeps the other three channels.
     */
    private int[] getCmykYColors() {
        float[] cmyk = new float[]{delegate.getColorChannel(0),
                delegate.getColorChannel(1),
                0,
                delegate.getColorChannel(3)};

        int[] result = new int[3];
        for(int x = 0; x < 3; x++) {
            cmyk[2] = x*1f/2;
            result[x] = ColorUtilsNative.getColorFromCmyk(cmyk);
        }
        return result;
    }

    /**
     * Keeps the current red and blue fractions and returns the colors at green 0 and green 1.
     */
    private int[] getGreenColors() {
        float r = delegate.getColorChannel(0);
        float b = delegate.getColorChannel(2);
        return new int[]{
                Color.rgb(r, 0, b),
                Color.rgb(r, 1, b)
        };
    }

    /**
     * Converts the brightness fraction to a percent: 0.735 becomes 73.5 + 0.5 = 74.0, which casts
     * to 74.
     */
    private int getHsbBrightness() {
        return (int)(delegate.getColorChannel(2)*100f + 0.5f);
    }

    /**
     * Converts the hue fraction to whole degrees: 0.5 becomes 180.5, which casts to 180. A
     * fraction of 1.0 yields 360, which is within the hue slider's max of 360.
     */
    private int getHsbHue() {
        return (int)(delegate.getColorChannel(0)*360f + 0.5f);
    }

    private int getHsbSaturation() {
        return (int)(delegate.getColorChannel(1)*100f + 0.5f);
    }

    /**
     * Returns seven fixed colors at hue 0, 1/6, and so on up to 6/6, all at full saturation and
     * brightness. The result does not depend on the current color, so the hue track is the same
     * for every selection.
     */
    private int[] getHueColors() {
        int[] colors = new int[7];
        float[] hsv = new float[]{0, 1, 1};
        for(int x = 0; x < 7; x++) {
            hsv[0] = x / 6f;
            colors[x] = ColorUtilsNative.getColorFromHsb(hsv);
        }
        return colors;
    }

    /**
     * The a channel is stored unshifted and is offset by 128 to give a non-negative progress. The
     * cast truncates toward zero, so -20.7 becomes 107.3 and then 107.
     */
    private int getLabA() {
        return (int)(delegate.getColorChannel(1) + 128);
    }

    /**
     * Builds three colors with a at -128, 0 and 128 (x*256f/2 - 128) and the current L and b kept.
     */
    private int[] getLabAColors() {
        float[] lab = new float[]{delegate.getColorChannel(0),
                0,
                delegate.getColorChannel(2)};

        int[] result = new int[3];
        for(int x = 0; x < 3; x++) {
            lab[1] = x*256f/2 - 128;
            result[x] = ColorUtilsNative.getColorFromLab(lab);
        }
        return result;
    }

    /**
     * Applies the same +128 offset and truncation as getLabA, to the b channel at index 2.
     */
    private int getLabB() {
        return (int)(delegate.getColorChannel(2) + 128);
    }

    /**
     * Builds three colors with b at -128, 0 and 128 and the current L and a kept.
     */
    private int[] getLabBColors() {
        float[] lab = new float[]{delegate.getColorChannel(0),
                delegate.getColorChannel(1),
                0};

        int[] result = new int[3];
        for(int x = 0; x < 3; x++) {
            lab[2] = x*256f/2 - 128;
            result[x] = ColorUtilsNative.getColorFromLab(lab);
        }
        return result;
    }

    /**
     * Uses L directly as the progress, truncated rather than rounded, so 53.9 gives 53.
     */
    private int getLabL() {
        return (int)delegate.getColorChannel(0);
    }

    /**
     * Builds three colors with L at 0, 50 and 100 and the current a and b kept.
     */
    private int[] getLabLColors() {
        float[] lab = new float[]{0,
                delegate.getColorChannel(1),
                delegate.getColorChannel(2)};

        int[] result = new int[3];
        for(int x = 0; x < 3; x++) {
            lab[0] = x*100f/2;
            result[x] = ColorUtilsNative.getColorFromLab(lab);
        }
        return result;
    }

    /**
     * Keeps the current green and blue fractions and returns the colors at red 0 and red 1.
     */
    private int[] getRedColors() {
        float g = delegate.getColorChannel(1);
        float b = delegate.getColorChannel(2);
        return new int[]{
                Color.rgb(0, g, b),
                Color.rgb(1, g, b)
        };
    }

    /**
     * Keeps the current hue and brightness and returns the colors at saturation 0 and saturation
     * 1.
     */
    private int[] getSaturationColors() {
        float h = delegate.getColorChannel(0);
        float b = delegate.getColorChannel(2);
        return new int[]{
                ColorUtilsNative.getColorFromHsb(new float[]{h,0,b}),
                ColorUtilsNative.getColorFromHsb(new float[]{h,1,b})
        };
    }

    /**
     * The inverse of getCmykC: progress 46 becomes 0.46. The value is not clamped, so its range is
     * whatever the slider or the dialog delivers.
     */
    private void setCmykC(int value) {
        delegate.setColorChannel(0, value/100f);
    }

    /**
     * Converts a black percent back to a fraction on channel 3.
     */
    private void setCmykK(int value) {
        delegate.setColorChannel(3, value/100f);
    }

    /**
     * Converts a magenta percent back to a fraction on channel 1.
     */
    private void setCmykM(int value) {
        delegate.setColorChannel(1, value/100f);
    }

    /**
     * Converts a yellow percent back to a fraction on channel 2.
     */
    private void setCmykY(int value) {
        delegate.setColorChannel(2, value/100f);
    }

    /**
     * Converts a brightness percent back to a fraction: 74 becomes 0.74.
     */
    private void setHsbBrightness(int value) {
        delegate.setColorChannel(2, value/100f);
    }

    /**
     * Converts whole degrees back to a hue fraction: 180 becomes 0.5, and 360 becomes 1.0.
     */
    private void setHsbHue(int value) {
        delegate.setColorChannel(0, value/360f);
    }

    /**
     * Converts a saturation percent back to a fraction on channel 1.
     */
    private void setHsbSaturation(int value) {
        delegate.setColorChannel(1, value/100f);
    }

    /**
     * The inverse of getLabA: progress 107 becomes a = -21, and progress 0 and 256 map to -128 and
     * 128.
     */
    private void setLabA(int value) {
        delegate.setColorChannel(1, value - 128);
    }

    /**
     * Removes the 128 offset from the b progress before storing it on channel 2.
     */
    private void setLabB(int value) {
        delegate.setColorChannel(2, value - 128);
    }

    /**
     * Stores the L progress on channel 0 unchanged.
     */
    private void setLabL(int value) {
        delegate.setColorChannel(0, value);
    }

    /**
     * Maps a progress from 0 to 255 onto a fraction: 128 becomes about 0.502, and 255 becomes
     * exactly 1.
     */
    private void setRgbBlue(int value) {
        delegate.setColorChannel(2, value/255f);
    }

    private void setRgbGreen(int value) {
        delegate.setColorChannel(1, value/255f);
    }

    private void setRgbRed(int value) {
        delegate.setColorChannel(0, value/255f);
    }

    /**
     * Makes the hex label tappable. The dialog starts from the label's current text with a length
     * of 6, and its callback hands the entered value to delegate.setColor. The label itself
     * changes only when updateColorHexadecimal runs.
     */
    private void setupColorHexadecimal(final Activity activity)
    {
        final TextView hexadecimalValue = this.binding.hexadecimalValue;
        UIManager.setPressAction(hexadecimalValue);
        hexadecimalValue.setTextColor(ThemeManager.getIconColor());

        hexadecimalValue.setOnClickListener(v ->
                Dialogs.showHexadecimalInputNumberDialog(
                        activity,
                        R.string.hexadecimal,
                        hexadecimalValue.getText().toString(),
                        6,
                        hex -> delegate.setColor(hex)
                ));
    }

    /**
     * Wires the four CMYK sliders the same way, in this order: press feedback on the value labels,
     * track stroke, change listeners with initial labels, then a tap-to-type dialog for each
     * label. No max is set here, so the percent scale that setCmykC's division by 100 assumes
     * depends on the slider's own max.
     */
    private void setupColorModeCmykSliders(final Activity activity, final SimpleUI ui)
    {
        final ColorSettingsCmykXBinding cmyk = this.binding.colorSlidersCmyk;
        UIManager.setPressAction(cmyk.cyanSliderValue);
        UIManager.setPressAction(cmyk.magentaSliderValue);
        UIManager.setPressAction(cmyk.yellowSliderValue);
        UIManager.setPressAction(cmyk.blackSliderValue);

        cmyk.cyanSlider.setTrackStrokeSize(sliderStrokeSize);
        cmyk.magentaSlider.setTrackStrokeSize(sliderStrokeSize);
        cmyk.yellowSlider.setTrackStrokeSize(sliderStrokeSize);
        cmyk.blackSlider.setTrackStrokeSize(sliderStrokeSize);

        UIManager.setSliderControl2(activity, cmyk.cyanSlider, ui.getMainContainer(),
                null, new SeekBar.OnSeekBarChangeListener() {
            // fromUser is false when setProgress is called from code, as in the refresh methods
            // and dialog callbacks, so only real touches reach the delegate and a refresh never
            // writes its rounded value back. The label is updated in both cases.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) setCmykC(progress);
                cmyk.cyanSliderValue.setText("" + String.format("%d", progress));
            }
            // These two callbacks bracket a drag, so refreshes skip this slider until the finger
            // lifts.
            public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
            public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
        });
        // Writes the starting label directly, because the listener only fires on later progress
        // changes.
        cmyk.cyanSliderValue.setText("" + String.format("%d", cmyk.cyanSlider.getProgress()));

        UIManager.setSliderControl2(activity, cmyk.magentaSlider, ui.getMainContainer(),
                null, new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) setCmykM(progress);
                cmyk.magentaSliderValue.setText("" + String.format("%d", progress));
            }
            public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
            public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
        });
        cmyk.magentaSliderValue.setText("" + String.format("%d", cmyk.magentaSlider.getProgress()));

        UIManager.setSliderControl2(activity, cmyk.yellowSlider, ui.getMainContainer(),
                null, new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) setCmykY(progress);
                cmyk.yellowSliderValue.setText("" + String.format("%d", progress));
            }
            public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
            public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
        });
        cmyk.yellowSliderValue.setText("" + String.format("%d", cmyk.yellowSlider.getProgress()));

        UIManager.setSliderControl2(activity, cmyk.blackSlider, ui.getMainContainer(),
                null, new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) setCmykK(progress);
                cmyk.blackSliderValue.setText("" + String.format("%d", progress));
            }
            public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
            public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
        });
        cmyk.blackSliderValue.setText("" + String.format("%d", cmyk.blackSlider.getProgress()));

        cmyk.cyanSliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.cyan,
                        cmyk.cyanSlider.getProgress(),
                        result -> {
                            // A setProgress call from code does not reach the delegate through the
                            // listener, because fromUser is false. The setCmykC call after it is
                            // what applies the typed value to the color.
                            cmyk.cyanSlider.setProgress(result);
                            setCmykC(result);
                        }
                ));

        cmyk.magentaSliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.magenta,
                        cmyk.magentaSlider.getProgress(),
                        result -> {
                            // Moves the slider first, then applies the typed magenta percent to
                            // the delegate explicitly.
                            cmyk.magentaSlider.setProgress(result);
                            setCmykM(result);
                        }
                ));

        cmyk.yellowSliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.yellow,
                        cmyk.yellowSlider.getProgress(),
                        result -> {
                            // Moves the slider first, then applies the typed yellow percent to the
                            // delegate explicitly.
                            cmyk.yellowSlider.setProgress(result);
                            setCmykY(result);
                        }
                ));

        cmyk.blackSliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.black,
                        cmyk.blackSlider.getProgress(),
                        result -> {
                            // Moves the slider first, then applies the typed black percent to the
                            // delegate explicitly.
                            cmyk.blackSlider.setProgress(result);
                            setCmykK(result);
                        }
                ));
    }

    /**
     * Wires the HSB group: hue in whole degrees from 0 to 360, and saturation and brightness as
     * percents. Unlike the other groups, each slider gets its initial track colors here.
     */
    private void setupColorModeHsbSliders(final Activity activity, final SimpleUI ui)
    {
        final ColorSettingsHsbXBinding hsb = this.binding.colorSlidersHsb;
        UIManager.setPressAction(hsb.hueSliderValue);
        UIManager.setPressAction(hsb.saturationSliderValue);
        UIManager.setPressAction(hsb.brightnessSliderValue);

        hsb.hueSlider.setTrackStrokeSize(sliderStrokeSize);
        hsb.saturationSlider.setTrackStrokeSize(sliderStrokeSize);
        hsb.brightnessSlider.setTrackStrokeSize(sliderStrokeSize);

        // SeekBar clamps progress to its max, so this max must be set before any hue progress
        // above 100 is written.
        hsb.hueSlider.setMax(360);
        UIManager.setSliderControl2(activity, hsb.hueSlider, ui.getMainContainer(), null,
                new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes the channel directly instead of calling setHsbHue, using the same
                // conversion: progress 90 becomes 0.25.
                if(fromUser) delegate.setColorChannel(0, progress/360f);
                hsb.hueSliderValue.setText("" + String.format("%d", progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
            public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
        });
        // Sets the initial hue track colors. The hue track is fixed, while the saturation and
        // brightness tracks depend on the current channels.
        hsb.hueSlider.update(getHueColors());
        hsb.hueSliderValue.setText("" + String.format("%d", hsb.hueSlider.getProgress()));

        UIManager.setSliderControl2(activity, hsb.saturationSlider, ui.getMainContainer(), null,
                new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same percent-to-fraction conversion as setHsbSaturation.
                if(fromUser) delegate.setColorChannel(1, progress/100f);
                hsb.saturationSliderValue.setText("" + String.format("%d", progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
            public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
        });
        hsb.saturationSlider.update(getSaturationColors());
        hsb.saturationSliderValue.setText("" + String.format("%d", hsb.saturationSlider.getProgress()));

        UIManager.setSliderControl2(activity, hsb.brightnessSlider, ui.getMainContainer(),
                null, new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same percent-to-fraction conversion as setHsbBrightness.
                if(fromUser) delegate.setColorChannel(2, progress/100f);
                hsb.brightnessSliderValue.setText("" + String.format("%d", progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
            public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
        });
        hsb.brightnessSlider.update(getBrightnessColors());
        hsb.brightnessSliderValue.setText("" + String.format("%d",
                hsb.brightnessSlider.getProgress()));

        hsb.hueSliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.hue,
                        hsb.hueSlider.getProgress(),
                        result -> {
                            // Moves the slider, then stores the typed degrees through setHsbHue,
                            // because the listener ignores changes made from code.
                            hsb.hueSlider.setProgress(result);
                            setHsbHue(result);
                        }
                ));

        hsb.saturationSliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.saturation,
                        hsb.saturationSlider.getProgress(),
                        result -> {
                            // Moves the slider, then stores the typed saturation percent through
                            // setHsbSaturation.
                            hsb.saturationSlider.setProgress(result);
                            setHsbSaturation(result);
                        }
                ));

        hsb.brightnessSliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.brightness,
                        hsb.brightnessSlider.getProgress(),
                        result -> {
                            // Moves the slider, then stores the typed brightness percent through
                            // setHsbBrightness.
                            hsb.brightnessSlider.setProgress(result);
                            setHsbBrightness(result);
                        }
                ));
    }

    /**
     * Wires the LAB group: L as progress from 0 to 100, and a and b as progress from 0 to 256 that
     * the labels display shifted to the range -128 to 128.
     */
    private void setupColorModeLabSliders(final Activity activity, final SimpleUI ui)
    {
        final ColorSettingsLabXBinding lab = this.binding.colorSlidersLab;
        UIManager.setPressAction(lab.luminositySliderValue);
        UIManager.setPressAction(lab.labASliderValue);
        UIManager.setPressAction(lab.labBSliderValue);

        lab.luminositySlider.setTrackStrokeSize(sliderStrokeSize);
        lab.labASlider.setTrackStrokeSize(sliderStrokeSize);
        lab.labBSlider.setTrackStrokeSize(sliderStrokeSize);

        UIManager.setSliderControl2(activity, lab.luminositySlider, ui.getMainContainer(), null,
                new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider progress is used as L unchanged.
                if(fromUser) setLabL(progress);
                lab.luminositySliderValue.setText("" + String.format("%d", progress));
            }
            public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
            public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
        });
        lab.luminositySliderValue.setText("" + String.format("%d",
                lab.luminositySlider.getProgress()));

        UIManager.setSliderControl2(activity, lab.labASlider, ui.getMainContainer(), null,
                new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) setLabA(progress);
                // The label shows the a value, not the raw progress: progress 0 displays -128, and
                // progress 256 displays 128.
                lab.labASliderValue.setText("" + String.format("%d", progress - 128));
            }
            public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
            public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
        });
        lab.labASliderValue.setText("" + String.format("%d", lab.labASlider.getProgress() - 128));
        lab.labASlider.setMiddlePivot(true);

        UIManager.setSliderControl2(activity, lab.labBSlider, ui.getMainContainer(), null,
                new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) setLabB(progress);
                // The label shows the b value, shifted by -128 in the same way as the a label.
                lab.labBSliderValue.setText("" + String.format("%d", progress - 128));
            }
            public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
            public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
        });
        lab.labBSliderValue.setText("" + String.format("%d", lab.labBSlider.getProgress() - 128));
        lab.labBSlider.setMiddlePivot(true);

        lab.luminositySliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.luminosity,
                        lab.luminositySlider.getProgress(),
                        result -> {
                            // Moves the slider, then stores L through setLabL, because the
                            // listener ignores changes made from code.
                            lab.luminositySlider.setProgress(result);
                            setLabL(result);
                        }
                ));

        lab.labASliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.tint,
                        lab.labASlider.getProgress(),
                        result -> {
                            // The dialog works on the raw progress from 0 to 256, not the
                            // displayed a value, so typing 128 stores a = 0.
                            lab.labASlider.setProgress(result);
                            setLabA(result);
                        }
                ));

        lab.labBSliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.temperature,
                        lab.labBSlider.getProgress(),
                        result -> {
                            // As with a, the typed number is a raw progress, and setLabB removes
                            // the 128 offset.
                            lab.labBSlider.setProgress(result);
                            setLabB(result);
                        }
                ));

        // Later refreshes set progress within these maxima. a and b need 256 so that progress can
        // reach the value that maps to +128.
        lab.luminositySlider.setMax(100);
        lab.labASlider.setMax(256);
        lab.labBSlider.setMax(256);
    }

    /**
     * Wires the RGB group: each slider holds an 8-bit component from 0 to 255.
     */
    private void setupColorModeRgbSliders(final Activity activity, final SimpleUI ui)
    {
        final ColorSettingsRgbXBinding rgb = this.binding.colorSlidersRgb;
        UIManager.setPressAction(rgb.redSliderValue);
        UIManager.setPressAction(rgb.greenSliderValue);
        UIManager.setPressAction(rgb.blueSliderValue);

        rgb.redSlider.setTrackStrokeSize(sliderStrokeSize);
        rgb.greenSlider.setTrackStrokeSize(sliderStrokeSize);
        rgb.blueSlider.setTrackStrokeSize(sliderStrokeSize);

        UIManager.setSliderControl2(activity, rgb.redSlider, ui.getMainContainer(), null,
                new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts the touched progress to a red fraction through setRgbRed.
                if(fromUser) setRgbRed(progress);
                rgb.redSliderValue.setText("" + String.format("%d", progress));
            }
            public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
            public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
        });
        rgb.redSliderValue.setText("" + String.format("%d", rgb.redSlider.getProgress()));

        UIManager.setSliderControl2(activity, rgb.greenSlider, ui.getMainContainer(), null,
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if(fromUser) setRgbGreen(progress);
                        rgb.greenSliderValue.setText("" + String.format("%d", progress));
                    }
                    public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
                    public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
                });
        rgb.greenSliderValue.setText("" + String.format("%d", rgb.greenSlider.getProgress()));

        UIManager.setSliderControl2(activity, rgb.blueSlider, ui.getMainContainer(), null,
                new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) setRgbBlue(progress);
                rgb.blueSliderValue.setText("" + String.format("%d", progress));
            }
            public void onStartTrackingTouch(SeekBar seekBar) { ignoreSlider = seekBar; }
            public void onStopTrackingTouch(SeekBar seekBar) { ignoreSlider = null; }
        });
        rgb.blueSliderValue.setText("" + String.format("%d", rgb.blueSlider.getProgress()));

        rgb.redSliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.red,
                        rgb.redSlider.getProgress(),
                        result -> {
                            // Moves the slider, then stores red through setRgbRed, because the
                            // listener ignores changes made from code.
                            rgb.redSlider.setProgress(result);
                            setRgbRed(result);
                        }
                ));

        rgb.greenSliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.green,
                        rgb.greenSlider.getProgress(),
                        result -> {
                            // Moves the slider, then stores green through setRgbGreen.
                            rgb.greenSlider.setProgress(result);
                            setRgbGreen(result);
                        }
                ));

        rgb.blueSliderValue.setOnClickListener(v ->
                Dialogs.showNumberInputDialog(
                        activity,
                        R.string.blue,
                        rgb.blueSlider.getProgress(),
                        result -> {
                            // Moves the slider, then stores blue through setRgbBlue.
                            rgb.blueSlider.setProgress(result);
                            setRgbBlue(result);
                        }
                ));

        // A max of 255 makes each progress step one 8-bit step, so dividing by 255 in setRgbRed
        // yields fractions from exactly 0 to exactly 1.
        rgb.redSlider.setMax(255);
        rgb.greenSlider.setMax(255);
        rgb.blueSlider.setMax(255);
    }

    /**
     * Builds all four groups whatever the current mode is, so switching tabs only toggles
     * visibility. setTextColors runs last, over the whole section, after every group is
     * configured.
     */
    private void setupColorModeSliders(final Activity activity, final SimpleUI ui)
    {
        setupColorModeRgbSliders(activity, ui);
        setupColorModeHsbSliders(activity, ui);
        setupColorModeLabSliders(activity, ui);
        setupColorModeCmykSliders(activity, ui);
        setTextColors(this.binding.colorSettingsSection);
    }

    /**
     * Each tab handler stores its mode, then restyles the tabs, which also swaps group visibility
     * and refreshes through updateColorModeSliders. It then switches the delegate's color space
     * and refreshes again through the per-mode update method, so the sliders reflect channels read
     * after the switch. The call at the end styles the tabs for the mode kept in the static
     * colorMode.
     */
    private void setupColorModeTabs()
    {
        UIManager.setPressAction(this.binding.hsbTab);
        UIManager.setPressAction(this.binding.rgbTab);
        UIManager.setPressAction(this.binding.labTab);
        UIManager.setPressAction(this.binding.cmykTab);

        this.binding.hsbTab.setOnClickListener(v ->
        {
            // HSB is paired with color space 1.
            colorMode = COLOR_MODE_HSB;
            updateColorModeTabs();
            delegate.setColorSpace(1);
            updateHSBSliders();
        });

        this.binding.rgbTab.setOnClickListener(v ->
        {
            // RGB is paired with color space 0.
            colorMode = COLOR_MODE_RGB;
            updateColorModeTabs();
            delegate.setColorSpace(0);
            updateRGBSliders();
        });

        this.binding.labTab.setOnClickListener(v ->
        {
            // LAB is paired with color space 3.
            colorMode = COLOR_MODE_LAB;
            updateColorModeTabs();
            delegate.setColorSpace(3);
            updateLABSliders();
        });

        this.binding.cmykTab.setOnClickListener(v ->
        {
            // CMYK is paired with color space 4.
            colorMode = COLOR_MODE_CMYK;
            updateColorModeTabs();
            delegate.setColorSpace(4);
            updateCMYKSliders();
        });

        updateColorModeTabs();
    }

    /**
     * The CMYK refresh used by update(). It rounds each channel to a percent, repaints the track,
     * and calls setProgress only when the value differs, which avoids redundant listener callbacks
     * and label rewrites. For example, c = 0.254 gives 25.4 + 0.5 = 25.9, which casts to 25.
     */
    private void updateCMYKSliders()
    {
        float c = delegate.getColorChannel(0);
        float m = delegate.getColorChannel(1);
        float y = delegate.getColorChannel(2);
        float k = delegate.getColorChannel(3);

        ColorSettingsCmykXBinding cmyk = this.binding.colorSlidersCmyk;

        int cValue = (int)(c*100f + .5f);
        if(ignoreSlider != cmyk.cyanSlider) {
            cmyk.cyanSlider.update(getCmykCColors());
            if(cValue != cmyk.cyanSlider.getProgress()) cmyk.cyanSlider.setProgress(cValue);
        }
        int squMValue = (int) (m * 100f + .5f);
        if(ignoreSlider != cmyk.magentaSlider) {
            cmyk.magentaSlider.update(getCmykMColors());
            if(squMValue != cmyk.magentaSlider.getProgress()) cmyk.magentaSlider.setProgress(squMValue);
        }
        int squYValue = (int)(y * 100f + .5f);
        if(ignoreSlider != cmyk.yellowSlider) {
            cmyk.yellowSlider.update(getCmykYColors());
            if(squYValue != cmyk.yellowSlider.getProgress()) cmyk.yellowSlider.setProgress(squYValue);
        }
        int squKValue = (int)(k * 100f + .5f);
        if(ignoreSlider != cmyk.blackSlider) {
            cmyk.blackSlider.update(getCmykKColors());
            if(squKValue != cmyk.blackSlider.getProgress()) cmyk.blackSlider.setProgress(squKValue);
        }
    }

    /**
     * Integer.toHexString of an ARGB int gives up to eight lowercase digits, and substring(2)
     * drops the alpha byte. Opaque 0xFF3366CC becomes "ff3366cc", then "3366cc", then "3366CC".
     * The result has six digits when the alpha byte is at least 0x10.
     */
    private void updateColorHexadecimal()
    {
        int color = this.delegate.getColor();
        String hexColor = Integer.toHexString(color).substring(2).toUpperCase();
        this.binding.hexadecimalValue.setText(hexColor);
    }

    /**
     * The CMYK refresh used by updateColorModeSliders. It sets the progress of every slider except
     * the dragged one unconditionally, then repaints its track.
     */
    private void updateColorModeCmykSliders()
    {
        ColorSettingsCmykXBinding cmyk = this.binding.colorSlidersCmyk;

        if(ignoreSlider != cmyk.cyanSlider) {
            cmyk.cyanSlider.setProgress(getCmykC());
            cmyk.cyanSlider.update(getCmykCColors());
        }
        if(ignoreSlider != cmyk.magentaSlider) {
            cmyk.magentaSlider.setProgress(getCmykM());
            cmyk.magentaSlider.update(getCmykMColors());
        }
        if(ignoreSlider != cmyk.yellowSlider) {
            cmyk.yellowSlider.setProgress(getCmykY());
            cmyk.yellowSlider.update(getCmykYColors());
        }
        if(ignoreSlider != cmyk.blackSlider) {
            cmyk.blackSlider.setProgress(getCmykK());
            cmyk.blackSlider.update(getCmykKColors());
        }
    }

    /**
     * The unconditional HSB refresh. Unlike updateHSBSliders, it also resets the hue track colors.
     */
    private void updateColorModeHsbSliders()
    {
        ColorSettingsHsbXBinding hsb = this.binding.colorSlidersHsb;

        if(ignoreSlider != hsb.hueSlider)
        {
            hsb.hueSlider.setProgress(getHsbHue());
            hsb.hueSlider.update(getHueColors());
        }

        if(ignoreSlider != hsb.saturationSlider) {
            hsb.saturationSlider.setProgress(getHsbSaturation());
            hsb.saturationSlider.update(getSaturationColors());
        }

        if(ignoreSlider != hsb.brightnessSlider) {
            hsb.brightnessSlider.setProgress(getHsbBrightness());
            hsb.brightnessSlider.update(getBrightnessColors());
        }
    }

    /**
     * The unconditional LAB refresh, using the truncating and offset conversions of getLabL,
     * getLabA and getLabB.
     */
    private void updateColorModeLabSliders()
    {
        ColorSettingsLabXBinding lab = this.binding.colorSlidersLab;

        if(ignoreSlider != lab.luminositySlider)
        {
            lab.luminositySlider.setProgress(getLabL());
            lab.luminositySlider.update(getLabLColors());
        }

        if(ignoreSlider != lab.labASlider)
        {
            lab.labASlider.setProgress(getLabA());
            lab.labASlider.update(getLabAColors());
        }

        if(ignoreSlider != lab.labBSlider)
        {
            lab.labBSlider.setProgress(getLabB());
            lab.labBSlider.update(getLabBColors());
        }
    }

    /**
     * Unlike updateRGBSliders, this reads delegate.getColor() and extracts 8-bit components with
     * Color.red, Color.green and Color.blue. Progress therefore comes from the packed color rather
     * than from the channel fractions. The track ends use the int overload of Color.rgb with 0 and
     * 255, and each branch reads the color again for itself.
     */
    private void updateColorModeRgbSliders()
    {
        ColorSettingsRgbXBinding rgb = this.binding.colorSlidersRgb;

        if(ignoreSlider != rgb.redSlider)
        {
            int color = this.delegate.getColor();
            int rValue = Color.red(color);
            int gValue = Color.green(color);
            int bValue = Color.blue(color);
            int[] colors = new int[2];
            colors[0] = Color.rgb(0, gValue, bValue);
            colors[1] = Color.rgb(255, gValue, bValue);
            rgb.redSlider.setProgress(rValue);
            rgb.redSlider.update(colors);
        }

        if(ignoreSlider != rgb.greenSlider)
        {
            int color = this.delegate.getColor();
            int rValue = Color.red(color);
            int gValue = Color.green(color);
            int bValue = Color.blue(color);
            int[] colors = new int[2];
            colors[0] = Color.rgb(rValue, 0, bValue);
            colors[1] = Color.rgb(rValue, 255, bValue);
            rgb.greenSlider.setProgress(gValue);
            rgb.greenSlider.update(colors);
        }

        if(ignoreSlider != rgb.blueSlider)
        {
            int color = this.delegate.getColor();
            int rValue = Color.red(color);
            int gValue = Color.green(color);
            int bValue = Color.blue(color);
            int[] colors = new int[2];
            colors[0] = Color.rgb(rValue, gValue, 0);
            colors[1] = Color.rgb(rValue, gValue, 255);
            rgb.blueSlider.setProgress(bValue);
            rgb.blueSlider.update(colors);
        }
    }

    /**
     * Runs the unconditional refresh for the current mode. A mode value outside the four constants
     * refreshes nothing.
     */
    private void updateColorModeSliders()
    {
        switch(colorMode)
        {
            case COLOR_MODE_HSB:
            {
                updateColorModeHsbSliders();
                break;
            }
            case COLOR_MODE_RGB:
            {
                updateColorModeRgbSliders();
                break;
            }
            case COLOR_MODE_LAB:
            {
                updateColorModeLabSliders();
                break;
            }
            case COLOR_MODE_CMYK:
            {
                updateColorModeCmykSliders();
                break;
            }
        }
    }

    /**
     * Starts the fade-in animation on the section, shows only the group that matches colorMode,
     * hides the other three with GONE so they take no space, and then refreshes the group now
     * shown.
     */
    private void updateColorModeSlidersVisibility()
    {
        ViewAnimation.beginDelayedFadeIn(this.binding.colorSettingsSection);
        this.binding.colorSlidersHsb.getRoot().setVisibility(colorMode == COLOR_MODE_HSB ? View.VISIBLE : View.GONE);
        this.binding.colorSlidersRgb.getRoot().setVisibility(colorMode == COLOR_MODE_RGB ? View.VISIBLE : View.GONE);
        this.binding.colorSlidersLab.getRoot().setVisibility(colorMode == COLOR_MODE_LAB ? View.VISIBLE : View.GONE);
        this.binding.colorSlidersCmyk.getRoot().setVisibility(colorMode == COLOR_MODE_CMYK ? View.VISIBLE : View.GONE);
        updateColorModeSliders();
    }

    /**
     * Colors the active tab with the theme's active color and the others with its inactive color,
     * then updates group visibility, so every tab change also refreshes the sliders.
     */
    private void updateColorModeTabs()
    {
        int activeColor = ThemeManager.getActiveColor();
        int inactiveColor = ThemeManager.getInactiveColor();

        this.binding.hsbTab.setTextColor(colorMode == COLOR_MODE_HSB ? activeColor : inactiveColor);
        this.binding.rgbTab.setTextColor(colorMode == COLOR_MODE_RGB ? activeColor : inactiveColor);
        this.binding.labTab.setTextColor(colorMode == COLOR_MODE_LAB ? activeColor : inactiveColor);
        this.binding.cmykTab.setTextColor(colorMode == COLOR_MODE_CMYK ? activeColor : inactiveColor);

        updateColorModeSlidersVisibility();
    }

    /**
     * The HSB refresh used by update(). The hue track is not repainted because getHueColors never
     * changes. Each slider is moved only when its rounded value differs from its progress.
     */
    private void updateHSBSliders() {
        float h = delegate.getColorChannel(0);
        float s = delegate.getColorChannel(1);
        float b = delegate.getColorChannel(2);
        ColorSettingsHsbXBinding hsb = this.binding.colorSlidersHsb;

        int hValue = (int) (h*360f+.5f);
        if(ignoreSlider != hsb.hueSlider) {
            if(hValue != hsb.hueSlider.getProgress()) hsb.hueSlider.setProgress(hValue);
        }

        int squSValue = (int) (s*100f+.5f);
        if(ignoreSlider != hsb.saturationSlider) {
            hsb.saturationSlider.update(getSaturationColors());
            if(squSValue != hsb.saturationSlider.getProgress()) hsb.saturationSlider.setProgress(squSValue);
        }

        int squBValue = (int) (b*100f+.5f);
        if(ignoreSlider != hsb.brightnessSlider) {
            hsb.brightnessSlider.update(getBrightnessColors());
            if(squBValue != hsb.brightnessSlider.getProgress()) hsb.brightnessSlider.setProgress(squBValue);
        }
    }

    /**
     * The LAB refresh used by update(). L is truncated, and a and b are offset by 128 before the
     * comparison, matching getLabL, getLabA and getLabB.
     */
    private void updateLABSliders() {
        float l = delegate.getColorChannel(0);
        float a = delegate.getColorChannel(1);
        float b = delegate.getColorChannel(2);
        ColorSettingsLabXBinding lab = this.binding.colorSlidersLab;

        int lValue = (int) l;
        if(ignoreSlider != lab.luminositySlider) {
            lab.luminositySlider.update(getLabLColors());
            if(lValue != lab.luminositySlider.getProgress()) lab.luminositySlider.setProgress(lValue);
        }

        int aValue = (int) (a + 128);
        if(ignoreSlider != lab.labASlider) {
            lab.labASlider.update(getLabAColors());
            if(aValue != lab.labASlider.getProgress()) lab.labASlider.setProgress(aValue);
        }

        int bValue = (int) (b + 128);
        if(ignoreSlider != lab.labBSlider) {
            lab.labBSlider.update(getLabBColors());
            if(bValue != lab.labBSlider.getProgress()) lab.labBSlider.setProgress(bValue);
        }
    }

    /**
     * The RGB refresh used by update(). It converts fractions to 0..255 with half-up rounding, so
     * 0.5 becomes 127.5 + 0.5 = 128, and repaints each track from the current channels.
     */
    private void updateRGBSliders()
    {
        float r = delegate.getColorChannel(0);
        float g = delegate.getColorChannel(1);
        float b = delegate.getColorChannel(2);
        ColorSettingsRgbXBinding rgb = this.binding.colorSlidersRgb;

        int rValue = (int) (r*255f+.5f);
        if(ignoreSlider != rgb.redSlider) {
            rgb.redSlider.update(getRedColors());
            if(rValue != rgb.redSlider.getProgress()) rgb.redSlider.setProgress(rValue);
        }

        int gValue = (int) (g*255f+.5f);
        if(ignoreSlider != rgb.greenSlider) {
            rgb.greenSlider.update(getGreenColors());
            if(gValue != rgb.greenSlider.getProgress()) rgb.greenSlider.setProgress(gValue);
        }

        int bValue = (int) (b*255f+.5f);
        if(ignoreSlider != rgb.blueSlider) {
            rgb.blueSlider.update(getBlueColors());
            if(bValue != rgb.blueSlider.getProgress()) rgb.blueSlider.setProgress(bValue);
        }
    }

    /**
     * The assignment order matters: the setup methods call the delegate and the binding, because
     * getHueColors and the other track builders read channels and updateColorModeTabs refreshes
     * the sliders. So both fields must be stored before any setup runs.
     */
    public void bind(Activity activity,
                     ColorSlidersViewControllerBinding binding,
                     SimpleUI simpleUI,
                     ColorWheelViewController.ColorSelectorDelegate delegate) {
        this.binding = binding;
        this.delegate = delegate;
        setupColorModeSliders(activity, simpleUI);
        setupColorModeTabs();
        setupColorHexadecimal(activity);
    }

    /**
     * Sets the delegate's color space again for the current mode, using the same mode-to-space
     * pairing as the tabs. It then does an unconditional slider refresh and rewrites the hex
     * label, so a controller shown again catches up with any change made elsewhere.
     */
    public void onSelected()
    {
        switch(colorMode)
        {
            case COLOR_MODE_HSB:
            {
                delegate.setColorSpace(1);
                break;
            }
            case COLOR_MODE_RGB:
            {
                delegate.setColorSpace(0);
                break;
            }
            case COLOR_MODE_LAB:
            {
                delegate.setColorSpace(3);
                break;
            }
            case COLOR_MODE_CMYK:
            {
                delegate.setColorSpace(4);
                break;
            }
        }

        updateColorModeSliders();
        updateColorHexadecimal();
    }

    /**
     * A lighter refresh than onSelected. It does not touch the color space, it moves a slider only
     * when its rounded value differs, and it always rewrites the hex label.
     */
    @Override
    public void update()
    {
        switch(colorMode)
        {
            case COLOR_MODE_HSB:
            {
                updateHSBSliders();
                break;
            }
            case COLOR_MODE_RGB:
            {
                updateRGBSliders();
                break;
            }
            case COLOR_MODE_LAB:
            {
                updateLABSliders();
                break;
            }
            case COLOR_MODE_CMYK:
            {
                updateCMYKSliders();
                break;
            }
        }

        updateColorHexadecimal();
    }

    /**
     * Static, so every instance shares it for the life of the process, and a newly bound
     * controller opens in the last chosen mode. It starts at 0, which is HSB.
     */
    private static int colorMode  = 0;
}
