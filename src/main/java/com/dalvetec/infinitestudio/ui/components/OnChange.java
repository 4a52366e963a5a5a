package com.dalvetec.infinitestudio.ui.components;

/**
 * Hears a new value.
 */
public interface OnChange<T> {
    void onChange(T value);
}
