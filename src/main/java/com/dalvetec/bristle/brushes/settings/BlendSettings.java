/*
 * Keeps per-brush paint mixing values and tool-wide smudge values, and binds them to JSON, shared
 * preferences and settings sliders. The per-instance mix fields go to and from JSON and are
 * carried by copy. The static smudge and blendOpacity are shared by every instance. They are
 * loaded from preferences and saved back when a slider is released. getView shows only the mix
 * controls, while handleBlendSettings wires the smudge controls.
 */
package com.dalvetec.bristle.brushes.settings;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvetec.bristle.R;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BlendSettings extends BrushSettings{

    /**
     * Preference keys read by loadPreferences and written when the smudge and blend opacity
     * sliders are released.
     */
    public final static String PREF_BLEND_DETAIL = "PREF_BLEND_DETAIL";
    public final static String PREF_BLEND_OPACITY = "PREF_BLEND_OPACITY";
    public final static String PREF_SAMPLE_BOTTOM_LAYERS = "PREF_SAMPLE_BOTTOM_LAYERS";
    //    Mix & Fade
    public static final String JSON_MIX_RATE = "mix-rate";
    public static final String JSON_MIX_OPACITY = "mix-opacity";
    public static final String JSON_FADE_RATE = "fade-rate";
    public static final String JSON_MIX_IN_RATE = "mix-in";
    public static final String JSON_MIX_IN_DILUTION = "mix-in dilution";
    public static final String JSON_IS_WET = "wet";
    public float fadeRate = 0.5f;//fade rate is the rate at which the color loses viscosity (drip distance)
    public float mixOpacity = 0.1f;//mix opacity is the alpha of the applied paint (works with pressure range)
    public float mixRate = 0.5f;//mix rate is the rate of paint refill per stroke: .5*brush length
    public float mixAmount = 0;//Adds this amount of paint into the brush tip after a stroke  has ended
    public float mixDilution = 0;//Adds this amount of water into the brush tip after a stroke  has ended
    public boolean forceBlend = false;//force the brush to blend

    public boolean isWet = false;//Whether or not the paint drips

//    Smudge Tool
    public static float smudge = 0.5f;//pixel blend radius
    public static float blendOpacity = 0.4f;//layer blend opacity
    public static boolean sampleBottomLayers = false;
    public static final String JSON_SMUDGE = "smudge";
    public static final String JSON_OPACITY = "opacity";
    public float smudgeStrength = 1;//Blend Tool brush size

    public static final String JSON_FORCE_BLEND = "force blend";
    /**
     * Writes seven of the instance fields; smudgeStrength and the static smudge values are not
     * included.
     */
    public void populateBlendPropertiesJSON(JSONObject json) throws JSONException {
        json.put(JSON_MIX_RATE, mixRate);
        json.put(JSON_MIX_OPACITY, mixOpacity);
        json.put(JSON_FADE_RATE, fadeRate);
        json.put(JSON_MIX_IN_RATE, mixAmount);
        json.put(JSON_MIX_IN_DILUTION, mixDilution);
        json.put(JSON_FORCE_BLEND, forceBlend);
        json.put(JSON_IS_WET, isWet);
    }

    /**
     * The first four keys are required and throw JSONException if absent; the last three are read
     * only when present, otherwise the current values stay.
     */
    public void handleBlendProperties(JSONObject json) throws JSONException {
        mixRate = (float) json.getDouble(JSON_MIX_RATE);
        mixOpacity = (float) json.getDouble(JSON_MIX_OPACITY);
        fadeRate = (float) json.getDouble(JSON_FADE_RATE);
        forceBlend = json.getBoolean(JSON_FORCE_BLEND);

        if(json.has(JSON_MIX_IN_DILUTION)){
            mixDilution = (float) json.getDouble(JSON_MIX_IN_DILUTION);
        }
        if(json.has(JSON_MIX_IN_RATE)){
            mixAmount = (float) json.getDouble(JSON_MIX_IN_RATE);
        }
        if(json.has(JSON_IS_WET)){
            isWet = json.getBoolean(JSON_IS_WET);
        }
    }

    /**
     * Binds mixDilution and mixAmount as 0..100 percent sliders and isWet to a toggle.
     */
    public void handleMixSettings(Activity activity, View view){
        final TextView mixDilutionValue = (TextView) view.findViewById(R.id.mix_dilution_seek_value);
        CustomSeekBar mixDilutionSeek = (CustomSeekBar) view.findViewById(R.id.mix_dilution_seek);
        UIManager.setSliderControl(activity, mixDilutionSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mixDilution = (float) progress / 100f;
                mixDilutionValue.setText(progress + "%");
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // E.g. a mixDilution of 0.25 gives progress 25, shown as "25%".
        mixDilutionSeek.setProgress(Math.round(mixDilution * 100f));

        final TextView mixAmountValue = (TextView) view.findViewById(R.id.mix_amount_seek_value);
        CustomSeekBar mixAmountSeek = (CustomSeekBar) view.findViewById(R.id.mix_amount_seek);
        UIManager.setSliderControl(activity, mixAmountSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mixAmount = (float) progress / 100f;
                mixAmountValue.setText(progress + "%");
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mixAmountSeek.setProgress(Math.round(mixAmount * 100f));

        ToggleButton wetToggle = (ToggleButton)view.findViewById(R.id.wet_toggle);
        // The listener is set before setChecked so the initial state also runs through it; it
        // writes back the same value.
        wetToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isWet = isChecked;
            }
        });
        wetToggle.setChecked(isWet);

        handleAdvancedSettings(view);
        refreshAdvancedSettingsToggle(view);
    }

    public void handleBlendSettings(final View view, Activity activity){

        // Reads the stored values first so the sliders below start from them rather than from the
        // last in-memory values.
        loadPreferences();

        final TextView smudgeValue = (TextView) view.findViewById(R.id.smudge_seek_value);
        CustomSeekBar smudgeSeek = (CustomSeekBar) view.findViewById(R.id.smudge_seek);
        UIManager.setSliderControl(activity, smudgeSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                smudge = (float) progress / 100f;
                // Label shows "Average" at progress 0, "Smudge" at 100 and a percentage in
                // between, e.g. 37 gives "37%".
                if(smudge== 0) smudgeValue.setText("Average");
                else if(smudge == 1) smudgeValue.setText("Smudge");
                else smudgeValue.setText(progress + "%");
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the user lets go, not on every move; onProgressChanged updates
                // just the field.
                Main.prefs.edit().putFloat(PREF_BLEND_DETAIL, smudge).commit();
            }
        });
        smudgeSeek.setProgress(Math.round(smudge * 100f));

        final TextView blendOpacityValue = (TextView) view.findViewById(R.id.blend_opacity_seek_value);
        CustomSeekBar blendOpacitySeek = (CustomSeekBar) view.findViewById(R.id.blend_opacity_seek);
        UIManager.setSliderControl(activity, blendOpacitySeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blendOpacity = (float) progress / 100f;
                blendOpacityValue.setText(progress + "%");
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Main.prefs.edit().putFloat(PREF_BLEND_OPACITY, blendOpacity).commit();
            }
        });
        blendOpacitySeek.setProgress(Math.round(blendOpacity * 100f));

    }

    @Override
    public String getName() {
        return "Blending";
    }

    @Override
    public int getIconResourceId() {
        return R.drawable.paint_blend;
    }

    @Override
    public View getView(Activity activity) {
        // Replaces the shared view field; only the mix controls are wired here.
        view = activity.getLayoutInflater().inflate(R.layout.settings_brush_blend, null);
        handleMixSettings(activity, view);
        return view;
    }

    /**
     * mixOpacity, smudgeStrength and the static smudge values are left as they are.
     */
    public void loadDefaultSettings() {
        mixRate = .5f;
        fadeRate = 0.5f;
        mixAmount = 0;
        mixDilution = 0;
        forceBlend = false;
        isWet = false;
    }

    public boolean mixIn(){
        // True if either post-stroke amount is positive, e.g. mixAmount 0 and mixDilution 0.1
        // gives true.
        return mixAmount > 0 || mixDilution > 0;
    }

    @Override
    public void handleAdvancedSettings(View v) {
        if (showAdvanced) {
        }
    }

    public static void loadPreferences(){
        // Defaults match the field initializers, so an empty preference store gives 0.5, 0.4 and
        // false.
        smudge = Main.prefs.getFloat(PREF_BLEND_DETAIL, 0.5f);
        blendOpacity = Main.prefs.getFloat(PREF_BLEND_OPACITY, 0.4f);
        sampleBottomLayers = Main.prefs.getBoolean(PREF_SAMPLE_BOTTOM_LAYERS, false);
    }

    /**
     * smudgeStrength is not carried over, so the copy keeps 1.
     */
    public BlendSettings copy(){
        // The static smudge values need no copying since all instances share them.
        BlendSettings copy = new BlendSettings();
        copy.mixRate = mixRate;
        copy.mixOpacity = mixOpacity;
        copy.fadeRate = fadeRate;
        copy.mixAmount = mixAmount;
        copy.mixDilution = mixDilution;
        copy.forceBlend = forceBlend;
        copy.isWet = isWet;
        return copy;
    }

}
