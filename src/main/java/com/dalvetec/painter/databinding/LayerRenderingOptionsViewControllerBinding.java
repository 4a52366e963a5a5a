/*
 * Binds the views of the layer_rendering_options_view_controller layout to typed, non-null fields.
 * The inflate methods build the view tree and pass its root to bind, and bind can also wrap a tree
 * inflated elsewhere. bind looks up 13 views in a fixed order, stops at the first missing one and
 * throws a NullPointerException naming it, so a constructed binding never holds a null field. The
 * root must be a LinearLayout, because bind casts it.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

/**
 * Each of the three visibility options (normal, solo and trace) is a FrameLayout with its own
 * ImageView and AutosizeTextView. Alongside them sit one dropdown, one toggle and two labels.
 */
public final class LayerRenderingOptionsViewControllerBinding implements ViewBinding {
  /**
   * The root that was given to bind, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabeledDropdownLayout colorModesDropdown;

  @NonNull
  public final LabeledToggleLayout gammaCorrectionToggle;

  @NonNull
  public final AutosizeTextView renderingLabel;

  @NonNull
  public final AutosizeTextView visibilityModesLabel;

  @NonNull
  public final FrameLayout visibilityNormalButton;

  @NonNull
  public final ImageView visibilityNormalImage;

  @NonNull
  public final AutosizeTextView visibilityNormalText;

  @NonNull
  public final FrameLayout visibilitySoloButton;

  @NonNull
  public final ImageView visibilitySoloImage;

  @NonNull
  public final AutosizeTextView visibilitySoloText;

  @NonNull
  public final FrameLayout visibilityTraceButton;

  @NonNull
  public final ImageView visibilityTraceImage;

  @NonNull
  public final AutosizeTextView visibilityTraceText;

  /**
   * Private, so only bind creates instances. Parameters of the same type sit side by side, so
   * reordering them would still compile but assign fields to the wrong views.
   */
  private LayerRenderingOptionsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull LabeledDropdownLayout colorModesDropdown,
      @NonNull LabeledToggleLayout gammaCorrectionToggle, @NonNull AutosizeTextView renderingLabel,
      @NonNull AutosizeTextView visibilityModesLabel, @NonNull FrameLayout visibilityNormalButton,
      @NonNull ImageView visibilityNormalImage, @NonNull AutosizeTextView visibilityNormalText,
      @NonNull FrameLayout visibilitySoloButton, @NonNull ImageView visibilitySoloImage,
      @NonNull AutosizeTextView visibilitySoloText, @NonNull FrameLayout visibilityTraceButton,
      @NonNull ImageView visibilityTraceImage, @NonNull AutosizeTextView visibilityTraceText) {
    this.rootView = rootView;
    this.colorModesDropdown = colorModesDropdown;
    this.gammaCorrectionToggle = gammaCorrectionToggle;
    this.renderingLabel = renderingLabel;
    this.visibilityModesLabel = visibilityModesLabel;
    this.visibilityNormalButton = visibilityNormalButton;
    this.visibilityNormalImage = visibilityNormalImage;
    this.visibilityNormalText = visibilityNormalText;
    this.visibilitySoloButton = visibilitySoloButton;
    this.visibilitySoloImage = visibilitySoloImage;
    this.visibilitySoloText = visibilitySoloText;
    this.visibilityTraceButton = visibilityTraceButton;
    this.visibilityTraceImage = visibilityTraceImage;
    this.visibilityTraceText = visibilityTraceText;
  }

  /**
   * Returns LinearLayout rather than View; the cast in bind guarantees the type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout attributes are not turned into layout parameters.
   */
  @NonNull
  public static LayerRenderingOptionsViewControllerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerRenderingOptionsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives layout parameters that fit the parent,
    // while bind still receives the layout root. If attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.layer_rendering_options_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerRenderingOptionsViewControllerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this block to the throw below. On success the return leaves
    // the method, so the code after the block runs only on failure.
    missingId: {
      id = R.id.color_modes_dropdown;
      // A view found with this id but of another class fails the implicit cast on assignment with
      // ClassCastException.
      LabeledDropdownLayout colorModesDropdown = ViewBindings.findChildViewById(rootView, id);
      if (colorModesDropdown == null) {
        break missingId;
      }

      id = R.id.gamma_correction_toggle;
      LabeledToggleLayout gammaCorrectionToggle = ViewBindings.findChildViewById(rootView, id);
      if (gammaCorrectionToggle == null) {
        break missingId;
      }

      id = R.id.rendering_label;
      AutosizeTextView renderingLabel = ViewBindings.findChildViewById(rootView, id);
      if (renderingLabel == null) {
        break missingId;
      }

      id = R.id.visibility_modes_label;
      AutosizeTextView visibilityModesLabel = ViewBindings.findChildViewById(rootView, id);
      if (visibilityModesLabel == null) {
        break missingId;
      }

      // The visibility groups are looked up as button, image, then text for each option in turn.
      // If visibility_solo_image is missing, the error names it and the trace views are never
      // searched.
      id = R.id.visibility_normal_button;
      FrameLayout visibilityNormalButton = ViewBindings.findChildViewById(rootView, id);
      if (visibilityNormalButton == null) {
        break missingId;
      }

      id = R.id.visibility_normal_image;
      ImageView visibilityNormalImage = ViewBindings.findChildViewById(rootView, id);
      if (visibilityNormalImage == null) {
        break missingId;
      }

      id = R.id.visibility_normal_text;
      AutosizeTextView visibilityNormalText = ViewBindings.findChildViewById(rootView, id);
      if (visibilityNormalText == null) {
        break missingId;
      }

      id = R.id.visibility_solo_button;
      FrameLayout visibilitySoloButton = ViewBindings.findChildViewById(rootView, id);
      if (visibilitySoloButton == null) {
        break missingId;
      }

      id = R.id.visibility_solo_image;
      ImageView visibilitySoloImage = ViewBindings.findChildViewById(rootView, id);
      if (visibilitySoloImage == null) {
        break missingId;
      }

      id = R.id.visibility_solo_text;
      AutosizeTextView visibilitySoloText = ViewBindings.findChildViewById(rootView, id);
      if (visibilitySoloText == null) {
        break missingId;
      }

      id = R.id.visibility_trace_button;
      FrameLayout visibilityTraceButton = ViewBindings.findChildViewById(rootView, id);
      if (visibilityTraceButton == null) {
        break missingId;
      }

      id = R.id.visibility_trace_image;
      ImageView visibilityTraceImage = ViewBindings.findChildViewById(rootView, id);
      if (visibilityTraceImage == null) {
        break missingId;
      }

      id = R.id.visibility_trace_text;
      AutosizeTextView visibilityTraceText = ViewBindings.findChildViewById(rootView, id);
      if (visibilityTraceText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a LinearLayout, even
      // after all 13 children were found.
      return new LayerRenderingOptionsViewControllerBinding((LinearLayout) rootView,
          colorModesDropdown, gammaCorrectionToggle, renderingLabel, visibilityModesLabel,
          visibilityNormalButton, visibilityNormalImage, visibilityNormalText, visibilitySoloButton,
          visibilitySoloImage, visibilitySoloText, visibilityTraceButton, visibilityTraceImage,
          visibilityTraceText);
    }
    // id holds the last attempted lookup, so the message names exactly the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
