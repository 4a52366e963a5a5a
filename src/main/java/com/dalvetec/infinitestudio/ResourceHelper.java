package com.dalvetec.infinitestudio;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Resource lookups by name and dp conversion for the screen of the running activity.
 * Strings.init and ThemeManager.init hand it the activity; until then the system resources
 * serve for dp.
 */
public class ResourceHelper {

    private static Resources res = Resources.getSystem();
    private static String packageName = "android";

    public static void init(Context context) {
        res = context.getResources();
        packageName = context.getPackageName();
    }

    public static Resources getResources() {
        return res;
    }

    /**
     * Density-independent pixels to pixels on the current display, so dp(8) is 16 at xhdpi.
     */
    public static float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * The id of the drawable with this name, or 0 if there is none.
     */
    public static int getDrawableId(String name) {
        return res.getIdentifier(name, "drawable", packageName);
    }

    /**
     * The id of the string with this name, or 0 if there is none.
     */
    public static int getStringId(String name) {
        return res.getIdentifier(name, "string", packageName);
    }
}
