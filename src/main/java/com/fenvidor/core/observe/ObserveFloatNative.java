package com.fenvidor.core.observe;

import com.fenvidor.core.NativeObject;

/**
 * Watches a float value of the native engine. update() reads it and calls the listener when it
 * differs from the value seen last time; the first update always calls it.
 */
public class ObserveFloatNative extends NativeObject {
    public interface OnChange {
        void onChange(float value);
    }

    private final OnChange listener;
    private boolean hasValue = false;
    private float value;

    public ObserveFloatNative(long nativePointer, OnChange listener) {
        super(nativePointer);
        this.listener = listener;
    }

    public void update() {
        float newValue = getValue(nativePointer);
        if (!hasValue || newValue != value) {
            hasValue = true;
            value = newValue;
            listener.onChange(newValue);
        }
    }

    private native float getValue(long nativePointer);
}
