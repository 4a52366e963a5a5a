/*
 * Binds classroom_card, a ConstraintLayout containing a card, a preview image and a title label.
 * inflate produces the view tree and attaches it to parent only when asked. bind then finds card,
 * preview and title by id, in that order, and throws a NullPointerException naming the first one
 * that is missing.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;

public final class ClassroomCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final AutosizeTextView title;

  private ClassroomCardBinding(@NonNull ConstraintLayout rootView, @NonNull CardView card,
      @NonNull ImageView preview, @NonNull AutosizeTextView title) {
    this.rootView = rootView;
    this.card = card;
    this.preview = preview;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassroomCardBinding inflate(@NonNull LayoutInflater inflater) {
    // This form has no parent and no attach step. The caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassroomCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the root's layout attributes be read against
    // parent. The addView below is the only attach and requires a non-null parent.
    View root = inflater.inflate(R.layout.classroom_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassroomCardBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // If preview is missing, id still holds R.id.preview when the break happens, because card was
    // found and title was never searched.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.title;
      AutosizeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a ConstraintLayout, a check that runs
      // only after all three lookups pass.
      return new ClassroomCardBinding((ConstraintLayout) rootView, card, preview, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
