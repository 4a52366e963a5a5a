/*
 * Holds brush-head parameters: flow, spacing, a Rotator for angle and rotation, and impasto flags.
 * Four of them round-trip through JSON, while the settings view itself is built, and advanced mode
 * handled, by the current GraphicsRenderer.brush.
 */
package com.dalvetec.bristle.brushes.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.R;
import com.dalvetec.bristle.brushes.Rotator;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadSettings extends BrushSettings {

    public static final String JSON_FLOW = "flow";
    public static final String JSON_SPACING = "spacing";
    public static final String JSON_ANGLE = "angle";
    public static final String JSON_ROTATION = "rotation";

    public float flow = 1;
    public float spacing = .15f;
    public Rotator rotator = new Rotator();

    public boolean hasImpasto = false;
    public float impastoOpacity = 1;

    public boolean sizeEffectsSpacing = true;

    /**
     * hasImpasto, impastoOpacity and sizeEffectsSpacing are not written.
     */
    public void populateHeadPropertiesJSON(JSONObject json) throws JSONException {
        json.put(JSON_FLOW, flow);
        json.put(JSON_SPACING, spacing);
        json.put(JSON_ANGLE, rotator.angle);
        json.put(JSON_ROTATION, rotator.rotation);
    }

    /**
     * Unlike the dynamics loader, all four keys are required: a missing one makes getDouble throw
     * JSONException, and any field assigned before it has already changed.
     */
    public void handleHeadProperties(JSONObject json) throws JSONException {
        flow = (float) json.getDouble(JSON_FLOW);
        spacing = (float) json.getDouble(JSON_SPACING);
        rotator.rotation = (float) json.getDouble(JSON_ROTATION);
        rotator.angle = (float) json.getDouble(JSON_ANGLE);
    }

    @Override
    public String getName() {
        return "Head";
    }

    @Override
    public int getIconResourceId() {
        return R.drawable.head;
    }

    /**
     * Inflates the brush layout and lets the active brush fill its container, passing the
     * inherited listener.
     */
    @Override
    public View getView(Activity activity){
        view = activity.getLayoutInflater().inflate(R.layout.settings_brush, null);
        GraphicsRenderer.brush.setupDialog(activity, (ViewGroup) view.findViewById(R.id.brush_settings_container), listener);
        handleAdvancedSettings(view);
        refreshAdvancedSettingsToggle(view);
        return view;
    }

    /**
     * Resets every field except sizeEffectsSpacing, which keeps its current value.
     */
    public void loadDefaultSettings() {
        flow = 1;
        spacing = .15f;
        rotator = new Rotator();

        hasImpasto = false;
        impastoOpacity = 1;
    }

    @Override
    public void handleAdvancedSettings(View v) {
        GraphicsRenderer.brush.handleAdvancedSettings(v, showAdvanced);
    }

    public HeadSettings copy() {
        HeadSettings copy = new HeadSettings();
        copy.flow = flow;
        copy.spacing = spacing;
        // Takes rotator.copy() instead of sharing this object's Rotator reference.
        copy.rotator = rotator.copy();
        copy.hasImpasto = hasImpasto;
        copy.impastoOpacity = impastoOpacity;
        copy.sizeEffectsSpacing = sizeEffectsSpacing;
        return copy;
    }
}
