/*
 * Maps the app's integer brush-head and paper-texture ids to Android drawable resource ids.
 * Callers pick a head or a paper by one of the public constants, and getResourceId, overriding the
 * lookup in Heads, turns that id into an R.drawable id with a single switch. Head ids fill 0 to
 * 65, plus 70. Paper ids run from 1000 to 1013, and a custom marker is 9999, so the groups never
 * collide inside the shared switch. Any id without a case, including some declared here, comes
 * back as -1, so callers must check for it before loading a drawable.
 */
package com.dalvetec.painter.brushes;

import com.dalvetec.bristle.brushes.Heads;
import com.dalvetec.painter.R;

/**
 * The constants are the values that brush classes return from getHeadId; for example, Blick
 * returns HEAD_PENCIL_2H and Oster returns HEAD_TUBE.
 */
public class PainterHeads extends Heads
{

    /**
     * Id 0 is the lowest value in the table and selects the plain circular head drawable.
     */
    public static final int HEAD_DEFAULT_CIRCLE = 0;

    /**
     * Values are not declared in numeric order: HEAD_BAMBOO is 3, but 1 and 2 (the airbrush heads)
     * appear further down. Check the whole list for a free value before adding a head.
     */
    public static final int HEAD_BAMBOO = 3;
    public static final int HEAD_BRISTLE = 7;

    /**
     * 8, 9 and 10 are the fan and normal bristle heads, and each has its own drawable case.
     */
    public static final int HEAD_BRISTLES_FAN = 8;
    public static final int HEAD_BRISTLES_NORMAL_IMPASTO = 9;
    public static final int HEAD_BRISTLES_NORMAL = 10;
    public static final int HEAD_AIRBRUSH_SOFT = 2;
    public static final int HEAD_AIRBRUSH = 1;
    /**
     * 65 is the highest ordinary head id, even though it is declared among the low airbrush
     * values.
     */
    public static final int HEAD_AIRBRUSH_CLOUDY = 65;
    /**
     * HEAD_BRISTLE_1 (4) and HEAD_BRISTLE (7) are separate ids that resolve to the same drawable.
     */
    public static final int HEAD_BRISTLE_1 = 4;
    public static final int HEAD_BRISTLE_IMPASTO = 5;
    public static final int HEAD_BRISTLE_THIN = 6;
    public static final int HEAD_BURLAP = 11;
    /**
     * Values 12 to 20 cover the calligraphy family. The suffixes in the names are not the values;
     * for example, HEAD_CALLIGRAPHY_2 is 13 and plain HEAD_CALLIGRAPHY is 20.
     */
    public static final int HEAD_CALLIGRAPHY_2_OFFSET = 12;
    public static final int HEAD_CALLIGRAPHY_2 = 13;
    public static final int HEAD_CALLIGRAPHY_3 = 14;
    public static final int HEAD_CALLIGRAPHY_4 = 15;
    public static final int HEAD_CALLIGRAPHY_FADED = 16;
    public static final int HEAD_CALLIGRAPHY_SQUARE = 17;
    public static final int HEAD_CALLIGRAPHY_THIN = 18;
    public static final int HEAD_CALLIGRAPHY_TOOTHPASTE = 19;
    public static final int HEAD_CALLIGRAPHY = 20;
    public static final int HEAD_CHALK_FADED = 21;
    public static final int HEAD_CHALK_ROUND = 22;
    public static final int HEAD_CHALK_SQUARE = 23;
    public static final int HEAD_CHARCOAL_CLOUDY = 24;
    public static final int HEAD_CHARCOAL_FINE = 25;
    public static final int HEAD_CHARCOAL_LIGHT = 26;
    public static final int HEAD_CHARCOAL = 27;
    public static final int HEAD_CLOUDY = 28;
    public static final int HEAD_COPIC_FLAT = 29;
    public static final int HEAD_COPIC_ROUND = 30;
    public static final int HEAD_CROSSLINES_IMPASTO = 31;
    public static final int HEAD_CROSSLINES = 32;
    public static final int HEAD_FEATHERED = 33;
    public static final int HEAD_GOTHIC = 34;
    public static final int HEAD_GOUCHE = 35;
    public static final int HEAD_LINES = 36;
    public static final int HEAD_PALETTE_KNIFE = 37;
    public static final int HEAD_PENCIL_2B = 38;
    public static final int HEAD_PENCIL_2H = 39;
    public static final int HEAD_PENCIL_4B = 40;
    public static final int HEAD_PENCIL_4H = 41;
    public static final int HEAD_PENCIL_6B = 42;
    public static final int HEAD_PENCIL_6H = 43;
    public static final int HEAD_PENCIL_8B = 44;
    public static final int HEAD_PENCIL_8H = 45;
    public static final int HEAD_PENCIL_HB = 46;
    public static final int HEAD_PENCIL_COARSE_LIGHT = 47;
    public static final int HEAD_PENCIL_COARSE = 48;
    public static final int HEAD_PIXELATED = 49;
    public static final int HEAD_ROUND = 50;
    public static final int HEAD_SCRATCHY = 51;
    public static final int HEAD_SPLATTER = 52;
    public static final int HEAD_SPONGE_SQUARE = 53;
    public static final int HEAD_SPRAY_GRAFFITI = 54;
    public static final int HEAD_SPRAY_GRAIN = 55;
    public static final int HEAD_TUBE_IMPASTO = 56;
    public static final int HEAD_TUBE = 57;
    public static final int HEAD_WATERCOLOR = 58;
    /**
     * HEAD_SHAPE_SPHERE has no case in getResourceId, so looking up 59 returns -1.
     */
    public static final int HEAD_SHAPE_SPHERE = 59;

    /**
     * Ids 60 to 64 continue directly after 59, and each has its own drawable case.
     */
    public static final int HEAD_INK_BLEED = 60;

    public static final int HEAD_WATER_DOTS = 61;
    public static final int HEAD_GRANULATION = 62;

    public static final int HEAD_CHARCOAL_VINE = 63;

    public static final int HEAD_SPLATTER_BLOOD = 64;

    /**
     * 70 leaves a gap after 65. Like HEAD_SHAPE_SPHERE, it has no case, so getResourceId returns
     * -1 for it.
     */
    public static final int HEAD_IMPASTO_TEST = 70;

    /**
     * Paper textures start at 1000, well clear of the head ids. The values rise by one in
     * declaration order from 1000 to 1013, while the number in each name skips values and is not
     * the texture index: PAPER_1 (1000) loads texture_13 and PAPER_13 (1009) loads texture_1.
     */
    public static final int PAPER_1 = 1000;
    public static final int PAPER_2 = 1001;
    public static final int PAPER_4 = 1002;
    public static final int PAPER_5 = 1003;
    public static final int PAPER_6 = 1004;
    public static final int PAPER_7 = 1005;
    public static final int PAPER_9 = 1006;
    public static final int PAPER_10 = 1007;
    public static final int PAPER_12 = 1008;
    public static final int PAPER_13 = 1009;
    public static final int PAPER_15 = 1010;
    public static final int PAPER_16 = 1011;
    public static final int PAPER_18 = 1012;
    public static final int PAPER_20 = 1013;

    /**
     * 9999 marks a custom head. The switch has no case for it, so this table gives it -1 instead
     * of a drawable.
     */
    public static final int HEAD_CUSTOM = 9999;

    /**
     * Resolves a head or paper id to its drawable through one switch. Each case and the default
     * assign resourceId and then break, so exactly one value is returned per call. For example,
     * headType 57 returns R.drawable.head_tube, and 1001 returns R.drawable.texture_2.
     */
    @Override
    public int getResourceId(int headType){
        int resourceId = R.drawable.head_bristle;
        // Case labels must be compile-time constants with distinct values. A new constant whose
        // value already has a case here stops the class from compiling, while a new value with no
        // case compiles and simply falls to default.
        switch(headType){
            case HEAD_DEFAULT_CIRCLE:
                resourceId = R.drawable.head_default_circle;
                break;

            case HEAD_AIRBRUSH_SOFT:
                resourceId = R.drawable.head_airbrush_soft;
                break;

            case HEAD_CALLIGRAPHY_TOOTHPASTE:
                resourceId = R.drawable.head_calligraphy_toothpaste;
                break;

            case HEAD_PALETTE_KNIFE:
                resourceId = R.drawable.head_palette_knife;
                break;

            case HEAD_CHARCOAL_FINE:
                resourceId = R.drawable.head_charcoal_fine;
                break;
            case HEAD_LINES:
                resourceId = R.drawable.head_lines;
                break;
            case HEAD_CROSSLINES:

                resourceId = R.drawable.head_crosslines;
                break;
            case HEAD_PIXELATED:
                resourceId = R.drawable.head_pixelated;
                break;
            case HEAD_CHALK_SQUARE:
                resourceId = R.drawable.head_chalk_square;
                break;
            case HEAD_CALLIGRAPHY:
                resourceId = R.drawable.head_calligraphy;
                break;
            case HEAD_CALLIGRAPHY_2:
                resourceId = R.drawable.head_calligraphy_2;
                break;
            case HEAD_CALLIGRAPHY_2_OFFSET:
                resourceId = R.drawable.head_calligraphy_2_offset;
                break;
            case HEAD_CHALK_ROUND:
                resourceId = R.drawable.head_chalk_round;
                break;
            case HEAD_CALLIGRAPHY_3:
                resourceId = R.drawable.head_calligraphy_3;
                break;
            case HEAD_CALLIGRAPHY_4:
                resourceId = R.drawable.head_calligraphy_4;
                break;
            case HEAD_CALLIGRAPHY_FADED:
                resourceId = R.drawable.head_calligraphy_faded;
                break;
            case HEAD_CALLIGRAPHY_THIN:
                resourceId = R.drawable.head_calligraphy_thin;
                break;
            case HEAD_CALLIGRAPHY_SQUARE:
                resourceId = R.drawable.head_calligraphy_square;
                break;
            case HEAD_CHALK_FADED:
                resourceId = R.drawable.head_chalk_faded;
                break;
            case HEAD_SCRATCHY:
                resourceId = R.drawable.head_scratchy;
                break;
            case HEAD_GOTHIC:
                resourceId = R.drawable.head_gothic;
                break;
            case HEAD_ROUND:
                resourceId = R.drawable.head_round;
                break;
            case HEAD_CLOUDY:
                resourceId = R.drawable.head_cloudy;
                break;
            case HEAD_CHARCOAL:
                resourceId = R.drawable.head_charcoal;
                break;
            case HEAD_CHARCOAL_CLOUDY:
                resourceId = R.drawable.head_charcoal_cloudy;
                break;
            case HEAD_CHARCOAL_LIGHT:
                resourceId = R.drawable.head_charcoal_light;
                break;
            case HEAD_SPLATTER:
                resourceId = R.drawable.head_splatter;
                break;
            case HEAD_TUBE_IMPASTO:
                resourceId = R.drawable.head_tube_impasto;
                break;
            case HEAD_TUBE:
                resourceId = R.drawable.head_tube;
                break;
            // Fall-through: both bristle ids reach this branch, so a lookup of 4 or of 7 returns
            // the same drawable.
            case HEAD_BRISTLE_1:
            case HEAD_BRISTLE:
                resourceId = R.drawable.head_bristle;
                break;
            case HEAD_BRISTLES_FAN:
                resourceId = R.drawable.head_bristles_fan;
                break;
            case HEAD_BRISTLES_NORMAL_IMPASTO:
                resourceId = R.drawable.head_bristles_normal_impasto;
                break;
            case HEAD_BRISTLES_NORMAL:
                resourceId = R.drawable.head_bristles_normal;
                break;
            case HEAD_BURLAP:
                resourceId = R.drawable.head_burlap;
                break;
            case HEAD_SPONGE_SQUARE:
                resourceId = R.drawable.head_sponge_square;
                break;
            case HEAD_SPRAY_GRAFFITI:
                resourceId = R.drawable.head_spray_graffiti;
                break;
            case HEAD_SPRAY_GRAIN:
                resourceId = R.drawable.head_spray_grain;
                break;
            case HEAD_PENCIL_2H:
                resourceId = R.drawable.head_pencil_2h;
                break;
            case HEAD_PENCIL_2B:
                resourceId = R.drawable.head_pencil_2b;
                break;
            case HEAD_PENCIL_4H:
                resourceId = R.drawable.head_pencil_4h;
                break;
            case HEAD_PENCIL_4B:
                resourceId = R.drawable.head_pencil_4b;
                break;
            case HEAD_PENCIL_6H:
                resourceId = R.drawable.head_pencil_6h;
                break;
            case HEAD_PENCIL_6B:
                resourceId = R.drawable.head_pencil_6b;
                break;
            case HEAD_PENCIL_8H:
                resourceId = R.drawable.head_pencil_8h;
                break;
            case HEAD_PENCIL_8B:
                resourceId = R.drawable.head_pencil_8b;
                break;
            case HEAD_GOUCHE:
                resourceId = R.drawable.head_gouche;
                break;
            case HEAD_AIRBRUSH:
                resourceId = R.drawable.head_airbrush;
                break;
            // Id 65 loads head_airbrush_cloud, a drawable whose name differs slightly from the
            // constant's.
            case HEAD_AIRBRUSH_CLOUDY:
                resourceId = R.drawable.head_airbrush_cloud;
                break;
            case HEAD_PENCIL_HB:
                resourceId = R.drawable.head_pencil_hb;
                break;
            case HEAD_PENCIL_COARSE:
                resourceId = R.drawable.head_pencil_coarse;
                break;
            case HEAD_COPIC_FLAT:
                resourceId = R.drawable.head_copic_flat;
                break;
            case HEAD_COPIC_ROUND:
                resourceId = R.drawable.head_copic_round;
                break;
            case HEAD_BAMBOO:
                resourceId = R.drawable.head_bamboo;
                break;
            case HEAD_BRISTLE_IMPASTO:
                resourceId = R.drawable.head_bristle_impasto;
                break;
            case HEAD_BRISTLE_THIN:
                resourceId = R.drawable.head_bristle_thin;
                break;
            case HEAD_FEATHERED:
                resourceId = R.drawable.head_feathered;
                break;
            case HEAD_CROSSLINES_IMPASTO:
                resourceId = R.drawable.head_crosslines_impasto;
                break;
            case HEAD_PENCIL_COARSE_LIGHT:
                resourceId = R.drawable.head_pencil_coarse_light;
                break;
            case HEAD_WATERCOLOR:
                resourceId = R.drawable.head_watercolor;
                break;
            case HEAD_INK_BLEED:
                resourceId = R.drawable.head_ink_bleed;
                break;
            case HEAD_WATER_DOTS:
                resourceId = R.drawable.head_water_dots;
                break;
            case HEAD_GRANULATION:
                resourceId = R.drawable.head_granulation;
                break;
            case HEAD_CHARCOAL_VINE:
                resourceId = R.drawable.head_charcoal_vine;
                break;
            case HEAD_SPLATTER_BLOOD:
                resourceId = R.drawable.head_splatter_blood;
                break;
            // The paper cases pick texture numbers individually, not by the constant's value or
            // name: PAPER_18 (1012) gives texture_14 and PAPER_20 (1013) gives texture_11, while
            // PAPER_2 through PAPER_16 mostly keep their own number.
            case PAPER_1:
                resourceId = R.drawable.texture_13;
                break;
            case PAPER_2:
                resourceId = R.drawable.texture_2;
                break;
            case PAPER_4:
                resourceId = R.drawable.texture_4;
                break;
            case PAPER_5:
                resourceId = R.drawable.texture_5;
                break;
            case PAPER_6:
                resourceId = R.drawable.texture_6;
                break;
            case PAPER_7:
                resourceId = R.drawable.texture_7;
                break;
            case PAPER_9:
                resourceId = R.drawable.texture_9;
                break;
            case PAPER_10:
                resourceId = R.drawable.texture_10;
                break;
            case PAPER_12:
                resourceId = R.drawable.texture_12;
                break;
            // PAPER_13 and PAPER_1 swap texture numbers: 1009 loads texture_1 and 1000 loads
            // texture_13.
            case PAPER_13:
                resourceId = R.drawable.texture_1;
                break;
            case PAPER_15:
                resourceId = R.drawable.texture_15;
                break;
            case PAPER_16:
                resourceId = R.drawable.texture_16;
                break;
            case PAPER_18:
                resourceId = R.drawable.texture_14;
                break;
            case PAPER_20:
                resourceId = R.drawable.texture_11;
                break;
            // Anything unlisted ends here and returns -1. This covers 59, 70, 9999, negative
            // numbers, the gap from 66 to 69, and anything between 1014 and 9998.
            default:
                resourceId = -1;
                break;

        }
        // The caller receives either a drawable id from one of the cases or the -1 sentinel.
        return resourceId;
    }
}
