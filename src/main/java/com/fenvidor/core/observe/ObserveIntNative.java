package com.fenvidor.core.observe;

import com.fenvidor.core.NativeObject;

/**
 * Watches an int value of the native engine. update() reads it and calls the listener when it
 * differs from the value seen last time; the first update always calls it.
 */
public class ObserveIntNative extends NativeObject {
    public interface OnChange {
        void onChange(int value);
    }

    private final OnChange listener;
    private boolean hasValue = false;
    private int value;

    public ObserveIntNative(long nativePointer, OnChange listener) {
        super(nativePointer);
        this.listener = listener;
    }

    public void update() {
        int newValue = getValue(nativePointer);
        if (!hasValue || newValue != value) {
            hasValue = true;
            value = newValue;
            listener.onChange(newValue);
        }
    }

    private native int getValue(long nativePointer);
}
