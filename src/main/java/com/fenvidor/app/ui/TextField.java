/*
 * Links an Android text field to a native text value in both directions. bind stores the view and
 * target and, when the native side offers a text-change interaction, reports each change seen by a
 * TextWatcher to it. update copies the native text into the view when the two differ.
 */
package com.fenvidor.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fenvidor.app.ui.interactions.TextChangeInteraction;
import com.fenvidor.app.ui.views.BaseTextField;

public class TextField extends UIComponent {
    public TextField(long nativePointer) { super(nativePointer); }
    public TextField(UIComponent component) { super(component); }

    BaseTextField textField;

    private void bindTextChangeListener(View view) {
        long nativeInteraction = getInteraction(nativePointer, CHANGE_TEXT);
        if (nativeInteraction != 0) {
            TextChangeInteraction androidInteraction = new TextChangeInteraction(nativeInteraction);
            BaseTextField textFieldView = (BaseTextField)view;
            textFieldView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Sends the whole current text, not just the changed span, on every change the
                    // watcher reports.
                    androidInteraction.onTextChanged(s.toString(), target);
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
    }

    private native String getText(long nativePointer, long target);

    @Override
    public void bind(View view, long target) {
        super.bind(view, target);
        bindTextChangeListener(view);
        textField = (BaseTextField)view;
    }

    public void update() {
        if (textField != null) {
            String text = getText(nativePointer, target);
            // Comparing first leaves the view untouched when it already shows the native text.
            if (!text.equals(textField.getText().toString())) {
                textField.setText(text);
            }
        }
    }
}
