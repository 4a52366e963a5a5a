package com.dalvetec.infinitestudio.ui.components;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One value shown by several views. Each view has its own observer (added again when the view is
 * rebuilt), which hears the value the first time and then whenever it changes.
 */
public class ObserveMultiple<T> {

    private final Map<View, Observe<T>> observers = new LinkedHashMap<>();

    public void addObserveChange(View view, OnChange<T> onChange) {
        observers.put(view, new Observe<>(onChange));
    }

    public void update(T value) {
        for (Observe<T> observe : observers.values()) {
            observe.update(value);
        }
    }
}
