package com.fenvidor.app.ui.interactions;

import com.fenvidor.core.NativeObject;

/**
 * A long press on a bound view. The target is the object that the bound component acts on, 0 for
 * none.
 */
public class LongpressInteraction extends NativeObject {
    public LongpressInteraction(long nativePointer) { super(nativePointer); }

    public void onLongpress(long target) { onLongpress(nativePointer, target); }

    private native void onLongpress(long nativePointer, long target);
}
