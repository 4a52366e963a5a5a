package com.dalvetec.infinitestudio.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.activities.MasterActivity;
import com.dalvetec.infinitestudio.color.ColorPickerManager;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

/**
 * Chooses the colour picker's layout. The choice is stored as PREF_COLOR_PICKER_TYPE (0 square
 * bottom, 1 square left, 2 circle square, 3 circle diamond, 4 circle triangle, 5 arcs); the
 * static listener, when set, is told before the screen closes.
 */
public class ColorPickerSetup extends MasterActivity {

    public static Runnable listener;

    private static final int[] TYPES = {
            R.drawable.color_picker_square_bottom,
            R.drawable.color_picker_square_left,
            R.drawable.color_picker_circle_square,
            R.drawable.color_picker_circle_diamond,
            R.drawable.color_picker_circle_triangle,
            R.drawable.color_picker_arcs,
    };

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.color_picker);
    }

    @Override
    protected void bindMainContent(ViewGroup mainContent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int current = prefs.getInt("PREF_COLOR_PICKER_TYPE", ColorPickerManager.CIRCLE_SQUARE);
        int size = (int) ResourceHelper.dp(120);
        int margin = (int) ResourceHelper.dp(8);

        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(3);
        // The title bar lies over the top of the content.
        grid.setPadding(0, (int) getResources().getDimension(R.dimen.title_cover_size_small), 0, 0);
        for (int type = 0; type < TYPES.length; type++) {
            ImageView option = new ImageView(this);
            option.setImageResource(TYPES[type]);
            // The type in use is drawn in the highlight colour, the others in the icon colour.
            option.setColorFilter(type == current ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor());
            final int chosen = type;
            option.setOnClickListener(view -> {
                prefs.edit().putInt("PREF_COLOR_PICKER_TYPE", chosen).apply();
                if (listener != null) listener.run();
                finish();
            });
            UIManager.setPressAction(option);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(option, params);
        }
        mainContent.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
