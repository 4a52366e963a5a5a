/*
 * Gives the current brush head's flow and softness as floats, each read from or written to the
 * native settings behind the held pointer. Nothing is checked or cached in Java.
 */
package com.dalvetec.painter.nativeobjs.brushes.settings;

import com.fenvidor.core.NativeObject;

/**
 * The head settings of the current brush.
 */
public class HeadSettingsNative extends NativeObject {
    public HeadSettingsNative(long nativePointer) { super(nativePointer); }

    public float getFlow() { return getFlow(nativePointer); }
    public void setFlow(float flow) { setFlow(nativePointer, flow); }
    public float getSoftness() { return getSoftness(nativePointer); }
    public void setSoftness(float softness) { setSoftness(nativePointer, softness); }

    private native float getFlow(long nativePointer);
    private native void setFlow(long nativePointer, float flow);
    private native float getSoftness(long nativePointer);
    private native void setSoftness(long nativePointer, float softness);
}
