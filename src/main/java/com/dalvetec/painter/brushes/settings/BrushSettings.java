package com.dalvetec.painter.brushes.settings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.BrushSettingsDynamicsBinding;
import com.dalvetec.painter.databinding.ProfileCurveBinding;
import com.dalvetec.painter.ui.SimpleUI;
import com.dalvetec.painter.ui.viewcontrollers.ProfileEditorViewController;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * One section of the brush settings. Each section builds its view in getView and binds it to the
 * engine's brush. Rows marked advanced show only while the advanced toggle is on; that choice is
 * shared by every section.
 */
public abstract class BrushSettings {

    protected static boolean showAdvanced = false;

    protected View view;

    public abstract View getView(Activity activity);

    public void bindSettings(Activity activity, View view) {
    }

    /**
     * Shows or hides the section's advanced rows from showAdvanced.
     */
    public void handleAdvancedSettings(View view) {
    }

    /**
     * The section's advanced toggle, where it has one, flips showAdvanced for every section.
     */
    public void refreshAdvancedSettingsToggle(View view) {
        ImageView toggle = view.findViewById(R.id.advanced_toggle);
        if (toggle == null) return;
        toggle.setColorFilter(showAdvanced ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor());
        UIManager.setPressAction(toggle);
        toggle.setOnClickListener(v -> {
            showAdvanced = !showAdvanced;
            handleAdvancedSettings(view);
            refreshAdvancedSettingsToggle(view);
        });
    }

    /**
     * Opens the curve editor of one profile.
     */
    protected void editProfile(Activity activity, View anchor, int profileId, String title) {
        showProfileEditor(activity, profileId, title, Strings.get(R.string.strength));
    }

    private static void showProfileEditor(Activity activity, int profileId, String input, String output) {
        View editor = new ProfileEditorViewController().getView(activity, profileId, input, output);
        new MaterialAlertDialogBuilder(activity).setView(editor).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * A curve of the global dynamics: its modifier's name, whether it is on, and the engine's
     * curve.
     */
    public interface ProfileCurveSetting {
        int getModifierName();

        boolean isActive();

        void setActive(boolean active);

        long getProfileCurve();
    }

    /**
     * Fills the dynamics card: a title, then for each modifier a toggle and its curve, which opens
     * the curve editor. The card carries the binding key of its component.
     */
    public static void setupDynamics(Activity activity, SimpleUI ui, BrushSettingsDynamicsBinding binding, int titleId, int mappingId,
                                     ProfileCurveSetting pressure, ProfileCurveSetting velocity, ProfileCurveSetting tilt, int strengthId) {
        binding.getRoot().removeAllViews();
        binding.getRoot().setTag(R.id.ui_binding_key, activity.getString(mappingId));
        TextView title = new TextView(activity);
        title.setText(Strings.get(titleId));
        title.setTextColor(ThemeManager.getIconColor());
        binding.getRoot().addView(title);

        ProfileCurveSetting[] settings = {pressure, velocity, tilt};
        for (int i = 0; i < settings.length; i++) {
            ProfileCurveSetting setting = settings[i];
            ProfileCurveBinding curve = ProfileCurveBinding.inflate(LayoutInflater.from(activity), binding.getRoot(), true);
            curve.activeToggle.setText(Strings.get(setting.getModifierName()));
            curve.curveView.setProfileID(i);
            updateCurve(curve, setting.isActive());
            UIManager.setPressAction(curve.activeToggle);
            curve.activeToggle.setOnClickListener(v -> {
                setting.setActive(!setting.isActive());
                updateCurve(curve, setting.isActive());
            });
            int profileId = i;
            curve.curveView.setOnClickListener(v -> {
                if (setting.isActive()) {
                    showProfileEditor(activity, profileId, Strings.get(setting.getModifierName()), Strings.get(strengthId));
                }
            });
        }
    }

    /**
     * An inactive curve is dimmed.
     */
    private static void updateCurve(ProfileCurveBinding curve, boolean active) {
        curve.activeToggle.setTextColor(active ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor());
        curve.curveView.setAlpha(active ? 1f : .2f);
    }
}
