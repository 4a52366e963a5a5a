/*
 * Gives typed, non-null access to the six child views of the project item layout through public
 * final fields, with the root reachable through getRoot. An instance exists only after bind has
 * found every child by id. Inflating a fresh layout goes through an inflate overload, which feeds
 * its root into bind. A caller that already owns an inflated root can call bind directly.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class ProjectItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView modificationDateLabel;

  @NonNull
  public final AutosizeTextView nameLabel;

  /**
   * Declared as plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View previewContainer;

  @NonNull
  public final RoundedImageView previewImage;

  @NonNull
  public final ImageView selectionToggle;

  @NonNull
  public final ImageView templateIcon;

  private ProjectItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutosizeTextView modificationDateLabel, @NonNull AutosizeTextView nameLabel,
      @NonNull View previewContainer, @NonNull RoundedImageView previewImage,
      @NonNull ImageView selectionToggle, @NonNull ImageView templateIcon) {
    this.rootView = rootView;
    this.modificationDateLabel = modificationDateLabel;
    this.nameLabel = nameLabel;
    this.previewContainer = previewContainer;
    this.previewImage = previewImage;
    this.selectionToggle = selectionToggle;
    this.templateIcon = templateIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_* attributes produce no layout params at inflation
    // time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout params. With false, the
    // call returns the inflated root itself, which bind needs.
    View root = inflater.inflate(R.layout.project_item, parent, false);
    // This is the only place parent is dereferenced, so a null parent works only when
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, then breaks here on null, leaving id at the failing id for the
    // error message below.
    missingId: {
      id = R.id.modification_date_label;
      AutosizeTextView modificationDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (modificationDateLabel == null) {
        break missingId;
      }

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

      id = R.id.selection_toggle;
      ImageView selectionToggle = ViewBindings.findChildViewById(rootView, id);
      if (selectionToggle == null) {
        break missingId;
      }

      id = R.id.template_icon;
      ImageView templateIcon = ViewBindings.findChildViewById(rootView, id);
      if (templateIcon == null) {
        break missingId;
      }

      return new ProjectItemBinding((ConstraintLayout) rootView, modificationDateLabel, nameLabel,
          previewContainer, previewImage, selectionToggle, templateIcon);
    }
    // This is reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name. For example, if modification_date_label is found but name_label is
    // not, the exception reports name_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
