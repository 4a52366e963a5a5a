/*
 * Wraps one native preset set: its name, its count, its presets by index, and its expand state.
 * getPreset builds a new DimensionPresetNative around the pointer that the native side returns.
 */
package com.dalvetec.painter.nativeobjs.data;

import com.fenvidor.core.NativeObject;

/**
 * A titled set of canvas size presets; a long set shows its first presets until it is expanded.
 */
public class DimensionPresetSetNative extends NativeObject {
    public DimensionPresetSetNative(long nativePointer) { super(nativePointer); }

    public String getName() { return getName(nativePointer); }
    public int size() { return size(nativePointer); }
    public DimensionPresetNative getPreset(int index) { return new DimensionPresetNative(getPreset(nativePointer, index)); }
    /**
     * canExpand tells whether the set can expand at all; isExpanded and setExpanded read and hold
     * the current state natively.
     */
    public boolean canExpand() { return canExpand(nativePointer); }
    public boolean isExpanded() { return isExpanded(nativePointer); }
    public void setExpanded(boolean expanded) { setExpanded(nativePointer, expanded); }

    private native String getName(long nativePointer);
    private native int size(long nativePointer);
    private native long getPreset(long nativePointer, int index);
    private native boolean canExpand(long nativePointer);
    private native boolean isExpanded(long nativePointer);
    private native void setExpanded(long nativePointer, boolean expanded);
}
