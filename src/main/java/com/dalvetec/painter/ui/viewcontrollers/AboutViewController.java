/*
 * Builds the about screen entirely in code, with no layout file: a centred vertical column on the
 * theme's foreground colour holding the app name and the installed version name. Colours come from
 * ThemeManager at build time, so the view shows the theme that was current when it was built.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The about screen of the home screen: the app's name and version.
 */
public class AboutViewController extends ViewController {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // ResourceHelper.dp returns a float; the cast truncates it to whole pixels for setPadding.
        int padding = (int) ResourceHelper.dp(24);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(ThemeManager.getForegroundColor());

        TextView name = new TextView(activity);
        // The text size of 24 is in scaled pixels, the TextView default unit.
        name.setText(Strings.get(R.string.app_name));
        name.setTextSize(24);
        name.setTextColor(ThemeManager.getIconColor());
        layout.addView(name);

        TextView version = new TextView(activity);
        // Looking up this app's own package should succeed; if it throws, the version line is left
        // blank rather than failing the screen.
        try {
            version.setText(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            version.setText("");
        }
        version.setTextColor(ThemeManager.getIconColor());
        layout.addView(version);
        return layout;
    }
}
