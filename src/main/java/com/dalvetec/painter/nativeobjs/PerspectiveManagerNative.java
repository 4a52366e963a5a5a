/*
 * Wraps the native perspective guides behind the held pointer. The type can only be changed
 * through toggleOrSetPerspective, while snap and grid are plain flags, each read and written
 * natively.
 */
package com.dalvetec.painter.nativeobjs;

import com.fenvidor.core.NativeObject;

/**
 * The perspective guides; type 0 is none.
 */
public class PerspectiveManagerNative extends NativeObject {
    public PerspectiveManagerNative(long nativePointer) { super(nativePointer); }

    public int getType() { return getType(nativePointer); }
    /**
     * This is the only way to change the type from Java. The native call decides the resulting
     * type, so read getType afterwards rather than assuming the argument took effect.
     */
    public void toggleOrSetPerspective(int type) { toggleOrSetPerspective(nativePointer, type); }
    public boolean getSnap() { return getSnap(nativePointer); }
    public void setSnap(boolean snap) { setSnap(nativePointer, snap); }
    public boolean getGrid() { return getGrid(nativePointer); }
    public void setGrid(boolean grid) { setGrid(nativePointer, grid); }

    private native int getType(long nativePointer);
    private native void toggleOrSetPerspective(long nativePointer, int type);
    private native boolean getSnap(long nativePointer);
    private native void setSnap(long nativePointer, boolean snap);
    private native boolean getGrid(long nativePointer);
    private native void setGrid(long nativePointer, boolean grid);
}
