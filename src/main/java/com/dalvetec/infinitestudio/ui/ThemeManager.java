package com.dalvetec.infinitestudio.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * The interface colours, scale and fullscreen mode. The theme is stored as its id in PREF_THEME
 * (0 light, 1 dark, 2 accent), the scale in PREF_UI_SCALE and fullscreen in PREF_FULLSCREEN_MODE;
 * init reads them for each activity.
 */
public class ThemeManager {

    /**
     * One set of interface colours.
     */
    public static class Theme {
        public final int id;
        public final boolean dark;
        public final int screenBackground, background, foreground, icon, topBar, topBarIcon;
        public final int inactive, active, highlight, track, fabButton, fabIcon, overlayText;

        Theme(int id, boolean dark, int screenBackground, int background, int foreground, int icon,
              int topBar, int topBarIcon, int inactive, int active, int highlight, int track,
              int fabButton, int fabIcon, int overlayText) {
            this.id = id;
            this.dark = dark;
            this.screenBackground = screenBackground;
            this.background = background;
            this.foreground = foreground;
            this.icon = icon;
            this.topBar = topBar;
            this.topBarIcon = topBarIcon;
            this.inactive = inactive;
            this.active = active;
            this.highlight = highlight;
            this.track = track;
            this.fabButton = fabButton;
            this.fabIcon = fabIcon;
            this.overlayText = overlayText;
        }
    }

    private static final Theme LIGHT_NEUTRAL = new Theme(0, false,
            0xFFE6E6E6, 0xFFF4F4F4, 0xFFFFFFFF, 0xFF424242, 0xFFFAFAFA, 0xFF424242,
            0xFF9E9E9E, 0xFF1E88E5, 0xFF1E88E5, 0xFFC4C4C4, 0xFF1E88E5, 0xFFFFFFFF, 0xFFFFFFFF);
    private static final Theme DARK_NEUTRAL = new Theme(1, true,
            0xFF121212, 0xFF1E1E1E, 0xFF2B2B2B, 0xFFE0E0E0, 0xFF1E1E1E, 0xFFE0E0E0,
            0xFF757575, 0xFF64B5F6, 0xFF64B5F6, 0xFF505050, 0xFF64B5F6, 0xFF121212, 0xFFFFFFFF);
    private static final Theme ACCENT = new Theme(2, true,
            0xFF102A43, 0xFF173A5E, 0xFF1F4A75, 0xFFF0F4F8, 0xFF173A5E, 0xFFF0F4F8,
            0xFF829AB1, 0xFFFFB74D, 0xFFFFB74D, 0xFF486581, 0xFFFFB74D, 0xFF102A43, 0xFFFFFFFF);
    private static final Theme[] THEMES = {LIGHT_NEUTRAL, DARK_NEUTRAL, ACCENT};

    /** The id of the current theme. */
    public static int theme = DARK_NEUTRAL.id;
    /** Set when a setting changed that needs the interface rebuilt; the activity clears it. */
    public static boolean refresh = false;
    public static float uiScale = 1f;
    public static boolean fullscreenMode = false;

    private static SharedPreferences prefs;

    public static void init(Activity activity) {
        ResourceHelper.init(activity);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        theme = prefs.getInt("PREF_THEME", theme);
        if (theme < 0 || theme >= THEMES.length) theme = DARK_NEUTRAL.id;
        uiScale = prefs.getFloat("PREF_UI_SCALE", uiScale);
        fullscreenMode = prefs.getBoolean("PREF_FULLSCREEN_MODE", fullscreenMode);
        handleFullscreen(activity);
    }

    private static Theme current() {
        return THEMES[theme >= 0 && theme < THEMES.length ? theme : DARK_NEUTRAL.id];
    }

    public static Theme getLightNeutralTheme() { return LIGHT_NEUTRAL; }
    public static Theme getDarkNeutralTheme() { return DARK_NEUTRAL; }
    public static Theme getAccentTheme() { return ACCENT; }

    public static void setTheme(Activity activity, Theme value) {
        theme = value.id;
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("PREF_THEME", theme).apply();
    }

    public static boolean isDark() { return current().dark; }

    public static int getScreenBackgroundColor() { return current().screenBackground; }
    public static int getBackgroundColor() { return current().background; }
    public static int getForegroundColor() { return current().foreground; }
    public static int getIconColor() { return current().icon; }
    public static int getTopBarColor() { return current().topBar; }
    public static int getTopBarIconColor() { return current().topBarIcon; }
    public static int getInactiveColor() { return current().inactive; }
    public static int getActiveColor() { return current().active; }
    public static int getHighlightColor() { return current().highlight; }
    public static int getTrackColor() { return current().track; }
    public static int getFABButtonColor() { return current().fabButton; }
    public static int getFABIconColor() { return current().fabIcon; }
    public static int getOverlayTextColor() { return current().overlayText; }

    /** The colour moved a step towards white. */
    public static int getLighterColor(int color) {
        return ColorUtils.blendARGB(color, Color.WHITE, 0.12f);
    }

    /** The colour with its lightness kept between 0.15 and 0.85, so it never reaches black or white. */
    public static int getClampedColor(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        hsl[2] = Math.max(0.15f, Math.min(0.85f, hsl[2]));
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(color));
    }

    /** A fade from the colour at the given opacity at the top to transparent at the bottom. */
    public static Drawable getTopFadeGradient(int color, float alpha) {
        return fade(GradientDrawable.Orientation.TOP_BOTTOM, color, alpha);
    }

    public static Drawable getBottomFadeGradient(int color, float alpha) {
        return fade(GradientDrawable.Orientation.BOTTOM_TOP, color, alpha);
    }

    private static Drawable fade(GradientDrawable.Orientation orientation, int color, float alpha) {
        int start = ColorUtils.setAlphaComponent(color, Math.round(alpha * 255));
        return new GradientDrawable(orientation, new int[]{start, ColorUtils.setAlphaComponent(color, 0)});
    }

    /** Tints a mode icon with the active colour when selected, the icon colour otherwise. */
    public static void styleSelectedIcon(ImageView view, boolean selected) {
        view.setColorFilter(selected ? getActiveColor() : getIconColor());
    }

    /** Whether the top bar is hidden (PREF_HIDE_TOP_BAR, hidden unless set). */
    public static boolean hideTopBar() {
        return prefs == null || prefs.getBoolean("PREF_HIDE_TOP_BAR", true);
    }

    /**
     * Scales every dp size of the activity by scale (0.85 to 1.10 from settings) and stores it.
     * Views inflated afterwards take the new size.
     */
    public static void rescaleUI(Activity activity, float scale) {
        uiScale = scale;
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putFloat("PREF_UI_SCALE", scale).apply();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = system.density * scale;
        metrics.scaledDensity = system.scaledDensity * scale;
        metrics.densityDpi = Math.round(system.densityDpi * scale);
    }

    public static void setFullscreenMode(Activity activity, boolean fullscreen) {
        fullscreenMode = fullscreen;
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("PREF_FULLSCREEN_MODE", fullscreen).apply();
        handleFullscreen(activity);
    }

    /** Hides the system bars while fullscreen mode is on, and shows them otherwise. */
    public static void handleFullscreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (fullscreenMode) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
