package com.dalvetec.infinitestudio.ui.spinners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An entry of a dropdown: the value it stands for and the view that shows it.
 */
public abstract class SpinnerItem {

    /** What choosing this entry selects; null for entries that cannot be chosen. */
    public Object returnObject;

    protected SpinnerItem(Object returnObject) {
        this.returnObject = returnObject;
    }

    public abstract View getView(LayoutInflater inflater, ViewGroup parent);
}
