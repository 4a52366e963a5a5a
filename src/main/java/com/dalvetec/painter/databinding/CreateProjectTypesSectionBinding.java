/*
 * Holds the eight required views of the create_project_types_section layout under a FrameLayout
 * root. These are a Flow helper, three FrameLayout containers each paired with an ImageView, and
 * an AutosizeTextView label. inflate creates the tree and hands its root to bind. bind resolves
 * the eight ids in a fixed order and builds the holder only when all of them are present. At the
 * first missing id it throws a NullPointerException with that id's resource name, so callers never
 * get a holder with an unset field.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class CreateProjectTypesSectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Flow is a View subclass, so it is found by id and checked for null exactly like the visible
   * views.
   */
  @NonNull
  public final Flow flow;

  /**
   * The three FrameLayout fields are paired with the ImageView fields that follow them by name:
   * blank, image and pattern. bind requires all six, so an entry cannot be left out of the layout
   * without bind throwing.
   */
  @NonNull
  public final FrameLayout newBlankButton;

  @NonNull
  public final ImageView newBlankImage;

  @NonNull
  public final FrameLayout newImageButton;

  @NonNull
  public final ImageView newImageImage;

  @NonNull
  public final FrameLayout newPatternButton;

  @NonNull
  public final ImageView newPatternImage;

  /**
   * The rendering section also has a view with id section_label. Each bind searches only under the
   * root it is given, so bound from their own section roots the two fields refer to different
   * views.
   */
  @NonNull
  public final AutosizeTextView sectionLabel;

  private CreateProjectTypesSectionBinding(@NonNull FrameLayout rootView, @NonNull Flow flow,
      @NonNull FrameLayout newBlankButton, @NonNull ImageView newBlankImage,
      @NonNull FrameLayout newImageButton, @NonNull ImageView newImageImage,
      @NonNull FrameLayout newPatternButton, @NonNull ImageView newPatternImage,
      @NonNull AutosizeTextView sectionLabel) {
    this.rootView = rootView;
    this.flow = flow;
    this.newBlankButton = newBlankButton;
    this.newBlankImage = newBlankImage;
    this.newImageButton = newImageButton;
    this.newImageImage = newImageImage;
    this.newPatternButton = newPatternButton;
    this.newPatternImage = newPatternImage;
    this.sectionLabel = sectionLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateProjectTypesSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView after inflation.
   */
  @NonNull
  public static CreateProjectTypesSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.create_project_types_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Eight lookups in field order. If new_image_image and new_pattern_button are both missing, the
   * check on new_image_image fails first, and that is the only id reported.
   */
  @NonNull
  public static CreateProjectTypesSectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.new_blank_button;
      FrameLayout newBlankButton = ViewBindings.findChildViewById(rootView, id);
      if (newBlankButton == null) {
        break missingId;
      }

      id = R.id.new_blank_image;
      ImageView newBlankImage = ViewBindings.findChildViewById(rootView, id);
      if (newBlankImage == null) {
        break missingId;
      }

      id = R.id.new_image_button;
      FrameLayout newImageButton = ViewBindings.findChildViewById(rootView, id);
      if (newImageButton == null) {
        break missingId;
      }

      id = R.id.new_image_image;
      ImageView newImageImage = ViewBindings.findChildViewById(rootView, id);
      if (newImageImage == null) {
        break missingId;
      }

      id = R.id.new_pattern_button;
      FrameLayout newPatternButton = ViewBindings.findChildViewById(rootView, id);
      if (newPatternButton == null) {
        break missingId;
      }

      id = R.id.new_pattern_image;
      ImageView newPatternImage = ViewBindings.findChildViewById(rootView, id);
      if (newPatternImage == null) {
        break missingId;
      }

      id = R.id.section_label;
      AutosizeTextView sectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectionLabel == null) {
        break missingId;
      }

      // All eight references are non-null here. The FrameLayout cast is the last check, and it
      // throws a ClassCastException for a root of another type.
      return new CreateProjectTypesSectionBinding((FrameLayout) rootView, flow, newBlankButton,
          newBlankImage, newImageButton, newImageImage, newPatternButton, newPatternImage,
          sectionLabel);
    }
    // The message is built from the id that failed, turned into its package:id/entry resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
