/*
 * Reads and writes the symmetry settings kept in the native object behind the held pointer: the
 * type, the lock and clip flags, the number of planes and the fan value.
 */
package com.dalvetec.painter.nativeobjs;

import com.fenvidor.core.NativeObject;

/**
 * Symmetry painting; type 0 is none.
 */
public class SymmetryManagerNative extends NativeObject {
    public SymmetryManagerNative(long nativePointer) { super(nativePointer); }

    public int getType() { return getType(nativePointer); }
    /**
     * There are two ways to change the type. setType passes the value straight on, while
     * toggleOrSetSymmetry leaves the outcome to the native side, so read getType afterwards.
     */
    public void setType(int type) { setType(nativePointer, type); }
    public void toggleOrSetSymmetry(int type) { toggleOrSetSymmetry(nativePointer, type); }
    public boolean getLock() { return getLock(nativePointer); }
    public void setLock(boolean lock) { setLock(nativePointer, lock); }
    public boolean getClip() { return getClip(nativePointer); }
    public void setClip(boolean clip) { setClip(nativePointer, clip); }
    /**
     * The plane count is an int and the fan value a float. Neither is range-checked in Java, so
     * any bounds come from the native side.
     */
    public int getPlanes() { return getPlanes(nativePointer); }
    public void setPlanes(int planes) { setPlanes(nativePointer, planes); }
    public float getFan() { return getFan(nativePointer); }
    public void setFan(float fan) { setFan(nativePointer, fan); }

    private native int getType(long nativePointer);
    private native void setType(long nativePointer, int type);
    private native void toggleOrSetSymmetry(long nativePointer, int type);
    private native boolean getLock(long nativePointer);
    private native void setLock(long nativePointer, boolean lock);
    private native boolean getClip(long nativePointer);
    private native void setClip(long nativePointer, boolean clip);
    private native int getPlanes(long nativePointer);
    private native void setPlanes(long nativePointer, int planes);
    private native float getFan(long nativePointer);
    private native void setFan(long nativePointer, float fan);
}
