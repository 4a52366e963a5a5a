/*
 * Base for brush settings pages, each with a name, icon, settings view and optional advanced
 * section. getView with a selection flag builds the folder tile for the brush picker, and the
 * subclass getView builds the settings page. Both store their result in the shared view field.
 * refreshAdvancedSettingsToggle drives showAdvanced and calls back into handleAdvancedSettings and
 * onAdvancedSettingsToggle.
 */
package com.dalvetec.bristle.brushes.settings;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.dalvetec.bristle.R;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.TypefaceTextView;
import com.dalvetec.infinitestudio.ui.UIManager;

public abstract class BrushSettings {

    /**
     * Flipped by the advanced toggle; subclasses read it in handleAdvancedSettings.
     */
    boolean showAdvanced = false;
    /**
     * Holds whichever view was inflated last, tile or settings page.
     */
    View view;

    public abstract void handleAdvancedSettings(View v);
    public abstract String getName();
    public abstract int getIconResourceId();
    public abstract View getView(Activity activity);

    public View.OnClickListener listener;

    /**
     * Builds a picker tile whose icon gets the selected circle and white tint when
     * currentlySelected, and the theme icon color otherwise.
     */
    public View getView(Activity activity, boolean currentlySelected, View.OnClickListener listener){
        view = activity.getLayoutInflater().inflate(R.layout.brush_folder, null);
        ImageView icon = (ImageView)view.findViewById(R.id.brush_folder_icon);
        if(currentlySelected){
            icon.setBackgroundDrawable(Main.res.getDrawable(R.drawable.circle_selected));
            icon.setColorFilter(Color.WHITE);
        }else{
            icon.setBackgroundDrawable(null);
            icon.setColorFilter(ThemeManager.getIconColor());
        }
        icon.setImageResource(getIconResourceId());

        TypefaceTextView folderName = (TypefaceTextView)view.findViewById(R.id.brush_folder_text);
        // The name is set only if the layout has a text view for it.
        if(folderName != null) {
            folderName.setOriginalText(getName());
        }

        View folderButton = view.findViewById(R.id.brush_folder_button);

        UIManager.setPressAction(folderButton);
        // Uses the listener argument; the public listener field is not involved.
        folderButton.setOnClickListener(listener);

        return view;
    }

    public void refreshAdvancedSettingsToggle(final View v){
        ImageView advancedToggle = (ImageView)v.findViewById(R.id.advanced_toggle);
        // Layouts without the toggle get no advanced control and showAdvanced stays fixed.
        if(advancedToggle != null){
            advancedToggle.setImageResource(showAdvanced ? R.drawable.expand_less : R.drawable.expand_more);
            advancedToggle.setColorFilter(ThemeManager.getIconColor());
            UIManager.setPressAction(advancedToggle);
            advancedToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag, rebuilds the advanced section, then refreshes the icon
                    // before notifying subclasses.
                    showAdvanced = !showAdvanced;
                    handleAdvancedSettings(v);
                    refreshAdvancedSettingsToggle(v);
                    onAdvancedSettingsToggle(v);
                }
            });
        }
    }

    protected void onAdvancedSettingsToggle(View v){

    }

}
