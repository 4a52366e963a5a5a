/*
 * Binds the five views of the thumb_mask layout to typed final fields. bind is called directly
 * from the bind methods of the three layer row bindings on their mask_row child, and also from
 * inflate here. Lookups stop at the first missing child and throw a NullPointerException with that
 * child's resource name. No instance is created until every view is found.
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

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Shared mask sub-row used inside thumb_layer, thumb_layer_group and thumb_layer_adjustment.
 * */
public final class ThumbMaskBinding implements ViewBinding {
  /**
   * The mask_row view itself, returned by getRoot and cast to ConstraintLayout in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView link;

  @NonNull
  public final AutosizeTextView nameLabel;

  @NonNull
  public final RoundedImageView preview;

  @NonNull
  public final FrameLayout thumbnail;

  @NonNull
  public final ImageView visibilityButton;

  private ThumbMaskBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView link,
      @NonNull AutosizeTextView nameLabel, @NonNull RoundedImageView preview,
      @NonNull FrameLayout thumbnail, @NonNull ImageView visibilityButton) {
    this.rootView = rootView;
    this.link = link;
    this.nameLabel = nameLabel;
    this.preview = preview;
    this.thumbnail = thumbnail;
    this.visibilityButton = visibilityButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbMaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates stand-alone with no parent, so the root is not attached and has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThumbMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the root layout params without attaching it; addView
    // attaches it afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.thumb_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbMaskBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still holds the ID whose lookup failed, so the message after the block names
    // that child.
    missingId: {
      id = R.id.link;
      ImageView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.name_label;
      AutosizeTextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.preview;
      RoundedImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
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

      // Reached only when all five children exist; the cast throws ClassCastException if
      // mask_row's root is not a ConstraintLayout.
      return new ThumbMaskBinding((ConstraintLayout) rootView, link, nameLabel, preview, thumbnail,
          visibilityButton);
    }
    // When called from an outer binding, this message names the missing mask child, not the
    // mask_row view itself.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
