package com.dalvetec.infinitestudio.ui.layout;

/**
 * The space between the items of a section, in pixels, and the space left at the row's ends.
 */
public class Margin {

    protected final float margin;
    protected final float padding;

    public Margin(float margin) {
        this(margin, 0);
    }

    public Margin(float margin, float padding) {
        this.margin = margin;
        this.padding = padding;
    }

    /** The space between two items in a row of that width. */
    public float get(int width) {
        return margin;
    }

    /** The space before the first and after the last item of a row. */
    public float getPadding(int width) {
        return padding;
    }
}
