/*
 * Binds the six views of the thumb_ref layout to typed final fields. inflate builds the tree and
 * calls bind, or bind can be applied to an existing root. bind finds each required child in order,
 * stops at the first missing one and throws a NullPointerException naming it. Unlike the layer
 * bindings, preview here is a plain ImageView and there is no nested mask row.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

public final class ThumbRefBinding implements ViewBinding {
  /**
   * Returned by getRoot and cast to ConstraintLayout in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView lockStripes;

  /**
   * Declared as a plain ImageView, so no RoundedImageView-specific setters are available through
   * this field.
   */
  @NonNull
  public final ImageView preview;

  @NonNull
  public final ImageView selectedBorder;

  @NonNull
  public final FrameLayout thumbnail;

  @NonNull
  public final ImageView visibilityButton;

  private ThumbRefBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView deleteButton,
      @NonNull ImageView lockStripes, @NonNull ImageView preview, @NonNull ImageView selectedBorder,
      @NonNull FrameLayout thumbnail, @NonNull ImageView visibilityButton) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.lockStripes = lockStripes;
    this.preview = preview;
    this.selectedBorder = selectedBorder;
    this.thumbnail = thumbnail;
    this.visibilityButton = visibilityButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbRefBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThumbRefBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent lets the inflater build layout params for the root, which is then attached with
    // addView only when attachToParent is true; that path requires a non-null parent.
    View root = inflater.inflate(R.layout.thumb_ref, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbRefBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order sets which view is reported: if both lock_stripes and thumbnail are missing,
    // only lock_stripes is named, because the block exits at the first failure.
    missingId: {
      id = R.id.delete_button;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.lock_stripes;
      ImageView lockStripes = ViewBindings.findChildViewById(rootView, id);
      if (lockStripes == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.selected_border;
      ImageView selectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (selectedBorder == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      FrameLayout thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.visibility_button;
      ImageView visibilityButton = ViewBindings.findChildViewById(rootView, id);
      if (visibilityButton == null) {
        break missingId;
      }

      // Built only once all six lookups succeed; a root of another type makes the ConstraintLayout
      // cast throw.
      return new ThumbRefBinding((ConstraintLayout) rootView, deleteButton, lockStripes, preview,
          selectedBorder, thumbnail, visibilityButton);
    }
    // getResourceName turns the failed ID into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
