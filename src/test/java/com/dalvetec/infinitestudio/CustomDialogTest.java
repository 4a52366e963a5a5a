/*
 * Robolectric tests for the app's dialogs: a CustomDialog's button listeners, its drop-down menu
 * of MenuOptions, and an alert built through Dialogs. Each test builds a bare Activity as the host
 * and then works the dialog as a user would, by clicking its buttons or rows. A small recursive
 * view search finds a button by its label.
 */
package com.dalvetec.infinitestudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void buttonsRunTheirListenerAndAButtonWithoutOneCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity);
        // The dialog is shown before its message and buttons are set, so the test also covers
        // changing a dialog that is already on screen.
        dialog.show();
        // A one-element array, because the lambda cannot assign to a local variable but can change
        // an array's element.
        int[] saved = {0};
        dialog.setMessage("Save changes?");
        dialog.setPositiveButton("Save", v -> saved[0]++);
        dialog.setNegativeButton("Cancel", null);

        dialog.performPositiveClick();
        assertEquals(1, saved[0]);
        // A button given its own listener runs that listener and leaves the dialog open.
        assertTrue(dialog.isShowing());

        // The negative button was given no listener, so the test finds it by its label and clicks
        // it as a user would; with no listener, the click closes the dialog.
        View cancel = findText(dialog.getWindow().getDecorView(), "Cancel");
        cancel.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void menuOptionsComeInTheirOrderAndAChoiceClosesTheMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        List<String> chosen = new ArrayList<>();
        List<MenuOption> options = new ArrayList<>();
        options.add(new MenuOption("Delete", 1, 0) {
            @Override
            public void onClicked() {
                chosen.add(name);
            }
        });
        options.add(new MenuOption("Share", 0, 0) {
            @Override
            public void onClicked() {
                chosen.add(name);
            }
        });
        // Sorting relies on MenuOption's own ordering. The test expects Share, built with 0, to
        // come before Delete, built with 1, so row 0 is Share.
        java.util.Collections.sort(options);
        PopupWindow menu = new CustomDialog(activity).showDropDown(activity, anchor, options);
        assertTrue(menu.isShowing());

        // The popup's content is a FrameLayout whose first child is the LinearLayout holding one
        // row per option, in list order.
        LinearLayout rows = (LinearLayout) ((FrameLayout) menu.getContentView()).getChildAt(0);
        rows.getChildAt(0).performClick();
        assertEquals(List.of("Share"), chosen);
        assertFalse(menu.isShowing());
    }

    @Test
    public void alertPositiveButtonRunsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] cleared = {0};
        AlertDialog alert = Dialogs.showAlert(activity, R.string.ok, R.string.ok, R.string.cancel,
                (d, which) -> cleared[0]++, null);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Alert button clicks are handed on as messages on the main looper, so the looper is run
        // until idle before the listener count and the dismissal are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, cleared[0]);
        assertFalse(alert.isShowing());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null. contentEquals compares against any CharSequence, so styled text still matches.
     */
    private static View findText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
