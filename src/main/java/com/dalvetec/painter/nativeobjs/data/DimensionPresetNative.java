/*
 * Reads a size preset from the native object behind the held pointer: its name, width and height
 * as floats, DPI, measurement type code, and a ready-made size text. It has no setters; renaming
 * and deleting go through DimensionPresetSetsNative with this preset's pointer.
 */
package com.dalvetec.painter.nativeobjs.data;

import com.fenvidor.core.NativeObject;

/**
 * A canvas size preset.
 */
public class DimensionPresetNative extends NativeObject {
    public DimensionPresetNative(long nativePointer) { super(nativePointer); }

    public String getName() { return getName(nativePointer); }
    public float getWidth() { return getWidth(nativePointer); }
    public float getHeight() { return getHeight(nativePointer); }
    public int getDPI() { return getDPI(nativePointer); }
    public int getMeasurementType() { return getMeasurementType(nativePointer); }
    public String getSizeText() { return getSizeText(nativePointer); }

    private native String getName(long nativePointer);
    private native float getWidth(long nativePointer);
    private native float getHeight(long nativePointer);
    private native int getDPI(long nativePointer);
    private native int getMeasurementType(long nativePointer);
    private native String getSizeText(long nativePointer);
}
