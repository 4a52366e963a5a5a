package com.dalvetec.infinitestudio.ui.collections;

import android.content.res.Resources;
import android.util.TypedValue;

import com.dalvetec.infinitestudio.ui.layout.FlexSpan;
import com.dalvetec.infinitestudio.ui.layout.Span;

/**
 * The item sizes of the collections, as the least width each item may have.
 */
public class CollectionSpans {

    private static float dp(Resources res, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /** Small square items, such as images in a grid. */
    public static Span ItemSpan(Resources res) {
        return new FlexSpan(dp(res, 96), 2, 12);
    }

    public static Span SmallCardSpan(Resources res) {
        return new FlexSpan(dp(res, 140), 2, 8);
    }

    public static Span LargeItemSpan(Resources res) {
        return new FlexSpan(dp(res, 180), 2, 6);
    }

    public static Span LargeCardSpan(Resources res) {
        return new FlexSpan(dp(res, 300), 1, 4);
    }

    /** One item a row, or two on wide screens. */
    public static Span ListSpan(Resources res) {
        return new FlexSpan(dp(res, 480), 1, 2);
    }
}
