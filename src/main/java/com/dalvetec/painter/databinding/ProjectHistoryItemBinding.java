/*
 * Gives typed access to the views of the project_history_item layout: a ConstraintLayout root with
 * two AutosizeTextView labels, a preview container and a RoundedImageView. Both inflate overloads
 * finish in bind. bind looks up the four children in order and throws naming the first one it
 * cannot find, so every field of a returned instance is set.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;
import com.makeramen.roundedimageview.RoundedImageView;

@SuppressWarnings("unused")
public final class ProjectHistoryItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts to ConstraintLayout, so a root of another type throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView nameLabel;

  /**
   * Typed as plain View, so any kind of view with this id satisfies the lookup.
   */
  @NonNull
  public final View previewContainer;

  @NonNull
  public final RoundedImageView previewImage;

  @NonNull
  public final AutosizeTextView sizeLabel;

  private ProjectHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutosizeTextView nameLabel, @NonNull View previewContainer,
      @NonNull RoundedImageView previewImage, @NonNull AutosizeTextView sizeLabel) {
    this.rootView = rootView;
    this.nameLabel = nameLabel;
    this.previewContainer = previewContainer;
    this.previewImage = previewImage;
    this.sizeLabel = sizeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes are not resolved and the caller supplies layout
    // params when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can make layout params of its type. If attachToParent
    // is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.project_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectHistoryItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The lookup order decides which id is reported when several are missing; name_label comes
    // first.
    missingId: {
      id = R.id.name_label;
      AutosizeTextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.preview_container;
      View previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.preview_image;
      RoundedImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.size_label;
      AutosizeTextView sizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (sizeLabel == null) {
        break missingId;
      }

      return new ProjectHistoryItemBinding((ConstraintLayout) rootView, nameLabel,
          previewContainer, previewImage, sizeLabel);
    }
    // Example: with name_label and preview_container found but preview_image absent, id is
    // R.id.preview_image, size_label is never searched for, and the message ends in
    // ":id/preview_image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
