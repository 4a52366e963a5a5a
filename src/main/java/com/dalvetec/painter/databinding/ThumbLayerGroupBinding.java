/*
 * Binds the views of the thumb_layer_group layout to typed final fields for one group row. inflate
 * builds the tree and then calls bind. bind checks, in order, that each required child exists and
 * binds the nested mask_row with ThumbMaskBinding. Compared with the other layer rows, there is no
 * opacity, blend mode or target view here, and no preview view.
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

public final class ThumbLayerGroupBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout, matching the cast done in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView clippingMaskHint;

  @NonNull
  public final ImageView icon;

  /**
   * Nested binding whose root is the mask_row child; its own fields give the mask row's views.
   */
  @NonNull
  public final ThumbMaskBinding maskRow;

  @NonNull
  public final AutosizeTextView nameLabel;

  @NonNull
  public final FrameLayout thumbnail;

  @NonNull
  public final ImageView visibilityButton;

  @NonNull
  public final ImageView visibilityDot;

  private ThumbLayerGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView clippingMaskHint, @NonNull ImageView icon, @NonNull ThumbMaskBinding maskRow,
      @NonNull AutosizeTextView nameLabel, @NonNull FrameLayout thumbnail,
      @NonNull ImageView visibilityButton, @NonNull ImageView visibilityDot) {
    this.rootView = rootView;
    this.clippingMaskHint = clippingMaskHint;
    this.icon = icon;
    this.maskRow = maskRow;
    this.nameLabel = nameLabel;
    this.thumbnail = thumbnail;
    this.visibilityButton = visibilityButton;
    this.visibilityDot = visibilityDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbLayerGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, leaving the caller to add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThumbLayerGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, while attaching is done separately so that only a true
    // attachToParent adds the root; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.thumb_layer_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbLayerGroupBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so on a break it names the view that was not found.
    missingId: {
      id = R.id.clipping_mask_hint;
      ImageView clippingMaskHint = ViewBindings.findChildViewById(rootView, id);
      if (clippingMaskHint == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.mask_row;
      View maskRow = ViewBindings.findChildViewById(rootView, id);
      if (maskRow == null) {
        break missingId;
      }
      // A missing child inside the mask row makes ThumbMaskBinding.bind throw its own
      // NullPointerException here.
      ThumbMaskBinding binding_maskRow = ThumbMaskBinding.bind(maskRow);

      id = R.id.name_label;
      AutosizeTextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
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

      id = R.id.visibility_dot;
      ImageView visibilityDot = ViewBindings.findChildViewById(rootView, id);
      if (visibilityDot == null) {
        break missingId;
      }

      // Builds the binding only after all seven lookups succeed; a root that is not a
      // ConstraintLayout makes the cast throw.
      return new ThumbLayerGroupBinding((ConstraintLayout) rootView, clippingMaskHint, icon,
          binding_maskRow, nameLabel, thumbnail, visibilityButton, visibilityDot);
    }
    // Reports the first missing child by its full resource name, for example one ending in
    // id/thumbnail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
