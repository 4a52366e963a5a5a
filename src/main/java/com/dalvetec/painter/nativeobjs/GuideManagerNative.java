/*
 * Reads the current guide type from the native object behind the held pointer; this class offers
 * no setter.
 */
package com.dalvetec.painter.nativeobjs;

import com.fenvidor.core.NativeObject;

/**
 * The drawing guides; type 0 is none.
 */
public class GuideManagerNative extends NativeObject {
    public GuideManagerNative(long nativePointer) { super(nativePointer); }

    public int getType() { return getType(nativePointer); }

    private native int getType(long nativePointer);
}
