/*
 * Reads and edits a palette kept natively: its name and size, its colours by index either as int
 * values or as native pointers, adding, removing and moving colours, and saving. indexOf maps a
 * pointer from colorPointerAt back to a position.
 */
package com.dalvetec.painter.nativeobjs.color;

import com.fenvidor.core.NativeObject;

/**
 * A colour palette: a name and a list of colours, each with its own native handle.
 */
public class PaletteNative extends NativeObject {
    public PaletteNative(long nativePointer) { super(nativePointer); }

    public String name() { return name(nativePointer); }
    public void setName(String name) { setName(nativePointer, name); }
    public int size() { return size(nativePointer); }
    public int colorAt(int index) { return colorAt(nativePointer, index); }
    /**
     * Gives the native handle of a colour rather than its value, for use with indexOf.
     */
    public long colorPointerAt(int index) { return colorPointerAt(nativePointer, index); }
    public int indexOf(long colorPointer) { return indexOf(nativePointer, colorPointer); }
    public void addColor(int color) { addColor(nativePointer, color); }
    public void addColor(int index, int color) { addColor(nativePointer, index, color); }
    public void removeColor(int index) { removeColor(nativePointer, index); }
    /**
     * from and to are positions in the palette, passed on with no check in Java.
     */
    public void moveColor(int from, int to) { moveColor(nativePointer, from, to); }
    public void save(String directory) { save(nativePointer, directory); }
    /**
     * save takes only a directory, while saveAs takes a path and a separate name.
     */
    public void saveAs(String path, String name) { saveAs(nativePointer, path, name); }

    private native String name(long nativePointer);
    private native void setName(long nativePointer, String name);
    private native int size(long nativePointer);
    private native int colorAt(long nativePointer, int index);
    private native long colorPointerAt(long nativePointer, int index);
    private native int indexOf(long nativePointer, long colorPointer);
    private native void addColor(long nativePointer, int color);
    private native void addColor(long nativePointer, int index, int color);
    private native void removeColor(long nativePointer, int index);
    private native void moveColor(long nativePointer, int from, int to);
    private native void save(long nativePointer, String directory);
    private native void saveAs(long nativePointer, String path, String name);
}
