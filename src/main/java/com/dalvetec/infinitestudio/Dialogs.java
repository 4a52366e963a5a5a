/*
 * Builds each dialog with AlertDialog.Builder and shows it at once, returning the shown dialog so
 * that callers can dismiss it. The input prompts set up an EditText, put it in a padded frame
 * through showInput, and read the text only when OK is pressed. The number prompts drop input they
 * cannot read instead of calling back, and Cancel never calls back.
 */
package com.dalvetec.infinitestudio;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * The app's standard alerts and input prompts.
 */
public class Dialogs {

    public static AlertDialog showAlert(Context context, int message, int positive, DialogInterface.OnClickListener onPositive) {
        // Looks up the string id, then builds the dialog as the String overload does.
        return showAlert(context, context.getString(message), positive, onPositive);
    }

    /**
     * A single button; even with a null onPositive the button still closes the dialog, as
     * AlertDialog buttons close after their listener runs.
     */
    public static AlertDialog showAlert(Context context, String message, int positive, DialogInterface.OnClickListener onPositive) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, onPositive)
                .show();
    }

    public static AlertDialog showAlert(Context context, int message, int positive, int negative,
                                        DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .show();
    }

    /** Asks for a line of text, starting from initial; OK hands the text on. */
    public static AlertDialog showTextInputDialog(Context context, int title, String initial, Consumer<String> onText) {
        EditText edit = new EditText(context);
        edit.setSingleLine(true);
        edit.setText(initial);
        // The whole text starts selected, so typing replaces the initial value.
        edit.selectAll();
        // The text is read when OK is pressed, not now.
        return showInput(context, title, edit, () -> onText.accept(edit.getText().toString()));
    }

    /** Asks for a whole number, starting from initial. */
    public static AlertDialog showNumberInputDialog(Context context, int title, int initial, IntConsumer onNumber) {
        EditText edit = new EditText(context);
        edit.setSingleLine(true);
        // Signed, so "-5" can be typed.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        edit.setText(String.valueOf(initial));
        edit.selectAll();
        return showInput(context, title, edit, () -> {
            try {
                // Trimmed before parsing; a value beyond int range such as "3000000000" throws and
                // is dropped like any other non-number.
                onNumber.accept(Integer.parseInt(edit.getText().toString().trim()));
            } catch (NumberFormatException e) {
                // Not a number: nothing is set.
            }
        });
    }

    /**
     * Asks for a hexadecimal number of at most digits digits (a leading # is allowed); six
     * digits give an opaque colour.
     */
    public static AlertDialog showHexadecimalInputNumberDialog(Context context, int title, String initial, int digits, IntConsumer onNumber) {
        EditText edit = new EditText(context);
        edit.setSingleLine(true);
        // One more than digits leaves room for the '#': with 6, "#FF8800" fits in 7 characters.
        // Seven bare hex digits also fit, and the length check below refuses them.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digits + 1)});
        edit.setText(initial);
        edit.selectAll();
        return showInput(context, title, edit, () -> {
            String text = edit.getText().toString().trim();
            if (text.startsWith("#")) text = text.substring(1);
            if (text.isEmpty() || text.length() > digits) return;
            try {
                // Parsed as a long so that 8 digits above 7FFFFFFF still parse; the int cast keeps
                // the low 32 bits, so "FF000000" gives 0xFF000000.
                long value = Long.parseLong(text, 16);
                // For example, "FF8800" becomes 0xFF8800 | 0xFF000000 = 0xFFFF8800, with full
                // alpha.
                if (digits == 6) value |= 0xFF000000L;
                onNumber.accept((int) value);
            } catch (NumberFormatException e) {
                // Not hexadecimal: nothing is set.
            }
        });
    }

    private static AlertDialog showInput(Context context, int title, EditText edit, Runnable onOk) {
        FrameLayout frame = new FrameLayout(context);
        int pad = (int) ResourceHelper.dp(20);
        // 20dp at the sides only, so the field does not touch the dialog's edges.
        frame.setPadding(pad, 0, pad, 0);
        frame.addView(edit);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(frame)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onOk.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
