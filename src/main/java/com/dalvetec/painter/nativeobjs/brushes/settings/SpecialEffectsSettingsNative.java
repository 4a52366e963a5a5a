/*
 * Sets the brush's special effect and its target as int codes, and reads or writes its float
 * strength, all through the native object behind the held pointer.
 */
package com.dalvetec.painter.nativeobjs.brushes.settings;

import com.fenvidor.core.NativeObject;

/**
 * The special effect of the current brush: which effect, on which target, and its strength.
 */
public class SpecialEffectsSettingsNative extends NativeObject {
    public SpecialEffectsSettingsNative(long nativePointer) { super(nativePointer); }

    /**
     * Effect and target can only be written from Java; with no getter for either, the current
     * choice cannot be read back here.
     */
    public void setEffect(int effect) { setEffect(nativePointer, effect); }
    public void setTarget(int target) { setTarget(nativePointer, target); }
    public float getValue() { return getValue(nativePointer); }
    public void setValue(float value) { setValue(nativePointer, value); }
    /**
     * isMiddlePivot and getUsesPaintColor only read; this class has no setter for either.
     */
    public boolean isMiddlePivot() { return isMiddlePivot(nativePointer); }
    public boolean getUsesPaintColor() { return getUsesPaintColor(nativePointer); }

    private native void setEffect(long nativePointer, int effect);
    private native void setTarget(long nativePointer, int target);
    private native float getValue(long nativePointer);
    private native void setValue(long nativePointer, float value);
    private native boolean isMiddlePivot(long nativePointer);
    private native boolean getUsesPaintColor(long nativePointer);
}
