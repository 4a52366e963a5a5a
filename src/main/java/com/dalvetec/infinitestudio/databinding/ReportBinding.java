/*
 * Gives typed, non-null references to the views of the report layout so callers can skip manual id
 * lookups. inflate builds the view tree and hands it to bind, which finds a reason spinner, a
 * message edit field, a message button and two table rows, then wraps them together with the
 * TableLayout root. All references are final and set once in the private constructor, so a binding
 * stays tied to the one tree it was built from.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.spinners.ImmersiveSpinner;

public final class ReportBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final EditText editMessage;

  @NonNull
  public final Button messageButton;

  @NonNull
  public final TableRow messageButtonRow;

  @NonNull
  public final TableRow messageEditRow;

  @NonNull
  public final ImmersiveSpinner reasonSpinner;

  private ReportBinding(@NonNull TableLayout rootView, @NonNull EditText editMessage,
      @NonNull Button messageButton, @NonNull TableRow messageButtonRow,
      @NonNull TableRow messageEditRow, @NonNull ImmersiveSpinner reasonSpinner) {
    this.rootView = rootView;
    this.editMessage = editMessage;
    this.messageButton = messageButton;
    this.messageButtonRow = messageButtonRow;
    this.messageEditRow = messageEditRow;
    this.reasonSpinner = reasonSpinner;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching
    // happens by hand below. That means parent must be non-null whenever attachToParent is true,
    // or addView throws.
    View root = inflater.inflate(R.layout.report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so when a view is missing the break leaves id
    // holding that view's id and the later lookups never run.
    missingId: {
      id = R.id.edit_message;
      EditText editMessage = ViewBindings.findChildViewById(rootView, id);
      if (editMessage == null) {
        break missingId;
      }

      id = R.id.message_button;
      Button messageButton = ViewBindings.findChildViewById(rootView, id);
      if (messageButton == null) {
        break missingId;
      }

      id = R.id.message_button_row;
      TableRow messageButtonRow = ViewBindings.findChildViewById(rootView, id);
      if (messageButtonRow == null) {
        break missingId;
      }

      id = R.id.message_edit_row;
      TableRow messageEditRow = ViewBindings.findChildViewById(rootView, id);
      if (messageEditRow == null) {
        break missingId;
      }

      id = R.id.reason_spinner;
      ImmersiveSpinner reasonSpinner = ViewBindings.findChildViewById(rootView, id);
      if (reasonSpinner == null) {
        break missingId;
      }

      // Reached only when all five views exist; the cast throws ClassCastException if the root is
      // not a TableLayout.
      return new ReportBinding((TableLayout) rootView, editMessage, messageButton,
          messageButtonRow, messageEditRow, reasonSpinner);
    }
    // getResourceName returns the full package:type/entry name, so a missing edit field yields a
    // message ending in id/edit_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
