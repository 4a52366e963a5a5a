/*
 * A SimpleUI whose bind, update and menu-bar show, hide and toggle methods all do nothing, so
 * calling them never changes this UI.
 */
package com.dalvetec.painter.ui;

import android.app.Activity;

public class DesktopUI extends SimpleUI {

    @Override
    public void bind(Activity activity) {
        //Do nothing
    }

    @Override
    public void hideMenuBars(Activity activity, boolean overwrite) {
        //Do nothing
    }

    @Override
    public void showMenuBars(Activity activity, boolean overwrite) {
        //Do nothing
    }

    @Override
    public void toggleMenuBars(Activity activity) {
        //Do nothing
    }

    @Override
    public void update(Activity activity) {
        //Do nothing
    }
}
