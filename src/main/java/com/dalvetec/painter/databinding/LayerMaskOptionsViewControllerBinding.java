/*
 * Binds the views of the layer_mask_options_view_controller layout to typed public fields, so
 * callers can reach them without doing their own lookups. Either inflate overload builds the view
 * tree from that layout and passes its root to bind. bind looks up twenty-five required child
 * views by id in a fixed order and hands them, with the root, to the private constructor. A caller
 * that already holds an inflated root can call bind directly. Any missing view makes bind throw
 * instead of returning a partly filled binding.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.CustomSlider;
import com.dalvetec.painter.R;

/**
 * Every field is set exactly once, in the constructor, and none is null, because bind only
 * constructs an instance after every lookup has succeeded.
 */
public final class LayerMaskOptionsViewControllerBinding implements ViewBinding {
  /**
   * The root is kept private and is exposed only through getRoot, which the ViewBinding interface
   * requires.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Most option entries are a FrameLayout container holding an ImageView and an AutosizeTextView;
   * the apply, clear, delete, fill, invert and visibility entries all follow this three-view
   * pattern.
   */
  @NonNull
  public final FrameLayout applyMaskButton;

  @NonNull
  public final ImageView applyMaskButtonImage;

  @NonNull
  public final AutosizeTextView applyMaskButtonText;

  @NonNull
  public final FrameLayout clearMaskButton;

  @NonNull
  public final ImageView clearMaskButtonImage;

  @NonNull
  public final AutosizeTextView clearMaskButtonText;

  @NonNull
  public final FrameLayout deleteButton;

  @NonNull
  public final ImageView deleteButtonImage;

  @NonNull
  public final AutosizeTextView deleteButtonText;

  @NonNull
  public final FrameLayout fillMaskButton;

  @NonNull
  public final ImageView fillMaskButtonImage;

  @NonNull
  public final AutosizeTextView fillMaskButtonText;

  @NonNull
  public final FrameLayout invertMaskButton;

  @NonNull
  public final ImageView invertMaskButtonImage;

  @NonNull
  public final AutosizeTextView invertMaskButtonText;

  /**
   * Unlike the option entries, the layer name is a plain Button rather than a FrameLayout
   * container.
   */
  @NonNull
  public final Button layerName;

  @NonNull
  public final GridLayout layerOptions;

  /**
   * The linked entry has a container and an image but no text field, unlike the entries above.
   */
  @NonNull
  public final FrameLayout linkedButton;

  @NonNull
  public final ImageView linkedButtonImage;

  /**
   * The select entry likewise pairs only a container with an image and has no text field.
   */
  @NonNull
  public final FrameLayout selectButton;

  @NonNull
  public final ImageView selectButtonImage;

  /**
   * This is the only slider in the binding, and it uses the custom slider type from the shared ui
   * package rather than a platform widget.
   */
  @NonNull
  public final CustomSlider strengthSlider;

  @NonNull
  public final FrameLayout visibilityButton;

  @NonNull
  public final ImageView visibilityButtonImage;

  @NonNull
  public final AutosizeTextView visibilityButtonText;

  /**
   * Only bind calls this constructor, so an instance cannot be made with null or unchecked views;
   * the arguments arrive in the same order as the fields are declared.
   */
  private LayerMaskOptionsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout applyMaskButton, @NonNull ImageView applyMaskButtonImage,
      @NonNull AutosizeTextView applyMaskButtonText, @NonNull FrameLayout clearMaskButton,
      @NonNull ImageView clearMaskButtonImage, @NonNull AutosizeTextView clearMaskButtonText,
      @NonNull FrameLayout deleteButton, @NonNull ImageView deleteButtonImage,
      @NonNull AutosizeTextView deleteButtonText, @NonNull FrameLayout fillMaskButton,
      @NonNull ImageView fillMaskButtonImage, @NonNull AutosizeTextView fillMaskButtonText,
      @NonNull FrameLayout invertMaskButton, @NonNull ImageView invertMaskButtonImage,
      @NonNull AutosizeTextView invertMaskButtonText, @NonNull Button layerName,
      @NonNull GridLayout layerOptions, @NonNull FrameLayout linkedButton,
      @NonNull ImageView linkedButtonImage, @NonNull FrameLayout selectButton,
      @NonNull ImageView selectButtonImage, @NonNull CustomSlider strengthSlider,
      @NonNull FrameLayout visibilityButton, @NonNull ImageView visibilityButtonImage,
      @NonNull AutosizeTextView visibilityButtonText) {
    this.rootView = rootView;
    this.applyMaskButton = applyMaskButton;
    this.applyMaskButtonImage = applyMaskButtonImage;
    this.applyMaskButtonText = applyMaskButtonText;
    this.clearMaskButton = clearMaskButton;
    this.clearMaskButtonImage = clearMaskButtonImage;
    this.clearMaskButtonText = clearMaskButtonText;
    this.deleteButton = deleteButton;
    this.deleteButtonImage = deleteButtonImage;
    this.deleteButtonText = deleteButtonText;
    this.fillMaskButton = fillMaskButton;
    this.fillMaskButtonImage = fillMaskButtonImage;
    this.fillMaskButtonText = fillMaskButtonText;
    this.invertMaskButton = invertMaskButton;
    this.invertMaskButtonImage = invertMaskButtonImage;
    this.invertMaskButtonText = invertMaskButtonText;
    this.layerName = layerName;
    this.layerOptions = layerOptions;
    this.linkedButton = linkedButton;
    this.linkedButtonImage = linkedButtonImage;
    this.selectButton = selectButton;
    this.selectButtonImage = selectButtonImage;
    this.strengthSlider = strengthSlider;
    this.visibilityButton = visibilityButton;
    this.visibilityButtonImage = visibilityButtonImage;
    this.visibilityButtonText = visibilityButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that was passed to bind, so it can be used as a content view
    // or added to a container.
    return rootView;
  }

  @NonNull
  public static LayerMaskOptionsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout params in the XML are not resolved against any
    // container; the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerMaskOptionsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot set to false makes LayoutInflater return the layout's own root
    // rather than the parent, and bind needs that root; a non-null parent is still used to build
    // matching layout params.
    View root = inflater.inflate(R.layout.layer_mask_options_view_controller, parent, false);
    // When attachToParent is true, the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in field declaration order, so when several views are absent the one reported is
   * the earliest in that order; for example, if apply_mask_button is present but
   * apply_mask_button_image and strength_slider are both missing, the exception names
   * apply_mask_button_image.
   */
  @NonNull
  public static LayerMaskOptionsViewControllerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The labeled block lets every check share one failure path at its end, instead of repeating
    // the throw after each lookup.
    missingId: {
      id = R.id.apply_mask_button;
      // findChildViewById searches only the descendants of the root, so the root view itself is
      // never matched by these ids; if the root is not a ViewGroup, this first lookup already
      // fails.
      FrameLayout applyMaskButton = ViewBindings.findChildViewById(rootView, id);
      if (applyMaskButton == null) {
        break missingId;
      }

      id = R.id.apply_mask_button_image;
      ImageView applyMaskButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (applyMaskButtonImage == null) {
        break missingId;
      }

      id = R.id.apply_mask_button_text;
      AutosizeTextView applyMaskButtonText = ViewBindings.findChildViewById(rootView, id);
      if (applyMaskButtonText == null) {
        break missingId;
      }

      id = R.id.clear_mask_button;
      FrameLayout clearMaskButton = ViewBindings.findChildViewById(rootView, id);
      if (clearMaskButton == null) {
        break missingId;
      }

      id = R.id.clear_mask_button_image;
      ImageView clearMaskButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (clearMaskButtonImage == null) {
        break missingId;
      }

      id = R.id.clear_mask_button_text;
      AutosizeTextView clearMaskButtonText = ViewBindings.findChildViewById(rootView, id);
      if (clearMaskButtonText == null) {
        break missingId;
      }

      id = R.id.delete_button;
      FrameLayout deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.delete_button_image;
      ImageView deleteButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteButtonImage == null) {
        break missingId;
      }

      id = R.id.delete_button_text;
      AutosizeTextView deleteButtonText = ViewBindings.findChildViewById(rootView, id);
      if (deleteButtonText == null) {
        break missingId;
      }

      id = R.id.fill_mask_button;
      FrameLayout fillMaskButton = ViewBindings.findChildViewById(rootView, id);
      if (fillMaskButton == null) {
        break missingId;
      }

      id = R.id.fill_mask_button_image;
      ImageView fillMaskButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (fillMaskButtonImage == null) {
        break missingId;
      }

      id = R.id.fill_mask_button_text;
      AutosizeTextView fillMaskButtonText = ViewBindings.findChildViewById(rootView, id);
      if (fillMaskButtonText == null) {
        break missingId;
      }

      id = R.id.invert_mask_button;
      FrameLayout invertMaskButton = ViewBindings.findChildViewById(rootView, id);
      if (invertMaskButton == null) {
        break missingId;
      }

      id = R.id.invert_mask_button_image;
      ImageView invertMaskButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (invertMaskButtonImage == null) {
        break missingId;
      }

      id = R.id.invert_mask_button_text;
      AutosizeTextView invertMaskButtonText = ViewBindings.findChildViewById(rootView, id);
      if (invertMaskButtonText == null) {
        break missingId;
      }

      id = R.id.layer_name;
      Button layerName = ViewBindings.findChildViewById(rootView, id);
      if (layerName == null) {
        break missingId;
      }

      // The grid that holds the options is looked up like any other child, so it is required as
      // well.
      id = R.id.layer_options;
      GridLayout layerOptions = ViewBindings.findChildViewById(rootView, id);
      if (layerOptions == null) {
        break missingId;
      }

      id = R.id.linked_button;
      FrameLayout linkedButton = ViewBindings.findChildViewById(rootView, id);
      if (linkedButton == null) {
        break missingId;
      }

      id = R.id.linked_button_image;
      ImageView linkedButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (linkedButtonImage == null) {
        break missingId;
      }

      id = R.id.select_button;
      FrameLayout selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.select_button_image;
      ImageView selectButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (selectButtonImage == null) {
        break missingId;
      }

      id = R.id.strength_slider;
      CustomSlider strengthSlider = ViewBindings.findChildViewById(rootView, id);
      if (strengthSlider == null) {
        break missingId;
      }

      id = R.id.visibility_button;
      FrameLayout visibilityButton = ViewBindings.findChildViewById(rootView, id);
      if (visibilityButton == null) {
        break missingId;
      }

      id = R.id.visibility_button_image;
      ImageView visibilityButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (visibilityButtonImage == null) {
        break missingId;
      }

      id = R.id.visibility_button_text;
      AutosizeTextView visibilityButtonText = ViewBindings.findChildViewById(rootView, id);
      if (visibilityButtonText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a root of another type that contains
      // all the ids would still throw a ClassCastException here.
      return new LayerMaskOptionsViewControllerBinding((LinearLayout) rootView, applyMaskButton,
          applyMaskButtonImage, applyMaskButtonText, clearMaskButton, clearMaskButtonImage,
          clearMaskButtonText, deleteButton, deleteButtonImage, deleteButtonText, fillMaskButton,
          fillMaskButtonImage, fillMaskButtonText, invertMaskButton, invertMaskButtonImage,
          invertMaskButtonText, layerName, layerOptions, linkedButton, linkedButtonImage,
          selectButton, selectButtonImage, strengthSlider, visibilityButton, visibilityButtonImage,
          visibilityButtonText);
    }
    // This is reached only by breaking out of the block, so id holds the resource id of the
    // missing view; getResourceName turns it into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than null being returned, which matches the NonNull
    // contract of bind and of both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
