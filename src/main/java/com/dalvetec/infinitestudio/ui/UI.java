package com.dalvetec.infinitestudio.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of an editor interface: its keyboard shortcuts, the container that holds its popups, and
 * the refresh of its state.
 */
public abstract class UI {

    /**
     * Text for a slider's value, given its progress as a fraction of its maximum.
     */
    public interface OnDisplayProgressValue {
        String getDisplayValue(float progress);
    }

    protected List<KeyCommandGroup> keyCommandGroups = new ArrayList<>();

    /** The id of the layout the interface is built from; 0 when it builds its own views. */
    public int getContentId() {
        return 0;
    }

    public void bind(Activity activity) {
    }

    public void update(Activity activity) {
    }

    /** The container that popups are added to. */
    public ViewGroup getHoverContainer() {
        return null;
    }

    public List<KeyCommandGroup> getDefaultKeyCommandGroups(Activity activity) {
        return new ArrayList<>();
    }

    protected KeyCommand.Action getShortcutAction(Activity activity, int action) {
        return null;
    }

    public boolean isPopupShowing() {
        ViewGroup container = getHoverContainer();
        return container != null && container.getChildCount() > 0;
    }

    public void setupKeyCommands(Activity activity) {
        keyCommandGroups = getDefaultKeyCommandGroups(activity);
    }


    /**
     * Fires the first shortcut that matches a key press and may fire now. Returns whether one
     * did, so the activity can stop the event there.
     */
    public boolean handleShortcutKeys(Activity activity, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        for (KeyCommandGroup group : keyCommandGroups) {
            for (KeyCommand command : group.commands) {
                if (command.action != null && command.matches(event) && command.shouldFire()) {
                    command.action.fire();
                    return true;
                }
            }
        }
        return false;
    }
}
