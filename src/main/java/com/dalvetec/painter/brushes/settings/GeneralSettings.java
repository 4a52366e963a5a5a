/*
 * Shows a brush settings panel whose two switches control PainterLib's global brush-cursor and
 * shape-detection flags. Each toggle updates PainterLib at once and saves the value to the default
 * SharedPreferences. getView inflates the layout and then calls bindSettings. loadPrefs, which
 * needs no view, reads the saved values back into PainterLib.
 */
package com.dalvetec.painter.brushes.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dalvetec.infinitestudio.ui.SectionDrawable;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;

public class GeneralSettings extends BrushSettings {

    /**
     * These keys are shared by the switch listeners and loadPrefs, so renaming one orphans any
     * value already stored under it.
     */
    public static final String PREF_BRUSH_DRAW_CURSOR = "PREF_BRUSH_DRAW_CURSOR";
    public static final String PREF_BRUSH_SHAPE_DETECTION = "PREF_BRUSH_SHAPE_DETECTION";

    @Override
    public void bindSettings(Activity act, View layout) {
        View tools = layout.findViewById(R.id.settings_global_section);
        tools.setBackground(new SectionDrawable());

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
        final Switch brush_cursor = (Switch) layout.findViewById(R.id.brush_cursor_toggle);
        brush_cursor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PainterLib.setBrushDrawCursor(isChecked);
                prefs.edit().putBoolean(PREF_BRUSH_DRAW_CURSOR, isChecked).commit();
            }
        });
        // The listener is attached before setChecked. If PainterLib's value differs from the
        // switch's initial state, the listener fires and writes that same value back to PainterLib
        // and the preferences.
        brush_cursor.setChecked(PainterLib.getBrushDrawCursor());

        final Switch brush_shape_detection = (Switch) layout.findViewById(R.id.brush_shape_detection_toggle);
        brush_shape_detection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PainterLib.setBrushShapeDetection(isChecked);
                prefs.edit().putBoolean(PREF_BRUSH_SHAPE_DETECTION, isChecked).commit();
            }
        });
        brush_shape_detection.setChecked(PainterLib.getBrushShapeDetection());
    }

    @Override
    public View getView(Activity act) {
        LayoutInflater li = act.getLayoutInflater();
        // The layout is inflated with no parent, and the result is kept in the view field
        // inherited from BrushSettings.
        view = li.inflate(R.layout.settings_brush_settings, null);
        bindSettings(act, view);
        return view;
    }

    /**
     * When a key is absent, the cursor defaults to off and shape detection defaults to on.
     */
    public static void loadPrefs(SharedPreferences prefs) {
        PainterLib.setBrushDrawCursor(prefs.getBoolean(PREF_BRUSH_DRAW_CURSOR, false));
        PainterLib.setBrushShapeDetection(prefs.getBoolean(PREF_BRUSH_SHAPE_DETECTION, true));
    }
}
