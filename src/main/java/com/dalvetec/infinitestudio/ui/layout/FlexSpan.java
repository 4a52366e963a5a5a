package com.dalvetec.infinitestudio.ui.layout;

/**
 * As many items in a row as fit at a minimum width each, kept between a least and a most.
 * For example, 100px items in a 450px row give 4.
 */
public class FlexSpan extends Span {

    public final float minWidth;
    public final int minSpan;
    public final int maxSpan;

    public FlexSpan(float minWidth, int minSpan, int maxSpan) {
        this.minWidth = minWidth;
        this.minSpan = minSpan;
        this.maxSpan = maxSpan;
    }

    @Override
    public int totalSpan(int width) {
        int fit = minWidth > 0 ? (int) (width / minWidth) : maxSpan;
        return Math.max(1, Math.max(minSpan, Math.min(maxSpan, fit)));
    }
}
