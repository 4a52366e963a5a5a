/*
 * Enumerates image color modes, with two unnamed placeholder constants between CMYK and
 * MULTICHANNEL.
 */
package com.dalvetec.painter.psd.parser;

public enum ColorMode {
    BITMAP,
    GRAYSCALE,
    INDEXED,
    RGB,
    CMYK,
    UNKNOWN_5,
    UNKNOWN_6,
    MULTICHANNEL,
    DUOTONE,
    LAB
}
