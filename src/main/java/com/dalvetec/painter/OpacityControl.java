/*
 * Routes one percent value to whichever brush setting affects selects, and tells listeners when
 * the selection or the value changes. setup reads the selection from preferences. setAffectedValue
 * turns the percent into a 0–1 fraction and writes it to the engine, flow and softness through the
 * head-settings handle and opacity directly, then calls update. update reads the value back from
 * the engine and notifies only on change, remembering the last target and value; reset clears that
 * memory so the next update notifies every listener.
 */
package com.dalvetec.painter;

import android.content.SharedPreferences;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.components.OnChange;
import com.dalvetec.painter.nativeobjs.brushes.settings.HeadSettingsNative;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush value that the toolbar's opacity slider and the three-finger horizontal slide change:
 * 0 opacity, 1 flow, 2 softness. Values are in percent.
 */
public class OpacityControl {

    public static final String PREF_OPACITY_CONTROL = "PREF_OPACITY_CONTROL";

    public int affects = 0;

    private final List<OnChange<Integer>> targetListeners = new ArrayList<>();
    private final List<OnChange<Float>> valueListeners = new ArrayList<>();
    private Integer lastTarget;
    private Float lastValue;

    public void setup(SharedPreferences prefs) {
        // A missing key gives 0, so opacity is the default target; any value other than 1 or 2
        // also falls to opacity in the switches below.
        affects = prefs.getInt(PREF_OPACITY_CONTROL, 0);
    }

    public void addOnAffectedTargetChangeListener(OnChange<Integer> listener) {
        targetListeners.add(listener);
    }

    public void addOnAffectedValueChangeListener(OnChange<Float> listener) {
        valueListeners.add(listener);
    }

    public String getAffectedLabel() {
        switch (affects) {
            case 1:
                return Strings.get(R.string.flow);
            case 2:
                return Strings.get(R.string.softness);
            default:
                return Strings.get(R.string.opacity);
        }
    }

    public float getAffectedValue() {
        switch (affects) {
            case 1:
                return new HeadSettingsNative(PainterLib.getBrushHeadSettings()).getFlow() * 100;
            case 2:
                return new HeadSettingsNative(PainterLib.getBrushHeadSettings()).getSoftness() * 100;
            default:
                return PainterLib.getBrushOpacity() * 100;
        }
    }

    public void setAffectedValue(float percent) {
        // Percent to fraction: a slider at 40 stores 0.4, and getAffectedValue multiplies by 100
        // again when reading it back.
        float value = percent / 100f;
        switch (affects) {
            case 1:
                new HeadSettingsNative(PainterLib.getBrushHeadSettings()).setFlow(value);
                break;
            case 2:
                new HeadSettingsNative(PainterLib.getBrushHeadSettings()).setSoftness(value);
                break;
            default:
                PainterLib.setBrushOpacity(value);
        }
        update();
    }

    /**
     * Forgets the values last reported, so that the next update reports them again.
     */
    public void reset() {
        lastTarget = null;
        lastValue = null;
    }

    /**
     * Reports the target and the value to the listeners when they changed since the last report.
     */
    public void update() {
        // The null test covers the first call and any call after reset; the comparison unboxes
        // lastTarget, so it compares numbers rather than object references.
        if (lastTarget == null || lastTarget != affects) {
            lastTarget = affects;
            for (OnChange<Integer> listener : targetListeners) listener.onChange(affects);
        }
        float value = getAffectedValue();
        if (lastValue == null || lastValue != value) {
            lastValue = value;
            for (OnChange<Float> listener : valueListeners) listener.onChange(value);
        }
    }
}
