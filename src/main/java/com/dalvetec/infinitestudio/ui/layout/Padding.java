package com.dalvetec.infinitestudio.ui.layout;

/**
 * The space at the sides of a whole collection, in pixels.
 */
public class Padding {

    private final float padding;

    public Padding(float padding) {
        this.padding = padding;
    }

    public float get(int width) {
        return padding;
    }
}
