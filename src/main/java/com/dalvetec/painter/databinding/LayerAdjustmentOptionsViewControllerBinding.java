/*
 * Binds the layer_adjustment_options_view_controller layout, whose LinearLayout root holds
 * twenty-four required views: two Buttons, a GridLayout, an extra image, a slider, a toggle and
 * seven FrameLayout buttons with their images and, for four of them, text labels. inflate produces
 * the view tree, and bind resolves every child by id in alphabetical field order, stopping at the
 * first absent one. Only a fully resolved set becomes an instance, so callers can read any public
 * field without null checks. getRoot gives the LinearLayout to add to a container.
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
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class LayerAdjustmentOptionsViewControllerBinding implements ViewBinding {
  /**
   * No public field aliases the root; it is reachable only through getRoot, and bind requires it
   * to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button blendModeText;

  /**
   * The clip, mask and select buttons have only an image field, while delete, duplicate,
   * merge-down and visibility also carry an AutosizeTextView. Each of these is resolved by its own
   * lookup, so a layout that lacks just one label still fails bind.
   */
  @NonNull
  public final FrameLayout clipButton;

  @NonNull
  public final ImageView clipButtonImage;

  @NonNull
  public final FrameLayout deleteButton;

  @NonNull
  public final ImageView deleteButtonImage;

  @NonNull
  public final AutosizeTextView deleteButtonText;

  @NonNull
  public final FrameLayout duplicateButton;

  @NonNull
  public final ImageView duplicateButtonImage;

  @NonNull
  public final AutosizeTextView duplicateButtonText;

  @NonNull
  public final LabeledToggleLayout hideFromPlaybackToggle;

  @NonNull
  public final Button layerName;

  /**
   * Typed as GridLayout: the generic lookup casts to the declared type, so a view with this id of
   * another class makes bind throw ClassCastException rather than the missing-id
   * NullPointerException.
   */
  @NonNull
  public final GridLayout layerOptions;

  @NonNull
  public final ImageView layerOptionsMore;

  @NonNull
  public final FrameLayout maskButton;

  @NonNull
  public final ImageView maskButtonImage;

  @NonNull
  public final FrameLayout mergeDownButton;

  @NonNull
  public final ImageView mergeDownButtonImage;

  @NonNull
  public final AutosizeTextView mergeDownButtonText;

  @NonNull
  public final CustomSlider opacitySlider;

  @NonNull
  public final FrameLayout selectButton;

  @NonNull
  public final ImageView selectButtonImage;

  @NonNull
  public final FrameLayout visibilityButton;

  @NonNull
  public final ImageView visibilityButtonImage;

  @NonNull
  public final AutosizeTextView visibilityButtonText;

  /**
   * Takes the root plus the twenty-four children in alphabetical field order; being private, it is
   * reached only from bind after every check has passed.
   */
  private LayerAdjustmentOptionsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull Button blendModeText, @NonNull FrameLayout clipButton,
      @NonNull ImageView clipButtonImage, @NonNull FrameLayout deleteButton,
      @NonNull ImageView deleteButtonImage, @NonNull AutosizeTextView deleteButtonText,
      @NonNull FrameLayout duplicateButton, @NonNull ImageView duplicateButtonImage,
      @NonNull AutosizeTextView duplicateButtonText,
      @NonNull LabeledToggleLayout hideFromPlaybackToggle, @NonNull Button layerName,
      @NonNull GridLayout layerOptions, @NonNull ImageView layerOptionsMore,
      @NonNull FrameLayout maskButton, @NonNull ImageView maskButtonImage,
      @NonNull FrameLayout mergeDownButton, @NonNull ImageView mergeDownButtonImage,
      @NonNull AutosizeTextView mergeDownButtonText, @NonNull CustomSlider opacitySlider,
      @NonNull FrameLayout selectButton, @NonNull ImageView selectButtonImage,
      @NonNull FrameLayout visibilityButton, @NonNull ImageView visibilityButtonImage,
      @NonNull AutosizeTextView visibilityButtonText) {
    this.rootView = rootView;
    this.blendModeText = blendModeText;
    this.clipButton = clipButton;
    this.clipButtonImage = clipButtonImage;
    this.deleteButton = deleteButton;
    this.deleteButtonImage = deleteButtonImage;
    this.deleteButtonText = deleteButtonText;
    this.duplicateButton = duplicateButton;
    this.duplicateButtonImage = duplicateButtonImage;
    this.duplicateButtonText = duplicateButtonText;
    this.hideFromPlaybackToggle = hideFromPlaybackToggle;
    this.layerName = layerName;
    this.layerOptions = layerOptions;
    this.layerOptionsMore = layerOptionsMore;
    this.maskButton = maskButton;
    this.maskButtonImage = maskButtonImage;
    this.mergeDownButton = mergeDownButton;
    this.mergeDownButtonImage = mergeDownButtonImage;
    this.mergeDownButtonText = mergeDownButtonText;
    this.opacitySlider = opacitySlider;
    this.selectButton = selectButton;
    this.selectButtonImage = selectButtonImage;
    this.visibilityButton = visibilityButton;
    this.visibilityButtonImage = visibilityButtonImage;
    this.visibilityButtonText = visibilityButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout itself, the only handle on the root.
    return rootView;
  }

  @NonNull
  public static LayerAdjustmentOptionsViewControllerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerAdjustmentOptionsViewControllerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation; a non-null parent only supplies layout params, and the
    // attach, if requested, is the addView that follows, done before bind runs.
    View root = inflater.inflate(R.layout.layer_adjustment_options_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerAdjustmentOptionsViewControllerBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; every break leaves it pointing at the view that was
    // not found.
    int id;
    // A labeled block used as a forward jump: any break skips the constructor call and lands on
    // the error path below, so each lookup needs only a null check.
    missingId: {
      id = R.id.blend_mode_text;
      // findChildViewById yields null when no view under the root carries the id; the first such
      // miss ends the search, so later ids are never checked.
      Button blendModeText = ViewBindings.findChildViewById(rootView, id);
      if (blendModeText == null) {
        break missingId;
      }

      id = R.id.clip_button;
      FrameLayout clipButton = ViewBindings.findChildViewById(rootView, id);
      if (clipButton == null) {
        break missingId;
      }

      id = R.id.clip_button_image;
      ImageView clipButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (clipButtonImage == null) {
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

      id = R.id.duplicate_button;
      FrameLayout duplicateButton = ViewBindings.findChildViewById(rootView, id);
      if (duplicateButton == null) {
        break missingId;
      }

      id = R.id.duplicate_button_image;
      ImageView duplicateButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (duplicateButtonImage == null) {
        break missingId;
      }

      id = R.id.duplicate_button_text;
      AutosizeTextView duplicateButtonText = ViewBindings.findChildViewById(rootView, id);
      if (duplicateButtonText == null) {
        break missingId;
      }

      id = R.id.hide_from_playback_toggle;
      LabeledToggleLayout hideFromPlaybackToggle = ViewBindings.findChildViewById(rootView, id);
      if (hideFromPlaybackToggle == null) {
        break missingId;
      }

      id = R.id.layer_name;
      Button layerName = ViewBindings.findChildViewById(rootView, id);
      if (layerName == null) {
        break missingId;
      }

      id = R.id.layer_options;
      GridLayout layerOptions = ViewBindings.findChildViewById(rootView, id);
      if (layerOptions == null) {
        break missingId;
      }

      id = R.id.layer_options_more;
      ImageView layerOptionsMore = ViewBindings.findChildViewById(rootView, id);
      if (layerOptionsMore == null) {
        break missingId;
      }

      id = R.id.mask_button;
      FrameLayout maskButton = ViewBindings.findChildViewById(rootView, id);
      if (maskButton == null) {
        break missingId;
      }

      id = R.id.mask_button_image;
      ImageView maskButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (maskButtonImage == null) {
        break missingId;
      }

      id = R.id.merge_down_button;
      FrameLayout mergeDownButton = ViewBindings.findChildViewById(rootView, id);
      if (mergeDownButton == null) {
        break missingId;
      }

      id = R.id.merge_down_button_image;
      ImageView mergeDownButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (mergeDownButtonImage == null) {
        break missingId;
      }

      id = R.id.merge_down_button_text;
      AutosizeTextView mergeDownButtonText = ViewBindings.findChildViewById(rootView, id);
      if (mergeDownButtonText == null) {
        break missingId;
      }

      id = R.id.opacity_slider;
      CustomSlider opacitySlider = ViewBindings.findChildViewById(rootView, id);
      if (opacitySlider == null) {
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

      // Reached only when all twenty-four lookups returned non-null; the root cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      return new LayerAdjustmentOptionsViewControllerBinding((LinearLayout) rootView, blendModeText,
          clipButton, clipButtonImage, deleteButton, deleteButtonImage, deleteButtonText,
          duplicateButton, duplicateButtonImage, duplicateButtonText, hideFromPlaybackToggle,
          layerName, layerOptions, layerOptionsMore, maskButton, maskButtonImage, mergeDownButton,
          mergeDownButtonImage, mergeDownButtonText, opacitySlider, selectButton, selectButtonImage,
          visibilityButton, visibilityButtonImage, visibilityButtonText);
    }
    // Example: if both mask_button_image and opacity_slider are missing, mask_button_image is
    // checked first, so the message reads "Missing required view with ID: " followed by the
    // package:id/mask_button_image name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
