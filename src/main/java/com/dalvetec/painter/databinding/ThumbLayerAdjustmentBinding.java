/*
 * Binds the views of the thumb_layer_adjustment layout to typed final fields, so callers reach
 * them without repeated lookups. Callers either inflate the layout, which then calls bind on the
 * new root, or call bind on a root they already hold. bind looks up each required child and builds
 * the instance through the private constructor. The mask_row child is bound in turn by
 * ThumbMaskBinding, so maskRow exposes that sub-row's own views. A missing child stops binding
 * with a NullPointerException that names that view's resource.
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

public final class ThumbLayerAdjustmentBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot as a ConstraintLayout, because bind casts the root to
   * that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView clippingMaskHint;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AutosizeTextView layerAdjustmentText;

  /**
   * Holds a nested binding rather than a View; its root is the mask_row view found under this
   * layout's root.
   */
  @NonNull
  public final ThumbMaskBinding maskRow;

  @NonNull
  public final AutosizeTextView nameLabel;

  @NonNull
  public final RoundedImageView preview;

  @NonNull
  public final FrameLayout thumbnail;

  @NonNull
  public final ImageView visibilityButton;

  @NonNull
  public final ImageView visibilityDot;

  private ThumbLayerAdjustmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView clippingMaskHint, @NonNull ImageView icon,
      @NonNull AutosizeTextView layerAdjustmentText, @NonNull ThumbMaskBinding maskRow,
      @NonNull AutosizeTextView nameLabel, @NonNull RoundedImageView preview,
      @NonNull FrameLayout thumbnail, @NonNull ImageView visibilityButton,
      @NonNull ImageView visibilityDot) {
    this.rootView = rootView;
    this.clippingMaskHint = clippingMaskHint;
    this.icon = icon;
    this.layerAdjustmentText = layerAdjustmentText;
    this.maskRow = maskRow;
    this.nameLabel = nameLabel;
    this.preview = preview;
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
  public static ThumbLayerAdjustmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThumbLayerAdjustmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, and false keeps
    // it detached; attaching is done below with addView. When attachToParent is true, parent must
    // be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.thumb_layer_adjustment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbLayerAdjustmentBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out with id still holding the ID that was not found,
    // so the code after the block reports the first missing view in lookup order.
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

      id = R.id.layer_adjustment_text;
      AutosizeTextView layerAdjustmentText = ViewBindings.findChildViewById(rootView, id);
      if (layerAdjustmentText == null) {
        break missingId;
      }

      id = R.id.mask_row;
      View maskRow = ViewBindings.findChildViewById(rootView, id);
      if (maskRow == null) {
        break missingId;
      }
      // Binding the mask row here also checks its children; if one of them is missing,
      // ThumbMaskBinding.bind throws with that child's name.
      ThumbMaskBinding binding_maskRow = ThumbMaskBinding.bind(maskRow);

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

      id = R.id.visibility_dot;
      ImageView visibilityDot = ViewBindings.findChildViewById(rootView, id);
      if (visibilityDot == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the bound
      // root is not a ConstraintLayout.
      return new ThumbLayerAdjustmentBinding((ConstraintLayout) rootView, clippingMaskHint, icon,
          layerAdjustmentText, binding_maskRow, nameLabel, preview, thumbnail, visibilityButton,
          visibilityDot);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing icon yields a
    // message ending in id/icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
