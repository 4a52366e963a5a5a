/*
 * Holds the per-stamp jitter amounts of a brush as ten floats and moves them between three places:
 * a JSON properties object, a settings view of sliders, and copies of itself.
 * populateJitterPropertiesJSON writes the fields under fixed keys, and handleJitterProperties
 * reads them back. getView inflates the layout and passes it to handleJitterSettings, which wires
 * one slider per field. Each slider move writes its field, updates the number beside it, sets
 * GraphicsRenderer.refreshBrushPreview and posts message 2 to Main.handler. handleAdvancedSettings
 * then hides or shows most rows according to the inherited showAdvanced flag.
 */
package com.dalvetec.bristle.brushes.settings;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.R;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BrushSettings, from which it takes the view field, the showAdvanced flag and
 * refreshAdvancedSettingsToggle used below.
 */
public class JitterSettings extends BrushSettings {

    /**
     * Whole slider value from 0 to 100 rather than a fraction, because its listener stores the
     * progress unchanged; saved under the "size" key.
     */
    public float jitterStepSize = 0.0f;
    /**
     * Fraction from 0 to 1 set by the flow slider and saved under the "flow" key.
     */
    public float jitterStepHeadOpacity = 0.0f;
    /**
     * Fraction from 0 to 1 set by the scatter slider and saved under the "scatter" key.
     */
    public float jitterStepNormal = 0;
    /**
     * Percent from 0 to 100: the listener divides the progress by 100 and multiplies it back, so
     * progress 40 gives 40.0.
     */
    public float jitterStepSpacing = 0;
    public float jitterStepAngle = 0;
    public float jitterStepHue = 0;
    public float jitterStepSaturation = 0;
    public float jitterStepBrightness = 0;
    /**
     * Both texture fields start at 0 here, but loadDefaultSettings sets them to 0.5; they are also
     * the only optional keys when reading JSON.
     */
    public float jitterTexturePosition = 0;
    public float jitterTextureScale = 0;

    /***************************************************************************************
     * Serialize and deserialize specific properties
     ***************************************************************************************/
    public static final String JSON_SCATTER = "scatter";
    /**
     * These keys are shared by the writer and the reader below, so changing one makes
     * handleJitterProperties throw on JSON written with the old key, or, for the two texture keys,
     * silently skip it.
     */
    public static final String JSON_SIZE = "size";
    public static final String JSON_FLOW = "flow";
    public static final String JSON_SPACING = "spacing";
    public static final String JSON_ANGLE = "angle";
    public static final String JSON_HUE = "hue";
    public static final String JSON_SATURATION = "saturation";
    public static final String JSON_BRIGHTNESS = "brightness";
    public static final String JSON_TEXTURE_SCALE = "texture-scale";
    public static final String JSON_TEXTURE_POSITION = "texture-position";

    /**
     * Puts all ten fields into the caller's object, replacing any earlier values under these keys;
     * JSONObject.put throws JSONException for values it rejects, such as NaN or infinite floats.
     */
    public void populateJitterPropertiesJSON(JSONObject properties) throws JSONException {
        properties.put(JSON_SCATTER, jitterStepNormal);
        properties.put(JSON_SIZE, jitterStepSize);
        properties.put(JSON_FLOW, jitterStepHeadOpacity);
        properties.put(JSON_SPACING, jitterStepSpacing);
        properties.put(JSON_ANGLE, jitterStepAngle);
        properties.put(JSON_HUE, jitterStepHue);
        properties.put(JSON_SATURATION, jitterStepSaturation);
        properties.put(JSON_BRIGHTNESS, jitterStepBrightness);
        properties.put(JSON_TEXTURE_SCALE, jitterTextureScale);
        properties.put(JSON_TEXTURE_POSITION, jitterTexturePosition);
    }

    /**
     * Reads the eight step keys with getDouble, which throws JSONException when a key is missing
     * or not numeric, leaving the fields already read changed. The two texture keys are checked
     * with has first, so JSON without them keeps the current texture values.
     */
    public void handleJitterProperties(JSONObject obj) throws JSONException {
        jitterStepNormal = (float) obj.getDouble(JSON_SCATTER);
        jitterStepSize = (float) obj.getDouble(JSON_SIZE);
        jitterStepHeadOpacity = (float) obj.getDouble(JSON_FLOW);
        jitterStepSpacing = (float) obj.getDouble(JSON_SPACING);
        jitterStepAngle = (float) obj.getDouble(JSON_ANGLE);
        jitterStepHue = (float) obj.getDouble(JSON_HUE);
        jitterStepSaturation = (float) obj.getDouble(JSON_SATURATION);
        jitterStepBrightness = (float) obj.getDouble(JSON_BRIGHTNESS);
        jitterStepBrightness = (float) obj.getDouble(JSON_BRIGHTNESS);
        if (obj.has(JSON_TEXTURE_SCALE)) jitterTextureScale = (float) obj.getDouble(JSON_TEXTURE_SCALE);
        if (obj.has(JSON_TEXTURE_POSITION)) jitterTexturePosition = (float) obj.getDouble(JSON_TEXTURE_POSITION);
    }

    /**
     * Binds every slider in the given view to its field. The view must come from the
     * settings_jitter layout, because each findViewById result is cast and used without a null
     * check. Each block sets the range to 0..100, attaches the listener and only then sets the
     * progress from the field, so the listener sees the stored value.
     */
    public void handleJitterSettings(final Activity activity, View view) {
        TableLayout jitterTableLayout = (TableLayout) view.findViewById(R.id.jitter_step_settings_table);

        final TextView jitterStepScatterSeekVal = (TextView) view.findViewById(R.id.jitter_step_scatter_value);
        CustomSeekBar jitterStepScatterSeek = (CustomSeekBar) view.findViewById(R.id.jitter_step_scatter_seek);
        jitterStepScatterSeek.setMax(100);
        UIManager.setSliderControl(activity, jitterStepScatterSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Slider range 0..100 maps to 0..1, so progress 25 gives 0.25; the label shows the
                // raw progress.
                jitterStepNormal = i / 100.0f;
                jitterStepScatterSeekVal.setText("" + i);
                // The flag and message 2 are sent on every change, including changes made by
                // setProgress below, not only on user drags; the boolean argument is ignored.
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Repeats the refresh request when the finger lifts, even if the last progress change
            // already sent it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        // Rounds to the nearest step: 0.374 becomes 37. When this moves the slider, the listener
        // writes 0.37 back, so the field ends up in hundredths.
        jitterStepScatterSeek.setProgress(Math.round(jitterStepNormal * 100));

        final TextView jitterStepSizeSeekVal = (TextView) view.findViewById(R.id.jitter_step_size_value);
        CustomSeekBar jitterStepSizeSeek = (CustomSeekBar) view.findViewById(R.id.jitter_step_size_seek);
        jitterStepSizeSeek.setMax(100);
        UIManager.setSliderControl(activity, jitterStepSizeSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Stored as the raw progress, so size keeps a 0..100 range, unlike the fractional
                // fields.
                jitterStepSize = i;
                jitterStepSizeSeekVal.setText("" + i);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        // Truncates rather than rounds: 42.9 sets progress 42.
        jitterStepSizeSeek.setProgress((int) jitterStepSize);

        final TextView jitterStepFlowSeekVal = (TextView) view.findViewById(R.id.jitter_step_flow_value);
        CustomSeekBar jitterStepFlowSeek = (CustomSeekBar) view.findViewById(R.id.jitter_step_flow_seek);
        jitterStepFlowSeek.setMax(100);
        UIManager.setSliderControl(activity, jitterStepFlowSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The flow slider drives jitterStepHeadOpacity as a 0..1 fraction.
                jitterStepHeadOpacity = i / 100.0f;
                jitterStepFlowSeekVal.setText("" + i);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        jitterStepFlowSeek.setProgress(Math.round(jitterStepHeadOpacity * 100));

        final TextView jitterStepSpacingSeekVal = (TextView) view.findViewById(R.id.jitter_step_spacing_value);
        CustomSeekBar jitterStepSpacingSeek = (CustomSeekBar) view.findViewById(R.id.jitter_step_spacing_seek);
        jitterStepSpacingSeek.setMax(100);
        UIManager.setSliderControl(activity, jitterStepSpacingSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Dividing and then multiplying by 100 gives back the progress as a float in
                // 0..100.
                jitterStepSpacing = (i / 100.0f) * 100;
                jitterStepSpacingSeekVal.setText("" + i);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        // Works out to Math.round(jitterStepSpacing), so 33.6 gives progress 34.
        jitterStepSpacingSeek.setProgress(Math.round((jitterStepSpacing * 100) / 100));

        final TextView jitterStepAngleSeekVal = (TextView) view.findViewById(R.id.jitter_step_angle_value);
        CustomSeekBar jitterStepAngleSeek = (CustomSeekBar) view.findViewById(R.id.jitter_step_angle_seek);
        jitterStepAngleSeek.setMax(100);
        UIManager.setSliderControl(activity, jitterStepAngleSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Angle, hue, saturation and brightness all use the same 0..1 mapping as scatter.
                jitterStepAngle = i / 100.0f;
                jitterStepAngleSeekVal.setText("" + i);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        jitterStepAngleSeek.setProgress(Math.round(jitterStepAngle * 100));

        final TextView jitterStepHueSeekVal = (TextView) view.findViewById(R.id.jitter_step_hue_value);
        CustomSeekBar jitterStepHueSeek = (CustomSeekBar) view.findViewById(R.id.jitter_step_hue_seek);
        jitterStepHueSeek.setMax(100);
        UIManager.setSliderControl(activity, jitterStepHueSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                jitterStepHue = i / 100.0f;
                jitterStepHueSeekVal.setText("" + i);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        jitterStepHueSeek.setProgress(Math.round(jitterStepHue * 100));

        final TextView jitterStepSaturationSeekVal = (TextView) view.findViewById(R.id.jitter_step_saturation_value);
        CustomSeekBar jitterStepSaturationSeek = (CustomSeekBar) view.findViewById(R.id.jitter_step_saturation_seek);
        jitterStepSaturationSeek.setMax(100);
        UIManager.setSliderControl(activity, jitterStepSaturationSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                jitterStepSaturation = i / 100.0f;
                jitterStepSaturationSeekVal.setText("" + i);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        jitterStepSaturationSeek.setProgress(Math.round(jitterStepSaturation * 100));

        final TextView jitterStepBrightnessSeekVal = (TextView) view.findViewById(R.id.jitter_step_brightness_value);
        CustomSeekBar jitterStepBrightnessSeek = (CustomSeekBar) view.findViewById(R.id.jitter_step_brightness_seek);
        jitterStepBrightnessSeek.setMax(100);
        UIManager.setSliderControl(activity, jitterStepBrightnessSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                jitterStepBrightness = i / 100.0f;
                jitterStepBrightnessSeekVal.setText("" + i);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        jitterStepBrightnessSeek.setProgress(Math.round(jitterStepBrightness * 100));

        // Texture sliders are wired only when the current brush has a texture. Otherwise the table
        // is hidden and the two texture fields keep whatever values they had.
        View jitterTextureSettingsTable = view.findViewById(R.id.jitter_texture_settings_table);
        if(GraphicsRenderer.brush.hasTexture()){
            jitterTextureSettingsTable.setVisibility(View.VISIBLE);

            // These view ids use the stroke_texture_ prefix, unlike the other jitter rows.
            final TextView jitterTexturePositionSeekVal = (TextView) view.findViewById(R.id.stroke_texture_jitter_position_value);
            CustomSeekBar jitterTexturePositionSeek = (CustomSeekBar) view.findViewById(R.id.stroke_texture_jitter_position_seek);
            jitterTexturePositionSeek.setMax(100);
            UIManager.setSliderControl(activity, jitterTexturePositionSeek, new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    jitterTexturePosition = i / 100.0f;
                    jitterTexturePositionSeekVal.setText("" + i);
                    GraphicsRenderer.refreshBrushPreview = true;
                    Main.handler.sendEmptyMessage(2);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    GraphicsRenderer.refreshBrushPreview = true;
                    Main.handler.sendEmptyMessage(2);
                }
            });
            // Same 0..1 round trip as the step sliders: 0.5 gives progress 50.
            jitterTexturePositionSeek.setProgress(Math.round(jitterTexturePosition * 100));

            final TextView jitterTextureScaleSeekVal = (TextView) view.findViewById(R.id.stroke_texture_jitter_scale_value);
            CustomSeekBar jitterTextureScaleSeek = (CustomSeekBar) view.findViewById(R.id.stroke_texture_jitter_scale_seek);
            jitterTextureScaleSeek.setMax(100);
            UIManager.setSliderControl(activity, jitterTextureScaleSeek, new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    jitterTextureScale = i / 100.0f;
                    jitterTextureScaleSeekVal.setText("" + i);
                    GraphicsRenderer.refreshBrushPreview = true;
                    Main.handler.sendEmptyMessage(2);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    GraphicsRenderer.refreshBrushPreview = true;
                    Main.handler.sendEmptyMessage(2);
                }
            });
            jitterTextureScaleSeek.setProgress(Math.round(jitterTextureScale * 100));
        }else{
            jitterTextureSettingsTable.setVisibility(View.GONE);
        }
        // Runs after all sliders are set up, so the advanced rows start in the state given by
        // showAdvanced.
        handleAdvancedSettings(view);
        refreshAdvancedSettingsToggle(view);
    }

    @Override
    public String getName() {
        // Fixed display name of this settings page.
        return "Jitter";
    }

    @Override
    public int getIconResourceId() {
        return R.drawable.jitter;
    }

    @Override
    public View getView(Activity activity) {
        // Inflates a fresh view on every call and replaces the stored view, so the field keeps
        // only the latest inflation.
        view = activity.getLayoutInflater().inflate(R.layout.settings_jitter, null);
        handleJitterSettings(activity, view);

        return view;
    }

    /**
     * Resets to zero jitter except the two texture fields, which are set to 0.5 and so put their
     * sliders at 50. It does not touch any open view; the sliders show these values only after
     * handleJitterSettings runs again.
     */
    public void loadDefaultSettings() {
        jitterStepSize = 0.0f;
        jitterStepHeadOpacity = 0.0f;
        jitterStepNormal = 0;
        jitterStepSpacing = 0;
        jitterStepAngle = 0;
        jitterStepHue = 0;
        jitterStepSaturation = 0;
        jitterStepBrightness = 0;
        jitterTexturePosition = .5f;
        jitterTextureScale = .5f;
    }

    @Override
    public void handleAdvancedSettings(View view) {
        // Only the size, flow, spacing, angle, hue, saturation and brightness rows follow the
        // flag; the scatter and texture rows stay as they are.
        int visibility = showAdvanced ? View.VISIBLE : View.GONE;

        view.findViewById(R.id.jitter_step_size_text_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_size_seek_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_flow_text_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_flow_seek_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_spacing_text_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_spacing_seek_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_angle_text_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_angle_seek_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_hue_text_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_hue_seek_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_saturation_text_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_saturation_seek_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_brightness_text_row).setVisibility(visibility);
        view.findViewById(R.id.jitter_step_brightness_seek_row).setVisibility(visibility);

    }

    /**
     * Returns a new instance with only the ten jitter fields copied; inherited state such as the
     * view or showAdvanced is whatever the default constructor gives.
     */
    public JitterSettings copy() {
        JitterSettings settings = new JitterSettings();
        settings.jitterStepSize = jitterStepSize;
        settings.jitterStepHeadOpacity = jitterStepHeadOpacity;
        settings.jitterStepNormal = jitterStepNormal;
        settings.jitterStepSpacing = jitterStepSpacing;
        settings.jitterStepAngle = jitterStepAngle;
        settings.jitterStepHue = jitterStepHue;
        settings.jitterStepSaturation = jitterStepSaturation;
        settings.jitterStepBrightness = jitterStepBrightness;
        settings.jitterTexturePosition = jitterTexturePosition;
        settings.jitterTextureScale = jitterTextureScale;
        return settings;
    }
}
