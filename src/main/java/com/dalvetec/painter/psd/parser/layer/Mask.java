/*
 * Holds the mask header fields that LayerParser.parse reads. parseImageSection sizes the mask
 * channel from these bounds as right - left by bottom - top. defaultColor and flags are the raw
 * bytes from the file.
 */
package com.dalvetec.painter.psd.parser.layer;

/**
 * The bounds, default colour and flags of a layer mask.
 */
public class Mask {

    private final int top, left, bottom, right;
    private final int defaultColor;
    private final int flags;

    /**
     * The arguments come in the file's order: top, left, bottom, right.
     */
    public Mask(int top, int left, int bottom, int right, int defaultColor, int flags) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.defaultColor = defaultColor;
        this.flags = flags;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getFlags() {
        return flags;
    }
}
