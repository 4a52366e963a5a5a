/*
 * Unlike the other wrappers, this class makes its own native object: the constructor calls the
 * static native create and hands the returned pointer to NativeObject. setup then passes in the
 * screen size, and getPresets wraps one set by index. savePreset, renamePreset and deletePreset
 * change the saved presets, and the last two identify a preset by its nativePointer.
 */
package com.dalvetec.painter.nativeobjs.data;

import com.fenvidor.core.NativeObject;

/**
 * All sets of canvas size presets: the built-in sets, made for the screen's size by setup, and the
 * user's own saved presets.
 */
public class DimensionPresetSetsNative extends NativeObject {
    public DimensionPresetSetsNative() { super(create()); }

    public void setup(int screenWidth, int screenHeight) { setup(nativePointer, screenWidth, screenHeight); }
    public int numberOfPresets() { return numberOfPresets(nativePointer); }
    public DimensionPresetSetNative getPresets(int index) { return new DimensionPresetSetNative(getPresets(nativePointer, index)); }
    /**
     * A preset is saved from its parts rather than from a DimensionPresetNative, so no native
     * preset needs to exist beforehand.
     */
    public void savePreset(String name, int measurementType, float width, float height, int dpi) {
        savePreset(nativePointer, name, measurementType, width, height, dpi);
    }
    public void renamePreset(DimensionPresetNative preset, String name) { renamePreset(nativePointer, preset.nativePointer, name); }
    public void deletePreset(DimensionPresetNative preset) { deletePreset(nativePointer, preset.nativePointer); }

    /**
     * This method is static because it runs inside the super(...) call, before any instance method
     * of this object may be used.
     */
    private static native long create();
    private native void setup(long nativePointer, int screenWidth, int screenHeight);
    private native int numberOfPresets(long nativePointer);
    private native long getPresets(long nativePointer, int index);
    private native void savePreset(long nativePointer, String name, int measurementType, float width, float height, int dpi);
    private native void renamePreset(long nativePointer, long preset, String name);
    private native void deletePreset(long nativePointer, long preset);
}
