package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.ui.SimpleUI;

/**
 * Base of the bars that SimpleUI puts in the accept and extra bars while a tool is active.
 * getView builds the bar once; update is called on every pass of SimpleUI.update.
 */
public abstract class Toolbar {

    public abstract View getView(Activity activity, SimpleUI ui);

    public void update() {
    }
}
