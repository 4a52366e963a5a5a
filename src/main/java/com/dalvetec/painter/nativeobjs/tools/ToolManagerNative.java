/*
 * Hands out wrappers for the fill and liquify tools, each call building a new Java object around
 * the pointer that the native manager returns. It also reads the current shape type as an int.
 */
package com.dalvetec.painter.nativeobjs.tools;

import com.fenvidor.core.NativeObject;

/**
 * The engine's tools.
 */
public class ToolManagerNative extends NativeObject {
    public ToolManagerNative(long nativePointer) { super(nativePointer); }

    public FillToolNative getFillTool() { return new FillToolNative(getFillTool(nativePointer)); }
    public LiquifyToolNative getLiquifyTool() { return new LiquifyToolNative(getLiquifyTool(nativePointer)); }
    public int getShapeType() { return getShapeType(nativePointer); }

    private native long getFillTool(long nativePointer);
    private native long getLiquifyTool(long nativePointer);
    private native int getShapeType(long nativePointer);
}
