package com.dalvetec.infinitestudio;

import android.view.View;

/**
 * An entry of an options menu: its name, icon and what choosing it does. Entries sort by their
 * order, which is why a menu may add them in any order.
 */
public class MenuOption implements Comparable<MenuOption> {

    public final String name;
    public final int order;
    public final int resId;
    /** Whether the icon takes the theme's icon colour; false keeps a coloured icon as it is. */
    public final boolean tint;

    private Runnable action;
    private View.OnClickListener clickListener;
    /** The menu row that was chosen, for actions that place something by it. */
    protected View view;

    public MenuOption(String name, int order, int resId) {
        this(name, order, resId, true);
    }

    public MenuOption(String name, int order, int resId, boolean tint) {
        this.name = name;
        this.order = order;
        this.resId = resId;
        this.tint = tint;
    }

    /** An entry without an icon. */
    public MenuOption(String name, Runnable action) {
        this(name, 0, action);
    }

    public MenuOption(String name, int resId, Runnable action) {
        this(name, 0, resId);
        this.action = action;
    }

    public MenuOption(String name, int resId, View.OnClickListener listener) {
        this(name, 0, resId);
        this.clickListener = listener;
    }

    /** Chooses the entry from its row in a menu. */
    public void onClicked(View row) {
        view = row;
        onClicked();
    }

    /** What choosing the entry does; menus built with an action run it. */
    public void onClicked() {
        if (action != null) action.run();
        if (clickListener != null) clickListener.onClick(view);
    }

    @Override
    public int compareTo(MenuOption other) {
        return Integer.compare(order, other.order);
    }
}
