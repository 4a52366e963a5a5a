package com.dalvetec.infinitestudio.color;

import android.app.Activity;

/**
 * Makes the colour picker of the kind chosen in the settings (PREF_COLOR_PICKER_TYPE): 3 the
 * circle with a diamond, 4 the circle with a triangle, and the circle with a square otherwise.
 */
public class ColorPickerManager {

    public static final int CIRCLE_SQUARE = 2;
    public static final int CIRCLE_DIAMOND = 3;
    public static final int CIRCLE_TRIANGLE = 4;

    public static int type = CIRCLE_SQUARE;

    public static ColorPickerView getColorPickerView(Activity activity) {
        switch (type) {
            case CIRCLE_DIAMOND:
                return new HSBCircleOrb(activity);
            case CIRCLE_TRIANGLE:
                return new HSBCircleTriangle(activity);
            default:
                return new HSBCircleSquare(activity);
        }
    }
}
