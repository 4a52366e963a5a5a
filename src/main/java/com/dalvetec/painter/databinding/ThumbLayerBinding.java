/*
 * Binds the views of the thumb_layer layout to typed final fields for one layer row. The two
 * inflate overloads create the view tree and hand its root to bind. bind can also be called alone
 * on an existing root. It finds each required child by ID, binds the nested mask_row through
 * ThumbMaskBinding, and passes everything to the private constructor. If any child is absent, no
 * instance is built and a NullPointerException names the missing resource.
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

public final class ThumbLayerBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed as ConstraintLayout because bind casts the given root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView blendModeText;

  @NonNull
  public final ImageView clippingMaskHint;

  @NonNull
  public final AutosizeTextView layerOpacityText;

  /**
   * Nested binding for the mask sub-row, giving access to its views through this field.
   */
  @NonNull
  public final ThumbMaskBinding maskRow;

  @NonNull
  public final AutosizeTextView nameLabel;

  @NonNull
  public final RoundedImageView preview;

  @NonNull
  public final ImageView target;

  @NonNull
  public final FrameLayout thumbnail;

  @NonNull
  public final ImageView visibilityButton;

  @NonNull
  public final ImageView visibilityDot;

  private ThumbLayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutosizeTextView blendModeText, @NonNull ImageView clippingMaskHint,
      @NonNull AutosizeTextView layerOpacityText, @NonNull ThumbMaskBinding maskRow,
      @NonNull AutosizeTextView nameLabel, @NonNull RoundedImageView preview,
      @NonNull ImageView target, @NonNull FrameLayout thumbnail, @NonNull ImageView visibilityButton,
      @NonNull ImageView visibilityDot) {
    this.rootView = rootView;
    this.blendModeText = blendModeText;
    this.clippingMaskHint = clippingMaskHint;
    this.layerOpacityText = layerOpacityText;
    this.maskRow = maskRow;
    this.nameLabel = nameLabel;
    this.preview = preview;
    this.target = target;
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
  public static ThumbLayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is neither attached nor given parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThumbLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root from the parent without attaching
    // it; addView attaches it afterwards. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.thumb_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbLayerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first miss. For example, if blend_mode_text is
    // found but clipping_mask_hint is not, id keeps R.id.clipping_mask_hint and the views after it
    // are not searched.
    missingId: {
      id = R.id.blend_mode_text;
      AutosizeTextView blendModeText = ViewBindings.findChildViewById(rootView, id);
      if (blendModeText == null) {
        break missingId;
      }

      id = R.id.clipping_mask_hint;
      ImageView clippingMaskHint = ViewBindings.findChildViewById(rootView, id);
      if (clippingMaskHint == null) {
        break missingId;
      }

      id = R.id.layer_opacity_text;
      AutosizeTextView layerOpacityText = ViewBindings.findChildViewById(rootView, id);
      if (layerOpacityText == null) {
        break missingId;
      }

      id = R.id.mask_row;
      View maskRow = ViewBindings.findChildViewById(rootView, id);
      if (maskRow == null) {
        break missingId;
      }
      // Binds the sub-row right after finding it, so errors from inside the mask row surface
      // before the remaining outer views are checked.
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

      id = R.id.target;
      ImageView target = ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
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

      // All ten children were found; the root cast throws ClassCastException if the layout root is
      // not a ConstraintLayout.
      return new ThumbLayerBinding((ConstraintLayout) rootView, blendModeText, clippingMaskHint,
          layerOpacityText, binding_maskRow, nameLabel, preview, target, thumbnail, visibilityButton,
          visibilityDot);
    }
    // Turns the numeric ID left by the failed lookup into a readable package:type/entry name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
