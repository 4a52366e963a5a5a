/*
 * Exposes the reference images as a list addressed by index: numberOfReferences gives the count,
 * and the other calls take an index into that list. Each call goes to the native object behind the
 * held pointer.
 */
package com.dalvetec.painter.nativeobjs;

import com.fenvidor.core.NativeObject;

/**
 * The reference images of the open project.
 */
public class ReferenceManagerNative extends NativeObject {
    public ReferenceManagerNative(long nativePointer) { super(nativePointer); }

    public int numberOfReferences() { return numberOfReferences(nativePointer); }
    /**
     * The index is passed on with no check in Java, so any bounds handling is up to the native
     * side.
     */
    public String referenceLocation(int index) { return referenceLocation(nativePointer, index); }
    public boolean isReferenceVisible(int index) { return isReferenceVisible(nativePointer, index); }
    public void setReferenceVisible(int index, boolean visible) { setReferenceVisible(nativePointer, index, visible); }
    public void deleteReferenceImage(int index) { deleteReferenceImage(nativePointer, index); }

    private native int numberOfReferences(long nativePointer);
    private native String referenceLocation(long nativePointer, int index);
    private native boolean isReferenceVisible(long nativePointer, int index);
    private native void setReferenceVisible(long nativePointer, int index, boolean visible);
    private native void deleteReferenceImage(long nativePointer, int index);
}
