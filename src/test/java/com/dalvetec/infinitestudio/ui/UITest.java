/*
 * Registers two Z shortcuts through an anonymous UI and feeds key events to handleShortcutKeys. It
 * checks that a command fires only when the event's modifiers exactly match its own.
 */
package com.dalvetec.infinitestudio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UITest {

    /**
     * Builds an action that adds its name to fired when fired. Its id is fixed at 0.
     */
    private static KeyCommand.Action action(List<String> fired, String name) {
        return new KeyCommand.Action() {
            @Override
            public int id() {
                return 0;
            }

            @Override
            public void fire() {
                fired.add(name);
            }
        };
    }

    @Test
    public void shortcutFiresOnlyForItsExactModifiers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> fired = new ArrayList<>();
        UI ui = new UI() {
            @Override
            public List<KeyCommandGroup> getDefaultKeyCommandGroups(Activity a) {
                KeyCommandGroup actions = new KeyCommandGroup("Actions");
                // Both commands use KEYCODE_Z and set the first flag. Only the third flag differs,
                // and it is set on the redo command.
                actions.add(new KeyCommand(KeyEvent.KEYCODE_Z, true, false, false, action(fired, "undo"), "Undo"));
                actions.add(new KeyCommand(KeyEvent.KEYCODE_Z, true, false, true, action(fired, "redo"), "Redo"));
                List<KeyCommandGroup> groups = new ArrayList<>();
                groups.add(actions);
                return groups;
            }
        };
        ui.setupKeyCommands(activity);

        // A key-down Z with Ctrl and Shift in its meta state. plainZ has no modifiers, so it
        // matches neither command.
        KeyEvent ctrlShiftZ = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z, 0,
                KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON);
        KeyEvent plainZ = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z);
        // Ctrl+Shift+Z is handled and fires redo alone, not undo. Plain Z is reported as unhandled
        // and fires nothing.
        assertTrue(ui.handleShortcutKeys(activity, ctrlShiftZ));
        assertFalse(ui.handleShortcutKeys(activity, plainZ));
        assertEquals(List.of("redo"), fired);
    }
}
