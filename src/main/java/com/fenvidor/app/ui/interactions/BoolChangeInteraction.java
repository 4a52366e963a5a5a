package com.fenvidor.app.ui.interactions;

import com.fenvidor.core.NativeObject;

/**
 * A switch turned on or off. The target is the object that the bound component acts on, 0 for none.
 */
public class BoolChangeInteraction extends NativeObject {
    public BoolChangeInteraction(long nativePointer) { super(nativePointer); }

    public void onValueChanged(boolean value, long target) { onValueChanged(nativePointer, value, target); }

    private native void onValueChanged(long nativePointer, boolean value, long target);
}
