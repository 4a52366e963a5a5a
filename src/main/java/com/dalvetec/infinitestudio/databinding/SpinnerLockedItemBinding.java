/*
 * Gives typed access to the spinner_locked_item layout: a LinearLayout root holding an ImageView
 * named lock and an AutosizeTextView named text. inflate builds the tree and delegates to bind.
 * bind resolves each child by id before the private constructor stores them in final fields.
 * Unlike the icon variants, this layout has no icon view, so only lock and text are looked up.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;

import org.ejml.dense.row.decompose.wm.COuJhxE;

public final class SpinnerLockedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final AutosizeTextView text;

  private SpinnerLockedItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView lock,
      @NonNull AutosizeTextView text) {
    this.rootView = rootView;
    this.lock = lock;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerLockedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerLockedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_locked_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerLockedItemBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id of the view that was not found.
    int id;
    // lock is checked before text, so when both are missing the exception reports only the lock
    // id.
    missingId: {
      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.text;
      AutosizeTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new SpinnerLockedItemBinding((LinearLayout) rootView, lock, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the prefix held in that constant joined with the full resource name from
    // getResourceName, which takes the form package:id/entry, for example
    // com.dalvetec.infinitestudio:id/text.
    throw new NullPointerException(COuJhxE.pZiPDhRduwC.concat(missingId));
  }
}
