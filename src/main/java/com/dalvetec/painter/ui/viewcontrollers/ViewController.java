package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.ui.SimpleUI;

/**
 * Base of the editor's panels. Each controller builds its view in a getView of its own form; the
 * plain form and update are the ones that callers reach through this type.
 */
public class ViewController {

    public View getView(Activity activity, SimpleUI ui) {
        return null;
    }

    /**
     * Brings a built view in line with the engine's state. Nothing to do by default.
     */
    public void update() {
    }
}
