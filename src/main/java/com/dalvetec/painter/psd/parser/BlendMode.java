package com.dalvetec.painter.psd.parser;

/**
 * The blend modes of PSD layers, each with the four-character key that the file stores.
 */
public enum BlendMode {
    NORMAL("norm"),
    DARKEN("dark"),
    MULTIPLY("mul "),
    COLOR_BURN("idiv"),
    LINEAR_BURN("lbrn"),
    LIGHTEN("lite"),
    SCREEN("scrn"),
    COLOR_DODGE("div "),
    LINEAR_DODGE("lddg"),
    OVERLAY("over"),
    SOFT_LIGHT("sLit"),
    HARD_LIGHT("hLit"),
    VIVID_LIGHT("vLit"),
    LINEAR_LIGHT("lLit"),
    PIN_LIGHT("pLit"),
    HARD_MIX("hMix"),
    DIFFERENCE("diff"),
    EXCLUSION("smud"),
    HUE("hue "),
    SATURATION("sat "),
    COLOR("colr"),
    LUMINOSITY("lum ");

    private final String name;

    BlendMode(String name) {
        this.name = name;
    }

    /**
     * The key as the file stores it.
     */
    public String getName() {
        return name;
    }

    /**
     * A key that no constant has (dissolve, pass through, ...) reads as NORMAL.
     */
    public static BlendMode getByName(String name) {
        for (BlendMode mode : values()) {
            if (mode.name.equals(name)) return mode;
        }
        return NORMAL;
    }
}
