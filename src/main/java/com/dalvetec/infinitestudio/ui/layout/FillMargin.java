package com.dalvetec.infinitestudio.ui.layout;

/**
 * The margin that spreads a row of minimum-width items evenly over the width: the space left
 * over shared by the gaps between the items and at both ends. It is negative when they do not
 * fit.
 */
public class FillMargin extends Margin {

    private final FlexSpan span;

    public FillMargin(FlexSpan span) {
        super(0);
        this.span = span;
    }

    @Override
    public float get(int width) {
        int count = span.totalSpan(width);
        return (width - count * span.minWidth) / (count + 1);
    }

    @Override
    public float getPadding(int width) {
        return get(width);
    }
}
