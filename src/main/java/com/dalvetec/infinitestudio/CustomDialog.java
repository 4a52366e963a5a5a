/*
 * Builds its whole layout in the constructor as one vertical panel: a message line, a frame for a
 * caller's view, a column of option rows and a right-aligned button row, each kept hidden while
 * nothing is set in it. The setters only fill or reveal these views, so they can be called in any
 * order. The drop-down methods wrap a view in a separate PopupWindow, held in popupWindow until it
 * closes, and dismiss closes that window first and then the dialog, so one call closes whichever
 * was opened.
 */
package com.dalvetec.infinitestudio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvetec.infinitestudio.ui.PanelDrawable;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

import java.util.List;

/**
 * The app's dialog: a panel with a message, a view of the caller's, a list of options and up to
 * two buttons, each shown once it is set (before or after show). The same object can instead
 * drop a menu or a view down from an anchor; dismiss closes whichever is open.
 */
public class CustomDialog extends AlertDialog {

    private final TextView message;
    private final FrameLayout content;
    private final LinearLayout options;
    private final TextView positive;
    private final TextView negative;
    /**
     * The open drop-down, or null; its dismiss listener clears this, so dismiss never acts on a
     * window that is already closed.
     */
    private PopupWindow popupWindow;

    public CustomDialog(Context context) {
        super(context);
        int pad = (int) ResourceHelper.dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setBackground(new PanelDrawable());

        message = text(context, 16);
        message.setPadding(0, 0, 0, pad);
        // Hidden until setMessage gives it text, so a dialog without a message leaves no gap.
        message.setVisibility(View.GONE);
        root.addView(message);

        content = new FrameLayout(context);
        root.addView(content);

        options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        root.addView(options);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negative = button(context);
        positive = button(context);
        // Negative is added first, so with END gravity the positive button sits at the far right.
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Calls the base setView directly, because this class's own setView puts views into
        // content; content is inside root, so going through it here would nest root within itself.
        super.setView(root);
        // A transparent window background leaves only the PanelDrawable panel visible.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Sized in sp, so the text follows the user's font scale.
     */
    private static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(ThemeManager.getIconColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    private TextView button(Context context) {
        TextView view = text(context, 15);
        view.setTextColor(ThemeManager.getHighlightColor());
        int pad = (int) ResourceHelper.dp(12);
        view.setPadding(pad, pad, pad, pad);
        view.setVisibility(View.GONE);
        UIManager.setPressAction(view);
        return view;
    }

    public void setMessage(String text) {
        message.setText(text);
        // A null text hides the line again.
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setView(View view) {
        // Replaces any earlier view; null just empties the frame.
        content.removeAllViews();
        if (view != null) content.addView(view);
    }

    /** A button that runs listener, or only closes the dialog when listener is null. */
    public void setPositiveButton(String label, View.OnClickListener listener) {
        setButton(positive, label, listener);
    }

    public void setNegativeButton(String label, View.OnClickListener listener) {
        setButton(negative, label, listener);
    }

    private void setButton(TextView button, String label, View.OnClickListener listener) {
        button.setText(label);
        button.setVisibility(View.VISIBLE);
        // Calling again replaces both label and listener. A listener that is given does not close
        // the dialog by itself; only the default one does.
        button.setOnClickListener(listener != null ? listener : v -> dismiss());
    }

    /** Acts as a tap on the positive button, as the keyboard's done key does. */
    public void performPositiveClick() {
        // A button that was never set stays hidden, and then this does nothing.
        if (positive.getVisibility() == View.VISIBLE) positive.performClick();
    }

    /** Lists the options; choosing one closes the dialog and runs it. */
    public void setOptions(List<MenuOption> list) {
        fillOptions(getContext(), options, list);
    }

    /**
     * Used by both the dialog's own list and drop-down menus: it clears target, then adds one
     * full-width row per option in list order (12dp padding, 24dp at the end, 24dp square icons).
     */
    private void fillOptions(Context context, LinearLayout target, List<MenuOption> list) {
        target.removeAllViews();
        int pad = (int) ResourceHelper.dp(12);
        int icon = (int) ResourceHelper.dp(24);
        for (final MenuOption option : list) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, 2 * pad, pad);
            // Options with resId 0 get no icon, so their text starts at the row's padding.
            if (option.resId != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(option.resId);
                if (option.tint) image.setColorFilter(ThemeManager.getIconColor());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(icon, icon);
                lp.setMarginEnd(pad);
                row.addView(image, lp);
            }
            TextView name = text(context, 15);
            name.setText(option.name);
            row.addView(name);
            row.setOnClickListener(v -> {
                // Closes first and then runs the option, so a popup that the option opens from
                // this same object is not closed straight after; onClicked also hands the row to
                // the option.
                dismiss();
                option.onClicked(v);
            });
            UIManager.setPressAction(row);
            target.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Drops the options down from the anchor as a menu, and returns the menu's window. */
    public PopupWindow showDropDown(Context context, View anchor, List<MenuOption> list) {
        // The menu gets its own layout in the given context and leaves the dialog's options list
        // untouched, so the dialog itself never has to be shown.
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        fillOptions(context, menu, list);
        return drop(menu, anchor);
    }

    /** Drops the view down from the anchor in a panel. */
    public void popup(Activity activity, View view, View anchor) {
        drop(view, anchor);
    }

    private PopupWindow drop(View view, View anchor) {
        FrameLayout panel = new FrameLayout(view.getContext());
        panel.setBackground(new PanelDrawable());
        panel.addView(view);
        // Focusable (the last argument), so the window takes key input such as back; it wraps its
        // content in both directions.
        popupWindow = new PopupWindow(panel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a background set, a touch outside the window closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> popupWindow = null);
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    @Override
    public void dismiss() {
        // Closing the popup runs its listener, which clears popupWindow.
        if (popupWindow != null) popupWindow.dismiss();
        // The isShowing check lets dismiss close only a drop-down when the dialog itself was never
        // shown.
        if (isShowing()) super.dismiss();
    }
}
