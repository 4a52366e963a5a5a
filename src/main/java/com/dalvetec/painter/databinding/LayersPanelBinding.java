/*
 * Binds the views of the layers_panel layout to typed fields, with a GestureLayout as the root and
 * thirteen children that include buttons, images, a RecyclerView and a ConstraintLayout Layer
 * helper. Both inflate methods build the view tree and hand its root to bind, and bind can also be
 * called on a tree inflated elsewhere. bind checks the thirteen ids in a fixed order, stops at the
 * first that is not found and throws with its resource name; only when every lookup succeeds does
 * it call the private constructor. The fields are final, so an instance holds exactly the views
 * found at bind time.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.gestures.GestureLayout;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.RoundButton;
import com.dalvetec.painter.R;

/**
 * Implements ViewBinding with a covariant getRoot, so callers get the GestureLayout type without
 * casting.
 */
public final class LayersPanelBinding implements ViewBinding {
  /**
   * Returned by getRoot; because bind casts the given view to GestureLayout, binding a tree with
   * any other root type throws ClassCastException.
   */
  @NonNull
  private final GestureLayout rootView;

  @NonNull
  public final RoundButton backgroundColorButton;

  @NonNull
  public final AutosizeTextView backgroundLabel;

  @NonNull
  public final FrameLayout backgroundThumb;

  @NonNull
  public final ImageView backgroundTrayVisibility;

  @NonNull
  public final RecyclerView container;

  @NonNull
  public final FrameLayout layersAddAdjustmentButton;

  @NonNull
  public final ImageView layersAddAdjustmentImage;

  @NonNull
  public final ImageView layersAddButton;

  @NonNull
  public final FrameLayout layersAddGroupButton;

  @NonNull
  public final ImageView layersAddGroupButtonLock;

  @NonNull
  public final ImageView layersAddGroupImage;

  /**
   * A ConstraintLayout Layer helper, which groups the views it references so they can be moved,
   * scaled or rotated together; it is bound by id like any other child.
   */
  @NonNull
  public final Layer layersExpandedOptions;

  @NonNull
  public final ImageView layersRenderingButton;

  /**
   * Private so that every instance comes from bind, after all thirteen views have been found
   * non-null.
   */
  private LayersPanelBinding(@NonNull GestureLayout rootView,
      @NonNull RoundButton backgroundColorButton, @NonNull AutosizeTextView backgroundLabel,
      @NonNull FrameLayout backgroundThumb, @NonNull ImageView backgroundTrayVisibility,
      @NonNull RecyclerView container, @NonNull FrameLayout layersAddAdjustmentButton,
      @NonNull ImageView layersAddAdjustmentImage, @NonNull ImageView layersAddButton,
      @NonNull FrameLayout layersAddGroupButton, @NonNull ImageView layersAddGroupButtonLock,
      @NonNull ImageView layersAddGroupImage, @NonNull Layer layersExpandedOptions,
      @NonNull ImageView layersRenderingButton) {
    this.rootView = rootView;
    this.backgroundColorButton = backgroundColorButton;
    this.backgroundLabel = backgroundLabel;
    this.backgroundThumb = backgroundThumb;
    this.backgroundTrayVisibility = backgroundTrayVisibility;
    this.container = container;
    this.layersAddAdjustmentButton = layersAddAdjustmentButton;
    this.layersAddAdjustmentImage = layersAddAdjustmentImage;
    this.layersAddButton = layersAddButton;
    this.layersAddGroupButton = layersAddGroupButton;
    this.layersAddGroupButtonLock = layersAddGroupButtonLock;
    this.layersAddGroupImage = layersAddGroupImage;
    this.layersExpandedOptions = layersExpandedOptions;
    this.layersRenderingButton = layersRenderingButton;
  }

  @Override
  @NonNull
  public GestureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayersPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayersPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the panel root rather than the parent; a
    // given parent still provides layout params.
    View root = inflater.inflate(R.layout.layers_panel, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayersPanelBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Any break out of this block skips the constructor call and falls through to the exception
    // after it.
    missingId: {
      // Lookups run in this fixed order; if several views are missing, only the first in this
      // order is named in the exception.
      id = R.id.background_color_button;
      RoundButton backgroundColorButton = ViewBindings.findChildViewById(rootView, id);
      if (backgroundColorButton == null) {
        break missingId;
      }

      id = R.id.background_label;
      AutosizeTextView backgroundLabel = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLabel == null) {
        break missingId;
      }

      id = R.id.background_thumb;
      FrameLayout backgroundThumb = ViewBindings.findChildViewById(rootView, id);
      if (backgroundThumb == null) {
        break missingId;
      }

      id = R.id.background_tray_visibility;
      ImageView backgroundTrayVisibility = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTrayVisibility == null) {
        break missingId;
      }

      // The RecyclerView is looked up by the bare id container; the cast to RecyclerView happens
      // through the generic return type of findChildViewById.
      id = R.id.container;
      RecyclerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.layers_add_adjustment_button;
      FrameLayout layersAddAdjustmentButton = ViewBindings.findChildViewById(rootView, id);
      if (layersAddAdjustmentButton == null) {
        break missingId;
      }

      id = R.id.layers_add_adjustment_image;
      ImageView layersAddAdjustmentImage = ViewBindings.findChildViewById(rootView, id);
      if (layersAddAdjustmentImage == null) {
        break missingId;
      }

      id = R.id.layers_add_button;
      ImageView layersAddButton = ViewBindings.findChildViewById(rootView, id);
      if (layersAddButton == null) {
        break missingId;
      }

      id = R.id.layers_add_group_button;
      FrameLayout layersAddGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (layersAddGroupButton == null) {
        break missingId;
      }

      id = R.id.layers_add_group_button_lock;
      ImageView layersAddGroupButtonLock = ViewBindings.findChildViewById(rootView, id);
      if (layersAddGroupButtonLock == null) {
        break missingId;
      }

      id = R.id.layers_add_group_image;
      ImageView layersAddGroupImage = ViewBindings.findChildViewById(rootView, id);
      if (layersAddGroupImage == null) {
        break missingId;
      }

      id = R.id.layers_expanded_options;
      Layer layersExpandedOptions = ViewBindings.findChildViewById(rootView, id);
      if (layersExpandedOptions == null) {
        break missingId;
      }

      id = R.id.layers_rendering_button;
      ImageView layersRenderingButton = ViewBindings.findChildViewById(rootView, id);
      if (layersRenderingButton == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups have returned non-null views.
      return new LayersPanelBinding((GestureLayout) rootView, backgroundColorButton,
          backgroundLabel, backgroundThumb, backgroundTrayVisibility, container,
          layersAddAdjustmentButton, layersAddAdjustmentImage, layersAddButton,
          layersAddGroupButton, layersAddGroupButtonLock, layersAddGroupImage,
          layersExpandedOptions, layersRenderingButton);
    }
    // id still holds the last id assigned before the break; for example, a missing
    // layers_add_group_button_lock leaves id at R.id.layers_add_group_button_lock, and the message
    // gives its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
