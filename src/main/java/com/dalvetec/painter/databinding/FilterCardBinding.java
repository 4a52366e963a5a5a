/*
 * Binds the filter_card layout, a ConstraintLayout holding a name label and two image views, one
 * named preview and one named originalPreview. Both inflate overloads inflate the card unattached
 * and pass it to bind, which returns a binding only when all three IDs resolve below the root.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class FilterCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView name;

  @NonNull
  public final ImageView originalPreview;

  @NonNull
  public final ImageView preview;

  /**
   * Private; bind is its only caller and has null-checked each view.
   */
  private FilterCardBinding(@NonNull ConstraintLayout rootView, @NonNull AutosizeTextView name,
      @NonNull ImageView originalPreview, @NonNull ImageView preview) {
    this.rootView = rootView;
    this.name = name;
    this.originalPreview = originalPreview;
    this.preview = preview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only; when attachToParent is true it must be non-null, since
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.filter_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // With name missing the loop never reaches the two previews, and the error reports name even
      // if those are absent as well.
      id = R.id.name;
      AutosizeTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.original_preview;
      ImageView originalPreview = ViewBindings.findChildViewById(rootView, id);
      if (originalPreview == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; another root type throws a
      // ClassCastException here after every lookup has passed.
      return new FilterCardBinding((ConstraintLayout) rootView, name, originalPreview, preview);
    }
    // Built from id as left by the failing lookup, so the message names exactly one view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
