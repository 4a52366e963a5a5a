package com.dalvetec.infinitestudio.ui.components;

import java.util.Objects;

/**
 * Keeps the last value shown and passes a value on only when it differs, so a screen can push its
 * whole state on every refresh and each view changes only when its own value does.
 */
public class Observe<T> {

    private final OnChange<T> onChange;
    private boolean hasValue;
    private T value;

    public Observe(OnChange<T> onChange) {
        this.onChange = onChange;
    }

    public void update(T newValue) {
        if (hasValue && Objects.equals(value, newValue)) return;
        hasValue = true;
        value = newValue;
        onChange.onChange(newValue);
    }
}
