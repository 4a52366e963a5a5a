package com.fenvidor.app.ui.interactions;

import com.fenvidor.core.NativeObject;

/**
 * An item chosen in a dropdown. The target is the object that the bound component acts on, 0 for
 * none.
 */
public class SelectItemInteraction extends NativeObject {
    public SelectItemInteraction(long nativePointer) { super(nativePointer); }

    public void onItemSelected(long item, long target) { onItemSelected(nativePointer, item, target); }

    private native void onItemSelected(long nativePointer, long item, long target);
}
