package com.fenvidor.core;

/**
 * A Java handle on an object that lives in the native engine. Two handles of the same class are
 * equal when they point at the same native object.
 */
public class NativeObject {
    public final long nativePointer;

    public NativeObject(long nativePointer) { this.nativePointer = nativePointer; }

    public long getPointer() { return nativePointer; }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && ((NativeObject) obj).nativePointer == nativePointer;
    }

    @Override
    public int hashCode() { return Long.hashCode(nativePointer); }
}
