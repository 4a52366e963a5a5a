/*
 * Maps numeric paper type ids to drawable resources. getPaperResource returns the base texture for
 * an id and getOverPaperResource returns the matching overlay. Both switch over the same fourteen
 * ids and pair each id with the same texture number, so a paper and its overlay stay matched. Any
 * other id falls back to the solid drawable in both methods.
 */
package com.dalvetec.painter.paper;

import com.dalvetec.painter.R;

public class PainterPaperTypes {
    /**
     * No case handles this id, so both methods return solid for it.
     */
    public static final int PAPER_NONE = 0;
    public static final int PAPER_1 = 1;
    public static final int PAPER_2 = 2;
    public static final int PAPER_4 = 4;
    public static final int PAPER_5 = 5;
    public static final int PAPER_6 = 6;
    public static final int PAPER_7 = 7;
    public static final int PAPER_9 = 9;
    public static final int PAPER_10 = 10;
    public static final int PAPER_12 = 12;
    public static final int PAPER_13 = 13;
    public static final int PAPER_15 = 15;
    public static final int PAPER_16 = 16;
    public static final int PAPER_18 = 18;
    public static final int PAPER_20 = 20;

    /**
     * The id does not always equal the texture number: PAPER_13 and PAPER_1 swap textures 1 and
     * 13, PAPER_18 gives texture_14 and PAPER_20 gives texture_11.
     */
    public static int getPaperResource(int id){
        // Default for PAPER_NONE and for any id with no case, such as 3, 8 or 21.
        int resId = R.drawable.solid;
        switch (id) {
            case PAPER_13:
                resId = R.drawable.texture_1;
                break;
            case PAPER_2:
                resId = R.drawable.texture_2;
                break;
            case PAPER_4:
                resId = R.drawable.texture_4;
                break;
            case PAPER_5:
                resId = R.drawable.texture_5;
                break;
            case PAPER_6:
                resId = R.drawable.texture_6;
                break;
            case PAPER_7:
                resId = R.drawable.texture_7;
                break;
            case PAPER_9:
                resId = R.drawable.texture_9;
                break;
            case PAPER_10:
                resId = R.drawable.texture_10;
                break;
            case PAPER_12:
                resId = R.drawable.texture_12;
                break;
            // Maps to texture 13, while PAPER_13 above maps to texture 1.
            case PAPER_1:
                resId = R.drawable.texture_13;
                break;
            case PAPER_15:
                resId = R.drawable.texture_15;
                break;
            case PAPER_16:
                resId = R.drawable.texture_16;
                break;
            case PAPER_18:
                resId = R.drawable.texture_14;
                break;
            case PAPER_20:
                resId = R.drawable.texture_11;
                break;
        }
        return resId;
    }

    /**
     * Its cases must stay in step with getPaperResource. For example, PAPER_20 gives texture_11
     * there and texture_11_over here.
     */
    public static int getOverPaperResource(int id){
        // Unmatched ids get solid here too, the same drawable getPaperResource returns for them.
        int resId = R.drawable.solid;
        switch (id) {
            case PAPER_13:
                resId = R.drawable.texture_1_over;
                break;
            case PAPER_2:
                resId = R.drawable.texture_2_over;
                break;
            case PAPER_4:
                resId = R.drawable.texture_4_over;
                break;
            case PAPER_5:
                resId = R.drawable.texture_5_over;
                break;
            case PAPER_6:
                resId = R.drawable.texture_6_over;
                break;
            case PAPER_7:
                resId = R.drawable.texture_7_over;
                break;
            case PAPER_9:
                resId = R.drawable.texture_9_over;
                break;
            case PAPER_10:
                resId = R.drawable.texture_10_over;
                break;
            case PAPER_12:
                resId = R.drawable.texture_12_over;
                break;
            case PAPER_1:
                resId = R.drawable.texture_13_over;
                break;
            case PAPER_15:
                resId = R.drawable.texture_15_over;
                break;
            case PAPER_16:
                resId = R.drawable.texture_16_over;
                break;
            // As in the base mapping, ids 18 and 20 use overlays 14 and 11.
            case PAPER_18:
                resId = R.drawable.texture_14_over;
                break;
            case PAPER_20:
                resId = R.drawable.texture_11_over;
                break;
        }
        return resId;
    }
}
