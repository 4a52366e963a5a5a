package com.fenvidor.core.color;

/**
 * Colour conversions done by the native engine. Each takes the components in the engine's ranges
 * and returns an ARGB colour.
 */
public class ColorUtilsNative {
    public static native int getColorFromHsb(float[] hsb);
    public static native int getColorFromCmyk(float[] cmyk);
    public static native int getColorFromLab(float[] lab);
}
