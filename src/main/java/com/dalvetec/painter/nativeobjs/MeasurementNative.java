/*
 * Each accessor passes the held pointer to a native getter or setter, so every read reflects the
 * native state at that moment. The class has no fields of its own, so nothing is cached in Java.
 */
package com.dalvetec.painter.nativeobjs;

import com.fenvidor.core.NativeObject;

/**
 * One side of a canvas: a value in a unit (its type) at a DPI, and the same length in pixels.
 */
public class MeasurementNative extends NativeObject {
    public MeasurementNative(long nativePointer) { super(nativePointer); }

    public float getValue() { return getValue(nativePointer); }
    public void setValue(float value) { setValue(nativePointer, value); }
    /**
     * The pixel length is read and written through its own calls, apart from the float value. Any
     * link between the two, the DPI and the unit is kept on the native side.
     */
    public int inPixels() { return inPixels(nativePointer); }
    public void setPixels(int pixels) { setPixels(nativePointer, pixels); }
    public int getDPI() { return getDPI(nativePointer); }
    public void setDPI(int dpi) { setDPI(nativePointer, dpi); }
    public int getType() { return getType(nativePointer); }
    public void setType(int type) { setType(nativePointer, type); }
    /**
     * The unit text is produced natively from the measurement behind the pointer.
     */
    public String abbreviation() { return abbreviation(nativePointer); }

    /**
     * The native halves take the pointer explicitly; each public wrapper above passes the
     * inherited nativePointer.
     */
    private native float getValue(long nativePointer);
    private native void setValue(long nativePointer, float value);
    private native int inPixels(long nativePointer);
    private native void setPixels(long nativePointer, int pixels);
    private native int getDPI(long nativePointer);
    private native void setDPI(long nativePointer, int dpi);
    private native int getType(long nativePointer);
    private native void setType(long nativePointer, int type);
    private native String abbreviation(long nativePointer);
}
