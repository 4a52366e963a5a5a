/*
 * Holds per-brush dynamics: how stylus pressure and stroke velocity are reshaped by a curve,
 * optionally inverted (velocity only), and clamped into a min/max range. getAdjustedPressure and
 * getAdjustedVelocity turn a raw input into that clamped value, using getCurve to pick an
 * interpolator from the signed curve field. populateDynamicsPropertiesJSON and
 * handleDynamicsProperties save and restore most fields under the JSON_ keys.
 * handleDynamicsSettings binds the inflated settings layout so each control writes straight into
 * these public fields. After every change the UI sets GraphicsRenderer.refreshBrushPreview and
 * sends message 2 on Main.handler.
 */
package com.dalvetec.bristle.brushes.settings;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.R;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.DecelInterpolator;
import com.dalvetec.infinitestudio.interpolators.InterpolationView;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.interpolators.LinearInterpolator;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicsSettings extends BrushSettings {

    /**
     * These strings are the keys for both writing and reading, so renaming one makes previously
     * saved JSON lose that setting on load; the "flow" keys hold the pressureEffectsAlpha and
     * velocityEffectsAlpha fields.
     */
    public static final String JSON_PRESSURE_EFFECTS_SIZE = "pressure - effects size";
    public static final String JSON_PRESSURE_EFFECTS_FLOW = "pressure - effects flow";
    public static final String JSON_PRESSURE_MIN = "pressure - min";
    public static final String JSON_PRESSURE_CURVE = "pressure - curve";
    public static final String JSON_VELOCITY_EFFECTS_SIZE = "velocity - effects size";
    public static final String JSON_VELOCITY_EFFECTS_FLOW = "velocity - effects flow";
    public static final String JSON_VELOCITY_MIN = "velocity - min";
    public static final String JSON_VELOCITY_CURVE = "velocity - curve";
    public static final String JSON_VELOCITY_INVERT = "velocity - invert";
    public static final String JSON_GLAZE = "glaze";

    public boolean pressureEffectsSize = true;
    public boolean pressureEffectsAlpha = true;
    public boolean stylusTilt = true;

    public boolean velocityEffectsSize;
    public boolean velocityEffectsAlpha;
    public boolean velocityInvert = true;

    /**
     * pressureMax and velocityMax are the upper clamp in the getAdjusted methods. In this class
     * they are only set by initializers, loadDefaultSettings and copy, and they are neither saved
     * to JSON, read from it, nor shown in the UI.
     */
    public float pressureMax = 1;
    public float pressureMin = 0;
    public float velocityMax = 1;
    public float velocityMin = 0;
    public float pressureCurve = 0; //0 is linear
    public float velocityCurve = 0; //0 is linear
    public boolean glaze = false;

    /**
     * Shapes the pressure with the interpolator for pressureCurve, then clamps: min against
     * pressureMax first, max against pressureMin last, so pressureMin wins if the two ever cross.
     * With min 0.3 and max 1, a shaped value of 0.1 gives 0.3 and 1.2 gives 1.
     */
    public float getAdjustedPressure(float pressure) {
        Interpolator interp = getCurve(pressureCurve);
        return Math.max(Math.min(interp.interpolate(1, pressure, 1), pressureMax), pressureMin);
    }

    /**
     * Same shaping as pressure, with an optional inversion before the clamp into
     * velocityMin..velocityMax.
     */
    public float getAdjustedVelocity(float velocity){
        Interpolator interp = getCurve(velocityCurve);
        float adjusted = interp.interpolate(1, velocity, 1);
        // With inversion, larger inputs give smaller values: a shaped 0.8 becomes 0.2, and a
        // shaped value above 1, such as 1.3, gives -0.3 and is floored to 0 before clamping. With
        // the velocityMin of 0.25 from loadDefaultSettings, both 0.2 and 0 end up as 0.25.
        if(velocityInvert) {
            adjusted = (1 - adjusted);
            if(adjusted < 0) adjusted = 0;
        }
        return Math.max(Math.min(adjusted, velocityMax), velocityMin);
    }

    /**
     * Writes ten keys; stylusTilt, pressureMax and velocityMax are not stored, so an object
     * restored from this JSON keeps its own values for them.
     */
    public void populateDynamicsPropertiesJSON(JSONObject json) throws JSONException {
        json.put(JSON_PRESSURE_EFFECTS_SIZE, pressureEffectsSize);
        json.put(JSON_PRESSURE_EFFECTS_FLOW, pressureEffectsAlpha);
        json.put(JSON_PRESSURE_MIN, pressureMin);
        json.put(JSON_PRESSURE_CURVE, pressureCurve);
        json.put(JSON_VELOCITY_EFFECTS_SIZE, velocityEffectsSize);
        json.put(JSON_VELOCITY_EFFECTS_FLOW, velocityEffectsAlpha);
        json.put(JSON_VELOCITY_MIN, velocityMin);
        json.put(JSON_VELOCITY_INVERT, velocityInvert);
        json.put(JSON_VELOCITY_CURVE, velocityCurve);
        json.put(JSON_GLAZE, glaze);
    }

    /**
     * Each key is optional, and a missing one leaves the current field untouched, so loading over
     * defaults fills the gaps. Fields are assigned one by one, so if a value has the wrong type
     * and the getter throws JSONException, the fields before it have already changed. Numbers come
     * back as double and are narrowed to float.
     */
    public void handleDynamicsProperties(JSONObject json) throws JSONException {
        if(json.has(JSON_PRESSURE_EFFECTS_SIZE))
            pressureEffectsSize = json.getBoolean(JSON_PRESSURE_EFFECTS_SIZE);
        if(json.has(JSON_PRESSURE_EFFECTS_FLOW))
            pressureEffectsAlpha = json.getBoolean(JSON_PRESSURE_EFFECTS_FLOW);
        if(json.has(JSON_PRESSURE_MIN))
            pressureMin = (float) json.getDouble(JSON_PRESSURE_MIN);
        if(json.has(JSON_PRESSURE_CURVE))
            pressureCurve = (float) json.getDouble(JSON_PRESSURE_CURVE);
        if(json.has(JSON_VELOCITY_EFFECTS_SIZE))
            velocityEffectsSize = json.getBoolean(JSON_VELOCITY_EFFECTS_SIZE);
        if(json.has(JSON_VELOCITY_EFFECTS_FLOW))
            velocityEffectsAlpha = json.getBoolean(JSON_VELOCITY_EFFECTS_FLOW);
        if(json.has(JSON_VELOCITY_MIN))
            velocityMin = (float) json.getDouble(JSON_VELOCITY_MIN);
        if(json.has(JSON_VELOCITY_CURVE))
            velocityCurve = (float) json.getDouble(JSON_VELOCITY_CURVE);
        if(json.has(JSON_VELOCITY_INVERT))
            velocityInvert = json.getBoolean(JSON_VELOCITY_INVERT);
        if(json.has(JSON_GLAZE))
            glaze = json.getBoolean(JSON_GLAZE);
    }

    /**
     * Wires every control in the dynamics layout to a field. Each block registers its listener
     * first and then pushes the current field value into the control, so the control shows the
     * stored state when the view opens.
     */
    public void handleDynamicsSettings(final Activity activity, final View items) {
        // Enabled text toggles are drawn in this color, disabled ones in ThemeManager's inactive
        // color.
        final int highlight = Main.res.getColor(R.color.holo_blue);
        final TextView pressureEffectsSizeText = items.findViewById(R.id.pressure_effects_size_text);
        UIManager.setPressAction(pressureEffectsSizeText);
        pressureEffectsSizeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The text itself acts as the toggle. Flipping the flag also hides or shows the
                // pressure table, which stays visible only while at least one pressure effect is
                // on.
                pressureEffectsSize = !pressureEffectsSize;
                if (!pressureEffectsSize) {
                    pressureEffectsSizeText.setTextColor(ThemeManager.getInactiveColor());
                } else {
                    pressureEffectsSizeText.setTextColor(highlight);
                }
                updatePressureTableVisibility(items);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

        });

        // Sets the initial color without a click, matching the flag's current value.
        if (!pressureEffectsSize) {
            pressureEffectsSizeText.setTextColor(ThemeManager.getInactiveColor());
        } else {
            pressureEffectsSizeText.setTextColor(highlight);
        }

        final TextView pressureEffectsFlowText = items.findViewById(R.id.pressure_effects_flow_text);
        UIManager.setPressAction(pressureEffectsFlowText);
        pressureEffectsFlowText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pressureEffectsAlpha = !pressureEffectsAlpha;
                if (!pressureEffectsAlpha) {
                    pressureEffectsFlowText.setTextColor(ThemeManager.getInactiveColor());
                } else {
                    pressureEffectsFlowText.setTextColor(highlight);
                }
                updatePressureTableVisibility(items);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

        });

        if (!pressureEffectsAlpha) {
            pressureEffectsFlowText.setTextColor(ThemeManager.getInactiveColor());
        } else {
            pressureEffectsFlowText.setTextColor(highlight);
        }

        // Gives the pressure table its starting visibility from both pressure flags and
        // showAdvanced.
        updatePressureTableVisibility(items);

        final TextView pressureRangeSeekVal = items.findViewById(R.id.pressure_range_seek_value);
        CustomSeekBar pressureRangeSeek = items.findViewById(R.id.pressure_range_seek);
        UIManager.setSliderControl(activity, pressureRangeSeek, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider reads as how much of the range is used: progress 100 gives
                // pressureMin 0, 75 gives 0.25, and 0 gives 1. The label shows the progress, not
                // pressureMin.
                pressureMin = 1 - ((float) progress) / 100f;
                pressureRangeSeekVal.setText("" + progress);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

        });
        // The inverse of the mapping above, rounded to the nearest step.
        pressureRangeSeek.setProgress(Math.round((1 - pressureMin) * 100));

        final InterpolationView pressureCurveView = items.findViewById(R.id.pressure_curve_view);
        pressureCurveView.setColor(ThemeManager.getIconColor());
        final TextView pressureCurveSeekVal = items.findViewById(R.id.pressure_curve_seek_value);
        CustomSeekBar pressureCurveSeek = items.findViewById(R.id.pressure_curve_seek);
        pressureCurveSeek.setMiddlePivot(true);
        UIManager.setSliderControl(activity, pressureCurveSeek, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a signed curve in steps of 0.1, centered on progress 50.
                // Progress 50 gives exactly 0, since 50/10 is exact in float, so getCurve's
                // equality test picks the linear interpolator; 20 gives -3 and 70 gives 2. The
                // preview view gets a fresh interpolator on every change.
                pressureCurve = ((float) progress) / 10 - 5;
                pressureCurveSeekVal.setText("" + pressureCurve);
                pressureCurveView.setInterpolator(getCurve(pressureCurve));
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

        });
        // Inverse of that mapping: a curve of 2 gives progress 70, and -3 gives 20.
        pressureCurveSeek.setProgress(Math.round((pressureCurve + 5) * 10));

        final TextView velocityEffectsSizeText = items.findViewById(R.id.velocity_effects_size_text);
        UIManager.setPressAction(velocityEffectsSizeText);
        velocityEffectsSizeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same toggle pattern as the pressure texts, but it drives the velocity table.
                velocityEffectsSize = !velocityEffectsSize;
                if (!velocityEffectsSize) {
                    velocityEffectsSizeText.setTextColor(ThemeManager.getInactiveColor());
                } else {
                    velocityEffectsSizeText.setTextColor(highlight);
                }
                updateVelocityTableVisibility(items);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

        });

        if (!velocityEffectsSize) {
            velocityEffectsSizeText.setTextColor(ThemeManager.getInactiveColor());
        } else {
            velocityEffectsSizeText.setTextColor(highlight);
        }

        final TextView velocityEffectsFlowText = items.findViewById(R.id.velocity_effects_flow_text);
        UIManager.setPressAction(velocityEffectsFlowText);
        velocityEffectsFlowText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                velocityEffectsAlpha = !velocityEffectsAlpha;
                if (!velocityEffectsAlpha) {
                    velocityEffectsFlowText.setTextColor(ThemeManager.getInactiveColor());
                } else {
                    velocityEffectsFlowText.setTextColor(highlight);
                }
                updateVelocityTableVisibility(items);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

        });

        if (!velocityEffectsAlpha) {
            velocityEffectsFlowText.setTextColor(ThemeManager.getInactiveColor());
        } else {
            velocityEffectsFlowText.setTextColor(highlight);
        }

        updateVelocityTableVisibility(items);

        final TextView velocityRangeSeekVal = items.findViewById(R.id.velocity_range_seek_value);
        CustomSeekBar velocityRangeSeek = items.findViewById(R.id.velocity_range_seek);
        UIManager.setSliderControl(activity, velocityRangeSeek, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping as the pressure range: progress 75 gives velocityMin 0.25, the
                // value loadDefaultSettings sets.
                velocityMin = 1 - ((float) progress) / 100f;
                velocityRangeSeekVal.setText("" + progress);
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

        });
        // With velocityMin 0.25 this sets progress round(75.0) = 75; a stored value such as 0.333
        // lands on step 67.
        velocityRangeSeek.setProgress(Math.round((1 - velocityMin) * 100));

        final InterpolationView velocityCurveView = items.findViewById(R.id.velocity_curve_view);
        velocityCurveView.setColor(ThemeManager.getIconColor());
        final TextView velocityCurveSeekVal = items.findViewById(R.id.velocity_curve_seek_value);
        CustomSeekBar velocityCurveSeek = items.findViewById(R.id.velocity_curve_seek);
        velocityCurveSeek.setMiddlePivot(true);
        UIManager.setSliderControl(activity, velocityCurveSeek, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                velocityCurve = ((float) progress) / 10 - 5;
                velocityCurveSeekVal.setText("" + velocityCurve);
                velocityCurveView.setInterpolator(getCurve(velocityCurve));
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

        });
        velocityCurveSeek.setProgress(Math.round((velocityCurve + 5) * 10));

        ToggleButton invertVelocityToggle = items.findViewById(R.id.invert_velocity_toggle);
        // The listener is attached before setChecked. If the stored value differs from the
        // button's initial state, setChecked fires it, and it writes that same value back and
        // requests a preview refresh.
        invertVelocityToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                velocityInvert = isChecked;
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        invertVelocityToggle.setChecked(velocityInvert);

        // The glaze row is shown only when GL.supportsMaxBlend() returns true. The toggle is bound
        // either way, so a glaze value loaded from JSON is kept even where the row is hidden.
        View v = items.findViewById(R.id.glaze_table);
        if(GL.supportsMaxBlend()) v.setVisibility(View.VISIBLE);
        else v.setVisibility(View.GONE);
        ToggleButton glazeToggle = items.findViewById(R.id.glaze_toggle);
        glazeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                glaze = isChecked;
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        glazeToggle.setChecked(glaze);

        handleAdvancedSettings(items);
        refreshAdvancedSettingsToggle(items);
    }

    /**
     * The table is shown only in advanced mode while pressure affects size or flow; with both
     * pressure flags off it is gone even in advanced mode.
     */
    private void updatePressureTableVisibility(View items) {
        View v = items.findViewById(R.id.pressure_table);
        if(showAdvanced && (pressureEffectsSize || pressureEffectsAlpha)) v.setVisibility(View.VISIBLE);
        else v.setVisibility(View.GONE);
    }

    /**
     * Same rule as the pressure table, using the two velocity flags.
     */
    private void updateVelocityTableVisibility(View items) {
        View v = items.findViewById(R.id.velocity_table);
        if(showAdvanced && (velocityEffectsSize || velocityEffectsAlpha)) v.setVisibility(View.VISIBLE);
        else v.setVisibility(View.GONE);
    }

    /**
     * The sign of curve picks the interpolator and its magnitude sets the strength: 0 gives
     * LinearInterpolator, -2.5 gives DecelInterpolator(2.5), and 1.5 gives AccelInterpolator(1.5).
     * A new interpolator is built on every call, including each getAdjustedPressure and
     * getAdjustedVelocity call.
     */
    protected Interpolator getCurve(float curve) {
        Interpolator interp;
        if(curve == 0) {
            interp = new LinearInterpolator();
        } else {
            if(curve < 0) {
                interp = new DecelInterpolator(Math.abs(curve));
            } else {
                interp = new AccelInterpolator(curve);
            }
        }
        return interp;
    }

    @Override
    public String getName() {
        return "Dynamics";
    }

    @Override
    public int getIconResourceId() {
        return R.drawable.dynamics;
    }

    @Override
    public View getView(Activity activity){
        // Inflates without a parent and stores the result in the inherited view field before
        // binding, so handleDynamicsSettings finds every control under it.
        view = activity.getLayoutInflater().inflate(R.layout.settings_dynamics, null);
        handleDynamicsSettings(activity, view);
        return view;
    }

    /**
     * Resets every field declared here. velocityMin becomes 0.25, unlike its field initializer of
     * 0, so a freshly built object and one reset by this method clamp velocity differently.
     */
    public void loadDefaultSettings() {
        stylusTilt = true;
        pressureEffectsAlpha = true;
        pressureEffectsSize = true;
        velocityEffectsAlpha = false;
        velocityEffectsSize = false;
        pressureMin = 0;
        pressureMax = 1;
        velocityMin = .25f;
        velocityMax = 1;
        pressureCurve = 0;
        velocityCurve = 0;
        velocityInvert = true;
        glaze = false;
    }

    @Override
    public void handleAdvancedSettings(View v) {
        if(showAdvanced) {

        }
    }

    @Override
    protected void onAdvancedSettingsToggle(View v) {
        // Re-evaluates both tables, because their visibility depends on showAdvanced as well as on
        // the effect flags.
        updatePressureTableVisibility(v);
        updateVelocityTableVisibility(v);
    }



    /**
     * Copies all thirteen fields declared in this class. Inherited state such as showAdvanced and
     * view is not carried over and takes whatever a new instance starts with.
     */
    public DynamicsSettings copy() {
        DynamicsSettings copy = new DynamicsSettings();
        copy.stylusTilt = stylusTilt;
        copy.pressureEffectsAlpha = pressureEffectsAlpha;
        copy.pressureEffectsSize = pressureEffectsSize;
        copy.velocityEffectsAlpha = velocityEffectsAlpha;
        copy.velocityEffectsSize = velocityEffectsSize;
        copy.pressureMin = pressureMin;
        copy.pressureMax = pressureMax;
        copy.velocityMin = velocityMin;
        copy.velocityMax = velocityMax;
        copy.pressureCurve = pressureCurve;
        copy.velocityCurve = velocityCurve;
        copy.velocityInvert = velocityInvert;
        copy.glaze = glaze;
        return copy;
    }

}
