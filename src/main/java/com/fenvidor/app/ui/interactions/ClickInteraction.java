package com.fenvidor.app.ui.interactions;

import com.fenvidor.core.NativeObject;

/**
 * A tap on a bound view, at its centre in window coordinates. The target is the object that the
 * bound component acts on, 0 for none.
 */
public class ClickInteraction extends NativeObject {
    public ClickInteraction(long nativePointer) { super(nativePointer); }

    public void onClick(long target, int x, int y) { onClick(nativePointer, target, x, y); }

    private native void onClick(long nativePointer, long target, int x, int y);
}
