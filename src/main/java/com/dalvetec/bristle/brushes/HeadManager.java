/*
 * Maps the ICON_ constants to drawable resource ids for brush icons and forwards head resource
 * lookups to a shared Heads instance.
 */
package com.dalvetec.bristle.brushes;

import com.dalvetec.bristle.R;

public class HeadManager {

    /**
     * Has no case in getIconResourceId, so it gets the default custom drawable.
     */
    public static final int ICON_CREATED = 0;

    public static final int ICON_PENCIL = 1;
    public static final int ICON_CHALK = 2;
    public static final int ICON_CHARCOAL = 3;
    public static final int ICON_BLENDER = 4;
    public static final int ICON_PEN = 5;
    public static final int ICON_MARKER = 6;
    public static final int ICON_CALLIGRAPHY = 7;
    public static final int ICON_PAINTBRUSH = 8;
    //Particle brushes
    public static final int ICON_SPRAYER = 9;
    //Miscellaneous brushes
    public static final int ICON_ABSTRACT = 10;
    public static final int ICON_WATERCOLOR = 11;
    public static final int ICON_HARMONY = 12;

    /**
     * Public and static, so every getResourceId call uses whatever instance is stored here.
     */
    public static Heads heads = new Heads();

    public static int getResourceId(int id) {
        // The Heads class returns -1 for every id.
        return heads.getResourceId(id);
    }

    public static int getIconResourceId(int icon) {
        switch (icon) {
            case ICON_PENCIL:
                return R.drawable.brush_icon_pencil;
            case ICON_CHALK:
                return R.drawable.brush_icon_chalk;
            case ICON_CHARCOAL:
                return R.drawable.brush_icon_charcoal;
            case ICON_BLENDER:
                return R.drawable.brush_icon_blender;
            case ICON_PEN:
                return R.drawable.brush_icon_pen;
            case ICON_MARKER:
                // The marker reuses the pen icon.
                return R.drawable.brush_icon_pen;
            case ICON_PAINTBRUSH:
                return R.drawable.brush_icon_wet_brush;
            case ICON_CALLIGRAPHY:
                return R.drawable.brush_icon_calligraphy;
            case ICON_SPRAYER:
                return R.drawable.brush_icon_sprayer;
            case ICON_ABSTRACT:
                return R.drawable.brush_icon_abstract;
            case ICON_WATERCOLOR:
                // Watercolour maps to the tapered marker drawable.
                return R.drawable.brush_icon_tapered_marker;
            case ICON_HARMONY:
                return R.drawable.brush_icon_harmony;
            default:
                // Any value outside the listed cases, including ICON_CREATED, falls back to the
                // custom drawable.
                return R.drawable.custom;
        }
    }
}
