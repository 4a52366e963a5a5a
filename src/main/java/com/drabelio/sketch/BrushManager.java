/*
 * Holds the app's brush settings in static fields and picks the active drawing brush from an
 * integer type code. init loads every setting from the default SharedPreferences, pushes several
 * of them into static fields on other brush classes, and then calls create. create builds the
 * active brush through getBrush and writes all settings back. getBrush configures the shared
 * PaintManager and ImageManager state before constructing the brush. createFromString turns a
 * saved text form back into a Stroke by reading a leading type code.
 */
package com.drabelio.sketch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import com.drabelio.sketch.brushes.Bristle;
import com.drabelio.sketch.brushes.Brush;
import com.drabelio.sketch.brushes.Eraser;
import com.drabelio.sketch.brushes.FatFinger;
import com.drabelio.sketch.brushes.FeltPen;
import com.drabelio.sketch.brushes.Knife;
import com.drabelio.sketch.brushes.LazyFinger;
import com.drabelio.sketch.brushes.Marker;
import com.drabelio.sketch.brushes.Simple;
import com.drabelio.sketch.brushes.Sprayer;
import com.drabelio.sketch.brushes.Standard;
import com.drabelio.sketch.brushes.Symmetry;
import com.drabelio.sketch.brushes.TangentGuide;
import com.drabelio.sketch.brushes.TouchFilter;
import com.drabelio.sketch.brushes.Watercolor;

import java.util.LinkedList;
import java.util.List;

/**
 * All members except toString are static, so every caller shares one brush and one settings set,
 * and nothing is persisted until init has run.
 */
public class BrushManager {

    /**
     * These strings are the keys under which settings live in the default SharedPreferences.
     * Renaming one makes init miss any value saved under the old key and fall back to its default.
     */
    public static final String PREF_BRUSH_TYPE = "PREF_BRUSH_TYPE";
    public static final String PREF_FREE_SMOOTH = "PREF_FREE_SMOOTH";
    public static final String PREF_TAPER_MAG = "PREF_TAPER_MAG";
    public static final String PREF_IMAGE_PATH = "PREF_IMAGE_PATH";

    public static final String PREF_SPRAY_SIZE = "PREF_SPRAY_SIZE";
    public static final String PREF_SPRAY_DOTS = "PREF_SPRAY_DOTS";
    public static final String PREF_SPRAY_ANGLE = "PREF_SPRAY_ANGLE";
    public static final String PREF_SPRAY_RANDOM = "PREF_SPRAY_RANDOM";
    public static final String PREF_SPRAY_HAIR = "PREF_SPRAY_HAIR";

    public static final String PREF_SHADE_RADIUS = "PREF_SHADE_RADIUS";
    public static final String PREF_SHADE_OFFSET = "PREF_SHADE_OFFSET";
    public static final String PREF_SHADE_BACK = "PREF_SHADE_BACK";

    public static final String PREF_STANDARD_BRUSH = "PREF_STANDARD_BRUSH";
    public static final String PREF_STANDARD_SPREAD = "PREF_STANDARD_SPREAD";
    public static final String PREF_STANDARD_PATHS = "PREF_STANDARD_PATHS";
    public static final String PREF_STANDARD_TYPE = "PREF_STANDARD_TYPE";

    public static final String PREF_TANGENT_ACTIVE = "PREF_TANGENT_ACTIVE";

    public static final String PREF_LAZY_ACTIVE = "PREF_LAZY_ACTIVE";
    public static final String PREF_LAZY_MAG = "PREF_LAZY_MAG";

    public static final String PREF_TOUCH_ACTIVE = "PREF_TOUCH_ACTIVE";
    public static final String PREF_LAZY_FILTER = "PREF_LAZY_FILTER";

    public static final String PREF_FAT_ACTIVE = "PREF_FAT_ACTIVE";
    public static final String PREF_FAT_MODE = "PREF_FAT_MODE";
    public static final String PREF_FAT_MAG = "PREF_FAT_MAG";

    public static final String PREF_SYM_TYPE = "PREF_SYM_TYPE";
    public static final String PREF_SYM_RCOUNT = "PREF_SYM_RCOUNT";
    public static final String PREF_SYM_SWEEP = "PREF_SYM_SWEEP";
    public static final String PREF_SYM_PLANES = "PREF_SYM_PLANES";

    /**
     * Keys for the blend and mix settings, which are read into and written from static fields on
     * Brush rather than on this class.
     */
    private static final String PREF_BLEND_SIZE = "PREF_BLEND_SIZE";
    private static final String PREF_MIX = "PREF_MIX";
    private static final String PREF_MIX_AMOUNT = "PREF_MIX_AMOUNT";
    private static final String PREF_BLEND_BACK_TREATMENT = "PREF_BLEND_BACK_TREATMENT";
    private static final String PREF_BLEND_STRENGTH = "PREF_BLEND_STRENGTH";
    private static final String PREF_BLEND_POINTS = "PREF_BLEND_POINTS";


    public static final String PREF_BRUSH_COUNT_ = "PREF_BRUSH_COUNT_";

    /**
     * Type codes for getBrush and createFromString. They are not contiguous: two are negative, 0
     * to 23 are dense, and the codes then jump to 30 to 40. createFromString matches the leading
     * number of a saved string against these values, so changing one changes which brush a stored
     * string maps to.
     */
    public static final int KNIFE = -1;
    public static final int ERASER = -3;
    public static final int BRUSH_1 = 0;
    public static final int BRUSH_2 = 1;
    public static final int BRUSH_3 = 2;
    public static final int BRUSH_4 = 3;
    public static final int BRUSH_5 = 4;
    public static final int BRUSH_6 = 5;
    public static final int BRUSH_7 = 6;
    public static final int MARKER = 7;
    public static final int BRISTLE = 8;
    public static final int SPRAYER = 9;
    public static final int AIRBRUSH = 10;
    public static final int WATER_COLOR = 11;
    public static final int STANDARD = 12;
    public static final int FREE_POLY = 13;
    public static final int DRY_BRISTLE = 14;
    public static final int WET_BRISTLE = 15;
    public static final int MARKER_ROUND = 16;
    public static final int MARKER_SQUARE = 17;
    public static final int SIMPLE = 18;
    public static final int IMAGE_RUBBER = 19;
    public static final int SYMMETRY = 20;
    public static final int BRUSH_8 = 21;
    public static final int BRUSH_9 = 22;
    public static final int BRUSH_10 = 23;
    public static final int BRUSH_11 = 30;
    public static final int BRUSH_12 = 31;
    public static final int BRUSH_13 = 32;
    public static final int BRUSH_14 = 33;
    public static final int BRUSH_15 = 34;
    public static final int BRUSH_16 = 35;
    public static final int BRUSH_17 = 36;
    public static final int BRUSH_18 = 37;
    public static final int BRUSH_19 = 38;
    public static final int BRUSH_20 = 39;
    public static final int FELT_PEN = 40;

    /**
     * Set by create to whatever getBrush returns, so it is null when type has no case there, for
     * example WATER_COLOR, SIMPLE or SYMMETRY.
     */
    public static Brush brush;
    public static Brush prevBrush;
    /**
     * Persisted selection. A fresh install gets 0, which is BRUSH_1.
     */
    public static int type;
    public static String imagePath;
    public static boolean freeSmooth;
    /**
     * Stays null until init runs. create checks it and skips saving before then.
     */
    private static SharedPreferences prefs;

    /**
     * Starts at 1 and is compounded by transform.
     */
    public static float sizeMul = 1.0f;

    /**
     * These two are neither loaded by init nor saved by create.
     */
    public static int eraserBrush;
    public static boolean eraserUseCurrent;

    public static float taperMag;
    public static float spraySize;
    public static int sprayDots;
    public static float sprayAngle;
    public static boolean sprayRandom;
    public static boolean sprayHair;

    public static int shadeRadius;
    public static int shadeOffset;
    public static int shadeBack;

    public static float standardSpread;
    public static int standardPaths;
    public static String standardBrush;
    public static int standardType;



	/**
	 * Each setting is read with a fallback default, so a first run gets a complete configuration.
	 * Because create runs at the end, those defaults are written back right away.
	 */
	public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
		type = prefs.getInt(PREF_BRUSH_TYPE, 0);
        freeSmooth = prefs.getBoolean(PREF_FREE_SMOOTH, true);
        taperMag = prefs.getFloat(PREF_TAPER_MAG, 10.0f);
        imagePath = prefs.getString(PREF_IMAGE_PATH, "");
        spraySize = prefs.getFloat(PREF_SPRAY_SIZE, 40f);
        sprayDots = prefs.getInt(PREF_SPRAY_DOTS, 10);
        sprayAngle = prefs.getFloat(PREF_SPRAY_ANGLE, 0f);
        sprayRandom = prefs.getBoolean(PREF_SPRAY_RANDOM, true);
        sprayHair = prefs.getBoolean(PREF_SPRAY_HAIR, false);
        shadeRadius = prefs.getInt(PREF_SHADE_RADIUS, 100);
        shadeBack = prefs.getInt(PREF_SHADE_BACK, 0);
        shadeOffset = prefs.getInt(PREF_SHADE_OFFSET, 100);
        standardSpread = prefs.getFloat(PREF_STANDARD_SPREAD, 1f);
        standardPaths = prefs.getInt(PREF_STANDARD_PATHS, 3);
        standardBrush = prefs.getString(PREF_STANDARD_BRUSH, "s1");
        standardType = prefs.getInt(PREF_STANDARD_TYPE, 0);
        TangentGuide.active = prefs.getBoolean(PREF_TANGENT_ACTIVE, false);
        LazyFinger.active = prefs.getBoolean(PREF_LAZY_ACTIVE, false);
        LazyFinger.radius = prefs.getInt(PREF_LAZY_MAG, 40);
        TouchFilter.active = prefs.getBoolean(PREF_TOUCH_ACTIVE, false);
        TouchFilter.touchFilter = prefs.getInt(PREF_LAZY_FILTER, 10);
        FatFinger.active = prefs.getBoolean(PREF_FAT_ACTIVE, false);
        FatFinger.mode = prefs.getInt(PREF_FAT_MODE, 0);
        FatFinger.fatMag = prefs.getInt(PREF_FAT_MAG, 100);
        Symmetry.type = prefs.getInt(PREF_SYM_TYPE, 0);
        Symmetry.rCount = prefs.getInt(PREF_SYM_RCOUNT, 10);
        // The default sweep is a full turn, 2π radians.
        Symmetry.sweep = prefs.getFloat(PREF_SYM_SWEEP, 2 * (float)Math.PI);
        Symmetry.planes = prefs.getInt(PREF_SYM_PLANES, 3);
        Brush.blendSize = prefs.getFloat(PREF_BLEND_SIZE, 99f);
        Brush.mix = prefs.getBoolean(PREF_MIX, false);
        Brush.mixAmount = prefs.getInt(PREF_MIX_AMOUNT, 20);
        Brush.backTreatment = prefs.getInt(PREF_BLEND_BACK_TREATMENT, 2);
        Brush.blendStrength = prefs.getInt(PREF_BLEND_STRENGTH, 125);
        Brush.blendPoints = prefs.getInt(PREF_BLEND_POINTS, 10);
        // Restores the saved image name before create. The STANDARD case in getBrush does not set
        // ImageManager.image and so uses whatever this line leaves there.
        ImageManager.image = standardBrush;

        create();
    }

    /**
     * Rebuilds the active brush from type and then saves every setting. Callers change the static
     * fields first and then call this to apply and persist them together.
     */
    public static void create() {
        brush = getBrush(type);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(PREF_BRUSH_TYPE, type);
            editor.putBoolean(PREF_FREE_SMOOTH, freeSmooth);
            editor.putFloat(PREF_TAPER_MAG, taperMag);
            editor.putString(PREF_IMAGE_PATH, imagePath);
            editor.putFloat(PREF_SPRAY_SIZE, spraySize);
            editor.putInt(PREF_SPRAY_DOTS, sprayDots);
            editor.putFloat(PREF_SPRAY_ANGLE, sprayAngle);
            editor.putBoolean(PREF_SPRAY_RANDOM, sprayRandom);
            editor.putBoolean(PREF_SPRAY_HAIR, sprayHair);
            editor.putInt(PREF_SHADE_RADIUS, shadeRadius);
            editor.putInt(PREF_SHADE_OFFSET, shadeOffset);
            editor.putInt(PREF_SHADE_BACK, shadeBack);
            // The same key is put again a few lines below.
            editor.putString(PREF_STANDARD_BRUSH, ImageManager.image);
            editor.putFloat(PREF_STANDARD_SPREAD, standardSpread);
            editor.putInt(PREF_STANDARD_PATHS, standardPaths);
            // Within one Editor, the last put for a key is the value that commit stores, so
            // standardBrush rather than ImageManager.image ends up under PREF_STANDARD_BRUSH.
            editor.putString(PREF_STANDARD_BRUSH, standardBrush);
            editor.putInt(PREF_STANDARD_TYPE, standardType);
            editor.putBoolean(PREF_TANGENT_ACTIVE, TangentGuide.active);
            editor.putBoolean(PREF_LAZY_ACTIVE, LazyFinger.active);
            editor.putInt(PREF_LAZY_MAG, LazyFinger.radius);
            editor.putBoolean(PREF_TOUCH_ACTIVE, TouchFilter.active);
            editor.putInt(PREF_LAZY_FILTER, TouchFilter.touchFilter);
            editor.putBoolean(PREF_FAT_ACTIVE, FatFinger.active);
            editor.putInt(PREF_FAT_MODE, FatFinger.mode);
            editor.putInt(PREF_FAT_MAG, FatFinger.fatMag);
            editor.putInt(PREF_SYM_TYPE, Symmetry.type);
            editor.putInt(PREF_SYM_RCOUNT, Symmetry.rCount);
            editor.putFloat(PREF_SYM_SWEEP, Symmetry.sweep);
            editor.putInt(PREF_SYM_PLANES, Symmetry.planes);
            editor.putFloat(PREF_BLEND_SIZE, Brush.blendSize);
            editor.putBoolean(PREF_MIX, Brush.mix);
            editor.putInt(PREF_MIX_AMOUNT, Brush.mixAmount);
            editor.putInt(PREF_BLEND_BACK_TREATMENT, Brush.backTreatment);
            editor.putInt(PREF_BLEND_POINTS, Brush.blendPoints);
            editor.putInt(PREF_BLEND_STRENGTH, Brush.blendStrength);
            // commit writes synchronously on the calling thread. Its boolean result is not
            // checked.
            editor.commit();
        }
    }

    /**
     * Maps a type code to a new brush instance, or returns null for codes with no case. Most cases
     * also change the shared PaintManager.paint, or PaintManager and ImageManager state, before
     * construction. Calling this changes global drawing state even if the returned brush is
     * discarded.
     */
    public static Brush getBrush(int type) {
        Brush brush = null;
        switch (type) {
            case KNIFE:
                // The local brush is still null here, so Knife and Eraser are given null to wrap.
                // In createFromString they are given a Simple instead.
                brush = new Knife(brush);
                break;
            case ERASER:
                brush = new Eraser(brush);
                break;
            case MARKER:
                // PaintManager.paint is shared by all cases, so settings left by earlier use carry
                // over unless they are reset here before the brush takes the paint.
                PaintManager.paint.setMaskFilter(null);
                PaintManager.paint.setStyle(Paint.Style.FILL);
                brush = new Marker(PaintManager.paint, true, 40, 0);
                break;
            case SPRAYER:
                PaintManager.paint.setMaskFilter(null);
                // The sprayer gets a one-element image-name array and fixed numbers. It does not
                // use the sprayX fields loaded in init.
                brush = new Sprayer(new String[]{"s1"}, PaintManager.paint, 2, 1f);
                break;
            case FELT_PEN:
                PaintManager.paint.setMaskFilter(null);
                PaintManager.paint.setStyle(Paint.Style.STROKE);
                brush = new FeltPen(PaintManager.paint, true);
                break;
            case MARKER_ROUND:
                PaintManager.paint.setMaskFilter(null);
                PaintManager.paint.setStyle(Paint.Style.STROKE);
                PaintManager.paint.setStrokeCap(Paint.Cap.ROUND);
                brush = new Simple(PaintManager.paint, true);
                break;
            case MARKER_SQUARE:
                PaintManager.paint.setMaskFilter(null);
                PaintManager.paint.setStyle(Paint.Style.STROKE);
                PaintManager.paint.setStrokeCap(Paint.Cap.BUTT);
                brush = new Simple(PaintManager.paint, true);
                break;
            case BRISTLE:
                PaintManager.paint.setMaskFilter(null);
                brush = new Bristle(50, PaintManager.paint, true, 0, 20, false);
                break;
            case WET_BRISTLE:
                PaintManager.paint.setMaskFilter(null);
                brush = new Bristle(50, PaintManager.paint, true, 0, 20, true);
                break;
            case DRY_BRISTLE:
                PaintManager.paint.setMaskFilter(null);
                brush = new Bristle(50, PaintManager.paint, true, 5, 15, false);
                break;
            // Unlike the neighbouring cases, this one leaves the mask filter and style of the
            // shared paint as they are.
            case BRUSH_1:
                brush = new Bristle(50, PaintManager.paint, true, 0, 40, true);
                break;
            // The only Standard case driven by the user-tunable fields standardType,
            // standardSpread and standardPaths.
            case STANDARD:
                PaintManager.paint.setMaskFilter(null);
                brush = new Standard(PaintManager.paint, freeSmooth, standardType, standardSpread, standardPaths);
                break;
            // Preset pattern: set PaintManager.style, rebuild with PaintManager.create, choose an
            // image name, apply it with setDrawable, and only then construct the brush.
            // PaintManager.paint is read after create, so the brush receives the paint as it
            // stands after that call.
            case BRUSH_2:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "s1";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 0, 0.4f, 3);
                break;
            // Same Standard arguments as BRUSH_2, but without the style change, the PaintManager
            // rebuild or the image selection.
            case AIRBRUSH:
                PaintManager.paint.setMaskFilter(null);
                brush = new Standard(PaintManager.paint, freeSmooth, 0, 0.4f, 3);
                break;
            case BRUSH_3:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "s2";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 2, 1f, 3);
                break;
            case BRUSH_4:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "s3";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 2, 1f, 2);
                break;
            case BRUSH_5:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "s4";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 2, 1.2f, 2);
                break;
            case BRUSH_6:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "s5";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 0, 1.2f, 2);
                break;
            case BRUSH_7:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "p1";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 1, 0.8f, 4);
                break;
            case BRUSH_8:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "p2";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 1, 0.8f, 4);
                break;
            case BRUSH_9:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "p3";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 1, 0.8f, 4);
                break;
            case BRUSH_10:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "p4";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 1, 0.8f, 4);
                break;
            case BRUSH_11:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "p6";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 1, 0.8f, 4);
                break;
            // Uses PaintManager.style 0 instead of 2 and selects no image before building a
            // Marker.
            case BRUSH_12:
                PaintManager.style = 0;
                PaintManager.create();
                brush = new Marker(PaintManager.paint, freeSmooth, 20, 0.5f);
                break;
            case BRUSH_13:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "p5";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 1, 0.8f, 4);
                break;
            case BRUSH_14:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "s6";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 2, 1.2f, 2);
                break;
            case BRUSH_15:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "s7";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 2, 1.2f, 2);
                break;
            // Same style-0 setup as BRUSH_12, but builds a Watercolor.
            case BRUSH_16:
                PaintManager.style = 0;
                PaintManager.create();
                brush = new Watercolor(PaintManager.paint, freeSmooth, 20, 0);
                break;
            // Builds the same brush, with the same paint setup, as the FELT_PEN case.
            case BRUSH_17:
                PaintManager.paint.setMaskFilter(null);
                PaintManager.paint.setStyle(Paint.Style.STROKE);
                brush = new FeltPen(PaintManager.paint, true);
                break;
            case BRUSH_18:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "p7";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 1, 0.8f, 4);
                break;
            case BRUSH_19:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "p4";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 1, 0.8f, 4);
                break;
            case BRUSH_20:
                PaintManager.style = 2;
                PaintManager.create();
                ImageManager.image = "p4";
                ImageManager.setDrawable();
                brush = new Standard(PaintManager.paint, freeSmooth, 1, 0.8f, 4);
                break;
        }
        // Null when no case matched, including the codes 24 to 29, which have no constant.
        return brush;
    }

    /**
     * An instance method, but it reads the static brush and prefixes it with "B". Calling it while
     * brush is null throws NullPointerException.
     */
    @Override
    public String toString() {
        String ret = "";
        ret += "B";
        ret += brush.toString();
        return ret;
    }

    /**
     * Splits s at every 'b' outside double quotes, parses the first piece as a type code, and
     * hands the second piece to that brush's own parser. For example, s = 18bx"ab"y splits into
     * "18" and x"ab"y, because the second 'b' is inside quotes. Type 18 is SIMPLE, so a Simple
     * parses x"ab"y and its stroke is returned.
     */
    public static Stroke createFromString(String s) {
        Brush b = null;

        char[] chars = s.toCharArray();

        // Split on 'b' characters that are outside quoted sections
        List<String> substrings = new LinkedList<String>();
        int start = 0;
        int end = 0;
        boolean inQuotes = false;
        // end counts the characters read so far. When a separator is reached, end - 1 is its
        // index, so the substring taken excludes the 'b' itself and start moves past it.
        for (char c : chars) {
            end++;
            // Each quote toggles the state, and there is no escape handling. An unmatched quote
            // therefore keeps the rest of the string quoted and suppresses every later split.
            if (c == '"') {
                if (inQuotes) inQuotes = false;
                else inQuotes = true;
            } else if (c == 'b' && !inQuotes) {
                substrings.add(s.substring(start, end - 1));
                start = end;
            }
        }
        // The trailing piece is always added. An empty s yields a single empty piece, and a
        // trailing 'b' yields an empty last piece.
        substrings.add(s.substring(start, end));

        // A non-numeric first piece makes parseInt throw NumberFormatException. When s has no
        // unquoted 'b', there is no piece at index 1 and the get(1) calls below throw
        // IndexOutOfBoundsException. Pieces after index 1 are never read.
        int type = Integer.parseInt(substrings.get(0));
        switch (type) {
            case WATER_COLOR:
                // Each brush here is constructed with a fresh PaintTracer and zero numeric
                // arguments. Its createFromString then reads its state from the second piece.
                b = new Watercolor(new PaintTracer(), true, 0, 0);
                b.createFromString(substrings.get(1));
                break;
            case MARKER:
                b = new Marker(new PaintTracer(), true, 0, 0);
                b.createFromString(substrings.get(1));
                break;
            case BRISTLE:
                b = new Bristle(0, new PaintTracer(), true, 0, 0, true);
                b.createFromString(substrings.get(1));
                break;
            case STANDARD:
                b = new Standard(new PaintTracer(), true, 0, 0, 0);
                b.createFromString(substrings.get(1));
                break;
            case SIMPLE:
                b = new Simple(new PaintTracer(), true);
                b.createFromString(substrings.get(1));
                break;
            // Eraser and Knife are given a Simple to wrap here, built with false, whereas getBrush
            // gives them null.
            case ERASER:
                b = new Eraser(new Simple(new PaintTracer(), false));
                b.createFromString(substrings.get(1));
                break;
            case KNIFE:
                b = new Knife(new Simple(new PaintTracer(), false));
                b.createFromString(substrings.get(1));
                break;
        }



        // Only seven codes are handled above, and WATER_COLOR and SIMPLE appear here but not in
        // getBrush. Any other code leaves b null, and this call then throws NullPointerException.
        return b.getStroke();
    }

    /**
     * The factor compounds across calls: transform(2) twice gives 4, and a following
     * transform(0.25) brings it back to 1. A mag of 0 leaves it at 0 for every later call.
     */
    public static void transform(float mag) {
        sizeMul *= mag;
    }

}
