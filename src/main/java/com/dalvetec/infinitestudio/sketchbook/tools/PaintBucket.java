package com.dalvetec.infinitestudio.sketchbook.tools;

/**
 * The paint bucket's settings: the opacity (0..255) a fill is made with.
 */
public class PaintBucket {

    public static int opacity = 255;
}
