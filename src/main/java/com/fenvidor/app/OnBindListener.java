package com.fenvidor.app;

import android.view.View;

import com.fenvidor.app.ui.UIComponent;

/**
 * Called for each view that gets bound to a native UI component, with the component it was bound
 * to.
 */
public interface OnBindListener {
    void onBind(View view, UIComponent component);
}
