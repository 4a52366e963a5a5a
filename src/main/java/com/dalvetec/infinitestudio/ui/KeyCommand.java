package com.dalvetec.infinitestudio.ui;

import android.view.KeyEvent;

/**
 * A keyboard shortcut: a key with its Ctrl, Alt and Shift states, the action it fires and the
 * label shown for it (null for shortcuts that are not listed).
 */
public class KeyCommand {

    public interface Action {
        int id();
        void fire();
    }

    public final int keycode;
    public final boolean ctrl;
    public final boolean alt;
    public final boolean shift;
    public final Action action;
    public final String label;

    public KeyCommand(int keycode, boolean ctrl, boolean alt, boolean shift, Action action, String label) {
        this.keycode = keycode;
        this.ctrl = ctrl;
        this.alt = alt;
        this.shift = shift;
        this.action = action;
        this.label = label;
    }

    /** Subclasses may hold the command back in some states. */
    public boolean shouldFire() {
        return true;
    }

    /** True when the event is this key with exactly these modifiers. */
    public boolean matches(KeyEvent event) {
        return event.getKeyCode() == keycode
                && event.isCtrlPressed() == ctrl
                && event.isAltPressed() == alt
                && event.isShiftPressed() == shift;
    }
}
