package com.fenvidor.app.ui.interactions;

import com.fenvidor.core.NativeObject;

/**
 * A slider moved to a value between 0 and 1. The target is the object that the bound component acts
 * on, 0 for none.
 */
public class FloatChangeInteraction extends NativeObject {
    public FloatChangeInteraction(long nativePointer) { super(nativePointer); }

    public void onValueChanged(float value, long target) { onValueChanged(nativePointer, value, target); }

    private native void onValueChanged(long nativePointer, float value, long target);
}
