/*
 * Reads and sets the fill tool's float opacity, and sets its adjust colour as three float
 * channels, each call going to the native tool behind the held pointer.
 */
package com.dalvetec.painter.nativeobjs.tools;

import com.fenvidor.core.NativeObject;

/**
 * The fill tool.
 */
public class FillToolNative extends NativeObject {
    public FillToolNative(long nativePointer) { super(nativePointer); }

    public float getFillOpacity() { return getFillOpacity(nativePointer); }
    public void setFillOpacity(float opacity) { setFillOpacity(nativePointer, opacity); }
    /**
     * The adjust colour can only be set; this class has no getter for it.
     */
    public void setFillAdjustColor(float r, float g, float b) { setFillAdjustColor(nativePointer, r, g, b); }

    private native float getFillOpacity(long nativePointer);
    private native void setFillOpacity(long nativePointer, float opacity);
    private native void setFillAdjustColor(long nativePointer, float r, float g, float b);
}
