/*
 * Reads and writes the liquify tool's float intensity on the native tool behind the held pointer,
 * with no checks or caching in Java.
 */
package com.dalvetec.painter.nativeobjs.tools;

import com.fenvidor.core.NativeObject;

/**
 * The liquify tool.
 */
public class LiquifyToolNative extends NativeObject {
    public LiquifyToolNative(long nativePointer) { super(nativePointer); }

    public float getIntensity() { return getIntensity(nativePointer); }
    public void setIntensity(float intensity) { setIntensity(nativePointer, intensity); }

    private native float getIntensity(long nativePointer);
    private native void setIntensity(long nativePointer, float intensity);
}
