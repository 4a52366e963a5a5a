package com.fenvidor.app.ui.interactions;

import com.fenvidor.core.NativeObject;

/**
 * The text of a text field changed. The target is the object that the bound component acts on, 0
 * for none.
 */
public class TextChangeInteraction extends NativeObject {
    public TextChangeInteraction(long nativePointer) { super(nativePointer); }

    public void onTextChanged(String text, long target) { onTextChanged(nativePointer, text, target); }

    private native void onTextChanged(long nativePointer, String text, long target);
}
