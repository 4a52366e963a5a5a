/*
 * Loads a set of stored yes/no flags from the app's default shared preferences into static fields,
 * and keeps the highest project count it has been given. That count sorts the user into one of
 * three tiers by number of projects. init must run first: until then prefs is null, every flag is
 * false and the count is 0. The public track* methods have empty bodies, so calling them has no
 * effect on any of this state.
 */
package com.dalvetec.painter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SessionTracker {

    /**
     * Preference keys read by init, one per flag. A missing key yields false.
     */
    private static final String PREF_FOUND_BRUSHES = "FOUND_BRUSHES";
    private static final String PREF_FOUND_COLORS = "FOUND_COLORS";
    private static final String PREF_FOUND_ERASER = "FOUND_ERASER";
    private static final String PREF_FOUND_LAYERS = "FOUND_LAYERS";
    private static final String PREF_PULLED_PULL_BUTTON = "PULLED_PULL_BUTTON";
    private static final String PREF_FOUND_LAYER_OPTIONS = "FOUND_LAYER_OPTIONS";
    private static final String PREF_FOUND_MODES = "FOUND_MODES";

    /**
     * In-memory copies of the stored flags. They stay false until init reads the saved values.
     */
    private static boolean foundBrushes = false;
    private static boolean foundColors = false;
    private static boolean foundEraser = false;
    private static boolean foundLayers = false;
    private static boolean foundLayerOptions = false;
    private static boolean pulledPullButton = false;
    private static boolean foundModes = false;

    /**
     * Set by init. track() reports whether init has run by checking this field for null.
     */
    private static SharedPreferences prefs;
    /**
     * Highest project count seen across init calls. It never drops, because init keeps the larger
     * of the old and new values.
     */
    private static int projects = 0;

    /**
     * Can be called more than once. Each call re-reads every flag, but only raises the project
     * count. Example: init(ctx, 5) and then init(ctx, 2) leaves projects at 5.
     */
    public static void init(Context context, int projects) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        foundBrushes = prefs.getBoolean(PREF_FOUND_BRUSHES, false);
        foundColors = prefs.getBoolean(PREF_FOUND_COLORS, false);
        foundEraser = prefs.getBoolean(PREF_FOUND_ERASER, false);
        foundLayers = prefs.getBoolean(PREF_FOUND_LAYERS, false);
        foundLayerOptions = prefs.getBoolean(PREF_FOUND_LAYER_OPTIONS, false);
        pulledPullButton = prefs.getBoolean(PREF_PULLED_PULL_BUTTON, false);
        foundModes = prefs.getBoolean(PREF_FOUND_MODES, false);
        SessionTracker.projects = Math.max(SessionTracker.projects, projects);
    }

    private static boolean track() {
        return prefs != null;
    }

    /**
     * Up to 3 projects (including 0 or a negative count) counts as the first tier, 4 to 10 as the
     * new tier, and 11 or more as the pro tier. Example: projects = 7 makes firstUser false,
     * newUser true and proUser false.
     */
    private static boolean firstUser() {
        return projects <= 3;
    }

    private static boolean newUser() {
        return !firstUser() && projects <= 10;
    }

    private static boolean proUser() {
        return !firstUser() && !newUser();
    }

    public static void trackNewFAB() {}

    public static void trackOpenProject() {}

    public static void trackNewProject() {}

    public static void trackNewProjectFromImage() {}

    public static void trackNewPatternProject() {}

    public static void trackImportLayer() {}

    public static void trackImportReference() {}

    public static void trackImportClone() {}

    public static void trackImportTrace() {}

    public static void trackUploadsFAB() {}

    public static void trackFoundBrushes() {}

    public static void trackFoundColors() {}

    public static void trackFoundEraser() {}

    public static void trackFoundLayers() {}

    public static void trackPulledPullButton() {}

    public static void trackClickedPullButton() {}

    public static void trackFoundLayerOptions() {}

    public static void trackFoundModes() {}

    public static void trackCloneMode() {}

    public static void trackEditMode() {}

    public static void trackCreateBrushFromBrushes() {}

    public static void trackCreateBrushFromSelection() {}

    public static void trackBrushSettings() {}

    public static void trackFoundCloneSettings() {}

    public static void trackClassroomArticle(String name) {}

    public static void trackStore(String tag) {}

    public static void trackBrush(String tag) {}

    public static void trackFoundBlendModes() {}

    public static void trackTool(String tag) {}

    public static void trackOption(String option) {}

    public static void trackFilter(String name) {}

    public static void trackQuickBar() {}

}
