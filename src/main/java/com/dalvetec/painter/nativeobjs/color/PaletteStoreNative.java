/*
 * Wraps the native palette store behind the held pointer: its count, lookup by index, a palette's
 * position, adding, inserting, removing, and the selected index. Palettes travel to and from
 * native code as their nativePointer, and get builds a new PaletteNative wrapper on each call.
 */
package com.dalvetec.painter.nativeobjs.color;

import com.fenvidor.core.NativeObject;

/**
 * An ordered store of palettes with one selected. Palettes may be added or removed by the engine
 * as well as through this class, so the engine tells the registered listeners of each change.
 */
public class PaletteStoreNative extends NativeObject {
    public PaletteStoreNative(long nativePointer) { super(nativePointer); }

    /**
     * The callbacks carry only an index; a listener that needs the palette reads it with get.
     */
    public interface OnStoreChangedListener {
        void onPaletteAdded(int index);
        void onPaletteRemoved(int index);
    }

    public int size() { return size(nativePointer); }
    public PaletteNative get(int index) { return new PaletteNative(get(nativePointer, index)); }
    /**
     * indexOf, add, insert and remove pass only the palette's pointer, so any wrapper around the
     * same native palette works, including one made by a separate get call.
     */
    public int indexOf(PaletteNative palette) { return indexOf(nativePointer, palette.nativePointer); }
    public void add(PaletteNative palette) { add(nativePointer, palette.nativePointer); }
    public void insert(int index, PaletteNative palette) { insert(nativePointer, index, palette.nativePointer); }
    public void remove(PaletteNative palette) { remove(nativePointer, palette.nativePointer); }
    public int getSelected() { return getSelected(nativePointer); }
    public void setSelected(int index) { setSelected(nativePointer, index); }
    /**
     * The listener object goes straight to native code; this class keeps no Java reference to it.
     */
    public void registerListener(OnStoreChangedListener listener) { registerListener(nativePointer, listener); }

    private native int size(long nativePointer);
    private native long get(long nativePointer, int index);
    private native int indexOf(long nativePointer, long palette);
    private native void add(long nativePointer, long palette);
    private native void insert(long nativePointer, int index, long palette);
    private native void remove(long nativePointer, long palette);
    private native int getSelected(long nativePointer);
    private native void setSelected(long nativePointer, int index);
    private native void registerListener(long nativePointer, OnStoreChangedListener listener);
}
